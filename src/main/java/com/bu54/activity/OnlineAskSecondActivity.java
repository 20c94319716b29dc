/*
 * Second step of a consultation: the user writes the question, and it is saved to the server.
 * onClick requires at least 20 characters after trimming and no ASCII symbols. It then stores the
 * text in onlineVO and calls submitQuestion, which posts once to "onlineRecord/save/online" with
 * SubmitAskCallback. Package-level helpers reach the activity through its package-visible fields
 * and requestSendChatMessage: AnswerTextWatcher, SubmitAskCallback and SaveChatCallback.
 * setMessageAttributes fills an EMMessage with the asker's and the teacher's details. finish
 * reports result 1002 when answered is set, which also closes the first step.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ChatMessageVO;
import com.bu54.net.vo.OnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineAskSecondActivity extends BaseActivity implements OnClickListener{

    private CustomTitle title;
    private ImageView imageView;
    private EditText questionEdit;
    private String teacherName;
    /**
     * Package-visible, like onlineVO, submitted and answered, so the helper classes built with
     * this activity can read and change them.
     */
    TextView countText;
    
    OnlineVO onlineVO;

    /**
     * Set before the request is sent, so repeated taps on "提交" post only once. Nothing in this
     * class resets it.
     */
    boolean submitted = false; 
    

    /**
     * Read by finish to choose the result code sent back to OnlineAskFirstActivity.
     */
    boolean answered = false;
    
	private final BaseRequestCallback submitCallback = new SubmitAskCallback(this);
    
    private void initViews() {
		imageView = (ImageView) findViewById(R.id.img_voice);
		questionEdit = (EditText) findViewById(R.id.et_sendmessage);
		imageView.setImageResource(R.drawable.voice);

		countText = (TextView) findViewById(R.id.textView1);
		questionEdit.addTextChangedListener(new AnswerTextWatcher(this));
	}

	// lets the callbacks reach the private sendChatMessage
	static void requestSendChatMessage(OnlineAskSecondActivity activity, ChatMessageVO vo) {
		activity.sendChatMessage(vo);
	}

	private void sendChatMessage(ChatMessageVO vo) {
		// Unlike submitQuestion, this request carries the user token. The response is handled by
		// SaveChatCallback, which is built with this activity.
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, "message/save/chat",HttpUtils_2.SERVER_ADDRESS_CMS, request, new SaveChatCallback(this));
    }

    
    /**
     * Marks the message as type 20. This is the same type OnlineOkActivity passes to ChatActivity.
     * Sender fields come from the cached account and are set to empty strings when there is no
     * account. The "tag_" fields describe the teacher and come from vo. The role is 1 for the
     * sender and 2 for the teacher.
     */
    final void setMessageAttributes(EMMessage msg, OnlineVO vo) {
		msg.setAttribute("type", 20);
		if (GlobalCache.getInstance().getAccount() != null) {
			msg.setAttribute("avatar_new",
					GlobalCache.getInstance().getAccount().getAvatar() == null ? ""
							: GlobalCache.getInstance().getAccount()
									.getAvatar());
			// "avatar_new" keeps the stored avatar value, while "avatar" holds its thumbnail
			// relative address. Both are empty when there is no avatar.
			msg.setAttribute("avatar",
					GlobalCache.getInstance().getAccount().getAvatar() == null ? ""
							: HttpUtils_2.getThumbnailRelativeAddress(GlobalCache
									.getInstance().getAccount().getAvatar()));
			msg.setAttribute("user_id", GlobalCache.getInstance().getAccount()
					.getUserId() + "");
			msg.setAttribute("nickname", GlobalCache.getInstance()
					.getAccount().getNickName() == null ? "" : GlobalCache
					.getInstance().getAccount().getNickName());
			msg.setAttribute("gender", GlobalCache.getInstance().getAccount()
					.getGender() == null ? "" : GlobalCache.getInstance()
					.getAccount().getGender());
		} else {
			msg.setAttribute("avatar_new", "");
			msg.setAttribute("avatar", "");
			msg.setAttribute("user_id", "");
			msg.setAttribute("nickname", "");
			msg.setAttribute("gender", "");
		}
		// askId is vo's record id, so vo should be the saved record rather than the draft built on
		// the earlier screens.
		msg.setAttribute("askId", vo.getRecordId());
		msg.setAttribute("role", 1);
		msg.setAttribute(
				"tag_avatar_new",
				vo.getTeacherHeadUrl() == null ? "" : vo
						.getTeacherHeadUrl());
		msg.setAttribute(
				"tag_avatar",
				vo.getTeacherHeadUrl() == null ? "" : HttpUtils_2
						.getThumbnailRelativeAddress(vo.getTeacherHeadUrl()));
		msg.setAttribute("tag_nickname", vo.getTeacherNickName() == null ? "" : vo.getTeacherNickName());
		// Unlike the other missing fields, which become empty strings, a missing gender becomes
		// "M".
		msg.setAttribute("tag_gender",
				vo.getGender() == null ? "M" : vo.getGender());
		msg.setAttribute("tag_role", 2);
		msg.setAttribute("isRead", "1");
	}
	
	private boolean containsSpecialChars(String str_question ){
		// find() looks for the pattern anywhere in the input, and the pattern covers exactly one
		// character: a printable ASCII symbol (0x21 to 0x7E) that is neither a letter nor a digit.
		// So both "?" and "abc?" return true.
		String regEx = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";
		// Only ASCII symbols match. Chinese text and full-width punctuation such as "，" or "？" are
		// outside the range and pass, while a plain "?" anywhere is rejected.
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(str_question);
		if(mat.find()){
			return true;
		}
		return false;
	}

    private void initTitle(){
		
		title.getleftlay().setOnClickListener(this);
		
		title.setTitleText("在线咨询"+(teacherName == null ? "" : teacherName));
	    title.setRightText("提交");
	    title.getrightlay().setOnClickListener(this);
	}
    private void submitQuestion(){
    	// Only the first call sends anything.
    	if(!submitted){
    		submitted = true;
    		showProgressDialog();
    		ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
    		jsonRequest.setData(onlineVO);
    		HttpUtils_2.httpPost(this, "onlineRecord/save/online", HttpUtils_2.SERVER_ADDRESS_CMS, jsonRequest, submitCallback);
    	}
    }
    
    @Override
    public void finish() {
    	// 1002 is the code OnlineAskFirstActivity waits for before finishing itself.
    	if(answered){
    		setResult(1002);
    	}
    	super.finish();
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.ab_standard_leftlay:
    		finish();
    		break;
    	case R.id.ab_standard_rightlay:
    		MobclickAgent.onEvent(this, "zaixianzixun_tijiao_click");
    		// Length is counted in UTF-16 chars after trimming. For example, 19 Chinese characters
    		// are rejected and 20 are accepted.
    		String answerDesc = questionEdit.getText().toString().trim();
    		if(answerDesc == null || answerDesc.length() < 20){
    			Toast.makeText(this, "问题描述不能低于20个字", Toast.LENGTH_SHORT).show();
    		} else {
    			// Runs only after the length check passes, so a short text with symbols shows only
    			// the length message.
    			if(containsSpecialChars(answerDesc)){
    				Toast.makeText(this, "问题内容不能包含特殊字符", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			onlineVO.setAnswerDesc(answerDesc);
    			submitQuestion();
    		}
    		break;
    	}
    }

    /**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_ask_second);
		setContentView(title.getMViewGroup());
		
		Intent intent = getIntent();
		// The draft built by OnlineAskFirstActivity. submitQuestion sends this object with
		// answerDesc added.
		onlineVO = (OnlineVO) intent.getSerializableExtra("onlineVO");
		teacherName = intent.getStringExtra("teacherName");
		initViews();
		initTitle();
	}
	
}

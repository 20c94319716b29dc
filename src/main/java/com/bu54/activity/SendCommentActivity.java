/*
 * Lets a signed-in user write a comment on an article and post it to the CMS server. The article
 * id comes from the launching intent's "article_id" extra. The title bar's right button calls
 * submitComment, which checks the text and the cached account, builds an ArticleCommentVO, shows a
 * progress dialog and posts the request. saveInfoCallBack dismisses the dialog and closes the
 * screen only when the server returns the string "success".
 */
package com.bu54.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleCommentVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

public class SendCommentActivity  extends BaseActivity{
	private CustomTitle titleBar;
	private EditText contentEdit;
	private TextView  lengthView;
	private String articleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.feedback_view);
        setContentView(titleBar.getMViewGroup());
        
       // This is null when the screen is launched without the extra.
       articleId =  getIntent().getStringExtra("article_id");
       contentEdit = (EditText)findViewById(R.id.et_content);
       contentEdit.setHint("请输入内容");
       lengthView = (TextView)findViewById(R.id.tv_length);
       titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
       titleBar.setTitleText("发表评论");
       titleBar.setRightText("提交");
       titleBar.setRightTextSize(14f);
       titleBar.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				submitComment();

			}
		});
       
       
       contentEdit.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s!=null){
				// The count runs down from 200, so 35 typed characters show 165 remaining; it is
				// display only and does not stop input.
				lengthView.setText("剩余"+(200-s.length())+"字");
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	});
	}
	private void submitComment() {
		
		String content = contentEdit.getText().toString();
		// Only an empty string is rejected, so text made only of spaces passes this check.
		if(content==null||content.equals("")){
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Without a cached account it returns silently, with no message and no progress dialog.
		if(GlobalCache.getInstance().getAccount()==null){
			return;
		}
		
		ArticleCommentVO commentVO = new ArticleCommentVO();
		commentVO.setArticleId(articleId);
		commentVO.setCommentorId(GlobalCache.getInstance().getAccount().getUserId()+"");
		commentVO.setCommentContent(content);
		
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(commentVO);
		
		// Both callback paths dismiss this dialog, whether the request succeeds or fails.
		showProgressDialog();
		HttpUtils_2.httpPost(this, "article/comment/save", HttpUtils_2.SERVER_ADDRESS_CMS, request,saveInfoCallBack);	
		
	}
	public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback()  {
		
		@Override
		public void onError(int errorCode, String msg) {
			dismissProgressDialog();
			// After hiding the dialog, error reporting is left to the base callback.
			super.onError(errorCode, msg);
		}

		@Override
		public void onSuccess(int resultCode, Object obj) {
			dismissProgressDialog();
			// With a null result nothing is shown and the screen stays open.
			if(obj!=null){
				String mObj = (String)obj;
				if("success".equals(mObj)){
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
				}
			}
			
		}
	};
}

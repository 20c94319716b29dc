/*
 * Edits one short text field, such as a name or phone number, and returns it to the caller. The
 * caller provides labels and the initial text in a Bundle stored under "b". When the Bundle's flag
 * is "student", the confirmed value is also posted as the nickname of the passed
 * StudentProfileSVO, and the screen closes only after the server reports success. Otherwise the
 * trimmed text goes back directly with RESULT_OK under "content".
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;

import java.util.regex.Pattern;

public class NickNameEditActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText editText;
    private CustomTitle titleBar;
    private String title;// 标题
    private String hint;// 提示文本
    private String content;// 文本框输入的内容
    private String dataType = "0"; //0-不限制输入类型，1或2-电话输入类型
    private String flag;
    private StudentProfileSVO profileVo;

	/**
	 * Accepts letters, digits, underscore and the common CJK range, with no leading or trailing
	 * underscore; e.g. "a_b" passes, "_ab" and "ab_" fail. The ^...$ anchors make find() test the
	 * whole string.
	 */
	private boolean isValidName(String value){
		String regex = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$";
		return Pattern.compile(regex).matcher(value).find();
	}
    
    /**
     * Assumes the "b" Bundle is present; title, hint and content may be null if their keys are
     * missing.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra("b");
        title = bundle.getString("title");
        hint = bundle.getString("hint");
        content = bundle.getString("content");
        if (bundle.containsKey("dataType")) {
            dataType = bundle.getString("dataType");
        }
        
        if(bundle.containsKey("flag")){
        	flag = bundle.getString("flag");
        }
        
        // profileVo is only filled in student mode, which is the only mode in which submitProfile
        // is reached.
        if(!TextUtils.isEmpty(flag) && flag.equals("student")){
        	profileVo = (StudentProfileSVO) bundle.getSerializable("vo");
        }
    }

    private void initViews() {
        titleBar.getleftlay().setOnClickListener(this);
        findViewById(R.id.buttonok).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_teacher_inroduction);
        if("姓名".equals(title)){
        	Util.filterInputEditText(editText);
        }
        if ("1".equalsIgnoreCase(dataType) || "2".equalsIgnoreCase(dataType)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        titleBar.setTitleText(title);
        editText.setHint(hint);
        editText.setText(content);
        
        // Places the cursor at the end of the preset text so typing appends to it.
        CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spText = (Spannable) text;
			Selection.setSelection(spText, text.length());
		}
        
    }
    
    /**
     * Works on the trimmed text and stores it in content, which is then used both for the result
     * and for the server request.
     */
    private boolean validateContent() {

        content = editText.getText().toString().trim();
        if ("姓名".equals(title)) {
        	// For the name title this check runs first, so an empty name shows the format error
        	// rather than the hint, because the regex needs at least one character.
        	if(!isValidName(content)){
        		Toast.makeText(NickNameEditActivity.this, "姓名格式不正确", Toast.LENGTH_LONG).show();
        		return false;
        	}
		}

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(NickNameEditActivity.this,
                    hint, Toast.LENGTH_SHORT).show();
            return false;
		} else {
			
			// Length is counted in Java chars after trimming, so "张三" (2) is accepted and a
			// 17-character value is rejected.
			if(content.length() > 16 || content.length() < 2){
				Toast.makeText(NickNameEditActivity.this, title + "必须是2-16个字符", Toast.LENGTH_LONG).show();
				return false;
			}
		}

        return true;
    }
    
    private BuProcessDialog processDialog;
    
	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int flag, final Object obj) {
			Toast.makeText(NickNameEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

			if(GlobalCache.getInstance().getAccount() != null){
				// Keeps the cached account's nickname in step with what the server just accepted.
				GlobalCache.getInstance().getAccount().setNickName(content);
			}
			Intent intent = new Intent();
			intent.putExtra("content", content);
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onError(int flag, String error) {
			super.onError(flag, error);
		}

		@Override
		public void onFinshed(final int flag, final Object obj) {
			super.onFinshed(flag, obj);
			if (processDialog != null) {
				processDialog.cancel();
				processDialog = null;
			}
		}
	};
	
	private void submitProfile(){
    	profileVo.setUser_id(new Integer(GlobalCache.getInstance().getAccount().getUserId()));
    	profileVo.setNickname(content);
    	ZJsonRequest req = ZJsonRequest.getDefault();
		req.setData(profileVo);
		HttpUtils_2.httpPost(NickNameEditActivity.this,
				"api/student/profile/seconde/edit/", req, requestCallback);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;

            case R.id.buttonok:
                if (!validateContent())
                    return;

            	if(!TextUtils.isEmpty(flag) && flag.equals("student")){
            		processDialog = BuProcessDialog.showDialog(this);
            		submitProfile();
            		// Returns without finish(); the success callback finishes the screen, and on
            		// error it stays open so the user can retry.
            		return;
            	}else{
            		intent = new Intent();
                    intent.putExtra("content", content);
                    setResult(RESULT_OK, intent);
            	}
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 23);
        titleBar.setContentLayout(R.layout.activity_studentinfo_edit_new);
        titleBar.setFillStatusBar();
        setContentView(titleBar.getMViewGroup());
        // The bundle is read first so that title, hint and content are set before
        // initViews applies them.
        readIntentExtras();
        initViews();

    }

}

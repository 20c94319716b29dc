/*
 * Collects an email address and asks the server to mail the document whose URL arrived in the
 * "url" extra. The next button checks the address with isValidEmail, and if it passes, sendMail
 * posts the address and URL to teachplan/sendmail. Either outcome opens EmailSendResultActivity
 * for a result, with a boolean "type" extra marking success. When that screen returns result code
 * 100 this one closes as well. Otherwise it stays open so the user can edit the address and send
 * again.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.MailRequestVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomTitle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailEditActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle titleBar;
    private EditText emailInput;
    private Button nextButton;
    /**
     * URL taken from the launching intent in onCreate and sent with every mail request; it is null
     * when the extra is absent.
     */
    private String noteUrl;

    private void sendMail(String address) {
        showProgressDialog();
        MailRequestVO vo = new MailRequestVO();
        vo.setReceiverMail(address);
        vo.setNoteUrl(noteUrl);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, "teachplan/sendmail", HttpUtils_2.SERVER_ADDRESS_TRS, request,
                new BaseRequestCallback() {

                    // A failed request still opens the result screen, with type false so it shows
                    // the failure state.
                    @Override
                    public void onError(int errcode, String errmsg) {
                        dismissProgressDialog();
                        Intent intent = new Intent(EmailEditActivity.this, EmailSendResultActivity.class);
                        intent.putExtra("type", false);
                        startActivityForResult(intent, 99);
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        dismissProgressDialog();
                        // Success is reported only when the server returns exactly the string
                        // "success"; any other string opens the failure state, and a null result
                        // opens nothing and only dismisses the dialog.
                        if (result != null) {
                            String vo = (String) result;
                            Intent intent = new Intent(EmailEditActivity.this, EmailSendResultActivity.class);
                            intent.putExtra("type", "success".equals(vo));
                            startActivityForResult(intent, 99);
                        }
                    }
                });
    }

    private void initViews() {
        emailInput = (EditText) findViewById(R.id.et_email);
        nextButton = (Button) findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);
    }

    private boolean isValidEmail(String address) {
        String pattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(address);
        return matcher.matches();
    }

    private void initTitleBar() {
        titleBar.setTitleText("发送到邮箱");
        titleBar.getleftlay().setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.email_edit);
        this.setContentView(titleBar.getMViewGroup());
        noteUrl = getIntent().getStringExtra("url");
        initViews();
        initTitleBar();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Code 100 is what the result screen sets when the user chooses to leave, so closing
            // here too skips back past the edit screen.
            case 100:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.bt_next:
                String input = emailInput.getText().toString();
                // The emptiness check runs first, so isValidEmail never gets an empty string. The
                // text is validated untrimmed, so surrounding spaces fail the pattern.
                if (TextUtils.isEmpty(input) || !isValidEmail(input)) {
                    Toast.makeText(this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMail(input);
                break;
        }
    }
}

/*
 * Lets a user give a reason for refusing a course confirmation and posts it as a complaint to the
 * server. The user either picks a preset reason from a radio group or chooses the "other" option
 * and types free text. The input is checked on commit, then passed to submitComplain. That method
 * combines the reason with the ids and hours passed in through the launching intent. The screen
 * closes only after the server reports success.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TUserComplainVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomTitle;

public class RefuseConfirmCourseActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup reasonGroup;
    private EditText otherReasonEdit;
    private Button commitButton;
    private CustomTitle customTitle;
    /**
     * Read from the "hours" intent extra, falling back to 0 when absent, and sent to the server as
     * a decimal string.
     */
    private int hours;
    /**
     * Taken from the "teacherCard" intent extra; submitComplain reads the student, teacher and
     * order ids from it, so the activity must be launched with this extra set.
     */
    private TeacherCardRecordVO teacherCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customTitle = new CustomTitle(this, 5);
        customTitle.setContentLayout(R.layout.activity_refuse_confirm_couse);
        setContentView(customTitle.getMViewGroup());
        customTitle.getleftlay().setOnClickListener(this);
        customTitle.setTitleText("取消确认理由");
        hours = getIntent().getIntExtra("hours", 0);
        teacherCard = (TeacherCardRecordVO) getIntent().getSerializableExtra("teacherCard");
        reasonGroup = (RadioGroup) findViewById(R.id.radiogroup_reason);
        otherReasonEdit = (EditText) findViewById(R.id.edittext_reason_other);
        commitButton = (Button) findViewById(R.id.button_commit);
        commitButton.setOnClickListener(this);
        reasonGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the "other" option shows the free-text box; hiding it keeps any typed text, but
        // onClick reads that text only while "other" is checked.
        if (checkedId == R.id.radiobutton_other) {
            otherReasonEdit.setVisibility(View.VISIBLE);
        } else {
            otherReasonEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_commit:
                // RadioGroup returns -1 when no option is checked, which the else branch below
                // reports with a prompt.
                int radioId = reasonGroup.getCheckedRadioButtonId();
                if (radioId == R.id.radiobutton_other) {
                    Editable otherContents = otherReasonEdit.getText();
                    // TextUtils.isEmpty is true for null or zero-length text, so a reason made
                    // only of spaces still passes.
                    if (TextUtils.isEmpty(otherContents)) {
                        Toast.makeText(this, "请输入理由", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitComplain(otherContents.toString());
                } else {
                    if (radioId == -1) {
                        Toast.makeText(this, "请选择理由", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For a preset option, the button's visible label becomes the complaint text.
                    RadioButton radioButton = (RadioButton) findViewById(radioId);
                    String selected = radioButton.getText().toString();
                    submitComplain(selected);
                }
                break;
        }
    }

    private void submitComplain(String contents) {
        // The dialog opened here is closed in the callback's onFinshed.
        showProgressDialog();
        ZJsonRequest req = ZJsonRequest.getDefault();
        TUserComplainVO tUserComplainVO = new TUserComplainVO();
        tUserComplainVO.setStudent_user_id(teacherCard.getStudent_id());
        tUserComplainVO.setTeacher_user_id(teacherCard.getTeacher_id());
        tUserComplainVO.setContents(contents);
        tUserComplainVO.setHours(hours + "");
        tUserComplainVO.setOrder_id(teacherCard.getOrder_id());
        req.setData(tUserComplainVO);
        HttpUtils_2.httpPost(this, "/api/save/complain", req, new BaseRequestCallback() {

            @Override
            public void onSuccess(int resultCode, Object obj) {
                // Only success closes the screen; on error the activity stays open, so the user
                // can resubmit.
                Toast.makeText(RefuseConfirmCourseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                RefuseConfirmCourseActivity.this.finish();
            }

            @Override
            public void onFinshed(int resultCode, Object obj) {
                super.onFinshed(resultCode, obj);
                RefuseConfirmCourseActivity.this.dismissProgressDialog();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }
        });
    }
}

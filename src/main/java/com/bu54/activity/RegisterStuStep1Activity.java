/*
 * Collects phone number, name, area and sex for the first step of student registration, validates
 * them and requests an SMS registration code. The next button is enabled only while phone, name
 * and city fields are all non-empty; on click, onClick checks formats in order and calls
 * requestHttpForCode. codeCallback turns the server reply into message codes; the handler cancels
 * the progress dialog and either toasts an error or starts step 2 with the collected values. When
 * step 2 returns OK, this screen finishes with OK as well.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Area;
import com.bu54.custom.MyChooseAreaDialog;
import com.bu54.custom.MyDialogListenerImpl;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStuStep1Activity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Shown when the code request starts; the handler cancels and clears it on every message.
     */
    private BuProcessDialog progressDialog;

    /**
     * Set only after validation passes, then read by the handler to fill the step 2 intent.
     */
    private String phoneNum, userName;
    private Button nextStepButton;
    private EditText cityEdit;

    /**
     * Filled from the area dialog or from an area result with request 1001; each stays null until
     * an area is chosen.
     */
    private String provinceCode, cityCode, countyCode;
    /**
     * Optional extra from the launching intent, forwarded to step 2 only when non-empty.
     */
    private String params;
    private String sex = "M";// 默认是男

    private ClearEditText phoneEdit;/** 电话号码 */
    private ClearEditText nameEdit;
    // 用户协议
    private TextView contactsLink;

    private CustomTitle customTitle;

    boolean active = true;

    /**
     * Created on the activity's thread, so messages posted from codeCallback have their toasts and
     * navigation run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // 10002 shows the server's error text, 10003 a network failure, 10004 moves on to step
            // 2 and 10007 a too-frequent request.
            switch (msg.what) {
                case 10002:
                    // The duration literal 1 is Toast.LENGTH_LONG; 0 below is Toast.LENGTH_SHORT.
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            1).show();
                    break;
                case 10003:
                    Toast.makeText(getApplicationContext(), "请求网络失败", 1).show();
                    break;
                case 10004:
                    // Started with request 1100 so onActivityResult can close this screen once
                    // step 2 succeeds.
                    Intent intent = new Intent(RegisterStuStep1Activity.this, RegisterStuStep2Activity.class);
                    intent.putExtra("usr_name", userName);
                    intent.putExtra("phone_num", phoneNum);
                    intent.putExtra("provinceCode", provinceCode);
                    intent.putExtra("cityCode", cityCode);
                    intent.putExtra("countyCode", countyCode);
                    intent.putExtra("sex", sex);

                    if (!TextUtils.isEmpty(params)) {
                        intent.putExtra("params", params);
                    }
                    // The chosen sex is also stored in preferences before step 2 starts.
                    UtilSharedPreference.saveString(RegisterStuStep1Activity.this,"sex", sex);
                    startActivityForResult(intent, 1100);
                    break;
                case 5001:
                    Toast.makeText(RegisterStuStep1Activity.this, msg.what, 0)
                            .show();
                    break;
                case 10007:
                    Toast.makeText(RegisterStuStep1Activity.this, "请求太频繁", 0)
                            .show();
                    break;
            }

        }

    };

    /**
     * 验证姓名
     *
     * @param name
     * @return
     */
    private boolean isValidName(String name) {
        // 汉字、英文、数字
        Pattern p = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_一-龥]+$");
        // Letters, digits, underscore and the CJK range are allowed, and the lookaheads reject a
        // leading or trailing underscore: "a_b" and "张三" pass, "_ab" fails. Length is not checked
        // here but in onClick.
        Matcher m = p.matcher(name);
        return m.find();
    }

    private void initViews() {

        nextStepButton = (Button) findViewById(R.id.button_next_step);
        nextStepButton.setOnClickListener(this);

        phoneEdit = (ClearEditText) findViewById(R.id.edittext_phone_num);

        nameEdit = (ClearEditText) findViewById(R.id.edittext_usrname);
        // 设置手机输入框的左侧图标
        phoneEdit.setmLeftNomalDrawable(getResources().getDrawable(
                R.drawable.login_icon_mobile_unfous));
        // Both fields drop the clear icon and switch the left icon between focused and unfocused
        // drawables.
        phoneEdit.setmClearDrawable(null);
        phoneEdit.setmLeftPressDrawable(getResources().getDrawable(
                R.drawable.login_icon_mobile_fous));

        // 设置用户名输入框的左侧图标
        nameEdit.setmLeftNomalDrawable(getResources().getDrawable(
                R.drawable.login_icon_user_unfous));
        nameEdit.setmLeftPressDrawable(getResources().getDrawable(
                R.drawable.login_icon_user_fous));
        nameEdit.setmClearDrawable(null);

        cityEdit = (EditText) findViewById(R.id.edittext_city);

        View city_layout = findViewById(R.id.layout_city);
        city_layout.setOnClickListener(this);

        // 16 matches the upper name length checked in onClick.
        Util.filterInputEditText(nameEdit, 16);

        contactsLink = (TextView) findViewById(R.id.txt_user_contacts);
        // 给文件加上了下划线
        contactsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        RadioGroup sexRadio = (RadioGroup) findViewById(R.id.register_sex);

        // Keeps sex in step with the radio buttons; any other id leaves the previous value.
        sexRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_m) {
                    sex = "M";
                } else if (checkedId == R.id.sex_f) {
                    sex = "F";
                }
            }
        });

        cityEdit.setOnClickListener(this);
        contactsLink.setOnClickListener(this);

        // 学生角色时提示输入姓名
        if ("student".equals(UtilSharedPreference.getStringValue(this, "role"))) {
            nameEdit.setHint("请输入姓名");

        }
        // 添加监听是否可提交
        phoneEdit.addTextChangedListener(inputWatcher);

        nameEdit.addTextChangedListener(inputWatcher);

        cityEdit.addTextChangedListener(inputWatcher);

    }

    /**
     * Only afterTextChanged does work. It checks lengths alone: phone "138", name "a" and any city
     * enable the button, and the format errors appear on click.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 获取是否可提交

            int city = cityEdit.getText().toString().length();
            int phone = phoneEdit.getText().toString().length();
            int name = nameEdit.getText().toString().length();

            if (city > 0 && phone > 0 && name > 0) {
                nextStepButton.setEnabled(true);
                nextStepButton
                        .setBackgroundResource(R.drawable.selector_button_normal);
            } else {
                nextStepButton.setEnabled(false);
                nextStepButton.setBackgroundResource(R.drawable.button_unenabled);
            }

        }
    };

    /**
     * errno 200 with status "ok" sends 10004; 200 with another status sends 10002 carrying
     * "Error_msg"; 5555 sends 10007. Any other errno, or a JSON failure such as a missing
     * "Error_msg", falls through to 10003.
     */
    IHttpCallback codeCallback = new IHttpCallback() {

        @Override
        public void httpCallback(int errno, String errmsg) {
            JSONObject result = null;
            if (errno == 200) {
                try {
                    result = new JSONObject(errmsg);
                    if (result.has("status")
                            && result.get("status").equals("ok")) {

                        Message msg = new Message();
                        msg.what = 10004;
                        handler.sendMessage(msg);

                        return;
                    } else {
                        Message msg = new Message();
                        msg.what = 10002;
                        // The value is stored as a plain Object; the handler casts it to String
                        // for the toast.
                        msg.obj = result.get("Error_msg");
                        handler.sendMessage(msg);
                        return;
                    }

                } catch (JSONException ex) {
                    LogUtil.e(ex.getMessage());
                }
                // 处理请求频繁的情况
            } else if (errno == 5555) {
                handler.sendEmptyMessage(10007);
                return;
            }
            handler.sendEmptyMessage(10003);

        }
    };

    /**
     * 城市选择对话框的回调方法
     */
    public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {

        // When the city name appears in this string the city part is left out, e.g. 北京市 / 北京市 /
        // 朝阳区 becomes "北京市-朝阳区".
        String excludedCities = "北京市上海市天津市重庆市香港特别行政区澳门特别行政区";

        @Override
        public void changeStudentArea(Area province, Area city, Area country) {

            String city1 = "";
            if (province != null) {
                provinceCode = province.getCityCode();
                city1 += province.getCityName();
            }

            if (city != null) {
                cityCode = city.getCityCode();
                if (!excludedCities.contains(city.getCityName()))
                    city1 += "-" + city.getCityName();
            }
            // The county name is always appended after a dash when a county is given.
            if (country != null) {
                countyCode = country == null ? "" : country.getCityCode();
                city1 += "-" + country.getCityName();
            }

            // Setting the text fires inputWatcher, so choosing an area can enable the next button.
            cityEdit.setText(city1);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Step 2 finished the registration, so OK is passed back and this screen closes too.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        } else if (requestCode == 1001 && resultCode == RESULT_OK) {

            // The area code is comma separated as province, city, county; "A,B" sets province A
            // and city B and leaves countyCode as it was.
            Area area = (Area) data.getSerializableExtra("area");
            if (area != null) {
                cityEdit.setText(area.getCityName());
                String code = area.getCityCode();

                String[] codes = code.split(",");

                if (!Util.isNullOrEmpty(codes)) {
                    provinceCode = codes[0];
                    if (codes.length > 1) {
                        cityCode = codes[1];
                    }

                    if (codes.length > 2) {
                        countyCode = codes[2];
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        String tip = "";
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:// 左边的返回

                finish();

                break;
            case R.id.txt_pay_contacts:
                intent = new Intent(this, H5MainActivity.class);

                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED,
                        "老师好教育平台辅导协议");
                intent.putExtra("isOneActivity", true);
                String url = GlobalCache.getWAP_ADDRESS()
                        + "contract/contract.html";

                intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);

                startActivity(intent);

                break;

            case R.id.txt_user_contacts:

                intent = new Intent();
                intent.setClass(getApplication(), UserContacts.class);
                intent.putExtra(UserContacts.ASSEST_RESOURCE_FILED,
                        UserContacts.USE_CONTACTS_FILE);
                startActivity(intent);
                break;

            // Checks run in order and only the first failure becomes the tip: a 10-digit phone
            // gives the phone format tip, and name "a" passes the pattern but fails the 2–16
            // length check.
            case R.id.button_next_step:

                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    tip = "手机号不能为空";
                } else if (!Util.isValidMobileNo(phoneEdit.getText().toString()
                        .trim())
                        || phoneEdit.getText().toString().trim().length() != 11) {
                    tip = "请输入正确的手机号";
                } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    tip = "姓名不能为空";
                } else if (!isValidName(nameEdit.getText().toString())) {

                    tip = "姓名格式不正确";
                } else if (nameEdit.getText().toString().length() > 16
                        || nameEdit.getText().toString().length() < 2) {
                    tip = "姓名必须是2-16个字符";

                } else if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                    tip = "城市不能为空";
                } else {
                    // The phone is trimmed before sending; the name is kept as typed.
                    phoneNum = phoneEdit.getText().toString().trim();
                    userName = nameEdit.getText().toString();

                    progressDialog = BuProcessDialog.showDialog(this);

                    // 请求获得验证码
                    requestHttpForCode(phoneNum, codeCallback);
                    // Returning skips the toast; the result arrives through codeCallback and the
                    // handler.
                    return;
                }

                Toast.makeText(RegisterStuStep1Activity.this, tip,
                        Toast.LENGTH_LONG).show();

                break;

            case R.id.layout_city:
            case R.id.edittext_city:

                // The dialog reports the chosen area through myDialogListenerImpl.
                new MyChooseAreaDialog(this,myDialogListenerImpl);

                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreen is called before super.onCreate and before the content is set.
        fullScreen();
        super.onCreate(savedInstanceState);
        customTitle = new CustomTitle(this, 21);

        customTitle.setFillStatusBar();

        customTitle.setContentLayout(R.layout.register_stu_step1);
        setContentView(customTitle.getMViewGroup());

        // params must be read before the user can reach step 2, since the handler forwards it.
        if (getIntent().hasExtra("params")) {
            params = getIntent().getStringExtra("params");
        }

        // Runs after setContentView because it looks up views in the register layout.
        initViews();
        // 为左侧的布局设置点击事件
        customTitle.getleftlay().setOnClickListener(this);

        customTitle.setTitleText("注册");

        customTitle.getrightlay().setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a JSON body with the phone number and the type "sms_regist", passes it through
     * HttpUtils_2.fillJsonParams, then posts it; the reply goes to the given callback. An
     * exception here is only logged.
     */
    public void requestHttpForCode(String phoneNo, IHttpCallback callback) {
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("outboundtelno", phoneNo);
            obj.accumulate("type", "sms_regist");
            HttpUtils_2.fillJsonParams(obj);
            HttpUtils_2.postAndParse2(this, "ubus/services/obtainCode",
                    obj.toString(), callback);
        } catch (Exception ex) {
            Log.i(getClass().getName(), ex.getMessage());
        }
    }

}

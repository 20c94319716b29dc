/*
 * Shows and edits a student's profile. On create it posts a profile fetch and fills the text and
 * image views from the returned StudentProfileSVO. Row taps either open a sub-screen started for a
 * result or open a choose dialog. Edits from dialogs, address search and mobile verification are
 * written into editedProfile, which usually aliases profile, and posted to the edit endpoint; the
 * edit callback then redraws the views. Picked images go through crop and upload, and the upload
 * callback reports to the main-thread handler by message code, which dismisses the shared progress
 * dialog and shows a toast.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.custom.MyCChooseDialog;
import com.bu54.custom.MyDialogListenerImpl;
import com.bu54.data.DataCenter;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生中心
 */
public class StudentCenterActivity extends BaseActivity {
    /**
     * Shared by profile load, image upload and edit. Whichever callback or handler message runs
     * first cancels it and nulls the field, so later cancels are skipped.
     */
    private BuProcessDialog progressDialog;

    private Context context;
    /**
     * Last profile from the server. It stays null until profileCallback succeeds, and most click
     * branches and result handlers return early while it is null.
     */
    private StudentProfileSVO profile;
    /**
     * Scaled image produced by the 10001 result for upload. updateCachedImage recycles its bitmap
     * and clears it after a successful upload.
     */
    UploadImageBean pendingImage = null;

    private String photoDir = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";
    /**
     * Which image is being replaced. It is set by portrait taps, compared in result handling, in
     * the upload callback and in the handler, and kept across recreation through
     * onSaveInstanceState.
     */
    private String picType;
    private final String avatarType = "avatar";//头像
    private final String backgroundType = "backgroundImg";//背景
    /**
     * Decoded bitmaps keyed by picType. updateCachedImage fills the entry before message 20001 is
     * sent, so the handler finds it when it reads the entry.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Path returned with the 10001 result. updateCachedImage decodes it again after upload for
     * display.
     */
    private String picPath;
    /**
     * Turned into a file URI when the camera result 1002 comes back with RESULT_OK.
     */
    private String cameraPath;

    private CustomTitle titleBar;
    private MyCChooseDialog chooseDialog;
    private String[] gradeNames;

    private ImageView avatarView;
    private ImageView backgroundImageView;

    private TextView nameView;
    private TextView genderView;
    private EditText birthdayView;
    private TextView gradeView;
    private TextView mobileView;
    private TextView addressView;
    private TextView introductionView;
    /**
     * Grade code sent with each edit only when nonzero. 0 means unset and shows as empty text
     * through getGradeValueByCode.
     */
    private int currentGrade;
    /**
     * Copied into mobile and submitted when verification message 100023 arrives.
     */
    private String pendingMobile;
    private Button codeButton = null;
    /**
     * Profile being submitted. Most paths assign profile itself, so an edit changes the displayed
     * object before the server confirms. The title-bar save button resubmits it only once some
     * edit has set it.
     */
    private StudentProfileSVO editedProfile;

    private String mobile;

    /**
     * The address fields are filled from the profile and from the address search result. They are
     * passed back into the search screen so it opens at the current place.
     */
    private String address;
    private String addressDetail;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;

    /**
     * Routes every registered tap by view id. Sub-screens report back through onActivityResult
     * using the request codes passed here, and choose dialogs report back through
     * myDialogListenerImpl.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imagev_portrait://头像
                case R.id.imagev_portrait_bg://背景
                    if (profile == null) {
                        return;
                    }
                    // An is_teacher value of "0", compared case-insensitively, stops the tap with
                    // a long toast before any picker opens.
                    if ("0".equalsIgnoreCase(profile.getIs_teacher())) {
                        Toast.makeText(StudentCenterActivity.this, "当前账号是老师账号，暂不支持修改头像！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Both the portrait and the background tap set avatarType here, so later
                    // cropping uses mode 1.
                    picType =  avatarType;
                    // The chooser's result arrives as 1010, which onActivityResult sends to
                    // cropping.
                    startActivityForResult(new Intent(StudentCenterActivity.this, PictureSelectActivity.class).putExtra(avatarType, avatarType), 1010);
                    break;
                case R.id.layout_nickname:
                    if (profile == null) {
                        return;
                    }
                    intent = new Intent(StudentCenterActivity.this, NickNameEditActivity.class);
                    Bundle b = new Bundle();
                    b.putString("title", "姓名");
                    b.putString("hint", "请输入姓名");
                    b.putString("content", profile.getNickname());
                    // The whole profile travels as a Serializable along with the current name, and
                    // the editor's text comes back under "content" for 1004.
                    b.putSerializable("vo", profile);
                    b.putString("flag", "student");
                    intent.putExtra("b", b);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.layout_gneder:
                case R.id.tv_birthday:
                case R.id.layout_birth:
                    // The gender row passes 2 to MyCChooseDialog and both birthday views pass 3.
                    // The grade row below passes 1. The dialog calls back into
                    // myDialogListenerImpl.
                    int type = 0;
                    if (R.id.layout_gneder == v.getId()) {
                        type = 2;
                    } else if (R.id.layout_birth == v.getId() || R.id.tv_birthday == v.getId()) {
                        type = 3;
                    }
                    chooseDialog = new MyCChooseDialog(StudentCenterActivity.this, myDialogListenerImpl, type);
                    break;
                case R.id.layout_grade:
                    chooseDialog = new MyCChooseDialog(StudentCenterActivity.this, myDialogListenerImpl, 1);
                    break;
                case R.id.layout_adress:
                    intent = new Intent(StudentCenterActivity.this, BaiduAreaSearchActivity.class);
                    // Current address, detail and coordinates are sent so the search screen starts
                    // from them. Its 1007 result submits the new location immediately.
                    intent.putExtra("visibleDetail", true);
                    intent.putExtra("adress", address);
                    intent.putExtra("adressDetail", addressDetail);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    StudentCenterActivity.this.startActivityForResult(intent, 1007);
                    break;
                case R.id.layout_introduction:
                    if (profile == null) {
                        return;
                    }
                    intent = new Intent(StudentCenterActivity.this, TeacherIntroductionEditActivity.class);
                    Bundle b2 = new Bundle();
                    b2.putString("introduction", profile.getIntroduction());
                    b2.putString("flag", "student");
                    b2.putSerializable("vo", profile);
                    intent.putExtra("b", b2);

                    // The introduction editor also returns its text under "content", handled as
                    // 1005.
                    startActivityForResult(intent, 1005);
                    break;
                case R.id.ab_standard_leftlay:
                    finish();
                    break;
                case R.id.ab_standard_rightlay:
                    // Nothing is submitted until a dialog, address or mobile edit has assigned
                    // editedProfile.
                    if (editedProfile != null) {
                        submitProfileEdit(editedProfile);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns "" for both null and empty input, because TextUtils.isEmpty is true for either, so
     * views never display the text "null".
     */
    private String emptyIfNull(String string) {
        String value = "";
        if (!TextUtils.isEmpty(string)) {
            value = string;
        }

        return value;
    }

    @Override
    public void finish() {
        // Adds nothing beyond the default finish.
        super.finish();

    }

    /**
     * 学生请求数据返回
     */
    private BaseRequestCallback profileCallback = new BaseRequestCallback() {

        @Override
        public void onError(int responseCode, String errorMsg) {
            super.onError(responseCode, errorMsg);
        }

        @Override
        public void onFinshed(int responseCode, Object response) {
            // Dismisses the dialog opened by loadProfile, then nulls the field so other paths skip
            // the cancel.
            super.onFinshed(responseCode, response);
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        // Casts the response to StudentProfileSVO and redraws the avatar and text rows. It also
        // copies the stored coordinates into the doubles used by address search, converting each
        // to text first. For example, a stored 31.5 becomes "31.5" and then 31.5. If either
        // coordinate is null, the previous values are kept.
        @Override
        public void onSuccess(int responseCode, Object response) {
            if (response == null) {
                return;
            }

            profile = (StudentProfileSVO) response;
            if (profile != null) {
                refreshAvatar();
                refreshProfileViews();
                if (profile.getLatitude() != null && profile.getLongitude() != null) {
                    latitude = Double.valueOf(profile.getLatitude() + "");
                    longitude = Double.valueOf(profile.getLongitude() + "");
                }
            }
        }

    };

    /**
     * Stamps the cached account's user id and any nonzero grade onto the profile, then posts it to
     * the edit endpoint. Nothing is sent without an account. editCallback dismisses a pending
     * dialog and redraws on success.
     */
    private void submitProfileEdit(StudentProfileSVO vo) {
        Account acc = GlobalCache.getInstance().getAccount();
        if (acc != null) {
            vo.setUser_id(new Integer(acc.getUserId()));
            if (currentGrade != 0) {
                vo.setCurrent_grade(currentGrade);
            }
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(vo);
            HttpUtils_2.httpPost(this, "api/student/profile/seconde/edit/", zJsonRequest,
                    editCallback);
        }
    }

    /**
     * Does nothing if the type or path is empty. Otherwise it sends a multipart upload carrying
     * certType and the session token. The callback turns the JSON reply into a handler message:
     * 20001 with the type on success, 30006 with Error_msg when the reply has no status, and 10005
     * otherwise.
     */
    private void uploadPhoto(final String type, String filePath) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(filePath)) {
            return;
        }
        final String URL_int = "ubus/services/uploadFile";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("certType", type);
        param.put("token", GlobalCache.getInstance().getToken());
        HttpUtils_2.postPic(StudentCenterActivity.this, URL_int, param, filePath, new IHttpCallback() {

            @Override
            public void httpCallback(int httpCode, String content) {
                try {
                    // Parsing happens before the HTTP code is checked, so a non-JSON body throws
                    // and ends in the catch, which sends 10005.
                    JSONObject jobj = new JSONObject(content);
                    if (httpCode == 200) {
                        if (jobj.has("status")) {
                            // Once the status is "success", the method returns right after this
                            // block whether or not data holds fileId and path_new.
                            if (jobj.get("status").equals("success")) {
                                JSONObject data = jobj.getJSONObject("data");
                                if (data != null) {
                                    if (data.has("fileId") && data.has("path_new")) {
                                        String path = data.getString("path_new");
                                        LogUtil.d("path == " + path);
                                        if (picType.equals(avatarType)) {
                                            // For avatars, the new server path is stored on the
                                            // cached account so other screens read the updated
                                            // URL.
                                            if (GlobalCache.getInstance().getAccount() != null) {
                                                if (GlobalCache.getInstance().getAccount() != null) {
                                                    GlobalCache.getInstance().getAccount().setAvatar(path);
                                                }
                                            }
                                            // Also pushes the avatar URL to the Tencent IM
                                            // profile. Its result is only logged and does not
                                            // affect the toast.
                                            TIMFriendshipManager.getInstance().setFaceUrl(path, new TIMCallBack() {

                                                @Override
                                                public void onError(int code, String desc) {
                                                    // 错误码 code
                                                    // 和错误描述 desc
                                                    // 可用于定位请求失败原因
                                                    LogUtil.e("fbb",
                                                            "setFaceUrl failed: " + code + " desc");

                                                }

                                                @Override
                                                public void onSuccess() {
                                                    LogUtil.d("fbb", "setFaceUrl succ");

                                                }
                                            });
                                        }

                                        LogUtil.d("fileId:" + data.getLong("fileId"));
                                        LogUtil.d("path:" + path);
                                        // Decodes the bitmap into bitmapCache before posting
                                        // 20001, because the handler reads the cache entry for
                                        // this type.
                                        updateCachedImage();
                                        Message msg = new Message();
                                        msg.what = 20001;
                                        msg.obj = type;
                                        handler.sendMessage(msg);
                                    }
                                }
                                return;
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 30006;
                            msg.obj = jobj.get("Error_msg");
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    // Reached when httpCode is not 200 or when the status is present but not
                    // "success".
                    handler.sendEmptyMessage(10005);

                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    handler.sendEmptyMessage(10005);
                }
            }
        });
    }

    /**
     * 修改学生资料返回
     */
    private BaseRequestCallback editCallback = new BaseRequestCallback() {

        @Override
        public void onError(int responseCode, String errorMsg) {
            super.onError(responseCode, errorMsg);
        }

        @Override
        public void onFinshed(int responseCode, Object response) {
            super.onFinshed(responseCode, response);
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

        }

        // Because editedProfile is usually the same object as profile, the redraw shows the values
        // just submitted. For an address or mobile edit made before any profile loaded, the new
        // object replaces profile here.
        @Override
        public void onSuccess(int responseCode, Object response) {
            Toast.makeText(StudentCenterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            if (editedProfile != null) {
                profile = editedProfile;
                refreshProfileViews();
            }
        }
    };

    /**
     * Searches DataCenter.studentGrade for an entry whose name equals the code as text and returns
     * its value. For example, code 7 matches name "7". Code 0 or no match gives "".
     */
    private String getGradeValueByCode(int code) {
        if (code == 0) {
            return "";
        }
        for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
            if (DataCenter.studentGrade.get(i).getName().equals(code + "")) {
                return DataCenter.studentGrade.get(i).getValue();
            }
        }
        return "";
    }

    /**
     * Dispatches by request code. Codes 1002, 1003, 1010 and 1 lead to UploadUtil.startCrop, with
     * mode 1 for avatars and 2 otherwise. The 10001 branch takes a finished path and uploads it.
     * Codes 1004, 1005 and 1007 apply text or location edits. -1 is Activity.RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Intent) {
        Uri uri = null;
        if (requestCode == 10001) {
            if (Intent != null) {
                picPath = Intent.getStringExtra("path");
                Uri selectUri;
                if (picType.equals(avatarType)) {
                    selectUri = Uri.fromFile(new File(picPath));
                } else {
                    selectUri = Uri.fromFile(new File(picPath));
                }
                // A null result from getPhotoSpecifySize skips both the progress dialog and the
                // upload.
                pendingImage = UploadUtil.getPhotoSpecifySize(selectUri, 0, this);
                if (pendingImage != null) {
                    progressDialog = BuProcessDialog.showDialog(this);
                    uploadPhoto(picType, pendingImage.getPath());
                }
            }

            return;
        } else if (requestCode == 1002) {
            //表示是从相机拍照返回
            if (resultCode == (-1)) {
                // The camera file lives on external storage, so an unmounted card ends here with a
                // toast and no crop.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    uri = Uri.fromFile(new File(cameraPath));
                } else {
                    Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                return;
            }
            if (uri != null) {
                if (picType.equals(avatarType)) {
                    UploadUtil.startCrop(uri, this, 1);
                } else {
                    UploadUtil.startCrop(uri, this, 2);
                }
            }
            return;
        } else if (requestCode == 1003) {
            // Gallery picks need RESULT_OK and a data URI. Cancelling returns quietly.
            if (resultCode != (-1) || Intent == null) {
                return;
            }
            uri = Intent.getData();
            if (uri == null) {
                return;
            }
            if (picType.equals(avatarType)) {
                UploadUtil.startCrop(uri, this, 1);
            } else {
                UploadUtil.startCrop(uri, this, 2);
            }
        } else if (requestCode == 1004) {
            if (Intent == null) {
                return;
            }
            if (profile == null) {
                return;
            }
            // Name and introduction edits only update the local profile and redraw. They are not
            // submitted here.
            profile.setNickname(Intent.getStringExtra("content"));
            refreshProfileViews();
        } else if (requestCode == 1005) {
            if (Intent == null) {
                return;
            }
            if (profile == null) {
                return;
            }
            profile.setIntroduction(Intent.getStringExtra("content"));
            refreshProfileViews();
        } else if (requestCode == 1010 || requestCode == 1) {
            if (Intent == null) {
                return;
            }

            // The picker may answer with a file path extra or with a content URI. A non-empty path
            // is used first, and the data URI is the fallback.
            String path = Intent.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                uri = Intent.getData();
            } else {
                uri = Uri.fromFile(new File(path));
            }

            if (uri == null) {
                return;
            }
            if (picType.equals(avatarType)) {
                UploadUtil.startCrop(uri, this, 1);
            } else {
                UploadUtil.startCrop(uri, this, 2);
            }
        } else if (requestCode == 1007) {
            if (Intent != null) {
                address = Intent.getStringExtra("adress");
                addressDetail = Intent.getStringExtra("adressDetail");
                latitude = Intent.getDoubleExtra("latitude", 0);
                longitude = Intent.getDoubleExtra("longitude", 0);
                province = Intent.getStringExtra("province");
                city = Intent.getStringExtra("city");
                district = Intent.getStringExtra("district");

                // Uses the loaded profile, or a fresh object if none has loaded, so a location can
                // be submitted at any time. geo_hash gets the address and detail joined with no
                // separator; for example, "Road" and "No. 5" become "RoadNo. 5".
                editedProfile = profile;
                if (editedProfile == null) {
                    editedProfile = new StudentProfileSVO();
                }
                editedProfile.setGeo_hash(address + addressDetail);
                editedProfile.setLatitude(BigDecimal.valueOf(latitude));
                editedProfile.setLongitude(BigDecimal.valueOf(longitude));
                editedProfile.setProvince(province);
                editedProfile.setCity(city);
                editedProfile.setArea(district);
                submitProfileEdit(editedProfile);
            }
        }
    }

    /**
     * Receives choices from MyCChooseDialog. Each change is written into profile through
     * editedProfile and submitted at once. It is ignored while no profile is loaded.
     */
    public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {
        @Override
        public void changeStudentGender(String gender) {
            if (profile != null) {
                editedProfile = profile;
                editedProfile.setGender(gender);
                submitProfileEdit(editedProfile);
            }
        }


        @Override
        public void changeStudentBirthday(String birthday) {
            if (profile != null) {
                editedProfile = profile;
                editedProfile.setBirthdate(birthday);
                submitProfileEdit(editedProfile);
            }

        }

        @Override
        public void changeStudentAge(String value) {
            // The grade text is updated before the null check, so the label changes even when no
            // profile is loaded to submit.
            gradeView.setText(value);
            if (profile != null) {
                editedProfile = profile;
                editedProfile.setGrade_name(value);
                // Converts the chosen display value back to its code, which submitProfileEdit then
                // sends as current_grade.
                String val = getRequestGradeCode(value);
                currentGrade = Integer.valueOf(val);
                submitProfileEdit(editedProfile);
            }

        }
    };

    /**
     * 返回年级的id。
     */
    public String getRequestGradeCode(String value) {
        String requestGrade = "";
        if (TextUtils.isEmpty(value)) {
            return requestGrade;
        }
        for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
            if (DataCenter.studentGrade.get(i).getValue().equals(value)) {
                return DataCenter.studentGrade.get(i).getName();
            }
        }
        return requestGrade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar = new CustomTitle(this, 7);
        // The content layout must be set before initViews looks up its views.
        // The profile request runs last because its callback writes into those views.
        titleBar.setContentLayout(R.layout.student_center);
        setContentView(titleBar.getMViewGroup());
        context = this;
        // Restores which image was being replaced, so results delivered after recreation still
        // pick the right crop mode and toasts.
        if (savedInstanceState != null) {
            picType = savedInstanceState.getString("picType");
        }
        initTitleBar();
        // Display values of DataCenter.studentGrade in list order.
        gradeNames = buildGradeArray();
        initViews();
        loadProfile();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps picType through recreation, so a later picker or crop result still knows which
        // image it is for.
        outState.putString("picType", picType);
    }

    /**
     * 初始化资料视图并设置点击监听
     */
    private void initViews() {
        // Looks up each row's view in R.layout.student_center and attaches the shared
        // clickListener. The mobile row gets no listener.
        backgroundImageView = (ImageView) findViewById(R.id.imagev_portrait_bg);
        backgroundImageView.setOnClickListener(clickListener);

        avatarView = (ImageView) findViewById(R.id.imagev_portrait);
        // Shows a gender-based placeholder avatar from the cached account before the profile
        // arrives.
        if (GlobalCache.getInstance().getAccount() != null && !TextUtils.isEmpty((GlobalCache.getInstance().getAccount().getGender()))) {
            ImageUtil.setDefaultStudentHeader(avatarView, GlobalCache.getInstance().getAccount().getGender(), 1);
        }

        avatarView.setOnClickListener(clickListener);

        nameView = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.layout_nickname).setOnClickListener(clickListener);

        genderView = (TextView) findViewById(R.id.tv_gender);
        findViewById(R.id.layout_gneder).setOnClickListener(clickListener);

        birthdayView = (EditText) findViewById(R.id.tv_birthday);
        birthdayView.setOnClickListener(clickListener);
        findViewById(R.id.layout_birth).setOnClickListener(clickListener);

        gradeView = (TextView) findViewById(R.id.tv_subject);
        findViewById(R.id.layout_grade).setOnClickListener(clickListener);

        mobileView = (TextView) findViewById(R.id.tv_mobile);

        addressView = (TextView) findViewById(R.id.tv_adress);
        findViewById(R.id.layout_adress).setOnClickListener(clickListener);

        introductionView = (TextView) findViewById(R.id.tv_comtent);
        findViewById(R.id.layout_introduction).setOnClickListener(clickListener);
    }

    /**
     * Created on the activity's thread, so callbacks post UI work here. Every message first
     * dismisses the shared progress dialog. Codes that have no case here, such as 30001 and 10003,
     * only dismiss it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            Toast toast = null;
            switch (msg.what) {
                case 20001:
                    String type = (String) msg.obj;
                    if (type.equals(avatarType)) {
                        // Reads the bitmap that updateCachedImage stored under the same type
                        // before this message was sent.
                        avatarView.setImageBitmap(bitmapCache.get(type));
                        toast = Toast.makeText(StudentCenterActivity.this, "修改头像成功", Toast.LENGTH_SHORT);
                    } else if (type.equals(backgroundType)) {
                        backgroundImageView.setImageBitmap(bitmapCache.get(type));
                        toast = Toast.makeText(StudentCenterActivity.this, "修改生活照成功", Toast.LENGTH_SHORT);
                    }
                    break;
                case 10005:
                    // Upload failures pick the wording by picType: the avatar text when it equals
                    // avatarType, the life-photo text otherwise.
                    if (!picType.equals(avatarType)) {
                        toast = Toast.makeText(StudentCenterActivity.this, "修改生活照失败", Toast.LENGTH_SHORT);

                    } else {
                        toast = Toast.makeText(StudentCenterActivity.this, "修改头像失败", Toast.LENGTH_SHORT);
                    }
                    break;
                case 100022:
                    toast = Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG);
                    break;
                case 100021:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    // A server-side code error also stops any running countdown and re-enables the
                    // code button.
                    resetCodeCountdown();
                    break;
                case 100023:
                    Toast.makeText(getApplicationContext(), "手机号验证成功", Toast.LENGTH_LONG).show();
                    // Only after the server confirms verification is the pending number adopted,
                    // shown and submitted with the profile.
                    mobile = pendingMobile;
                    mobileView.setText(mobile);
                    editedProfile = profile;
                    if (editedProfile == null) {
                        editedProfile = new StudentProfileSVO();
                    }
                    editedProfile.setPri_mobile(mobile);
                    submitProfileEdit(editedProfile);
                    break;
                case 10002:
                    if (!picType.equals(avatarType)) {
                        toast = Toast.makeText(StudentCenterActivity.this, "修改生活照失败", Toast.LENGTH_SHORT);

                    } else {
                        toast = Toast.makeText(StudentCenterActivity.this, "修改头像失败", Toast.LENGTH_SHORT);
                    }
                    break;
                case 30006:
                    toast = Toast.makeText(StudentCenterActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;

            }

            if (toast != null) {
                toast.show();
            }
        }
    };

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        titleBar.setTitleText("个人资料");
        titleBar.setRightText(getString(R.string.save));
        // The left area closes the screen and the right area saves, both through clickListener.
        titleBar.getleftlay().setOnClickListener(clickListener);
        titleBar.getrightlay().setOnClickListener(clickListener);
    }

    /**
     * 显示加载框并请求学生资料
     */
    private void loadProfile() {
        // Shows the dialog before the request so that profileCallback can dismiss it when the
        // request finishes.
        progressDialog = BuProcessDialog.showDialog(this);
        fetchProfile();
    }

    private void refreshAvatar() {
        // Sets the gender placeholder first. It stays visible while the remote image loads, or
        // permanently when there is no avatar URL.
        ImageUtil.setDefaultStudentHeader(avatarView, profile.getGender(), 1);
        if (!TextUtils.isEmpty(profile.getAvatar_new())) {
            ImageLoader.getInstance(this).DisplayHeadImage(true, profile.getAvatar_new(), avatarView);
        }
    }

    /**
     * Requires a non-null profile. The gender text comes from DataCenter.reGender. currentGrade
     * keeps its previous value when the profile has no grade. It also refreshes mobile and
     * address, which later edits and the search screen read.
     */
    private void refreshProfileViews() {
        nameView.setText(emptyIfNull(profile.getNickname()));
        genderView.setText(DataCenter.reGender.get(profile.getGender()));
        birthdayView.setText(emptyIfNull(profile.getBirthdate()));
        if (profile.getCurrent_grade() != null) {
            currentGrade = profile.getCurrent_grade();
        }
        gradeView.setText(emptyIfNull(getGradeValueByCode(currentGrade)));

        mobile = profile.getPri_mobile();
        mobileView.setText(emptyIfNull(mobile));
        address = profile.getGeo_hash();
        addressView.setText(emptyIfNull(profile.getGeo_hash()));

        introductionView.setText(emptyIfNull(profile.getIntroduction()));


    }

    /**
     * Recycles the scaled upload bitmap, then decodes picPath again for display, passing 200 to
     * decodeFile for avatars and 600 for backgrounds.
     */
    private void updateCachedImage() {
        if (pendingImage != null) {
            pendingImage.getBitmap().recycle();
            pendingImage = null;
        }
        if (picType.equals(avatarType)) {
            bitmapCache.put(picType, UploadUtil.decodeFile(Uri.fromFile(new File(picPath)), this, 200));
        } else if (picType.equals(backgroundType)) {
            bitmapCache.put(picType, UploadUtil.decodeFile(Uri.fromFile(new File(picPath)), this, 600));
        }

    }

    /**
     * Builds the display strings in the same order as DataCenter.studentGrade.
     */
    private String[] buildGradeArray() {
        String[] ss = new String[DataCenter.studentGrade.size()];
        for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
            ss[i] = DataCenter.studentGrade.get(i).getValue();
        }
        return ss;
    }

    /**
     * Sends only the user id and does nothing without a cached account. The reply goes to
     * profileCallback.
     */
    private void fetchProfile() {
        Account acc = GlobalCache.getInstance().getAccount();
        if (acc != null) {

            StudentProfileSVO stvo = new StudentProfileSVO();
            stvo.setUser_id(new Integer(acc.getUserId()));
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(stvo);
            HttpUtils_2.httpPost(this, "api/student/profile/seconde/get/", zJsonRequest,
                    profileCallback);
        }
    }


    /**
     * A 200 reply with status "ok" leads to 100023, which stores and submits the mobile. Any other
     * status sends Error_msg as 100021. A parse failure or a non-200 code sends 30001.
     */
    IHttpCallback verifyCallback = new IHttpCallback() {

        @Override
        public void httpCallback(int httpCode, String content) {

            if (httpCode == 200) {
                try {
                    JSONObject jobj = new JSONObject(content);
                    if (jobj.has("status") && jobj.get("status").equals("ok")) {
                        Message msg = new Message();
                        msg.what = 100023;
                        msg.obj = "手机号验证成功";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 100021;
                        msg.obj = jobj.get("Error_msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(30001);
                    LogUtil.e(e.getMessage());
                }

            } else {
                handler.sendEmptyMessage(30001);
            }
        }
    };

    /**
     * Builds the JSON body with primobile, vericode and type "sms_regist", adds shared fields
     * through fillJsonParams, and posts it. The parsed reply goes to the given callback.
     * Exceptions are only logged.
     */
    public void requestHttpForVerSMSCode(String visitGUID, String Mobile, IHttpCallback handler) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.accumulate("primobile", visitGUID);
            jobj.accumulate("vericode", Mobile);
            jobj.accumulate("type", "sms_regist");
            HttpUtils_2.fillJsonParams(jobj);
            HttpUtils_2.postAndParse2(StudentCenterActivity.this, "ubus/services/verificationSMSCode", jobj.toString(), handler);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    /**
     * A reply with status "ok" shows a toast and starts the resend countdown by posting
     * countdownThread to the handler. Error_msg goes to 100021 otherwise.
     */
    IHttpCallback sendCodeCallback = new IHttpCallback() {

        @Override
        public void httpCallback(int httpCode, String content) {

            if (httpCode == 200) {
                try {
                    JSONObject jobj = new JSONObject(content);
                    if (jobj.has("status") && jobj.get("status").equals("ok")) {
                        Message msg = new Message();
                        msg.what = 100022;
                        msg.obj = "获取验证码成功";
                        handler.sendMessage(msg);
                        handler.post(countdownThread);
                    } else {
                        Message msg = new Message();
                        msg.what = 100021;
                        msg.obj = jobj.get("Error_msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(10003);
                    LogUtil.e(e.getMessage());
                }

            } else {
                handler.sendEmptyMessage(10003);
            }
        }
    };

    /**
     * Requests an SMS code for the given number with type "sms_regist". Exceptions are only
     * logged, so nothing reaches the callback then.
     */
    public void requestHttpForCode(String Mobile, IHttpCallback handler) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.accumulate("outboundtelno", Mobile);
            jobj.accumulate("type", "sms_regist");
            HttpUtils_2.fillJsonParams(jobj);
            HttpUtils_2.postAndParse2(StudentCenterActivity.this, "ubus/services/obtainCode", jobj.toString(), handler);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    /**
     * Seconds shown on the resend button. It is reset to 59 whenever the countdown ends or is
     * cancelled.
     */
    private int countdownSeconds = 59;

    /**
     * Used as a Runnable on the handler, so each tick runs on the UI thread. Each tick shows the
     * count, decrements it and reposts itself 1000 ms later while the count is above 1. Starting
     * from 59, the labels show 59 down to 2, and then the button resets.
     */
    Thread countdownThread = new Thread(new Runnable() {

        @Override
        public void run() {
            if (countdownSeconds > 1) {
                setCodeButtonEnabled(false);
                codeButton.setText("重新获取(" + countdownSeconds + ")");
                countdownSeconds--;
                handler.postDelayed(countdownThread, 1000);
            } else {
                codeButton.setText("获取验证码");
                setCodeButtonEnabled(true);
                countdownSeconds = 59;
            }
        }
    });

    /**
     * Enabled shows the orange background with white text. Disabled shows the edit-text shape with
     * hint-colored text and blocks taps.
     */
    private void setCodeButtonEnabled(boolean enable) {
        codeButton.setEnabled(enable);
        if (enable) {
            codeButton.setBackgroundColor(getResources().getColor(R.color.color_orange));
            codeButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            codeButton.setBackgroundResource(R.drawable.shape_eidttext_background);
            codeButton.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }

    private void resetCodeCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            // Removing the pending callback is what stops further ticks. The label, button state
            // and count are then restored at once.
            handler.removeCallbacks(countdownThread);
            codeButton.setText("获取验证码");
            setCodeButtonEnabled(true);
            countdownSeconds = 59;
        }
    }
}

/*
 * Runs a teacher's personal-center screen. On creation it fetches the teacher profile and the
 * teaching-achievement images over HTTP, fills in the avatar and background images, and shows red
 * tips beside sections whose required fields are empty. Tapping a section opens an editor under
 * request codes 1001–1003, and onActivityResult copies the returned non-empty values into mDetail
 * and recomputes the tips. Tapping the avatar or background records mCurrentFileType; the picked
 * or captured image is then cropped, resized and uploaded, and the upload callback reports through
 * mHandler. A QR-code dialog lets the user share the code image or save it to the gallery.
 */
package com.bu54;

import com.bu54.activity.SecurityServiceActivity;
import com.bu54.activity.SettingActivity;
import com.bu54.activity.*;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.util.UploadUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class TeacherCenterListActivity extends BaseActivity implements OnClickListener{

    /**
     * Set up in initActionBar, where its left and right containers get this activity as their
     * click listener.
     */
    private CustomActionbar mcustab = new CustomActionbar();
    private ImageView mImageViewPortrait;    //头像
    private ImageView mImageViewbg;          //背景图

    /**
     * Folder for camera captures. choosePic creates it when missing and names each capture by a
     * timestamp inside it.
     */
    private String imapath = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";
    /**
     * Full path of the latest camera capture. choosePic sets it before launching the camera, and
     * the 1008 branch of onActivityResult reads it back, because the camera writes to this file
     * rather than returning the image.
     */
    private String fileName;
    
    /**
     * Resized photo built after cropping. uploadFile sends its path, and after a successful upload
     * recycleBitmap recycles its bitmap and clears the field.
     */
    private UploadImageBean imageBean = null;
    
    /**
     * Bitmap captured from the QR-code ImageView when share or save is pressed. shareMyInfo also
     * places it in GlobalCache.mShareBitmap before requesting the share content.
     */
    private Bitmap bitmap2Code;

    /**
     * Set only when saveBitmapToSDCard writes a file. scanImage scans this path and does nothing
     * while it is null.
     */
    private String mSavedImagePath;

    /**
     * Progress dialog for the profile request and for uploads. Every closer cancels it and sets it
     * to null, so the null check guards against closing it twice.
     */
    private BuProcessDialog pd;

    /**
     * Path returned by the crop screen in the "path" extra. recycleBitmap decodes it again to
     * build the thumbnail after the upload succeeds.
     */
    private String imagePath;

    /**
     * These two values are sent as certType to the upload service. They also select the crop mode,
     * the target ImageView, the thumbnail size and the toast text.
     */
    private final String IMAGE_FILETYPE_AVATAR = "avatar";
    private final String IMAGE_FILETYPE_BACKGROUND = "backgroundImg";

    /**
     * Target of the current pick, crop and upload flow. Only the avatar and background taps in
     * onClick set it; onActivityResult, uploadFile, recycleBitmap and mHandler all read it.
     */
    private String mCurrentFileType;
    
    /**
     * Thumbnails keyed by file type. recycleBitmap fills an entry when an upload succeeds, and the
     * handler's 20001 case reads it. A later upload of the same type replaces the old entry.
     */
    private Map<String, Bitmap> mSmallPics = new HashMap<String, Bitmap>();
    
    /**
     * Receives upload outcomes posted from the HTTP callback. Being a field created with no Looper
     * argument, it is bound to the thread that constructs the activity, so the views and toasts
     * below are touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each outcome first closes the upload progress dialog.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            switch(msg.what){
            // The server answered 200 but sent no "status" key. msg.obj carries the response's
            // Error_msg value, which is appended to the failure toast.
            case 10002: {
                if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                    Toast.makeText(TeacherCenterListActivity.this, "修改头像失败，" + msg.obj, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeacherCenterListActivity.this, "修改生活照失败，" + msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Generic failure: a non-success status, a non-200 code, or any exception while
            // parsing the response.
            case 10005:
                if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                    Toast.makeText(TeacherCenterListActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeacherCenterListActivity.this, "修改生活照失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Success. msg.obj is the fileType given to uploadFile, and the thumbnail that
            // recycleBitmap stored under that key is shown in the matching view.
            case 20001: {
                String fileType = (String) msg.obj;
                if (fileType.equals(IMAGE_FILETYPE_AVATAR)) {
                    mImageViewPortrait.setImageBitmap(mSmallPics.get(fileType));
                    Toast.makeText(TeacherCenterListActivity.this, "修改头像成功", Toast.LENGTH_SHORT)
                            .show();
                } else if (fileType.equals(IMAGE_FILETYPE_BACKGROUND)) {
                    mImageViewbg.setImageBitmap(mSmallPics.get(fileType));
                    Toast.makeText(TeacherCenterListActivity.this, "修改生活照成功", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                break;
            }
        }
    };
    /**
     * Views are bound before the two requests start because both callbacks write into them.
     * requestData also opens the progress dialog that teacherDetailCallBack closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachercenter_list);
        MobclickAgent.onEvent(this, "enter_teacherCenter");
        initActionBar();
        initViews();
        requestData();
        requestTeachResuts();
    }
    
    private void initActionBar(){
        mcustab.init(this,getSupportActionBar(),7);
        mcustab.setTitleText("个人中心");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRighImg(R.drawable.selector_setting_press);
        // Adds right padding from a dimension resource and clears the background of the settings
        // container.
        mcustab.getrightlay().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 0);
        mcustab.getrightlay().setBackgroundResource(R.color.transparent);
        mcustab.getrightlay().setOnClickListener(this);
        mcustab.getrightlay().setVisibility(View.VISIBLE);
    }
    
    /**
     * Binds the two image views and six section rows to onClick. Until the real avatar loads, it
     * shows a placeholder picked from the cached account's gender and role, so an Account must
     * already be in GlobalCache.
     */
    private void initViews(){
        mImageViewPortrait=(ImageView) findViewById(R.id.imagev_portrait);
        mImageViewbg=(ImageView) findViewById(R.id.imagev_portrait_bg);
        mImageViewPortrait.setOnClickListener(this);
        mImageViewbg.setOnClickListener(this);
        findViewById(R.id.layout_base).setOnClickListener(this);
        findViewById(R.id.layout_2code).setOnClickListener(this);
        findViewById(R.id.layout_tag).setOnClickListener(this);
        findViewById(R.id.layout_jxcg).setOnClickListener(this);
        findViewById(R.id.layout_protect).setOnClickListener(this);
        findViewById(R.id.layout_video).setOnClickListener(this);
        ImageUtil.setDefaultImage(mImageViewPortrait, GlobalCache.getInstance().getAccount().getGender(), GlobalCache.getInstance().getAccount().getRole());
    }
    
    private void requestData() {
        pd = BuProcessDialog.showDialog(this);
        requestTeacherInfo();
    }
    
    /**
     * Runs after either profile callback sets mDetail. Tips are refreshed first. Each image is
     * loaded only when the server supplied a non-empty URL; otherwise the placeholder from
     * initViews stays. The background is requested at the current display width.
     */
    private void setValue() {
        setTip();
        if (!TextUtils.isEmpty(mDetail.getAvatar_new())) {
            ImageLoader.getInstance(this).DisplayImage(true, mDetail.getAvatar_new(), mImageViewPortrait);
        }
        if(!TextUtils.isEmpty(mDetail.getBackgroundImg_new())) {
            WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ImageLoader.getInstance(this).DisplayImage(false, mDetail.getBackgroundImg_new(),
                    mImageViewbg, width);
        }
    } 
    
    /**
     * With no profile loaded, the base and tag tips are shown and the protection tip is left as it
     * is.
     */
    private void setTip() {
        if (mDetail == null) {
            // 基本信息
            findViewById(R.id.redtip_base).setVisibility(View.VISIBLE);
            // 个性标签
            findViewById(R.id.redtip_tag).setVisibility(View.VISIBLE);
        } else {
            String nickname = mDetail.getNickname();
            String name = mDetail.getcName();
            String gender = mDetail.getGender();
            Integer techage = mDetail.getTechRangeId();
            String famoustag = mDetail.getFamous_tag();
            String phone = mDetail.getPriMobile();
            String adress = mDetail.getDisplayAddr();
            String grade = mDetail.getGrade();
            // 个性标签
            String tag = mDetail.getTag();
            String introduction = mDetail.getAdContent();
            // 安全服务
            String protection = mDetail.getProtection();

            // All eight basic fields must be non-empty, with a non-null teaching-range id, for the
            // base tip to hide. For example, a profile complete except for an empty address still
            // shows the tip.
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(name) || TextUtils.isEmpty(gender)
                    || techage == null || TextUtils.isEmpty(famoustag)
                    || TextUtils.isEmpty(phone) || TextUtils.isEmpty(adress)
                    || TextUtils.isEmpty(grade)) {
                // 基本信息
                findViewById(R.id.redtip_base).setVisibility(View.VISIBLE);
            } else {
                // 基本信息
                findViewById(R.id.redtip_base).setVisibility(View.GONE);
            }
            // The tag tip hides only when both the tag and the introduction are set.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(introduction)) {
                // 个性标签
                findViewById(R.id.redtip_tag).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.redtip_tag).setVisibility(View.GONE);
            }
            // The protection tip tracks only whether the protection text is empty.
            if (TextUtils.isEmpty(protection)) {
                // 安全服务
                findViewById(R.id.redtip_protect).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.redtip_protect).setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Settings opens only when an Account is cached; otherwise isLogined starts the login
        // screen instead.
        case R.id.ab_standard_rightlay:
            if(isLogined()){
                MobclickAgent.onEvent(this, "teacherCenter_setting");
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        case R.id.imagev_portrait_bg:
            // The type is stored before the picker opens because the image returns later through
            // onActivityResult, and this field is the only way that result is routed.
            mCurrentFileType = IMAGE_FILETYPE_BACKGROUND;
            MobclickAgent.onEvent(this, "teacherCenter_bgImage");
            choosePic();
            break;
        case R.id.imagev_portrait:
            // Same routing as the background case, but the avatar later gets crop mode 1 and a
            // 200-sized thumbnail.
            mCurrentFileType = IMAGE_FILETYPE_AVATAR;
            MobclickAgent.onEvent(this, "teacherCenter_headImage");
            choosePic();
            break;
        case R.id.layout_tag:
            // The editors are seeded from mDetail, so they open only after the profile has loaded.
            // Code 1002 matches the tag branch in onActivityResult.
            if(mDetail != null) {
                MobclickAgent.onEvent(this, "teacherCenter_des");
                startActivityForResult(new Intent(TeacherCenterListActivity.this, TeacherIntroductActivity.class)
                .putExtra("tag", mDetail.getTag()).putExtra("introduction", mDetail.getAdContent()), 1002);
            }
            break;
        case R.id.layout_base:
            if(mDetail != null) {
                MobclickAgent.onEvent(this, "teacherCenter_basicInfo");
                // The teaching range is sent as text; the 1001 branch parses the returned
                // "techage" back with Integer.valueOf.
                startActivityForResult(new Intent(TeacherCenterListActivity.this, TeacherBasicInfoEditActivity.class)
                        .putExtra("birthdate", mDetail.getBirthdate())
                        .putExtra("gender", mDetail.getGender())
                        .putExtra("name", mDetail.getcName())
                        .putExtra("nickname", mDetail.getNickname())
                        .putExtra("mobile", mDetail.getPriMobile())
                        .putExtra("adress", mDetail.getDisplayAddr())
                        .putExtra("grade", mDetail.getGrade())
                        .putExtra("subject", mDetail.getSubject())
                        .putExtra("techage", String.valueOf(mDetail.getTechRangeId()))
                        .putExtra("status", mDetail.getStatus())
                        .putExtra("famoustag", mDetail.getFamous_tag()), 1001);
            }
            break;
        case R.id.layout_2code:
            MobclickAgent.onEvent(this, "teacherCenter_2Code");
            show2CodeDialog();
            break;
        case R.id.layout_jxcg:
            MobclickAgent.onEvent(this, "teacherCenter_result");
            // Started without a result code, so redtip_jxcg is not re-evaluated on return; only
            // requestTeachResuts at creation sets it.
            startActivity(new Intent(this, EducationalActivity.class).putExtra("isCenter", true));
            break;
        case R.id.layout_protect:
            // Code 1003 feeds the protection branch of onActivityResult.
            if (mDetail != null) {
                MobclickAgent.onEvent(this, "teacherCenter_security");
                startActivityForResult(new Intent(this, SecurityServiceActivity.class)
                        .putExtra("signstatus", mDetail.getIs_sign()).putExtra("cbVisible", true)
                        .putExtra("protection", mDetail.getProtection()), 1003);
            }
            break;
        default:
            break;
        }
    }
    
    
    
    /**
     * The QR image is loaded from THUMBNAIL_HOST plus "/qrcode/teacher/" + user id + ".jpg"; for
     * user id 123 that is "/qrcode/teacher/123.jpg". When no user id is cached, the view keeps its
     * layout default.
     */
    private void show2CodeDialog(){
        View v = View.inflate(this, R.layout.dialog_2code, null);
        ImageView mImageView2Code = (ImageView)v.findViewById(R.id.iamgeview_2code);
        Button mButtonShare = (Button)v.findViewById(R.id.button_share);
        Button mButtonSave = (Button)v.findViewById(R.id.button_save);
        
        // 二维码路径：/qrcode/teacher/ + 用户id + .jpg
        if(GlobalCache.getInstance().getAccount() != null && !TextUtils.isEmpty(GlobalCache.getInstance().getAccount().getUserId())){
            String teacher2CodePath = "/qrcode/teacher/" + GlobalCache.getInstance().getAccount().getUserId() + ".jpg";
            ImageLoader.getInstance(this).DisplayImage(false, HttpUtils_2.THUMBNAIL_HOST + teacher2CodePath, mImageView2Code);
        }
        
        // 测量并布局二维码图片，以便生成绘图缓存
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        mImageView2Code.measure(w, h);
        int height =mImageView2Code.getMeasuredHeight();
        int width =mImageView2Code.getMeasuredWidth();

        mImageView2Code.layout(0,0,width,height);
        
        mImageView2Code.buildDrawingCache();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is kept in a final local so the two button listeners can close it.
        final AlertDialog create = builder.setView(v).create();
        create.show();
        
        mButtonShare.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TeacherCenterListActivity.this, "teacherCenter_2Code_share");
                // Captured at tap time, so whatever the ImageView shows at that moment is what
                // gets shared.
                bitmap2Code = convertViewToBitmap(mImageView2Code);
                shareMyInfo();
                // create is always non-null here; dismiss followed by cancel closes the dialog.
                if (create != null) {
                    create.dismiss();
                    create.cancel();
                }
            }
        });
        
        mButtonSave.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TeacherCenterListActivity.this, "teacherCenter_2Code_save");
                bitmap2Code = convertViewToBitmap(mImageView2Code);
                // Saving tries the media store first and falls back to a file under DCIM/Camera.
                // Either success closes the dialog and triggers a scan; if both fail, only a toast
                // is shown.
                if(bitmap2Code != null){
                    if(saveBitmapToMedia(bitmap2Code)){
                        Toast.makeText(TeacherCenterListActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        if (create != null) {
                            create.dismiss();
                            create.cancel();
                        }
                        //再执行一次插入个媒体库，让图片在本地相册立即显示出来
                        scanImage();
                    }else if(saveBitmapToSDCard(bitmap2Code)){
                        Toast.makeText(TeacherCenterListActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        if (create != null) {
                            create.dismiss();
                            create.cancel();
                        }
                        scanImage();
                    }else{
                        Toast.makeText(TeacherCenterListActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    
    /**
     * 将View转换为Bitmap对象
     * @param view
     * @return Bitmap类型
     */
    private Bitmap convertViewToBitmap(View view){
        // Measures with unspecified specs, lays the view out at the origin, builds the drawing
        // cache and returns that cached bitmap. The save handler checks the result for null.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height =view.getMeasuredHeight();
        int width =view.getMeasuredWidth();

        view.layout(0,0,width,height);
        
        view.buildDrawingCache();
        //this is the bitmap of you view
        Bitmap bitmap=view.getDrawingCache();
        return bitmap;
    }
    
    /**
     * Returns checkLoginState's result unchanged. On false it also starts LoginActivity, so
     * callers only need to act on true.
     */
    private boolean isLogined(){
        boolean _isLogined = checkLoginState();
        if(_isLogined == false){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            _isLogined = false;
        }else{
            _isLogined = true;
        }
        return _isLogined;
    }
    /**
     * Being logged in here means only that GlobalCache holds an Account object.
     */
    private boolean checkLoginState(){
        boolean result = false;
        Account account = GlobalCache.getInstance().getAccount();
        if(account != null){
            result = true;
        }else{
            result = false;
        }
        return result;
    }
    
    
    /**
     * 保存方法 采用MediaStore.Images.Media.insertImage（）直接插入图片到媒体库
     * @param b
     */
    private boolean saveBitmapToMedia(Bitmap b){

        // "hh" is the 12-hour field in Android's DateFormat, while saveBitmapToSDCard uses the
        // 24-hour "kk". The pattern gives date digits, an underscore, then hour, minute and second
        // digits.
        CharSequence format = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        String fileName = "bu54Teacher2Dimen" + format + ".jpg";
        // insertImage returns the new item's content URI as a string, or null when the insert
        // fails. The description passed is empty.
        String savedImageURL = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                b,
                fileName,
                "");
        
        // 判断文件是否已经插入到媒体库了,只判断了Url是否为空
        if (TextUtils.isEmpty(savedImageURL)){
            return false;
        }else{
            return true;
        }
    }
    
    /**
     * 保存到sdcard扩展存储的 DCIM/Camera 目录下
     */
    private boolean saveBitmapToSDCard(Bitmap bitmap){
        // Writes a JPEG at quality 90 into DCIM/Camera under a timestamped name. Any exception,
        // such as a missing folder or unavailable storage, is logged and yields false. Only a
        // completed write records mSavedImagePath.
        boolean isSuccess = false;
        try {
            DateFormat df = new DateFormat();
            CharSequence format = df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA));
            String fileName = "bu54Teacher2Dimen" + format + ".jpg";
            String savedPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName;
            FileOutputStream outputStream = new FileOutputStream(savedPath);
            if (outputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();
                mSavedImagePath = savedPath;
                isSuccess = true;
            }
        } catch (Exception e) {
            isSuccess = false;
            LogUtil.d(e.getMessage());
        }
        return isSuccess;
    }
    
    //执行一次文件的扫描，以便把图片能立即显示出来
    private void scanImage()
    {
        // Scans the file last written to the SD card so saved images show in the gallery without
        // waiting for a system rescan.
        if (mSavedImagePath != null) {
            // Passing null MIME types lets the scanner infer the type from the file extension; no
            // completion callback is used.
            MediaScannerConnection.scanFile(this, new String[]{mSavedImagePath}, 
                null, null);
        }
    }
    
    /**
     * Runs only when the cached account has a user id. It requests share content of type "2" for
     * that user and, on success, opens ShareDialogActivity with the returned title, text and URL.
     * onFinshed closes the progress dialog on every outcome.
     */
    private void shareMyInfo() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && !TextUtils.isEmpty(account.getUserId())) {
            showProgressDialog();
            GlobalCache.getInstance().mShareBitmap = bitmap2Code;
            requestShareContent("2", String.valueOf(account.getUserId()), new BaseRequestCallback() {
                @Override
                public void onSuccess(int status, Object object) {
                    
                    ShareResponseVO result = (ShareResponseVO)object;
                    Intent intents = new Intent();
                    intents.setClass(TeacherCenterListActivity.this, ShareDialogActivity.class);
                    intents.putExtra("intent", 2);
                    intents.putExtra("title", result.getShare_title());
                    intents.putExtra("content", result.getShare_info());
                    intents.putExtra("redirectUrl", result.getShare_url());
                    startActivity(intents);
                    // Applies the dialog_enter animation to the incoming screen and no animation
                    // to the outgoing one.
                    overridePendingTransition(R.anim.dialog_enter, 0);
                }
                
                @Override
                public void onError(int status, String msg) {
                    Toast.makeText(TeacherCenterListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onFinshed(int status, Object object) {
                    super.onFinshed(status, object);
                    dismissProgressDialog();
                }
            });
        }
    }
    
    /**
     * The positive button opens the gallery under code 1009; the negative button opens the camera
     * under code 1008. Either choice dismisses the chooser, and tapping outside it cancels it.
     */
    private void choosePic() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.choose_attach));
        dialog.setPositiveButton(getResources().getString(R.string.btn_img), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 开启一个带有返回值的Activity
                startActivityForResult(intent, 1009);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.btn_camera), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // 激活系统照相机，把图片保存到我们指定的路径下(以拍摄时间命名)
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                DateFormat df = new DateFormat();
                CharSequence format = df.format("yyyyMMdd_kkmmss",
                        Calendar.getInstance(Locale.CHINA));
                // The name is the timestamp plus ".jpg"; it is prefixed with imapath below, so
                // fileName ends up holding the full path.
                fileName = format + ".jpg";
                File folder = new File(imapath);
                // 如果不存在目录文件夹，就创建
                if (!folder.exists()) {
                    // The return value of mkdirs is ignored; if the folder can't be created, the
                    // camera write fails later.
                    folder.mkdirs(); // 新建文件夹
                }
                fileName = imapath + fileName;
                // EXTRA_OUTPUT makes the camera write the full image to this file. That is why the
                // 1008 branch reads fileName rather than the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(fileName)));
                startActivityForResult(intent, 1008);
                dialogInterface.dismiss();
            }
        });
        AlertDialog create = dialog.create();
        create.setCanceledOnTouchOutside(true);
        create.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // 基本信息修改
            if (resultCode == RESULT_OK && data != null && mDetail != null) {
                String gender = data.getStringExtra("gender");
                if (!TextUtils.isEmpty(gender)) {
                    mDetail.setGender(gender);
                }
                
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    mDetail.setcName(name);
                }
                
                String nickname = data.getStringExtra("nickname");
                if (!TextUtils.isEmpty(nickname)) {
                    mDetail.setNickname(nickname);
                }
                
                String mobile = data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    mDetail.setPriMobile(mobile);
                }
                
                String adress = data.getStringExtra("adress");
                if (!TextUtils.isEmpty(adress)) {
                    mDetail.setDisplayAddr(adress);
                }
                String grade = data.getStringExtra("gradeCode");
                if (!TextUtils.isEmpty(grade)) {
                    mDetail.setGrade(grade);
                }
                String subject = data.getStringExtra("subjectCode");
                if (!TextUtils.isEmpty(subject)) {
                    mDetail.setSubject(subject);
                }
                String techage = data.getStringExtra("techage");
                if (!TextUtils.isEmpty(techage)) {
                    // techage must be numeric text; for example "5" becomes 5, and non-numeric
                    // text makes Integer.valueOf throw.
                    mDetail.setTechRangeId(Integer.valueOf(techage));
                }
                String famoustag = data.getStringExtra("famoustag");
                if (!TextUtils.isEmpty(famoustag)) {
                    mDetail.setFamous_tag(famoustag);
                }
                setTip();
            }
        } else if (requestCode == 1002) {
            // 个性标签修改
            if (resultCode == RESULT_OK && data != null && mDetail != null) {
                // A cleared tag or introduction comes back empty and so is ignored, leaving the
                // old value in mDetail.
                String tag = data.getStringExtra("tag");
                if (!TextUtils.isEmpty(tag)) {
                    mDetail.setTag(tag);
                }
                
                String introduction = data.getStringExtra("introduction");
                if (!TextUtils.isEmpty(introduction)) {
                    mDetail.setAdContent(introduction);
                }
                setTip();
            }
        } else if (requestCode == 1003) {
            // 安全服务
            if (resultCode == RESULT_OK && data != null && mDetail != null) {
                // Only a non-empty protection value replaces the old one.
                String protect = data.getStringExtra("protection");
                if (!TextUtils.isEmpty(protect)) {
                    mDetail.setProtection(protect);
                }
                setTip();
            }
        } else if(requestCode == 1008) {
            // 拍照返回
            if (resultCode == RESULT_OK) {
                // A camera result carries no image data, and the photo is read from the fileName
                // path. Any non-OK result, including the user backing out, shows the camera-failed
                // toast.
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SDCARD
                    //保存部分
                    Uri uri = Uri.fromFile(new File(fileName));
                    if (uri != null) {
                        // Crop mode 1 is used for the avatar and 2 for the background; the crop
                        // screen reports back under request code 10001.
                        if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                            UploadUtil.startCrop(uri, this, 1);
                        } else {
                            UploadUtil.startCrop(uri, this, 2);
                        }
                    }
                } else {
                    Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1009) {
            // 图库获得
            if (resultCode == RESULT_OK && data != null) {
                // The gallery returns a content Uri, which goes straight to the crop screen with
                // the same mode choice as the camera branch.
                Uri uri = data.getData();
                if (uri != null) {
                    if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                        UploadUtil.startCrop(uri, this, 1);
                    } else {
                        UploadUtil.startCrop(uri, this, 2);
                    }
                }
            }
        } else if (requestCode == 10001) {
            // 裁剪返回
            if (data != null) {
                // This branch checks only for non-null data, not resultCode, and takes the cropped
                // file from the "path" extra. Both file types are resized through the same
                // getPhotoSpecifySize call.
                imagePath = data.getStringExtra("path");
                if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                    imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)),
                            0, this);
                } else {
                    imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)),
                            0, this);
                }
                if (imageBean != null ) {
                    // The dialog opened here is closed by mHandler on every outcome the upload
                    // callback posts.
                    pd = BuProcessDialog.showDialog(this);
                    uploadFile(mCurrentFileType, imageBean.getPath());
                }
            }
        }
    }
    
    /**
     * Uploads only when both the type and the path are non-empty, sending the type as certType
     * together with the session token. The callback sorts the response into handler messages
     * 20001, 10002 or 10005.
     */
    private void uploadFile(final String fileType, String filePath) {
        if (!TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(filePath)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("certType", fileType);
            params.put("token", GlobalCache.getInstance().getToken());
            HttpUtils_2.postPic(this, "ubus/services/uploadFile", params, filePath,
                    new IHttpCallback() {
                        public void httpCallback(int statusCode, String responseString) {
                            try {
                                JSONObject responseJson = new JSONObject(responseString);
                                // Decision path: a non-200 code gives 10005; 200 without "status"
                                // gives 10002; a status other than "success" gives 10005. Success
                                // with data holding both fileId and path_new gives 20001; success
                                // without them posts no message.
                                if (statusCode == 200) {
                                    if (responseJson.has("status")) {
                                        if (responseJson.get("status").equals("success")) {
                                            JSONObject dataString = responseJson.getJSONObject("data");
                                            if (dataString != null && dataString.has("fileId") && dataString.has("path_new")) {
                                                String path = dataString.getString("path_new");
                                                LogUtil.d("path == " + path);
                                                // For an avatar, the new server path is written into
                                                // the cached Account and its TeacherDetail, so the
                                                // cache shows the new avatar. A background upload
                                                // stores its path nowhere.
                                                if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
                                                    if(GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount() != null){
                                                        GlobalCache.getInstance().getAccount().setAvatar(path);
                                                    }
                                                    if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
                                                        GlobalCache.getInstance().getAccount().getTeacherDetail().setAvatar_new(path);
                                                    }
                                                }
                                                
                                                // The fileId is read only for logging.
                                                long fileId = dataString.getLong("fileId");
                                                LogUtil.d("fileId == " + fileId);
                                                LogUtil.d("path == " + path);
                                                // Runs before 20001 is posted, so the thumbnail is
                                                // already in mSmallPics when the handler reads it.
                                                recycleBitmap();
                                                Message msg = new Message();
                                                msg.what = 20001;
                                                msg.obj = fileType;
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            mHandler.sendEmptyMessage(10005);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 10002;
                                        msg.obj = responseJson.get("Error_msg");
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(10005);
                                }
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                                mHandler.sendEmptyMessage(10005);
                            }
                        }
            });
        }
    }
    
    /***用于清理图片，并生成缩略图.**/
    private void recycleBitmap(){
        // Recycles the bitmap of the uploaded resized photo, then decodes imagePath again into a
        // smaller bitmap kept for display: size argument 200 for the avatar and 600 for the
        // background.
        if (imageBean != null ) {
            imageBean.getBitmap().recycle();
            imageBean = null;
        }
        if (mCurrentFileType.equals(IMAGE_FILETYPE_AVATAR)) {
            mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 200));
        } else if(mCurrentFileType.equals(IMAGE_FILETYPE_BACKGROUND)) {
            mSmallPics.put(mCurrentFileType, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 600));
        }
    }
    
    /**
     * Null until one of the profile callbacks succeeds. The section editors, onActivityResult's
     * merges and setTip all depend on it.
     */
    private TeacherDetail mDetail;

    /**
     * Sends the cached user id in a DetailRequest; the reply is handled by teacherDetailCallBack.
     * A logged-in Account must be cached.
     */
    private void requestTeacherInfo() {
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(String
                .valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        HttpUtils_2.httpPost(TeacherCenterListActivity.this, "api/teacher/profile/detail", zJsonRequest,
                teacherDetailCallBack);
    }

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object data) {
            // When the detail endpoint returns no data, the second profile endpoint is tried with
            // the user id as a plain string.
            if (data != null) {
                    mDetail  = (TeacherDetail) data;
                if (mDetail != null) {
                    setValue();
                }
            } else {
                requestUserAccontInfo();
            }
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);

            // Shows the server's error text without retrying.
            Toast.makeText(TeacherCenterListActivity.this, errMsg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinshed(int status, Object data) {
            super.onFinshed(status, data);
            // Closes the dialog opened in requestData on every outcome. The fallback request
            // started from onSuccess runs without a dialog.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }

    };
    /**
     * Sends the raw user id string with object id "String", the same shape requestTeachResuts
     * uses. A result is used only when it is non-null.
     */
    private void requestUserAccontInfo() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        zJsonRequest.setObjId("String");
        HttpUtils_2.httpPost(this, "api/teacher/second/teacher/individual/ceter/get/", zJsonRequest,
                accountInfoCallBack);
    }
    
    private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object data) {
            // On success this replaces mDetail and refreshes the tips and images. Errors are
            // passed to the base callback without a toast.
            if (data != null) {
                TeacherDetail detail  = (TeacherDetail) data;
                if (detail != null) {
                    mDetail = detail;
                    setValue();
                }
            }
        }
        
        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
        }

        @Override
        public void onFinshed(int status, Object data) {
            super.onFinshed(status, data);
        }
    };
    
    /**
     * Shows the achievements red tip when no list comes back or it holds fewer than three images.
     * For example, two images show the tip, and three or more leave it at its layout default.
     * Errors fall to the base callback.
     */
    private void requestTeachResuts() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        zJsonRequest.setObjId("String");
        HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object data) {
                        if (data != null) {
                            List<TeachAchieveImgSVO> list = (List<TeachAchieveImgSVO>)data;
                            if (list == null || list.size() < 3) {
                                findViewById(R.id.redtip_jxcg).setVisibility(View.VISIBLE);
                            }
                        } else {
                            findViewById(R.id.redtip_jxcg).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    
    /**
     * 请求分享内容
     * 
     * @param shareType
     * @param userId
     * @param callback
     */
    private void requestShareContent(String shareType, String userId, BaseRequestCallback callback) {
        // Builds the share request from the type and user id. The endpoint path starts with "/",
        // unlike the other request paths in this class.
        SharerRequestVO vo = new SharerRequestVO();
        vo.setType(shareType);
        vo.setUser_id(userId);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(this, "/api/share/info", zJsonRequest, callback);
    }
    
    /**
     * Encodes the last captured QR bitmap as PNG, where the quality value 100 has no effect
     * because PNG is lossless. Returns null when no code has been captured yet.
     */
    private byte[] get2CodeBitmap() {
        if (bitmap2Code != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap2Code.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            return bytes;
        }
        return null;
    }
}

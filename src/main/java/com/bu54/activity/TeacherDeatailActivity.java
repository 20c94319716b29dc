/*
 * Shows a teacher's profile page, with a WebView for the page body and native buttons for booking,
 * following, chatting and calling. The WebView loads a detail URL built from the intent's teacher
 * id, the device location and the login token. On creation the activity sends two independent
 * posts: one for the teacher detail, kept in detail and later used by chat and calls, and one for
 * the current follow status, kept in isFollow and mirrored in attention_text. Click handlers check
 * login first and send logged-out users to LoginActivity. The back key steps through WebView
 * history before closing.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.util.ShareUtil;
import com.bu54.jssupport.JSHelper;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CallingRequest;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LocationUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.UploadUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.view.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

public class TeacherDeatailActivity extends BaseActivity implements View.OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Holds the "teacherId" intent extra. It stays null when the extra is absent, and then the
     * WebView loads nothing.
     */
    private String    mTeacherId;
    /**
     * Set by teacherDetailCallBack and null until that response arrives; the chat and call actions
     * do nothing while it is null.
     */
    private TeacherDetail detail;
    private Button mButtonCreateOrder;
    private View linear_attention;
    private LinearLayout linear_talk;
    private LinearLayout linear_tel;
    /**
     * Whether the logged-in user follows this teacher. It starts false, is set from
     * followCallBack's status code and is flipped by followTeacherCallBack after each successful
     * toggle. It also decides which endpoint the next follow click posts to.
     */
    private        boolean isFollow;
    private        TextView  attention_text;
    private WebView mWebView;

    @Override
    public void finish() {
        // Records the analytics exit event on every route that closes the activity, both the back
        // key and the action bar's left button.
        MobclickAgent.onEvent(this, "laoshixiangqingye_back");
        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        hideActionBar();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "laoshixiangqingye_enter");
        setContentView(R.layout.activity_teacher_detail_old);
        // Must run before the URL below is built, because the URL and both posts read mTeacherId.
        getIntentData();
        mWebView = (WebView) findViewById(R.id.h5_webview);
        JSHelper.setContacts(mWebView);
        initActionBar();

        findViews();
        if (!TextUtils.isEmpty(mTeacherId)) {
            // For teacher id 123 this builds the WAP base address plus
            // do/teacher/appdetail/?teacher_id=123&lon=…&lat=…&fromid=android&openid=<token>&version=<versionCode>.
            // The coordinates come from two calls to LocationUtil.getCurrentLocation.
            String url = GlobalCache.getWAP_ADDRESS() + "do/teacher/appdetail/?teacher_id=" +  mTeacherId + "&lon="  + LocationUtil.getCurrentLocation().getLongitude() + "&lat=" + LocationUtil.getCurrentLocation().getLatitude() + "&fromid=android&openid="+ GlobalCache.getInstance().getToken() + "&version="+ GlobalUtils.getVersionCode();
            mWebView.loadUrl(url);
        }
        // The native posts run independently of the WebView load above, whether or not a teacher
        // id was found.
        requestTeacherAllInfo();

        showNetUnaviable();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds the booking button and the three action areas to this activity's onClick.
     * attention_text is the label that the follow callbacks rewrite.
     */
    private void findViews() {
        mButtonCreateOrder = (Button) findViewById(R.id.createOrder);
        mButtonCreateOrder.setOnClickListener(this);
        linear_attention = (LinearLayout) findViewById(R.id.linear_attention);
        linear_talk = (LinearLayout) findViewById(R.id.linear_talk);
        linear_tel = (LinearLayout) findViewById(R.id.linear_tel);
        linear_attention.setOnClickListener(this);
        linear_talk.setOnClickListener(this);
        linear_tel.setOnClickListener(this);

        attention_text = (TextView) findViewById(R.id.attention_text);

    }

    private void initActionBar() {
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without this extra, mTeacherId keeps its default of null.
        if (intent.hasExtra("teacherId"))
            mTeacherId = intent.getStringExtra("teacherId");
    }


    private void requestTeacherAllInfo() {

        if (!TextUtils.isEmpty(mTeacherId) && TextUtils.isDigitsOnly(mTeacherId)) {

        }
        // Opens one progress dialog for both posts. Only teacherDetailCallBack closes it, and
        // requestFollowInfo sends nothing when no account is cached.
        showProgressDialog();
        requestTeacherInfo(mTeacherId);
        requestFollowInfo(mTeacherId);
    }

    /**
     * Posts a DetailRequest carrying the teacher id to the privacy-filtered profile endpoint; the
     * parsed TeacherDetail arrives in teacherDetailCallBack.
     */
    private void requestTeacherInfo(String userId) {

        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(userId);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, teacherDetailCallBack);
    }

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {
        public void onSuccess(int tag, Object responseObject) {
            // The response is cast straight to TeacherDetail and stored, so a null response leaves
            // detail null.
            detail = (TeacherDetail) responseObject;
            if (detail != null) {

            }
        }

        public void onError(int tag, String errMsg) {
            Log.e("fbb", errMsg);
            Toast.makeText(TeacherDeatailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }

        public void onFinshed(int tag, Object content) {
            super.onFinshed(tag, content);
            // Closes the dialog opened in requestTeacherAllInfo.
            dismissProgressDialog();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.createOrder:
                MobclickAgent.onEvent(this, "laoshixiangqingye_yueke_click");
                // Booking is refused when the logged-in user's id equals the teacher id, ignoring
                // case. A logged-out user goes straight to RecomConfirmActivity with the teacher
                // id.
                if (GlobalCache.getInstance().isLogin() && mTeacherId.equalsIgnoreCase(GlobalCache.getInstance().getAccount().getUserId() + "")) {
                    Toast.makeText(this, "您无法预约自己的课程", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, RecomConfirmActivity.class);
                    intent.putExtra("teacherId", mTeacherId);
                    startActivity(intent);

                }
                break;
            case R.id.linear_attention:
                MobclickAgent.onEvent(this, "laoshixiangqingye_guanzhu_click");
                if (GlobalCache.getInstance().isLogin()) {
                    showProgressDialog();
                    // isFollow chooses both the endpoint and the status code: unfollow with 01
                    // when already following, follow with 00 otherwise. These are the same codes
                    // followCallBack reads back.
                    if (isFollow) {
                        requestFollowTeacher("api/user/unfollowTeacher/", "01");

                    } else {
                        requestFollowTeacher("api/user/followTeacher/", "00");

                    }

                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.linear_talk: {
                MobclickAgent.onEvent(this, "laoshixiangqingye_jiaotan_click");
                if (GlobalCache.getInstance().isLogin()) {
                    // Chat opens only after detail has loaded. It passes the teacher's chat
                    // username, nickname, avatar and gender, with role 2.
                    if (detail != null) {
                        Intent i = new Intent(this, ChatActivity.class);
                        i.putExtra("userId", detail.getChatUsername());
                        i.putExtra("nick_name", detail.getNickname());
                        i.putExtra("avatar", detail.getAvatar_new());
                        i.putExtra("gender", detail.getGender());
                        i.putExtra("role", 2);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            }
            case R.id.linear_tel: {
                MobclickAgent.onEvent(this, "laoshixiangqingye_dadianhua_click");
                if (GlobalCache.getInstance().isLogin()) {
                    // Only shows a confirmation dialog; the call request is posted when the user
                    // confirms it.
                    callTeacher();
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            }
            case R.id.ab_standard_rightlay:
                MobclickAgent.onEvent(this, "laoshixiangqingye_fenxiang_click");
                // InternetConnection returns true when the device is offline, after showing a
                // toast, so sharing proceeds only while connected.
                if (!InternetConnection()) {
                    if (!TextUtils.isEmpty(mTeacherId)) {
                        showProgressDialog();
                        // Sends share type "2" with the teacher id. The returned title, text,
                        // avatar and URL are handed to ShareUtil, and onFinshed closes the dialog
                        // opened just above.
                        requestShareContent("2", mTeacherId, new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int tag, Object responseObject) {
                                ShareResponseVO result = (ShareResponseVO) responseObject;
                                ShareUtil shareUtil = new ShareUtil();
                                shareUtil.share(TeacherDeatailActivity.this,result.getShare_title(),result.getShare_info(),result.getAvater(),result.getShare_url());
                            }

                            @Override
                            public void onError(int tag, String errMsg) {
                                Toast.makeText(TeacherDeatailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinshed(int tag, Object content) {
                                super.onFinshed(tag, content);
                                dismissProgressDialog();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Returns true when NetUtil reports no connection, showing a toast first, and false when
     * connected.
     */
    public boolean InternetConnection() {
        if (!NetUtil.isNetConnected(this)) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Renders the main scroll view into a bitmap whose height is the sum of its children's
     * heights, so content scrolled off screen is included. The bitmap is passed through
     * UploadUtil.decodeFile with 200 and returned as JPEG bytes at quality 80. Must run after
     * layout, since view sizes are zero before then and Bitmap.createBitmap throws on a zero
     * dimension.
     */
    private byte[] getBitmapByView() {
        MyScrollView v = (MyScrollView) findViewById(R.id.scrollview_main);
        int h = 0;


        for (int i = 0; i < v.getChildCount(); i++) {
            h += v.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        Bitmap bmp = UploadUtil.decodeFile(bitmap, TeacherDeatailActivity.this, 200);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * The first argument is the share type. The callback receives the server's ShareResponseVO.
     */
    private void requestShareContent(String string, String userId, BaseRequestCallback baseRequestCallback) {
        SharerRequestVO vo = new SharerRequestVO();
        vo.setType(string);
        vo.setUser_id(userId);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(this, "/api/share/info", zJsonRequest, baseRequestCallback);
    }
    /**
     * 查询是否已关注该教师
     *
     * @param userId
     */
    private void requestFollowInfo(String userId) {
        // Skipped when no account is cached. isFollow then stays false and the label keeps its
        // layout text.
        if (GlobalCache.getInstance().getAccount() != null) {
            UserFollowVO userFollowVO = new UserFollowVO();
            userFollowVO.setUserId(userId);
            // Sends the cached account's id as the follower and the teacher id as the followed
            // user.
            userFollowVO.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(userFollowVO);
            HttpUtils_2.httpPost(this, "api/user/getfollowTeacher/", zJsonRequest, followCallBack);
        }
    }

    private BaseRequestCallback followCallBack = new BaseRequestCallback() {
        public void onSuccess(int tag, Object responseObject) {
            if (responseObject != null) {
                UserFollowVO userFollowVO = (UserFollowVO) responseObject;
                if (userFollowVO != null) {
                    String followStatus = userFollowVO.getStatus();
                    // Status 00 means following and 01 means not following. Any other value leaves
                    // isFollow and the label unchanged.
                    if ("00".equals(followStatus)) {
                        isFollow = true;
                        attention_text.setText("取消关注");
                    } else if ("01".equals(followStatus)) {
                        isFollow = false;
                        attention_text.setText("关注");
                    }
                }
            }

        }

        // A failed status lookup is ignored, so the label keeps its current text.
        public void onError(int tag, String errMsg) {
        }

        public void onFinshed(int tag, Object content) {
            super.onFinshed(tag, content);
        }
    };

    /**
     * Reads the cached account without a null check; onClick calls this only after isLogin returns
     * true.
     */
    private void requestFollowTeacher(String url, String status) {
        UserFollowVO request = new UserFollowVO();
        request.setUserId(mTeacherId);
        request.setCreateUserId(String.valueOf(GlobalCache.getInstance().getAccount()
                .getUserId()));
        request.setStatus(status);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(TeacherDeatailActivity.this, url,
                zJsonRequest, followTeacherCallBack);
    }

    // 关注/取消关注老师
    private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback() {
        // Flips isFollow and the label from their value at click time; the response body is not
        // read.
        public void onSuccess(int tag, Object responseObject) {
            dismissProgressDialog();
            if (isFollow) {
                isFollow = false;
                attention_text.setText("关注");
                Toast.makeText(TeacherDeatailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
            } else {
                isFollow = true;
                attention_text.setText("取消关注");
                Toast.makeText(TeacherDeatailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
            }
        }

        public void onError(int tag, String errMsg) {
            super.onError(tag, errMsg);
            // Closes the dialog opened by the follow click even when the request fails.
            dismissProgressDialog();
            Toast.makeText(TeacherDeatailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void callTeacher() {
        Account acct = GlobalCache.getInstance().getAccount();
        // Masks the bound mobile number by keeping its first three characters and everything from
        // index 7 on. An 11-digit number shows digits 1–3, then four stars, then digits 8–11.
        // substring needs at least seven characters.
        String strPop = "老师将通过 4000000000 转拨到您绑定的 "
                + acct.getMobileNum().substring(0, 3) + "****" + acct.getMobileNum().substring(7)
                + " 手机号码，请注意接听。";
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(strPop);
        builder.setUmengDismissKey("dadianhuaceng_back");
        builder.setUmengEnterKey("dadianhuaceng_enter");
        builder.setTitle("温馨提示");
        // Confirming logs an analytics event, posts the call request and then closes the dialog.
        builder.setPositiveButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                MobclickAgent.onEvent(TeacherDeatailActivity.this, "dadianhuaceng_queding_click");
                requestCall();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancle), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                MobclickAgent.onEvent(TeacherDeatailActivity.this, "dadianhuaceng_quxiao_click");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        CustomDialog cd = builder.create();
        cd.show();
    }

    private void requestCall() {
        // Nothing is sent until detail has loaded, because the called phone comes from the
        // teacher's private mobile in detail.
        if (!TextUtils.isEmpty(mTeacherId) && detail != null) {
            CallingRequest request = new CallingRequest();
            request.setTeacherUserId(mTeacherId);
            request.setCalledPhone(detail.getPriMobile());
            request.setCallingPhone(GlobalCache.getInstance().getAccount().getMobileNum());
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(request);
            HttpUtils_2.httpPost(TeacherDeatailActivity.this, "api/user/app/calling/", zJsonRequest, callCallBack);
        }
    }


    private BaseRequestCallback callCallBack = new BaseRequestCallback() {
        public void onSuccess(int tag, Object responseObject) {

            if (responseObject != null) {
                // A "no_disturb" response means the teacher is not taking calls, so the user is
                // offered the support line instead. Any other non-null string only shows a waiting
                // toast.
                if ((responseObject != null) && ((String) responseObject).equals("no_disturb")) {
                    callBUCustomerService();  //教师免打扰时呼叫教务热线
                } else {
                    Toast.makeText(TeacherDeatailActivity.this, "呼叫等待", Toast.LENGTH_SHORT).show();
                }
            }
        }

        public void onError(int tag, String errMsg) {
            Toast.makeText(TeacherDeatailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Confirming calls Util.call and then closes the dialog. The cancel button is given no
     * listener.
     */
    private void callBUCustomerService() {
        String notice = "老师暂不方便接听电话，为您呼叫教学顾问？";
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(notice);
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Util.call(TeacherDeatailActivity.this);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancle), null);
        CustomDialog cd = builder.create();
        cd.show();
    }

    /**
     * Returns true after moving the WebView back one page, and false when there is no history, so
     * the caller falls back to default handling.
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through WebView history first. Only when there is no history does the
        // superclass handling run; every other key goes straight to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (back()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}

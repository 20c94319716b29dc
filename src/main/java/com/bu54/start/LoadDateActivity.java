/*
 * Startup screen that fetches server configuration, checks metadata and logs the saved user in
 * before moving on. onCreate shows the cached loading image and posts the configuration request;
 * its callback stores the hosts and posts message 60001, or 10003 on failure, and both make the
 * handler run initDate. initDate starts the image download, device connection, metadata version
 * check, area fetch, address request and auto-login, whose callbacks report back through the
 * shared handler. Message 10 sets isMeta and message 10000 sets isLogin; whichever arrives second
 * calls finishThis, which waits until about three seconds after onCreate and then opens the next
 * screen.
 */
package com.bu54.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bu54.MainActivity;
import com.bu54.R;
import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.db.MetaArea;
import com.bu54.db.MetaDbManager;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.ConfigVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ConnectionDevice;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.ImageLoader;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.RefreshMetaData;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.ShowDialogUtil;
import com.bu54.util.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDateActivity extends Activity {

    private final String mPageName = "LoadDateActivity";
    private ProgressBar pb;
    /**
     * Filled from "achievenum" in the login response's params; reset to 0 if reading it throws.
     */
    private int achievements;
    /**
     * Set by the first message 10, whether it comes from the version check or the address request.
     */
    private boolean isMeta = false;
    /**
     * Set by the first message 10000; every login outcome, success or failure, ends in that
     * message.
     */
    private boolean isLogin = false;
    /**
     * Starts as the stored "meta_version", is raised by VersionInfoCallBack when the server
     * reports a newer version, and is written back to storage on each message 10.
     */
    private long mCversion = 0;
    private SharedPreferences mSharedPref;
    private String tag = "";
    /**
     * Taken from the launching intent with a default of 2 and passed on unchanged to MainActivity.
     */
    private int flag;
    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages posted from network callbacks and from finishThis run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    isMeta = true;
                    // The version is saved here rather than when the refresh starts, so the stored
                    // value only advances once a message 10 has arrived.
                    UtilSharedPreference.saveLong(LoadDateActivity.this,
                            "meta_version", mCversion);
                    if (isLogin) {
                        finishThis();
                    }
                    break;
                case 10000: // 登录成功
                    isLogin = true;
                    if (isMeta) {
                        finishThis();
                    }
                    break;
                case 10003:
                    // The configuration request failed, but startup still goes on through initDate
                    // using whatever hosts were already set.
                    initDate();
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    break;
                case 60001:
                    initDate();
                    break;
            }
        }

    };
    private View mLayoutContent;
    private ImageView image_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns off automatic activity tracking so the manual onPageStart/onPageEnd calls in
        // onResume and onPause are what gets recorded.
        MobclickAgent.openActivityDurationTrack(false);
        context = this;
        GlobalUtils.setContext(getApplicationContext());
        this.setContentView(R.layout.load_date);
        context = this;
        pb = (ProgressBar) findViewById(R.id.pb);
        mLayoutContent = findViewById(R.id.layout_content);
        pb.setVisibility(View.INVISIBLE);
        flag = getIntent().getIntExtra("flag", 2);
        // Starts the whole chain: initDate runs only after ServerIpCallBack posts 60001 or 10003.
        getServerIp();
        LocationUtil.start();
        this.mCversion = UtilSharedPreference.getLongValue(this, "meta_version");

        // Runs before any network call, so it can only show an image saved on an earlier launch.
        displayLoadingImage();
        // Reference time for finishThis's minimum display time.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called from onStart, so the flag is requested again each time the activity becomes
        // visible, not only on creation.
        getWeixinIsOk();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName); // [统计页面]
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName); // [统计页面]
        MobclickAgent.onPause(context);
    }

    boolean finished = false;
    private long startTime = 0;

    /**
     * synchronized together with finished makes the navigation run once, even if messages 10 and
     * 10000 keep arriving. The delay tops the screen up to three seconds: if both flags are set
     * 1200 ms after startTime, the task is posted 1800 ms later; past 3000 ms the negative delay
     * is treated as zero by Handler.
     */
    private synchronized void finishThis() {
        if (!finished) {
            finished = true;
            long duration = System.currentTimeMillis() - startTime;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(View.INVISIBLE);
                    // "1" sends the user to MainActivity with the incoming flag; any other value,
                    // including a missing one, shows the introduction pages.
                    String isfirst = UtilSharedPreference.getStringValue(context, "isfirst");
                    if ("1".equals(isfirst)) {
                        Intent intent = new Intent(LoadDateActivity.this, MainActivity.class);
                        intent.putExtra("flag", flag);
                        startActivity(intent);
                    }else {
                        Log.d("fbb", "finishThis");

                        Intent intent = new Intent(LoadDateActivity.this, IntroductionPagerActivity.class);
                        startActivity(intent);
                    }

                    ShowDialogUtil showDialog = new ShowDialogUtil(LoadDateActivity.this);
                    showDialog.requestDialog();
                    // finish runs after startActivity, so this screen leaves the back stack once
                    // the next one is opened.
                    finish();
                }
            }, 3000-duration);
        }
    }

    /**
     * Turns each AreaResponse into a MetaArea (city code as text, price rate as float) and writes
     * the whole list in one insertOrUpdateArea call. A null result writes nothing, and this
     * callback never posts a handler message, so it does not hold up navigation.
     */
    private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int apiFlag, Object responseObject) {
            List<MetaArea> listA = new ArrayList<MetaArea>();
            List<AreaResponse> result = (List<AreaResponse>) responseObject;
            if (result != null) {
                for (AreaResponse resp : result) {
                    MetaArea area = new MetaArea();
                    area.setCity(resp.getCity());
                    area.setCity_code(resp.getCity_code().toString());
                    area.setId(resp.getId());
                    area.setParent_id(resp.getParent_id());
                    area.setPrice_rate(resp.getPrice_rate().floatValue());
                    listA.add(area);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(LoadDateActivity.this);
                // The write is done while holding the lock of the shared MetaDbManager instance.
                synchronized (manager) {
                    manager.insertOrUpdateArea(listA);
                }

            }
        }
    };
    /**
     * On HTTP 200, each key present in the JSON body is copied both into the in-memory cache and
     * into SafeSharePreferenceUtil under its own name; absent keys keep their previous values. A
     * non-200 code or a parse exception posts 10003 instead.
     */
    private IHttpCallback ServerIpCallBack = new IHttpCallback() {
        @Override
        public void httpCallback(int code, String data) {
            Log.e("fbb", "wap:" + data);
            if (code == 200) {
                try {
                    JSONObject res = new JSONObject(data);
                    if (res != null) {
                        if (res.has("file.upload.img")) {
                            GlobalCache.getInstance().setUPLOAD_IMAGE(
                                    res.get("file.upload.img").toString());
                            SafeSharePreferenceUtil.saveString("UPLOAD_IMAGE", res.get("file.upload.img").toString());
                        }
                        if (res.has("img.host")) {
                            GlobalCache.getInstance().setURL_IMAGELOAD(
                                    res.get("img.host").toString());
                            SafeSharePreferenceUtil.saveString("URL_IMAGELOAD", res.get("img.host").toString());
                        }
                        if (res.has("server.url")) {
                            GlobalCache.getInstance().setSERVER_ADDRESS(
                                    res.get("server.url").toString());
                            SafeSharePreferenceUtil.saveString("SERVER_ADDRESS", res.get("server.url").toString());
                        }
                        if (res.has("wap.host")) {
                            GlobalCache.getInstance().setWAP_ADDRESS(
                                    res.get("wap.host").toString());
                            SafeSharePreferenceUtil.saveString("WAP_ADDRESS", res.get("wap.host").toString());
                        }
                        if (res.has("thumbnail.host")) {
                            // The thumbnail host goes into a static field of HttpUtils_2 rather
                            // than into GlobalCache.
                            HttpUtils_2.THUMBNAIL_HOST = res.getString("thumbnail.host");
                            SafeSharePreferenceUtil.saveString("thumbnail.host", res.get("thumbnail.host").toString());
                        }
                        // Posted only after every present key has been stored, so initDate's
                        // requests see the new hosts.
                        handler.sendEmptyMessage(60001);
                        SafeSharePreferenceUtil.saveBoolean("getIpSuccess", true);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(10003);
                }
            } else

                handler.sendEmptyMessage(10003);

        }
    };
    /**
     * Runs on both configuration success and failure. Login is skipped, with 10000 posted at once,
     * when "isLogout" is true, when the JSON throws while being read, or when neither a saved
     * account nor a "login_token" exists. Otherwise it either goes straight to MainActivity if
     * "isChangePwd" is set or calls login.
     */
    private void initDate() {
        downLoadLoadingImage();
        ConnectionDevice.connectDevic(context); // 链接设备
        // The handler is given to RefreshMetaData here; the refresh itself is triggered later by
        // VersionInfoCallBack via RefreshMetaData.refresh().
        new RefreshMetaData(handler); // 更新元数据
        getMetaVersion();
        getArea(); // 获得最新的区域信息
        getWapAddress();
        // 设置自动登录
        Boolean booleanValue = UtilSharedPreference.getBooleanValue(this,
                "isLogout");
        if (booleanValue) {
            handler.sendEmptyMessage(10000);
        } else {
            mSharedPref = getSharedPreferences(
                    Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE);
            String accountText = mSharedPref.getString(
                    Constants.PREFRENCE_NAME_ACCOUNT, "");
            if (TextUtils.isEmpty(accountText)
                    && TextUtils.isEmpty(SafeSharePreferenceUtil.getString("login_token", ""))) {
                handler.sendEmptyMessage(10000);
            } else {
                try {
                    String account = "";
                    String password = "";
                    // With only a token saved, account and password stay empty strings and login
                    // sends them alongside the token.
                    if(!TextUtils.isEmpty(accountText)){
                        JSONObject jo = new JSONObject(accountText);
                        account = jo
                                .getString(Constants.PREFRENCE_NAME_USERNAME);
                        password = jo
                                .getString(Constants.PREFRENCE_NAME_PASSWORD);
                    }

                    boolean isChangePwd = UtilSharedPreference.getBooleanValue(
                            this, "isChangePwd");
                    if (isChangePwd) {
                        // This path opens MainActivity and finishes directly, without waiting for
                        // isMeta or the three-second minimum in finishThis.
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("flag", flag);
                        startActivity(intent);
                        finish();
                    } else {
                        login(account, password);
                    }

                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    handler.sendEmptyMessage(10000);
                }
            }
        }
    }

    /**
     * Runs only when NetUtil.isWifi is true. The response is the current image URL; a background
     * thread downloads it only if it differs, ignoring case, from the stored "image_lastest", and
     * records it only after a successful download, so a failed download is retried on the next
     * launch. The new image appears from the next launch on, because displayLoadingImage has
     * already run.
     */
    private void downLoadLoadingImage() {
        boolean hasNet = NetUtil.isWifi(context);
        if (hasNet) {
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            HttpUtils_2.httpPost(this, "/api/onload/img", zJsonRequest, new BaseRequestCallback() {
                @Override
                public void onSuccess(int statusCode, Object responseObject) {
                    if (responseObject != null) {
                        final String imgUrl = (String) responseObject;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SafeSharePreferenceUtil.init(context);
                                String lastestImage = SafeSharePreferenceUtil.getString("image_lastest", null);
                                if (TextUtils.isEmpty(lastestImage) || (!lastestImage.equalsIgnoreCase(imgUrl))) {
                                    boolean success = downLoadImage(imgUrl);
                                    if (success) {
                                        SafeSharePreferenceUtil.saveString("image_lastest", imgUrl);
                                    }
                                }
                            }
                        }).start();

                    }
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    if (statusCode == 3000) {
                        // For status 3000 the stored "image_lastest" is set to null, so no cached
                        // image is shown on later launches until a new one is downloaded.
                        SafeSharePreferenceUtil.init(context);
                        SafeSharePreferenceUtil.getString("image_lastest", null);
                        SafeSharePreferenceUtil.saveString("image_lastest", null);
                    }
                }
            });
        }
    }

    /**
     * 显示手机存储的loading图片
     */
    private void displayLoadingImage() {
        // The file name is the app files directory path followed by the URL-encoded image URL, the
        // same formula as downLoadImage, so both read and write the same file. Encoding turns ':'
        // and '/' into %3A and %2F, so the whole URL becomes one name.
        SafeSharePreferenceUtil.init(context);
        String lastestImage = SafeSharePreferenceUtil.getString("image_lastest", null);
        if (!TextUtils.isEmpty(lastestImage)) {
            File rootFile = context.getFilesDir();
            try {
                String imagePath = rootFile.getAbsolutePath() + URLEncoder.encode(lastestImage, "utf-8");
                Log.d("fbb", "loadingImage:" + imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // decodeFile returns null when the file is missing or not decodable, and the
                // layout then keeps its default background.
                if (bitmap != null) {
                    mLayoutContent.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Uses 30-second connect and read timeouts and follows redirects, copies the body straight
     * into the target file, and closes the streams and connection in finally blocks. Any
     * exception, from URL parsing to the copy, makes it return false.
     */
    private boolean downLoadImage(String url) {
        boolean success = true;
        try {
            File rootFile = this.context.getFilesDir();
            String imagePath = rootFile.getAbsolutePath() + URLEncoder.encode(url, "utf-8");
            File imageFile = new File(imagePath);
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            try {
                OutputStream os = new FileOutputStream(imageFile);
                try {
                    ImageLoader.CopyStream(is, os);
                } finally {
                    os.close();
                }
            } finally {
                is.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Every outcome of this request, including errors and a bad response type, ends in message 10.
     */
    private void getWapAddress() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        HttpUtils_2.httpPost(this, "api/user/underconstruction", zJsonRequest, WapAddressCallBack);
    }

    private BaseRequestCallback WapAddressCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object responseObject) {
            try {
                String strVersion = (String) responseObject;
                if (!TextUtils.isEmpty(strVersion)) {
                    Log.e("fbb", "wap address:" + strVersion);
                }
                // Stores the response even when it is empty or null.
                GlobalCache.setWAP_ADDRESS(strVersion);
                handler.sendEmptyMessage(10);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(10);
            }
        }

        @Override
        public void onError(int status, String msg) {
            handler.sendEmptyMessage(10);
        }
    };

    /**
     * 获得元数据版本
     */
    private void getMetaVersion() {
        // Posts the default request body; the server's version string is handled by
        // VersionInfoCallBack.
        SnRatingParamVO snRatingParam = new SnRatingParamVO();
        snRatingParam.setType("2");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        HttpUtils_2.httpPost(this, "api/metadata/version/", zJsonRequest, VersionInfoCallBack);
    }

    /**
     * Compares the server version with the stored "meta_version". With 5 stored and "7" returned,
     * mCversion becomes 7 and a refresh starts; with "5", or text that is not a number, message 10
     * is posted at once.
     */
    private BaseRequestCallback VersionInfoCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int apiFlag, Object responseObject) {
            String strVersion = (String) responseObject;
            try {
                long longVersion = Long.parseLong(strVersion);
                long oldVersion = UtilSharedPreference.getLongValue(LoadDateActivity.this,
                        "meta_version");
                if (longVersion > oldVersion) {
                    mCversion = longVersion;
                    RefreshMetaData.refresh();
                } else {
                    handler.sendEmptyMessage(10);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(10);
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            handler.sendEmptyMessage(10);
        }
    };

    private void getServerIp() {
        JSONObject jo = new JSONObject();
        // Posts an empty JSON object to HttpUtils_2.SERVER_HOST; the reply is handled by
        // ServerIpCallBack.
        HttpUtils_2.postAndParse3(this, HttpUtils_2.SERVER_HOST, jo.toString(), ServerIpCallBack);
    }

    /**
     * 获得地区
     */
    private void getArea() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        // Results go to onRequestAreaListener.
        HttpUtils_2.httpPost(context, "api/user/app/getArea/", zJsonRequest, onRequestAreaListener);
    }

    /**
     * 请求服务器
     *
     * @param useraccount
     * @param pwd
     */
    private void login(String useraccount, String pwd) {
        // Sends the saved token only when one exists, together with the account, the password
        // passed through GlobalUtils.getMD5forPassword and GlobalUtils.getYid(). Any exception
        // while building or sending posts 10000, so startup is not held up.
        try {
            String httpUrl = "ubus/second/services/signIn";
            JSONObject jo = new JSONObject();
            String token = SafeSharePreferenceUtil.getString("login_token", "");
            if(!TextUtils.isEmpty(token)){
                jo.accumulate("token", token);
            }
            jo.accumulate("useraccount", useraccount);
            jo.accumulate("pwd", GlobalUtils.getMD5forPassword(pwd));
            jo.accumulate("yid", GlobalUtils.getYid());

            HttpUtils_2.postAndParse2(context, httpUrl, jo.toString(),loginCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(10000);
        }
    }

    /**
     * Reads optional "tag" and "achievenum" from params, and clears "dismiss" unless "set" is
     * true. Only a 200 reply with status "ok" and a parsed Account goes on to the chat login and
     * requestAccountDetail, whose callback posts 10000; every other path posts 10000 here.
     */
    private IHttpCallback loginCallBack = new IHttpCallback() {

        @Override
        public void httpCallback(int code, String data) {
            if (code == 200) {
                try {
                    JSONObject res = new JSONObject(data);
                    // getJSONObject throws JSONException when "params" is missing; the catch below
                    // then posts 10000 and the status check is skipped.
                    if (res.getJSONObject("params") != null) {
                        try {
                            if (res.getJSONObject("params").has("tag")) {
                                tag = res.getJSONObject("params")
                                        .get("tag").toString();
                            }
                        } catch (Exception e) {
                            tag = "";
                        }
                        try {
                            if (res.getJSONObject("params").has("achievenum")) {
                                achievements = res.getJSONObject("params")
                                        .getInt("achievenum");
                            }

                        } catch (Exception e) {
                            achievements = 0;
                        }
                    }

                    boolean set = UtilSharedPreference.getBooleanValue(
                            LoadDateActivity.this, "set");
                    if (!set) {
                        UtilSharedPreference.saveString(
                                LoadDateActivity.this, "dismiss", ""); // 是否收到消息
                    }
                    if (res.has("status")) {
                        if (res.get("status").equals("ok")) {
                            Account mAccount = Account.generateAccount(data);
                            if (mAccount != null) {
                                GlobalCache.getInstance().setAccount(
                                        mAccount);
                                // 登录环信帐号
                                ChatLoginUtil.chatLogin(LoadDateActivity.this,
                                        mAccount.getUserId()+"");
                                // 获取用户信息
                                requestAccountDetail();
                            } else {
                                handler.sendEmptyMessage(10000);
                            }
                        } else {
                            handler.sendEmptyMessage(10000);
                        }
                    } else {
                        handler.sendEmptyMessage(10000);
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    handler.sendEmptyMessage(10000);
                }
            } else {
                handler.sendEmptyMessage(10000);
            }
        }

    };

    /**
     * Requires the Account to be in GlobalCache already, which loginCallBack does just before
     * calling this.
     */
    private void requestAccountDetail() {
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(GlobalCache.getInstance().getAccount()
                .getUserId() + "");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, DetailInfoCallBack);
    }

    /**
     * On success the TeacherDetail is attached to the cached Account and Controller is told the
     * login succeeded; success and error both post 10000, so a failed detail request still lets
     * startup continue.
     */
    private BaseRequestCallback DetailInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object responseObject) {
            Account account = GlobalCache.getInstance().getAccount();
            account.isTeacher();
            TeacherDetail detail = (TeacherDetail) responseObject;
            account.setTeacherDetail(detail);
            Controller.getInstance().notifyLoginSuccess(account);
            handler.sendEmptyMessage(10000);
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            handler.sendEmptyMessage(10000);
        }
    };

    /**
     * Stores "isWeixinOk" as true when getIfkq() is non-zero; a null config or an error leaves the
     * stored value unchanged.
     */
    private BaseRequestCallback WeixinCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object responseObject) {
            ConfigVO config = (ConfigVO) responseObject;
            if (config != null) {
                UtilSharedPreference.saveBoolean(LoadDateActivity.this,
                        "isWeixinOk", (config.getIfkq() != 0));
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
        }
    };

    // 获取微信开启和关闭状态
    private void getWeixinIsOk() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        // No handler message comes from this request, so it never delays navigation.
        HttpUtils_2.httpPost(this, "/api/pay/iskq", zJsonRequest, WeixinCallBack);
    }
}

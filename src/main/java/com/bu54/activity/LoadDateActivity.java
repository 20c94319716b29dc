/*
 * Runs the startup screen: it shows a cached splash image and fetches server addresses, and once
 * that fetch answers, initAppData starts the start-info download, the start-ad request, login and
 * other setup. The start-info download and the ad step share dataReady as a two-party latch. The
 * first to finish sets it, and the second sends message 10 to startHandler, which calls
 * showBackgroundOrAd. That either keeps the background up for at least three seconds or shows the
 * cached ad with a three-second skip countdown, and both paths lead on to enterApp, which opens
 * the main or introduction screen and finishes. Images are downloaded on worker threads into files
 * named by their URL-encoded address, and preference keys record which address each cached file
 * holds.
 */
package com.bu54.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.cache.SystemUtils;
import com.bu54.db.MetaArea;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.db.MetaTeacherLevel;
import com.bu54.db.MetaTeacherModel;
import com.bu54.db.MetaTeacherTag;
import com.bu54.handler.IHttpCallback;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AppStartingResponseVO;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.CertTypeVO;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.LevelListResponse;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.net.vo.PayMethodVO;
import com.bu54.net.vo.SubjectTypeVO;
import com.bu54.net.vo.TeachModelListResponse;
import com.bu54.net.vo.TeacherTagVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ConnectionDevice;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.ImageLoader;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.ShowDialogUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.Utils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 此Activity顯示后台返回的一些數據信息
 */
public class LoadDateActivity extends BaseActivity {

    /**
     * Root content view; showCachedBackground paints the cached splash bitmap onto it as its
     * background.
     */
    private View contentLayout;

    private ProgressBar progressBar;//加载数据Activity需要使用
    /**
     * Made visible only by showAdImage, and only when the cached ad file decodes to a bitmap.
     */
    private ImageView adImageView;

    /**
     * Ten-second fallback for the ad download. Its own onFinish sets this field to null, so the
     * download thread's posted callback can tell that the step was already reported.
     */
    private AdCountDownTimer countDownTimer;
    /**
     * Latch between getStartInfo and the ad step (requestGuanggao or its timer). The first to
     * finish only sets it to true; the second sees true and sends message 10. Every assignment in
     * this class sets it to true.
     */
    private boolean dataReady;

    private Context context;
    /**
     * First ad of the start-ad response. It stays null when the request fails or returns no ads,
     * and showBackgroundOrAd then falls back to the plain background.
     */
    private AdVo advert;
    /**
     * Daemon Timer that drives the skip countdown. startCountDownTimer creates it on demand, and
     * stopCountDownTimer cancels it and sets it back to null.
     */
    private Timer timer;
    private TextView skipView;
    /**
     * Value shown on the skip button. countDownHandler shows 3, 2, 1, 0 one second apart and
     * enters the app when it shows 0.
     */
    private int countDownSeconds = 3;
    /**
     * Main-thread dispatcher for startup events. Message 10 comes from the latch once both data
     * steps are done, 60001 from a successful config fetch and 10003 from a failed one. Both
     * config outcomes run initAppData, so startup continues with whatever addresses GlobalCache
     * already holds when the fetch fails.
     */
    private Handler startHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 10:
                    // Message 10 is only sent after dataReady became true, so this test passes for
                    // every message the latch sends.
                    if (dataReady) {
                        showBackgroundOrAd();
                    }
                    break;
                case 60001:
                    initAppData();
                    break;
                case 10003:
                    initAppData();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Intent that started this screen, kept from onCreate for the scheme check and
     * parseUrlSchemeParams.
     */
    Intent launchIntent;
    /**
     * Taken in onCreate after the config request and the cached background are started;
     * showBackgroundOrAd measures the three-second minimum from this moment.
     */
    private long startTime = 0;
    /**
     * Set when the launch intent's scheme is byStudent. enterApp forwards urlSchemeParams to
     * MainActivity only in that case and only when the map is non-empty.
     */
    boolean fromStudentScheme = false;
    HashMap<String, String> urlSchemeParams;


    private HashMap<String, String> parseUrlQuery(String url) {
        HashMap<String, String> dataMap = null;
        if (!url.contains("?")) {
            return dataMap;
        }
        // The query is the text between the last '?' and the last ':' after it (or the end of the
        // url when there is none), split on '&' and then on
        // '='. For "x?a=1&b=2:y" this gives {a=1, b=2}. A repeated key keeps its last value, and
        // for "a=b=c" only "b" is kept.
        int start = url.lastIndexOf("?") + 1;
        int end = url.lastIndexOf(":");
        String dataStr = url.substring(start, end < start ? url.length() : end);
        if (!TextUtils.isEmpty(dataStr)) {
            String[] datas = dataStr.split("&");
            dataMap = new HashMap<>();
            for (int i = 0; i < datas.length; i++) {
                String[] data = datas[i].split("=");
                // A pair without a value after '=' is skipped.
                if (data.length > 1) {
                    dataMap.put(data[0], data[1]);
                }
            }
        }
        return dataMap;
    }


    /**
     * Called from startHandler once both data steps are done. The ad is shown only when an ad
     * image key is stored, an ad came back and the network is up. If the latest ad download
     * failed, the stored key still names the earlier image file.
     */
    private synchronized void showBackgroundOrAd() {
        if (TextUtils.isEmpty(SafeSharePreferenceUtil.getString("guanggao_image_lastest", null))
                || advert == null || !NetUtil.isNetConnected(this)) {
            //如果没有广告图片或网络不可以，则显示背景3秒
            //通过时间减得方法保证背景图片至少显示3秒
            long interval = System.currentTimeMillis() - startTime;
            // With 1200 ms already elapsed since startTime the post waits 1800 ms. After more than
            // 3000 ms the delay is negative, Handler treats it as zero, and enterApp runs at once.
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterApp();
                }
            }, 3000 - interval);
        } else {
            showAdImage();
        }
    }

    /**
     * Blocking download, called only from worker threads. The target path is the files-directory
     * path with the URL-encoded address appended directly, the same path showAdImage and
     * showCachedBackground rebuild, so the three must build it the same way. Any exception yields
     * false, including the IOException that HttpURLConnection throws from getInputStream on an
     * error status, and callers then leave their preference key unchanged.
     */
    private boolean downloadImage(final String image_url) {
        try {
            String encode_url = URLEncoder.encode(image_url, "utf-8");
            String loadingImage = context.getFilesDir().getAbsolutePath() + encode_url;
            File loadImageFile = new File(loadingImage);
            URL url = new URL(image_url);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // HttpURLConnection follows redirects only within the same protocol; an http to https
            // switch is not followed.
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // The nested finally blocks close the file, then the input stream and the connection,
            // even when the copy throws.
            try {
                OutputStream bos = new FileOutputStream(loadImageFile);
                try {
                    ImageLoader.CopyStream(is, bos);
                } finally {
                    bos.close();
                }
            } finally {
                is.close();
                conn.disconnect();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Compares the versionCode stored in UtilSharedPreference with the installed version: equal
     * opens MainActivity with flag 2, and any difference opens IntroductionPagerActivity. It is
     * reached from the background delay, the countdown reaching zero, the skip button, an ad file
     * that fails to decode, and the return from the ad page.
     */
    private void enterApp() {
        progressBar.setVisibility(View.INVISIBLE);
        // 获取上次使用软件保存的版本
        String localVersion = UtilSharedPreference.getStringValue(
                context, "versionCode");
        // 获取当前软件版本
        String serviceVersion = Utils.getLocalVersionCode(this);

        Intent it = null;
        if (serviceVersion.equals(localVersion)) {
            it = new Intent(this, MainActivity.class);
            it.putExtra("flag", 2);
            if (fromStudentScheme && urlSchemeParams != null && urlSchemeParams.size() > 0) {
                it.putExtra("UrlSchemeParams", urlSchemeParams);
            }


        } else {
            // 如果版本不同则启动向导界面
            it = new Intent(this, IntroductionPagerActivity.class);
        }
        // finish only schedules the teardown, so the calls after it still run on this activity.
        startActivity(it);
        finish();
        new ShowDialogUtil(this).requestDialog();
        finish();
    }


    /**
     * Posts the ad id to the CMS server's click counter without waiting for it. The response is
     * ignored and no error handler is overridden, so a failed report does not change navigation.
     */
    private void reportAdClick(String id) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(id);
        HttpUtils_2.httpPost(this, "advertisement/save/adclickrate",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object response) {

                    }
                });
    }


    /**
     * 解析URL Scheme中的参数
     */
    private void parseUrlSchemeParams() {
        // The whole data string of the launch URI is parsed. When it has no query the field stays
        // null, and enterApp sends no parameters.
        String dataString = launchIntent.getDataString();
        if (!TextUtils.isEmpty(dataString)) {
            HashMap<String, String> params = parseUrlQuery(dataString);
            if (params == null) {
                return;
            }
            urlSchemeParams = params;
        }
    }


    /**
     * Starts the location permission request, which onRequestPermissionsResult answers under
     * request code 1. It then starts the server config fetch, whose callback later runs
     * initAppData, and shows the cached splash background. startTime is taken after these, and the
     * byStudent scheme check comes last; its params are only read later in enterApp.
     */
    @Override
    /**
     * 初始化配置
     */
    protected void onCreate(Bundle savedInstanceState) {
        //6.0权限
        int per = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Startup does not wait for the user's answer; the rest of onCreate runs straight away.
        if (per != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        useTransparentActionBar();
        //设置沉浸
        setStatusBarDarkMode(true, this);
        super.onCreate(savedInstanceState);

        context = this;
        launchIntent = getIntent();

        GlobalUtils.setContext(getApplicationContext());
        setContentView(R.layout.load_date);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        contentLayout = findViewById(R.id.layout_content);
        adImageView = (ImageView) findViewById(R.id.imageview_guanggao);
        skipView = (TextView) findViewById(R.id.view_to);
        // Drawable alpha runs from 0 to 255, so 155 makes the skip button background about 61%
        // opaque.
        skipView.getBackground().setAlpha(155);
        progressBar.setVisibility(View.INVISIBLE);
        startFlag = launchIntent.getIntExtra("flag", 2);

        Bu54Application.getInstance().setTeacherPlanOpen(false);

        // Location is started before the ad request, which uses the current city code if one is
        // known by then.
        LocationUtil.start();
        fetchServerConfig();
        showCachedBackground();
        startTime = System.currentTimeMillis();
        MobclickAgent.setDebugMode(true);

        if ("byStudent".equals(launchIntent.getScheme())) {
            fromStudentScheme = true;
            parseUrlSchemeParams();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial for request code 1, the request sent from onCreate, shows a toast; startup
        // carries on either way.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            Toast customToast = Toast.makeText(this, "没有定位权限！", Toast.LENGTH_LONG);
            customToast.show();

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set to true on every start of this screen; nothing in this class clears it.
        UtilSharedPreference.saveBoolean(this, "isWeixinOk", true);
    }


    /***
     *
     * 请求广告
     */
    public void requestGuanggao() {

        // Asks for the start-screen ad (type 1, code c_s_start) for area 86, unless the location
        // helper already has a city code. The outcome is reported to the dataReady latch once. It
        // is reported directly on error, when no ads come back or when the image is already
        // cached. When a new image must be downloaded, it is reported through
        // AdCountDownTimer.onFinish.
        com.bu54.net.vo.AdImgVO advertisement = new com.bu54.net.vo.AdImgVO();
        advertisement.setType("1");
        advertisement.setCode("c_s_start");
        advertisement.setArea_id("86");
        if (!TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
            advertisement.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(advertisement);
        HttpUtils_2.httpPost(this, "api/teacherindex/banners/",
                request, new BaseRequestCallback() {

                    @Override
                    public void onError(int status, String errMsg) {
                        super.onError(status, errMsg);
                        if (dataReady) {
                            startHandler.sendEmptyMessage(10);
                        } else {
                            dataReady = true;
                        }
                    }

                    @Override
                    public void onSuccess(int status, Object response) {

                        // A response that is not a non-empty list leaves advert null and falls
                        // through to the latch report below.
                        if (response != null && response instanceof List<?>) {
                            List<AdVo> adList = (List<AdVo>) response;

                            if (!Util.isNullOrEmpty(adList)) {//广告字段存在
                                advert = adList.get(0);
                                SafeSharePreferenceUtil.init(context);
                                String cacheImage = SafeSharePreferenceUtil.getString("guanggao_image_lastest", null);
                                // The image is downloaded only when its address differs, ignoring
                                // case, from the one stored under guanggao_image_lastest. A
                                // matching address reuses the cached file and reports at once.
                                if (TextUtils.isEmpty(cacheImage) || !cacheImage.equalsIgnoreCase(advert.image_new)) {

                                    // onFinish reports the ad step to the latch. When the download
                                    // ends, the download thread has the main thread stop the timer
                                    // and call it; otherwise the timer calls it after 10 s.
                                    countDownTimer = new AdCountDownTimer(10 * 1000, 1000);
                                    countDownTimer.start();
                                    //启动一个线程用来下载广告图片，并在下载完成后停止计时器
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean success = downloadImage(advert.image_new);
                                            // On a failed download the key keeps its earlier
                                            // address, so showAdImage would load that earlier file
                                            // for the new advert.
                                            if (success) {
                                                //将图片地址保存到shareprefence中，防止图片重复下载
                                                SafeSharePreferenceUtil.saveString("guanggao_image_lastest", advert.image_new);
                                            }
                                            // Handled on the main thread, where the timer also
                                            // finishes, so only one of them reports this step.
                                            startHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null field means the ten-second timer already
                                                    // finished and reported, so nothing more happens
                                                    // here.
                                                    if (countDownTimer != null) {
                                                        countDownTimer.cancel();
                                                        countDownTimer.onFinish();
                                                    }
                                                }
                                            });
                                        }
                                    }).start();
                                    return;
                                }
                            }

                        }
                        if (dataReady) {
                            startHandler.sendEmptyMessage(10);
                        } else {
                            dataReady = true;
                        }
                    }
                });

    }

    /**
     * Only its finish matters: ticks do nothing, and onFinish clears countDownTimer before
     * reporting so that a later call from the download thread's callback is skipped.
     */
    class AdCountDownTimer extends CountDownTimer {
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            countDownTimer = null;
            if (dataReady) {
                startHandler.sendEmptyMessage(10);
            } else {
                dataReady = true;
            }
        }
    }

    /**
     * 下载启动界面图片
     */
    private void downloadSplashImageIfWifi() {
        // Only runs on Wi-Fi and is not part of the dataReady latch. It refreshes the file for a
        // later launch, because showCachedBackground reads image_lastest in onCreate, before this
        // request is sent.
        if (!NetUtil.isWifi(context)) {
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        HttpUtils_2.httpPost(this, "/api/onload/img",
                request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object response) {
                        if (response != null) {
                            // The response is cast straight to String; a null response does
                            // nothing.
                            final String newImage = (String) response;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The comparison and the download run on the worker thread.
                                    // The key is updated only after a successful download, so a
                                    // failed one is tried again on a later Wi-Fi launch.
                                    SafeSharePreferenceUtil.init(context);
                                    String cacheImage = SafeSharePreferenceUtil.getString("image_lastest", null);
                                    if (TextUtils.isEmpty(cacheImage) || !cacheImage.equalsIgnoreCase(newImage)) {
                                        boolean success = downloadImage(newImage);
                                        if (success) {
                                            SafeSharePreferenceUtil.saveString("image_lastest", newImage);
                                        }
                                    }
                                }
                            }).start();
                        }

                    }

                    @Override
                    public void onError(int status, String errMsg) {
                        // Status 3000 clears the stored address, so later launches find no key and
                        // keep the layout's own background; other errors leave the cache as it is.
                        if (status == 3000) {
                            SafeSharePreferenceUtil.init(context);
                            SafeSharePreferenceUtil.saveString("image_lastest", null);
                        }
                    }
                });
    }


    private int startFlag;

    /**
     * 显示缓存的启动图片
     */
    private void showCachedBackground() {
        // Rebuilds the file path from the address stored by downloadSplashImageIfWifi. When no key
        // is stored or the file does not decode, contentLayout keeps its layout background.
        SafeSharePreferenceUtil.init(context);
        String cacheImage = SafeSharePreferenceUtil.getString("image_lastest", null);
        if (!TextUtils.isEmpty(cacheImage)) {
            File filesDir = context.getFilesDir();
            try {
                String loadingImage = filesDir.getAbsolutePath() + URLEncoder.encode(cacheImage, "utf-8");
                Log.d("fbb", "loadingImage:" + loadingImage);
                Bitmap bitmap = BitmapFactory.decodeFile(loadingImage);
                if (bitmap != null) {
                    contentLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an empty JSON object to SERVER_HOST; ipCallback handles the reply and picks the
     * startHandler message that starts initAppData.
     */
    private void fetchServerConfig() {
        JSONObject params = new JSONObject();
        HttpUtils_2.postAndParse3(this, HttpUtils_2.SERVER_HOST, params.toString(), ipCallback);
    }

    /**
     * Each key present in the reply updates the in-memory GlobalCache (or the static
     * THUMBNAIL_HOST) and a stored preference; absent keys keep their earlier values. A non-200
     * code or an unparsable body sends 10003 instead of 60001.
     */
    private IHttpCallback ipCallback = new IHttpCallback() {

        @Override
        public void httpCallback(int resCode, String result) {
            Log.e("fbb", "wap:" + result);
            if (resCode == 200) {
                try {
                    JSONObject results = new JSONObject(result);
                    if (results.has("file.upload.img")) {
                        GlobalCache.getInstance().setUPLOAD_IMAGE(results.get("file.upload.img").toString());
                        com.bu54.util.SafeSharePreferenceUtil.saveString("UPLOAD_IMAGE", results.get("file.upload.img").toString());
                    }
                    if (results.has("img.host")) {
                        GlobalCache.getInstance().setURL_IMAGELOAD(results.get("img.host").toString());
                        com.bu54.util.SafeSharePreferenceUtil.saveString("URL_IMAGELOAD", results.get("img.host").toString());
                    }
                    if (results.has("server.url")) {
                        GlobalCache.getInstance().setSERVER_ADDRESS(results.get("server.url").toString());
                        com.bu54.util.SafeSharePreferenceUtil.saveString("SERVER_ADDRESS", results.get("server.url").toString());
                    }
                    if (results.has("wap.host")) {
                        GlobalCache.getInstance().setWAP_ADDRESS(results.get("wap.host").toString());
                        SafeSharePreferenceUtil.saveString("WAP_ADDRESS", results.get("wap.host").toString());
                    }
                    if (results.has("video.host")) {
                        GlobalCache.getInstance().setH5_ADDRESS(results.get("video.host").toString());
                        com.bu54.util.SafeSharePreferenceUtil.saveString("H5_ADDRESS", results.get("video.host").toString());
                    }
                    if (results.has("thumbnail.host")) {
                        HttpUtils_2.THUMBNAIL_HOST = results.getString("thumbnail.host");
                        com.bu54.util.SafeSharePreferenceUtil.saveString("thumbnail.host", results.get("thumbnail.host").toString());
                    }

                    // The return below skips the failure message, so one callback sends only one
                    // of 60001 and 10003.
                    startHandler.sendEmptyMessage(60001);
                    com.bu54.util.SafeSharePreferenceUtil.saveBoolean("getIpSuccess", true);

                    return;
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            startHandler.sendEmptyMessage(10003);
        }
    };
    /**
     * Handles the Timer's once-a-second message on the main thread. The text shows the value
     * before it is decremented. Starting at 3, the button reads 3, 2, 1, 0, and the app is entered
     * on the fourth tick, about three seconds after the first.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 如果到了最后一秒，就结束
            switch (msg.what) {
                case 1:
                    skipView.setText("跳过\n" + countDownSeconds + " s");
                    if (countDownSeconds == 0) {
                        stopCountDownTimer();
                        // Stopping first keeps the Timer from posting any further ticks.
                        enterApp();
                    }
                    // 每隔1s进行倒数
                    countDownSeconds--;
                    break;
            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code used when showAdImage opens the ad page; returning from
            // that page enters the app whatever the result code.
            case 1000:
                enterApp();
                break;
            default:
                break;
        }
    }


    /***
     * 显示广告图片
     */
    private void showAdImage() {
        // Shows the ad file named by guanggao_image_lastest. When it decodes, tapping the image
        // opens the ad page if the ad has a url, the skip button enters the app at once, and the
        // countdown starts. When it does not decode, the app is entered immediately.
        // showBackgroundOrAd calls this only when a key is stored.
        SafeSharePreferenceUtil.init(context);
        String cacheImage = SafeSharePreferenceUtil.getString("guanggao_image_lastest", null);
        if (!TextUtils.isEmpty(cacheImage)) {
            File filesDir = context.getFilesDir();
            try {
                String loadingImage = filesDir.getAbsolutePath() + URLEncoder.encode(cacheImage, "utf-8");
                Bitmap bitmap = BitmapFactory.decodeFile(loadingImage);
                if (bitmap != null) {
                    adImageView.setVisibility(View.VISIBLE);
                    adImageView.setImageBitmap(bitmap);
                    adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (advert != null) {
                                if (!TextUtils.isEmpty(advert.id)) {
                                    // The click is reported whenever the ad has an id, even if
                                    // there is no url to open.
                                    reportAdClick(advert.id);
                                }
                                if (!TextUtils.isEmpty(advert.url)) {
                                    // The countdown is stopped so it cannot enter the app while
                                    // the ad page is open; onActivityResult enters the app after
                                    // that page closes.
                                    stopCountDownTimer();
                                    Intent intent = new Intent(context, H5MainActivity.class);
                                    intent.putExtra("banner", true);
                                    intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
                                    intent.putExtra(H5MainActivity.FLAG_URL_FILED, advert.url);
                                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, advert.title);
                                    intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, advert.remark);
                                    intent.putExtra(H5MainActivity.SHARE_IMAGE_URL, advert.thumbnail_img);
                                    intent.putExtra("isOneActivity", true);
                                    intent.putExtra("isBanner", true);
                                    startActivityForResult(intent, 1000);

                                }
                            }
                        }
                    });
                    skipView.setVisibility(View.VISIBLE);
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopCountDownTimer();
                            enterApp();
                        }
                    });
                    startCountDownTimer();
                } else {
                    enterApp();
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Timer(true) runs on a daemon thread. The first message goes out at once and then one per
     * second, and countDownHandler does the view update on the main thread.
     */
    private void startCountDownTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                countDownHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Cancelling and setting the field to null lets a later startCountDownTimer create a fresh
     * Timer, because a cancelled Timer throws on new schedules.
     */
    private void stopCountDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /***
     * 获取app本地数据
     */
    public void getStartInfo() {
        // Downloads the start-up reference data and copies it into MetaDbManager tables and
        // preferences. Every store call runs inside synchronized on the instance returned by
        // getInstance, so it shares that lock with any other code that synchronizes on the same
        // object.
        HttpUtils_2.httpPost(this, "api/start/info",
                ZJsonRequest.getDefault(), new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object response) {
                        try {
                        if (response != null) {
                            AppStartingResponseVO responseData = (AppStartingResponseVO) response;
                            // 保存一对一地址
                            UtilSharedPreference.saveString(LoadDateActivity.this, "ONE_TO_ONE_URL", responseData.getOtoUrl());
                            List<ItemVO> list_itemVo = responseData.getList_itemVo();
                            // A null item list throws here. The finally block still reports the
                            // step, but none of the tables below are written.
                            for (int i = 0; i < list_itemVo.size(); i++) {
                                ItemVO itemVo = list_itemVo.get(i);
                                // Only the first bjy_video_token item is used, and an empty token
                                // leaves the stored one unchanged.
                                if (itemVo.getItemName().equals("bjy_video_token")) {
                                    String token = itemVo.getItemValue();
                                    if (!"".equals(token)) {
                                        UtilSharedPreference.saveString(LoadDateActivity.this, "BJG_TOKEN",
                                                token);
                                    }
                                    break;
                                }
                            }

                            MetaDbManager metaDbManager = MetaDbManager.getInstance(getApplicationContext());

                            synchronized (metaDbManager) {
                                metaDbManager.insertOrUpdateSetting(list_itemVo);
                            }

                            // 存放文章类别数据表
                            List<GoodVO> list_goodat = responseData.getList_goodat();
                            synchronized (metaDbManager) {
                                metaDbManager.insertOrUpdateArticleCategoryMate(list_goodat);
                            }

                            // 存放area表
                            List<MetaArea> metaAreas = new ArrayList<MetaArea>();
                            List<AreaResponse> list_area = responseData.getList_area();
                            if (list_area != null) {
                                for (AreaResponse areaResponse : list_area) {
                                    MetaArea metaArea = new MetaArea();
                                    metaArea.setCity(areaResponse.getCity());
                                    // city_code and price_rate are converted with toString and
                                    // floatValue, so a null in either throws and ends the whole
                                    // import.
                                    metaArea.setCity_code(areaResponse.getCity_code().toString());
                                    metaArea.setId(areaResponse.getId());
                                    metaArea.setParent_id(areaResponse.getParent_id());
                                    metaArea.setPrice_rate(areaResponse.getPrice_rate().floatValue());
                                    metaAreas.add(metaArea);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateArea(metaAreas);
                                }
                            }

                            // MetaSubject_type subject_type_table
                            List<MetaSubject_type> metaSubject_types = new ArrayList<MetaSubject_type>();
                            List<SubjectTypeVO> list_subject_type = responseData
                                    .getList_subjecttype();
                            if (list_subject_type != null) {
                                for (SubjectTypeVO subjectTypeResponse : list_subject_type) {
                                    MetaSubject_type metaSubject_type = new MetaSubject_type();
                                    // Ids arrive as strings and are parsed to int. A non-numeric
                                    // id throws NumberFormatException and skips every later table.
                                    metaSubject_type.setId(Integer.parseInt(subjectTypeResponse.getId()));
                                    metaSubject_type.setGradetype(subjectTypeResponse.getGradetype());
                                    metaSubject_type.setInstitutionprice(subjectTypeResponse
                                            .getInstitutionprice());
                                    metaSubject_type.setSubjectcode(subjectTypeResponse.getSubjectcode());
                                    metaSubject_type.setSubjectdesc(subjectTypeResponse.getSubjectdesc());
                                    metaSubject_type.setSubjectname(subjectTypeResponse.getSubjectname());
                                    metaSubject_type.setRemark(subjectTypeResponse.getRemark());
                                    metaSubject_types.add(metaSubject_type);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateSubject_type(metaSubject_types);
                                }
                            }

                            // MetaGrade grade_table
                            List<GradeVO> list_grade = responseData.getList_grade();
                            List<MetaGrade> metaGradeList = new ArrayList<MetaGrade>();
                            if (list_grade != null) {
                                for (GradeVO gradeVo : list_grade) {
                                    MetaGrade metaGrade = new MetaGrade();
                                    metaGrade.setId(Integer.parseInt(gradeVo.getId()));
                                    metaGrade.setGroup(Integer.parseInt(gradeVo.getGroup()));
                                    metaGrade.setName(gradeVo.getName());
                                    metaGrade.setRank(Integer.parseInt(gradeVo.getRank()));
                                    metaGradeList.add(metaGrade);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateGrade(metaGradeList);
                                }
                            }

                            // List_level
                            List<LevelListResponse> list_levels = responseData.getList_level();

                            // MetaTeacherLevel
                            List<MetaTeacherLevel> metaTeacherLevelList = new ArrayList<MetaTeacherLevel>();
                            // Without an area list the import stops here. Levels, teaching models,
                            // tags, cert types, famous tags, presents, pay types, live categories,
                            // live grades and the underCon address are all skipped, though the
                            // finally block still reports.
                            if (list_area == null) {
                                return;
                            }
                            if (list_levels != null) {
                                for (LevelListResponse level : list_levels) {
                                    MetaTeacherLevel metaTeacherLevel = new MetaTeacherLevel();
                                    metaTeacherLevel.setId(Integer.parseInt((level.getId())));
                                    metaTeacherLevel.setLevel_code(level.getLevel_code());
                                    metaTeacherLevel.setLevel_name(level.getLevel_name());
                                    metaTeacherLevel.setRemark(level.getRemark());
                                    metaTeacherLevelList.add(metaTeacherLevel);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateTeacherLevel(metaTeacherLevelList);
                                }
                            }

                            // teachModel教学模式
                            List<TeachModelListResponse> teachModels = responseData.getList_teachmodel();
                            List<MetaTeacherModel> NewteachModels = new ArrayList<MetaTeacherModel>();
                            if (teachModels != null) {
                                for (TeachModelListResponse teachModelListResponse : teachModels) {
                                    MetaTeacherModel metaTeacherModel = new MetaTeacherModel();
                                    metaTeacherModel.setId(teachModelListResponse.getId());
                                    metaTeacherModel.setModel(teachModelListResponse.getModel());
                                    NewteachModels.add(metaTeacherModel);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateTeacherModel(NewteachModels);
                                }
                            }

                            // List_teachertag
                            List<TeacherTagVO> list_teachertags = responseData.getList_teachertag();
                            // TeacherTag
                            List<MetaTeacherTag> metaTeacherTags = new ArrayList<MetaTeacherTag>();
                            if (list_teachertags != null) {
                                for (TeacherTagVO teacherTagResponse : list_teachertags) {
                                    MetaTeacherTag metaTeacherTag = new MetaTeacherTag();
                                    metaTeacherTag.setId(Integer.parseInt(teacherTagResponse.getId()));
                                    metaTeacherTag.setTag_name(teacherTagResponse.getTag_name());
                                    metaTeacherTags.add(metaTeacherTag);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateTeacherTag(metaTeacherTags);
                                }
                            }

                            // 证件表
                            List<CertTypeVO> list_certtypes = responseData.getList_certtype();
                            // After the return above, list_area is never null, so this block
                            // always runs and passes list_certtypes on as received.
                            if (list_area != null) {
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateProtectionNew(list_certtypes);
                                }
                            }

                            //存放大V老师的标签
                            List<FamousTeacherTagSVO> list_famousteachertags = responseData.getList_famousteachertag();
                            // The copies keep only the id, name and type of each famous-teacher
                            // tag.
                            List<FamousTeacherTagSVO> metaTeacherBigVTags = new ArrayList<FamousTeacherTagSVO>();

                            if (list_famousteachertags != null) {
                                for (FamousTeacherTagSVO teacherTagResponse : list_famousteachertags) {
                                    FamousTeacherTagSVO metaFamousTeacherTag = new FamousTeacherTagSVO();
                                    metaFamousTeacherTag.setId(teacherTagResponse.getId());
                                    metaFamousTeacherTag.setName(teacherTagResponse.getName());
                                    metaFamousTeacherTag.setType(teacherTagResponse.getType());
                                    metaTeacherBigVTags.add(metaFamousTeacherTag);
                                }
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateTeacherFamousTag(metaTeacherBigVTags);
                                }
                            }

                            List<LivePresentVO> list_present = responseData.getList_present();
                            // Presents are stored only when the area list is non-empty;
                            // list_present itself is not checked here.
                            if (!Util.isNullOrEmpty(list_area)) {
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdatePresent(list_present);
                                }
                            }

                            List<PayMethodVO> payMethodList = responseData.getList_pay();
                            if (payMethodList != null) {
                                // Types other than "0" and "1" are ignored. When a type repeats,
                                // the last value wins.
                                for (int i = 0; i < payMethodList.size(); i++) {
                                    PayMethodVO vo = payMethodList.get(i);
                                    String type = vo.getType();
                                    if ("0".equals(type)) {
                                        UtilSharedPreference.saveString(LoadDateActivity.this, "PAY_TYPE0", vo.getValue());
                                    } else if ("1".equals(type)) {
                                        UtilSharedPreference.saveString(LoadDateActivity.this, "PAY_TYPE1", vo.getValue());
                                    }
                                }
                            }

                            List<GoodVO> list_good_all_channel = responseData.getList_good_all_channel();
                            // A missing list is replaced by an empty one, so the live-category
                            // call always runs.
                            if (list_good_all_channel == null) {
                                list_good_all_channel = new ArrayList<>();
                            }
                            synchronized (metaDbManager) {
                                metaDbManager.insertOrUpdateLiveCategoryMate(list_good_all_channel);
                            }


                            List<GradeVO> initialization_Grade = responseData.getInitialization_Grade();
                            if (!Util.isNullOrEmpty(initialization_Grade)) {
                                synchronized (metaDbManager) {
                                    metaDbManager.insertOrUpdateLiveGrade(initialization_Grade);
                                }
                            }
                            // Errors here are caught locally. The address is passed to GlobalCache
                            // even when it is empty.
                            try {
                                String underCon = responseData.getUnderCon();
                                if (!TextUtils.isEmpty(underCon)) {
                                    Log.e("fbb", "wap address:" + underCon);
                                }
                                GlobalCache.setWAP_ADDRESS(underCon);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        } finally {
                            // The finally block counts this step as finished even if the response
                            // is null, the callback returns early, or reading or storing throws.
                            if (dataReady) {
                                startHandler.sendEmptyMessage(10);
                            } else {
                                dataReady = true;
                            }
                        }
                    }

                    @Override
                    public void onError(int status, String errMsg) {
                        // A failed request still counts as done, so the splash never waits on this
                        // step.
                        if (dataReady) {
                            startHandler.sendEmptyMessage(10);
                        } else {
                            dataReady = true;
                        }
                    }


                });
    }


    /**
     * Runs from startHandler after the config fetch, whether it succeeded or not. Screen metrics
     * are cached before the requests start. The UI height multiple is screen height divided by
     * 640, so 1280 px gives 2.0. getStartInfo and requestGuanggao are the two dataReady steps,
     * while login, the splash download and the device connection run beside them without holding
     * up the splash.
     */
    private void initAppData() {
        Bu54Application.getInstance().setScreenWidth(Util.getScreenWidth(this));

        GlobalCache.getInstance().setScreenAllHeight(Util.getAllScreenHeight(this));
        GlobalCache.getInstance().setScreenHeight(Util.getScreenHeights(this));
        GlobalCache.getInstance().setScreenWidth(
                Util.getScreenWidth(this));
        GlobalCache.getInstance().setVirtualMenuKeyHeight(
                Util.getVirtualMenuKeyHeight(this));

        GlobalCache.getInstance().setStatusBarHeight(SystemUtils.getStatusHeight(this));
        GlobalCache.getInstance().setUiHeightMultiple(Util.getScreenHeights(this) / 640f);


        getStartInfo();
        requestGuanggao();
        LoginManager.getInstance().autoLogin();
        downloadSplashImageIfWifi();
        ConnectionDevice.connectDevic(context);
    }

}

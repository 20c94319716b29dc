/*
 * Bridge object whose public @JavascriptInterface methods are called by page script inside a
 * WebView to drive native screens. Most methods take the WebView's context and either start an
 * activity with the extras that screen reads, or cast the context to Activity, BaseActivity or
 * H5MainActivity to act on the hosting screen, so several calls need the WebView to sit in such an
 * activity. Login state and token come from GlobalCache, and logged-out callers of the schedule,
 * course-package and live-room paths are sent to LoginActivity instead. Bridge calls arrive off
 * the UI thread, so share and view work is posted to the main thread through runOnUiThread or the
 * main-looper handler.
 */
package com.bu54.jssupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bu54.activity.BaseActivity;
import com.bu54.activity.CertificateBigPicActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.ScheduleTabActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.activity.TeacherListActivity;
import com.bu54.activity.WebBrowseActivity;
import com.bu54.application.Bu54Application;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.live.utils.LiveUtil;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.view.UrlDialog;

public class JSContacts {

    /**
     * The hosting WebView; its context launches the intents started here and is the target of the
     * context casts.
     */
    public WebView mWebView;
    /**
     * Bound to the main looper in the constructor, so runnables posted to it touch the WebView on
     * the UI thread.
     */
    public Handler handler;

    public JSContacts(WebView mWebView) {
        this.mWebView = mWebView;
        handler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void openInWebActivity(String url) {
        // Failures, for example a null url making Uri.parse throw, are swallowed, so page script
        // gets no error back.
        try {
            Intent intent = new Intent();
            intent.setClass(mWebView.getContext(), WebBrowseActivity.class);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mWebView.getContext().startActivity(intent);
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void share(final String bgUrl, final String link, final String img, final String callbackUrl, final String title, final String content) {
        // An empty callbackUrl shares without a listener; otherwise the WebView loads callbackUrl
        // after a successful share. Both branches hop to the UI thread and cast the context to
        // BaseActivity.
        if (TextUtils.isEmpty(callbackUrl)) {
            ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mWebView.getContext()).getmShareUtil().share(((Activity) (mWebView.getContext())), bgUrl, title, content, link);
                }
            });
        } else {
            ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mWebView.getContext()).getmShareUtil().share(((Activity) (mWebView.getContext())), bgUrl, title, content, link, new Bu54ShareListener() {
                        @Override
                        public void onShareSuccess() {
                            mWebView.loadUrl(callbackUrl);
                        }
                    });
                }
            });
        }

    }

    @JavascriptInterface
    public void syncLoginState(String token) {
        // Only logs in when the app is logged out and a token is supplied, so an existing session
        // is never replaced from here.
        if (!GlobalCache.getInstance().isLogin() && !TextUtils.isEmpty(token)) {
            LoginManager.getInstance().login(token);
        }
    }

    @JavascriptInterface
    public void commond() {
        Intent intent = new Intent();
        intent.setClass(mWebView.getContext(), TeacherListActivity.class);
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void openNewH5(String path) {
        // path is appended to the H5 base address, so it must be relative to it; is_use_title is
        // false here, while openNewH5NativeTitle is identical except for passing true.
        Intent it = new Intent(mWebView.getContext(), H5MainActivity.class);
        it.putExtra("is_use_title", false);
        it.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.H5_ADDRESS + path);
        it.putExtra("isOneActivity", false);
        mWebView.getContext().startActivity(it);
    }

    @JavascriptInterface
    public void openNewH5NativeTitle(String path) {
        Intent it = new Intent(mWebView.getContext(), H5MainActivity.class);
        it.putExtra("is_use_title", true);
        it.putExtra(H5MainActivity.FLAG_URL_FILED, HttpUtils_2.H5_ADDRESS + path);
        it.putExtra("isOneActivity", false);
        mWebView.getContext().startActivity(it);
    }

    @JavascriptInterface
    public void myJumpActivityDetail(String url, String title, String share_title, String share_img_url) {
        // url is used as given rather than joined to the H5 base, and the screen gets a share
        // right button with share_title and share_img_url passed as share content and image.
        Intent it = new Intent(mWebView.getContext(), H5MainActivity.class);
        it.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
        it.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        it.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        it.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, share_title);
        it.putExtra("isOneActivity", true);
        it.putExtra(H5MainActivity.SHARE_IMAGE_URL, share_img_url);
        mWebView.getContext().startActivity(it);
    }

    @JavascriptInterface
    public void showH5LeftCloseButton(int visiable) {
        // Ignored unless the host is an H5MainActivity; visiable is passed through unchanged.
        if (mWebView.getContext() instanceof H5MainActivity) {
            ((H5MainActivity) mWebView.getContext()).setActionBarLeftCloseVisiable(visiable);
        }
    }

    @JavascriptInterface
    public void jumpToSchedule(String url) {
        // Logged-out callers are sent to the login screen instead of the schedule.
        if (GlobalCache.getInstance().isLogin()) {
            // Rejects any url whose host differs from the H5 base host or whose scheme is not http
            // or https, so the session token below is only appended to the app's own H5 pages.
            if (!isH5Address(url)) {
                return;
            }
            Intent ii = new Intent(mWebView.getContext(), ScheduleTabActivity.class);
            ii.putExtra("url", url + "&openid=" + GlobalCache.getInstance().getToken() + "&from_type=student");
            mWebView.getContext().startActivity(ii);
        } else {
            mWebView.getContext().startActivity(new Intent(mWebView.getContext(), LoginActivity.class));
        }

    }

    @JavascriptInterface
    public void startTeacherDetailActivity(String url) {
        Intent intent = new Intent(mWebView.getContext(), TeacherDetailNew2Activity.class);
        // The incoming string is passed unchanged as the teacherId extra.
        intent.putExtra("teacherId", url);
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void showBigImagesWithDesc(String jsonArrayStr, String imgDesc, int current) {
        Intent i = new Intent(mWebView.getContext(), CertificateBigPicActivity.class)
                .putExtra("images", jsonArrayStr)
                .putExtra("title", imgDesc)
                .putExtra("moveto", current);
        // Starts a copy of i, which carries the same images, title and moveto extras.
        mWebView.getContext().startActivity(new Intent(i));
    }

    @JavascriptInterface
    public void startMyWallet() {
        Intent i = new Intent(mWebView.getContext(), MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and finishes activities above it;
        // MOVE_FLAG picks which screen MainActivity shows, 5 here and 0 in startSquare.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(MainActivity.MOVE_FLAG, 5);
        mWebView.getContext().startActivity(i);
    }

    @JavascriptInterface
    public void startSquare() {
        Intent homeIntent = new Intent(mWebView.getContext(), MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra(MainActivity.MOVE_FLAG, 0);
        mWebView.getContext().startActivity(homeIntent);
    }

    @JavascriptInterface
    public void closePage() {
        final Context context = mWebView.getContext();
        // Finishes any activity host, whereas closeH5 only finishes an H5MainActivity.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @JavascriptInterface
    public void startLoginActivity(String tag) {
        // Stores tag on the WebView, replacing any earlier tag, then opens login with no params
        // extra; loginActivity does the same but forwards a parameter.
        mWebView.setTag(tag);
        launchLoginActivity(null);
    }

    @JavascriptInterface
    public void loginActivity(String tag, String parameter) {
        mWebView.setTag(tag);
        launchLoginActivity(parameter);
    }

    @JavascriptInterface
    public void closeH5() {
        if (mWebView.getContext() instanceof H5MainActivity) {
            ((H5MainActivity) mWebView.getContext()).finish();
        }
    }

    @JavascriptInterface
    public void JoinOrCreateLive(final String liveId, boolean isLiving) {
        // Does nothing when isLiving is true; otherwise LiveUtil checks whether the room can be
        // joined, with the host cast to BaseActivity.
        if (!isLiving) {
            LiveUtil.judgeCanJoinLiveNew((BaseActivity) mWebView.getContext(), liveId, false);
        }
    }

    @JavascriptInterface
    public void myCoursesJumpLive(String liveId) {
        LiveUtil.judgeCanJoinLiveNew((BaseActivity) mWebView.getContext(), liveId, false, true, true, null);
    }

    @JavascriptInterface
    public void jump2MyCoursePkg() {
        Context context = mWebView.getContext();
        Intent pkgIntent;
        // Logged-out users get the login screen; otherwise the course-package H5 page opens with
        // the token as openid and fromid=android.
        if (!GlobalCache.getInstance().isLogin()) {
            pkgIntent = new Intent(context, LoginActivity.class);
        } else {
            pkgIntent = new Intent(context, H5MainActivity.class);
            String mCurrentUrl = HttpUtils_2.H5_ADDRESS + "do/package/my/?openid=" + GlobalCache.getInstance().getToken() + "&fromid=android";
            pkgIntent.putExtra(H5MainActivity.FLAG_URL_FILED, mCurrentUrl);
            pkgIntent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "我的课程包");
            pkgIntent.putExtra("isOneActivity", false);
        }
        context.startActivity(pkgIntent);
    }

    @JavascriptInterface
    public void alertShare(String title, String link, String image, String content) {
        showCustomUI(title, link, image, content);
    }

    @JavascriptInterface
    private void showCustomUI(final String link, final String image, final String title, final String content) {
    }

    @JavascriptInterface
    public int getVersionCode() {
        // Falls back to 0 when the package info cannot be read; the exception is only logged.
        int versionCode = 0;
        try {
            PackageManager manager = mWebView.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mWebView.getContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    @JavascriptInterface
    public void jumpNoTitle(String url) {
        Intent intent = new Intent(mWebView.getContext(), H5MainActivity.class);
        // Besides the url, the only extra is isTransparentActionBar set to true.
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isTransparentActionBar", true);
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void startLivePlayer(String roomId) {
        enterLiveRoom(roomId);
    }

    /**
     * 分享助学金，分享成功后上报奖励
     */
    @JavascriptInterface
    public void share_zhuxuejin(final String title, final String description, final String imageUrl, final String link, final String rewardData, final String userTypeIsStudent, final String fuid) {
        // An empty link shares without a listener. Otherwise, on a successful share the WebView
        // loads link and fuid is posted to the student reward endpoint; only onSuccess is
        // overridden, and it just logs.
        if (TextUtils.isEmpty(link)) {
            ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mWebView.getContext()).getmShareUtil().share(((Activity) (mWebView.getContext())), title, rewardData, userTypeIsStudent, description);
                }
            });
        } else {
            ((Activity) (mWebView.getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mWebView.getContext()).getmShareUtil().share(((Activity) (mWebView.getContext())), title, rewardData, userTypeIsStudent, description, new Bu54ShareListener() {
                        @Override
                        public void onShareSuccess() {
                            mWebView.loadUrl(link);
                            ZJsonRequest request = ZJsonRequest.getDefault();
                            request.setData(fuid);
                            // The request is sent with the application context rather than the
                            // sharing activity.
                            HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(),
                                    "api/user/reward/student/", request, new BaseRequestCallback() {
                                        @Override
                                        public void onSuccess(int requestCode, Object data) {
                                            Log.d("fbb", "获取助学金成功");
                                        }
                                    });
                        }
                    });
                }
            });
        }
    }

    /********************************** private methods **********************************/

    private boolean isH5Address(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(HttpUtils_2.H5_ADDRESS);
        String scheme = target.getScheme();
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * 跳转登陆界面
     *
     * @param parameter
     */
    private void launchLoginActivity(String parameter) {
        Context context = mWebView.getContext();
        Intent loginIntent = new Intent(context, LoginActivity.class);

        // The params extra is only added for a non-empty parameter, so the null from
        // startLoginActivity leaves it absent.
        if (!TextUtils.isEmpty(parameter)) {
            loginIntent.putExtra("params", parameter);
        }

        context.startActivity(loginIntent);
    }

    /**
     * 进入直播间
     *
     * @param roomId
     */
    private void enterLiveRoom(String roomId) {
        // 已经登陆
        if (GlobalCache.getInstance().isLogin()) {
            ((BaseActivity) mWebView.getContext()).showProgressDialog(false, false);
            // The progress dialog shown just above is dismissed in onFinshed.
            ZJsonRequest request = ZJsonRequest.getDefault();
            LiveOnlineVO online = new LiveOnlineVO();
            online.setRoom_id(roomId);
            // An area id is sent only when a current location with a city code is known.
            if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
                online.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
            }
            request.setData(online);
            String url = "api/live/search/roomid/room/areaid";
            HttpUtils_2.httpPost(mWebView.getContext(), url, request, new BaseRequestCallback() {
                @Override
                public void onSuccess(int requestCode, Object data) {
                    // A player starts only for status "3" with platform_type "2" or a non-empty
                    // file set; status "3" without either returns silently, and every other case,
                    // including null data, shows the 录播不存在 toast.
                    if (data != null) {
                        LiveOnlineVO online = (LiveOnlineVO) data;
                        if ("3".equals(online.getStatus())) {
                            if ("2".equals(online.getPlatform_type())
                                    || (online.getFileSet() != null && online.getFileSet().size() > 0)) {
                                LiveUtil.startLivePlayer(mWebView.getContext(), online);
                            }
                            return;
                        }
                    }
                    Toast.makeText(mWebView.getContext(), "录播不存在", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinshed(int requestCode, Object data) {
                    ((BaseActivity) mWebView.getContext()).dismissProgressDialog();
                }
            });
        } else {
            // Logged-out users are sent to login instead of the live room.
            mWebView.getContext().startActivity(new Intent(mWebView.getContext(), LoginActivity.class));
        }
    }

    @JavascriptInterface
    public void shareImage(String data, String callbackUrl) {

    }

    @JavascriptInterface
    public void alertUrl(String url) {
        Intent it = new Intent();
        it.setClass(mWebView.getContext(), UrlDialog.class);
        it.putExtra("url", url);
        mWebView.getContext().startActivity(it);
    }

    @JavascriptInterface
    public void call(String phone) {
        try {
            // ACTION_DIAL only pre-fills the dialer with tel:phone and does not place the call;
            // NEW_TASK lets the start work from a non-activity context.
            Intent intent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWebView.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @JavascriptInterface
    public void setVisibility(final boolean visible) {
        final Context context = mWebView.getContext();
        // Non-activity hosts are ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Posted to the main looper because bridge calls run off the UI thread; GONE also removes
        // the WebView from layout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void setContentHeight(final int height) {
        final Context context = mWebView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        handler.post(new Runnable() {

            @Override
            public void run() {
                // height is assigned in pixels to the existing layout params, so 600 gives a 600
                // px tall WebView; requestLayout applies it, and the view is made visible as well.
                mWebView.getLayoutParams().height = height;
                mWebView.requestLayout();
                mWebView.setVisibility(View.VISIBLE);
            }
        });

    }


}

/*
 * Sets up the application process and holds app-wide state shared by the activities. onCreate runs
 * GlobalUtils, SafeSharePreferenceUtil and the chat helper in every process. Crash reporting, the
 * singleton instance, location, maps, push, live business and Weibo setup run only in the process
 * named com.bu54. Other code then reaches this object through getInstance and keeps the open
 * activities in allActivitys. It sends messages either to this object's handler or to the top
 * activity's handler, and reads a server-corrected clock from getCurrentDate once setCurrentTime
 * has stored the offset.
 */
package com.bu54.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.bu54.activity.BaseActivity;
import com.bu54.bean.CourseSchedule;
import com.bu54.chat.model.Bu54HXSDKHelper;
import com.bu54.live.presenters.InitBusinessHelper;
import com.bu54.manager.PushManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.easemob.EMCallBack;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Date;

public class Bu54Application extends MultiDexApplication {

    /**
     * Set only by onCreate in the com.bu54 process, so getInstance returns null before that and in
     * every other process.
     */
    private static Bu54Application instance;

    /**
     * Static chat helper shared by all code; the user name and password accessors below pass
     * through to it instead of storing anything here.
     */
    public static Bu54HXSDKHelper hxSDKHelper = new Bu54HXSDKHelper();
    public static final String SP_FILE_NAME = "push_msg_sp";
    public static final int MSG_TYPE_DISMISS_PROGRESS_DIALOG = 10001;

    public static final String ACTION_PROGRESS_DIMISS = "com.bu54.action.dialog.dismiss";


    public static String currentUserNick = "";

    /**
     * Guards the write of timeOffset in setCurrentTime.
     */
    private static Object lock = new Object();

    private LatLng latLng;

    public final String PREF_USERNAME = "username";

    private GlobalCache globalCache;

    private boolean teacherPlanOpen = false;

    private CourseSchedule courseSchedule;

    /**
     * Built with the field, so it posts to the looper of the thread that constructs the
     * application (the main thread). It reacts only to MSG_TYPE_DISMISS_PROGRESS_DIALOG, which it
     * turns into an ACTION_PROGRESS_DIMISS broadcast; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DISMISS_PROGRESS_DIALOG:
                    Intent intent = new Intent();
                    intent.setAction(ACTION_PROGRESS_DIMISS);
                    getApplicationContext().sendBroadcast(intent);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Local time minus server time in milliseconds; 0 until setCurrentTime runs, so getCurrentDate
     * returns plain local time.
     */
    private long timeOffset = 0;
    /**
     * Ordered list of open activities; the last element is treated as the top one by
     * getTopActiveActivity.
     */
    private ArrayList<BaseActivity> allActivitys = new ArrayList<BaseActivity>();

    /**
     * Stays -1 until setScreenWidth is called.
     */
    int screenWidth = -1;

    /**
     * Runs only when LogUtil.LOCAL_LOG_OPEN is set; init comes before sending earlier reports, so
     * the handler is in place first.
     */
    private void initCrashReporter() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        crashHandler.sendPreviousReportsToServer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 当前进程
        String processName = getProcessName(getApplicationContext());


        // These two run in every process, before the process check.
        GlobalUtils.setContext(getApplicationContext());
        SafeSharePreferenceUtil.init(this);
        // If getProcessName returns null the comparison is false, so that process gets no crash
        // reporter, instance or globalCache.
        if ("com.bu54".equalsIgnoreCase(processName)) {
            if(LogUtil.LOCAL_LOG_OPEN) {
                initCrashReporter();
            }

            instance = this;
            globalCache = GlobalCache.getInstance();
            LocationUtil.initLocation(this);

            SDKInitializer.initialize(this);

            PushManager.getInstance().onInit();
            InitBusinessHelper.initApp(this);

            WbSdk.install(this,new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        // Runs in every process, not just com.bu54.
        hxSDKHelper.onInit(this);

    }

    /**
     * @return 进程名
     */
    String getProcessName(Context context) {
        // Compares this process id with each running process; returns null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static synchronized Bu54Application getInstance() {
        return instance;
    }

    /**
     * 退出系统
     */
    public void ExitSystem() {
        // Finishes each registered activity in list order, then ends the VM with status 0, so no
        // code after this call runs.
        for (int i = 0; i < allActivitys.size(); i++) {
            allActivitys.get(i).finish();
        }
        System.exit(0);
    }

    public ArrayList<BaseActivity> getAllActivitys() {
        return allActivitys;
    }

    public CourseSchedule getCourseSchedule() {
        return courseSchedule;
    }

    public Date getCurrentDate() {
        // Subtracts the offset from local time; e.g. offset 500 and local 1,002,500 ms give
        // 1,002,000 ms.
        return new Date(new Date().getTime() - timeOffset);
    }

    public GlobalCache getGc() {
        return globalCache;
    }

    public LatLng getLl() {
        return latLng;
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public BaseActivity getTopActiveActivity() {
        // An empty list gives null, which the two send methods below check for.
        if (allActivitys.size() > 0) {
            return allActivitys.get(allActivitys.size() - 1);
        }
        return null;
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public boolean isTeacherPlanOpen() {
        return teacherPlanOpen;
    }

    public void logout(final EMCallBack callback) {
        hxSDKHelper.logout(callback);
    }

    public void removeGloadMessage(int i) {
        // Drops pending messages with this code from the application handler, e.g. a delayed
        // dismiss not yet delivered.
        handler.removeMessages(i);
    }

    public void sendGloadMessage(int what, Object obj, long delay) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        // A delay of zero or less sends at once; in the handler only
        // MSG_TYPE_DISMISS_PROGRESS_DIALOG has an effect.
        if (delay > 0) {
            handler.sendMessageDelayed(message, delay);
        } else {
            handler.sendMessage(message);
        }
    }

    public void sendGloalMessage(Message msg) {
        // Goes to the top activity's handler rather than this object's; the message is dropped
        // when no activity is registered.
        BaseActivity baseActivity = getTopActiveActivity();
        if (null != baseActivity) {
            baseActivity.mBaseHandler.sendMessage(msg);
        }
    }

    public void sendGloalMessageDelay(Message msg, long delay) {
        BaseActivity baseActivity = getTopActiveActivity();
        if (null != baseActivity) {
            baseActivity.mBaseHandler.sendMessageDelayed(msg, delay);
        }
    }

    public void setAllActivitys(ArrayList<BaseActivity> allActivitys) {
        // Replaces the list itself, so later changes to the caller's list are what ExitSystem and
        // getTopActiveActivity see.
        this.allActivitys = allActivitys;
    }

    public void setCourseSchedule(CourseSchedule courseSchedule) {
        this.courseSchedule = courseSchedule;
    }

    public void setCurrentTime(long time) {
        synchronized (lock) {
            // Stores local minus server time; e.g. local 1,000,500 ms and server time 1,000,000 ms
            // give an offset of 500.
            timeOffset = new Date().getTime() - time;
        }
    }

    public void setGc(GlobalCache gc) {
        this.globalCache = gc;
    }

    public void setLl(LatLng ll) {
        this.latLng = ll;
    }

    public void setPassword(String password) {
        hxSDKHelper.setPassword(password);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setTeacherPlanOpen(boolean teacherPlanOpen) {
        this.teacherPlanOpen = teacherPlanOpen;
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }
}

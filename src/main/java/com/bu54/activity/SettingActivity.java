/*
 * Runs the settings screen: it binds the setting rows, shows the masked account, the cache size,
 * the app version and an update marker, and sends each row tap through onClick to another screen,
 * a server request or a dialog. The cache size is measured and cleared on background threads,
 * which write back through runOnUiThread. The cacheSize text is then parsed again by the
 * clean-cache tap. The pay-setting flow keeps the server reply in accountInfo so later taps and
 * onActivityResult can use it. Logout goes through a confirmation dialog and a LoginManager
 * callback, with the loggingOut flag blocking overlapping requests.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.live.avcontrollers.QavsdkControl;
import com.bu54.manager.LoginManager;
import com.bu54.manager.MessageManager;
import com.bu54.manager.PushManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.NewversionsResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.UpdateManager;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

import java.io.File;
import java.math.BigDecimal;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * Snapshot of the account taken once in onCreate and used only by checkPayPassword;
     * showAccount reads GlobalCache afresh instead.
     */
    Account account;
    private ImageView updateIndicator;
    private TextView cacheText;
    private TextView accountText;

    /**
     * Last pay-account reply from checkPayPassword, kept so later pay-setting taps can choose a
     * screen without another request; onActivityResult updates its pay password.
     */
    private UserAccountInfoResponse accountInfo;
    /**
     * Cache directory under the app's private data path, built from the package name when the
     * activity object is created.
     */
    private final String cachePath = "/data/data/" + Bu54Application.getInstance().getPackageName() + "/cache";
    /**
     * Always "<number> <unit>", because the clean-cache tap splits it at the last space and parses
     * the number part as a double.
     */
    private String cacheSize = "0 K";
    private CustomTitle customTitle;

    /**
     * Any message first dismisses the progress dialog; what 10003 shows msg.obj as a long toast,
     * and what 10004 runs the full local logout in logOut2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 10003:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 10004:
                    logOut2();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    //防止重复退出登录而增加的标记位
    private boolean loggingOut = false;


    /**
     * Sums file lengths recursively as a double. If listFiles returns null (path missing or not a
     * directory), the resulting exception is caught and logged, and the sum gathered so far is
     * returned, so a missing cache directory measures 0. A failure inside a subdirectory is caught
     * in that nested call, so its siblings are still counted.
     */
    private double getDirectorySize(File file) {
        double dirSize = 0;
        try {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    dirSize += getDirectorySize(children[i]);
                } else {
                    long children_value = children[i].length();
                    double children_tmp = children_value;
                    dirSize += children_tmp;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return dirSize;

    }

    /**
     * Divides by 1024 step by step until the value is under 1024, then rounds half-up to two
     * places. For example, 1536 bytes gives 1.5 K and then "1.50 K", 5,242,880 bytes gives 5120 K
     * and then "5.00 M", and 500 bytes gives "0.49 K". Sizes under 1 KB are therefore still shown
     * in K.
     */
    private String formatSize(double byvalue) {
        String rtnSize = null;
        double value = byvalue / 1024.0d;
        BigDecimal value_bd = null;
        if (value / 1024.0d < 1) {
            value_bd = new BigDecimal(Double.toString(value));
            value_bd = value_bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            rtnSize = value_bd.toPlainString() + " K";
        } else {
            double value_M = value / 1024.0d;
            if (value_M / 1024.0d < 1) {
                value_bd = new BigDecimal(Double.toString(value_M));
                value_bd = value_bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                rtnSize = value_bd.toPlainString() + " M";
            } else {
                double value_G = value_M / 1024.0d;
                if (value_G / 1024.0d < 1) {
                    value_bd = new BigDecimal(Double.toString(value_G));
                    value_bd = value_bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    rtnSize = value_bd.toPlainString() + " G";
                } else {
                    // Reached only for 1024 G or more, so everything at that size or above is
                    // shown in T.
                    value_bd = new BigDecimal(value_G / 1024.0d);
                    value_bd = value_bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    rtnSize = value_bd.toPlainString() + " T";
                }
            }
        }
        return rtnSize;
    }

    /**
     * Also sets context, which initTitleBar and checkPayPassword use. Both must therefore run
     * after this method.
     */
    private void initViews() {
        context = this;
        RelativeLayout accountLayout = (RelativeLayout) findViewById(R.id.setting_AccountSafe);
        accountLayout.setOnClickListener(this);
        RelativeLayout paySettingLayout = (RelativeLayout) findViewById(R.id.setting_paySetting);
        paySettingLayout.setOnClickListener(this);
        accountText = (TextView) findViewById(R.id.textview_account);
        TextView version = (TextView) findViewById(R.id.textview_version_name);
        version.setText(UpdateManager.getLocalVersionName(this));
        updateIndicator = (ImageView) findViewById(R.id.imageview_update);
        View logOut = findViewById(R.id.setting_changeAcct);
        logOut.setOnClickListener(this);
        cacheText = (TextView) findViewById(R.id.textview_cache);

        RelativeLayout update = (RelativeLayout) findViewById(R.id.setting_update);
        update.setOnClickListener(this);
        RelativeLayout cleanCache = (RelativeLayout) findViewById(R.id.setting_cleanCache);
        cleanCache.setOnClickListener(this);
        RelativeLayout about = (RelativeLayout) findViewById(R.id.setting_about);
        about.setOnClickListener(this);


    }

    /**
     * Deletes on a new thread and reports back through runOnUiThread. On success it starts
     * refreshCacheSize, so the label changes only after a second background pass.
     */
    private void clearCache2(final File file) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean cache = false;
                // A null path or one that is not a directory (for example already removed by an
                // earlier clear) counts as success, so the user still sees the success toast and a
                // refreshed 0 K.
                if (file != null && file.isDirectory()) {
                    cache = deleteRecursively(file);
                } else {
                    cache = true;
                }
                if (cache) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshCacheSize();
                            Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                        }

                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(SettingActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }
        }).start();
    }

    /**
     * Reads the account from GlobalCache each time, so onStart and onActivityResult pick up
     * changes. With no account or an empty account string, the label keeps its previous text.
     */
    private void showAccount() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            String usrAcct = account.getUserAccount();
            if (!TextUtils.isEmpty(usrAcct)) {
                // Accounts of at least 7 characters have characters 3..6 masked, e.g.
                // "13812345678" -> "138****5678". Shorter accounts are shown as they are.
                if (usrAcct.length() >= 7) {
                    usrAcct = usrAcct.substring(0, 3) + "****" + usrAcct.substring(7);
                }
                accountText.setText(usrAcct);
            }
        }
    }

    /**
     * Depth-first delete that stops at the first child that cannot be removed and returns false,
     * leaving the remaining entries in place.
     */
    private boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                boolean flag = deleteRecursively(new File(file, child));
                if (!flag) {
                    return false;
                }
            }
        }

        // The directory is deleted only after its children, since File.delete fails on a non-empty
        // directory. The cache directory itself is removed as well.
        return file.delete();
    }

    /**
     * When not logged in it opens LoginActivity and returns false, and each caller in onClick then
     * returns without doing its own action.
     */
    private boolean checkLoggedIn() {
        boolean loggedIn = GlobalCache.getInstance().isLogin();
        if (loggedIn) {
            return true;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
    }

    /**
     * The back handler casts context, which is assigned in initViews, so this must run after
     * initViews.
     */
    private void initTitleBar() {
        customTitle.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        customTitle.setTitleText("设置");
    }

    /**
     * 判断支付账号的状态，未设置去设置，设置了去修改
     */
    private void checkPayPassword() {
        // Posts the user id to the pay account endpoint and, on success, stores the reply in
        // accountInfo. It then opens the set-password screen when no pay password exists, or the
        // password screen when one does. On error it only dismisses the progress dialog and opens
        // nothing.
        showProgressDialog();
        final UserInfoRequest params = new UserInfoRequest();
        // Without an account snapshot the request is sent with no user id.
        if (account != null) {
            params.setUserId(account.getUserId() + "");
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(params);

        HttpUtils_2.httpPost(context, "api/user/pay/accountInfo/", request, new BaseRequestCallback() {

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int what, Object obj) {
                dismissProgressDialog();
                accountInfo = (UserAccountInfoResponse) obj;
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.getPay_pwd())) {
                    Intent intent = new Intent(SettingActivity.this, SettingPayWDActivity.class);
                    // Request code 1 goes with the resultCode 1 branch in onActivityResult, which
                    // stores the new password in accountInfo.
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent1 = new Intent(SettingActivity.this, GetPayPWDActivity.class);
                    startActivity(intent1);
                }
            }

        });
    }

    /**
     * Logs out locally without waiting for a LoginManager callback. It clears login, message and
     * notification state, resets Util.flag, and drops the saved search location keys.
     */
    private void logOut2() {
        LoginManager.getInstance().logOut();
        Toast.makeText(context, "退出登录成功", Toast.LENGTH_SHORT).show();
        Bu54Application.getInstance().logout(null);
        Util.flag = 0;
        notificationManager.cancel(11);
        MessageManager.getInstance().clear();
        // CLEAR_TOP with the logout extras returns MainActivity to the top of the stack.
        // LoginActivity is then started over it, so the user lands on the login screen.
        Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("logout", true);
        intent.putExtra("moveflag", 3);
        startActivity(intent);
        UtilSharedPreference.clearDataByKey(SettingActivity.this,
                "search_adress",
                "search_adress_detail",
                "search_latitude",
                "search_longitude",
                "student_search_citycode",
                "student_search_adress",
                "student_search_latitude",
                "student_search_longitude",
                "student_search_adress_detail");
        Intent loginIntent = new Intent(getApplication(), LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    /**
     * 刷新缓存
     */
    private void refreshCacheSize() {
        // Measures cachePath on a background thread and posts the formatted size to cacheText on
        // the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Reset before measuring, so a missing or empty directory shows "0 K" instead
                    // of the last size.
                    cacheSize = "0 K";
                    File cacheFile = new File(cachePath);
                    double cache = getDirectorySize(cacheFile);
                    // A zero size skips formatting, which keeps the exact "0 K" text that the
                    // clean-cache tap checks for.
                    if (cache != 0) {
                        String cacheString = formatSize(cache);
                        if (!TextUtils.isEmpty(cacheString)) {
                            cacheSize = cacheString;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cacheText.setText(cacheSize);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the set-password screen returns resultCode 1, its "pay_passwd" extra goes into the
        // cached reply, so the next pay-setting tap opens the password screen without a new
        // request.
        if (resultCode == 1 && accountInfo != null) {
            accountInfo.setPay_pwd(data.getStringExtra("pay_passwd"));
        }
        // Refreshes the masked account after a successful return with request code 10001.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            showAccount();
        }
    }

    @Override
    public void onClick(View v) {
        BaseRequestCallback requestCallback;
        Intent intent;
        // Cases that break leave an intent for the single startActivity at the end. Every other
        // case handles its own work and returns.
        switch (v.getId()) {
            case R.id.setting_AccountSafe:
                //跳转账户安全页面
                if (!checkLoggedIn()) {
                    return;
                }
                intent = new Intent(SettingActivity.this, ResetLoginPWDActivity.class);
                break;
            case R.id.setting_paySetting:
                if (!checkLoggedIn()) {
                    return;
                }
                // Reuses accountInfo when present. It calls checkPayPassword only when there is no
                // cached reply yet, so the first tap costs a request and later taps do not.
                requestCallback = new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int what, Object obj) {
                        if (accountInfo == null) {
                            checkPayPassword();
                        } else {
                            if (accountInfo.getPay_pwd() == null || "".equalsIgnoreCase(accountInfo.getPay_pwd())) {
                                Intent intent1 = new Intent(SettingActivity.this, SettingPayWDActivity.class);
                                startActivityForResult(intent1, 1);
                            } else {
                                Intent intent1 = new Intent(SettingActivity.this, GetPayPWDActivity.class);
                                startActivity(intent1);
                            }
                        }
                    }
                };

                // Navigation happens only in the callback's onSuccess, so the pay-setting screen
                // opens only after Util.thirdBind reports success.
                Util.thirdBind(SettingActivity.this, requestCallback);
                return;
            case R.id.setting_changeAcct:
                if (!checkLoggedIn()) {
                    return;
                }
                requestCallback = new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int what, Object obj) {
                        Intent intent = new Intent(SettingActivity.this, SettingAccountActivity.class);
                        startActivity(intent);
                    }
                };
                Util.thirdBind(SettingActivity.this, requestCallback);
                return;
            case R.id.setting_update:
                // 防止快速点击
                if (Util.quickClick()) {
                    return;
                }
                new UpdateManager(SettingActivity.this).checkUpdateWithToast("已经是最新版本");
                return;
            case R.id.setting_cleanCache:
                // For "0 K" the number part is "0", which parses to 0, so the clear runs at once
                // without asking. Any other size, such as "12.50 M", shows the confirmation
                // dialog.
                String cacheSizeString = cacheSize.substring(0, cacheSize.lastIndexOf(" "));
                if (!TextUtils.isEmpty(cacheSizeString) && Double.valueOf(cacheSizeString) == 0) {
                    clearCache2(new File(cachePath));
                    return;
                }
                showCleanCacheDialog();
                return;
            case R.id.setting_about:
                intent = new Intent(SettingActivity.this, H5MainActivity.class);
                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "关于我们");
                intent.putExtra("isOneActivity", true);
                // The about page is the about_app.html page under the configured web address,
                // opened in the in-app web view.
                String url1 = GlobalCache.getWAP_ADDRESS() + "about_app.html";
                intent.putExtra(H5MainActivity.FLAG_URL_FILED, url1);
                break;
            case R.id.exitButton:
                showDialog();
                return;

            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customTitle = new CustomTitle(this, 5);
        customTitle.setContentLayout(R.layout.client_setting);
        setContentView(customTitle.getMViewGroup());
        // Order matters: the views are bound before refreshCacheSize and showAccount write
        // to cacheText and accountText.
        this.account = GlobalCache.getInstance().getAccount();
        initViews();
        refreshCacheSize();
        showAccount();
        initTitleBar();
        // Runs a silent update check on create. The only visible effect is the update marker,
        // shown when the reply's exist field equals "1", ignoring case.
        new UpdateManager(SettingActivity.this).checkUpdate("", new BaseRequestCallback() {
            @Override
            public void onFinshed(int what, Object obj) {
                super.onFinshed(what, obj);
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onSuccess(int what, Object obj) {
                if (obj != null) {
                    NewversionsResponse response = (NewversionsResponse) obj;
                    if ("1".equalsIgnoreCase(response.getExist())) {
                        updateIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        showAccount();
        // The exit button is bound and its visibility set on every start, so returning from login
        // or logout shows or hides the exit row to match the current state.
        Button button = (Button) findViewById(R.id.exitButton);
        RelativeLayout rlExit = (RelativeLayout) findViewById(R.id.rl_exit);
        button.setOnClickListener(this);
        boolean isLogin = GlobalCache.getInstance().isLogin();
        button.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        rlExit.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCleanCacheDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setRightisBold(true);
        builder.setMessage("确定要清除缓存吗？");
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
                clearCache2(new File(cachePath));
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.setGravity(Gravity.CENTER);
        builder.setRightGreen(false);
        builder.create().show();
    }

    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要退出登录吗？");
        builder.setRightisBold(true);
        // The negative button carries the confirm label and starts logout, and the positive button
        // carries the cancel label with no listener, so it only closes the dialog.
        builder.setNegativeButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Blocks repeated taps while a logout is pending, so only one callback is
                // registered and only one logout is sent.
                if (loggingOut) {
                    return;
                }
                loggingOut = true;
                LoginManager.getInstance().addLoginCallBack(new LoginManager.OnLoginCallBack() {
                    @Override
                    public void onLoginSuccess(Account mAccount) {

                    }

                    @Override
                    public void onLoginFail(String msg) {

                    }

                    @Override
                    public void onLogOutSuccess(String msg) {
                        loggingOut = false;
                        // The callback removes itself on both outcomes and clears loggingOut, so a
                        // later logout attempt starts fresh.
                        LoginManager.getInstance().removeLoginCallBack(this);
                        PushManager.getInstance().clearMessage();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        QavsdkControl.getInstance().stopContext();
                        Intent loginIntent = new Intent(getApplication(), LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }

                    @Override
                    public void onLogOutError(String msg) {
                        loggingOut = false;
                        ToastUtils.show(SettingActivity.this, "退出登录失败");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        LoginManager.getInstance().removeLoginCallBack(this);
                    }

                    @Override
                    public void onLoginByOther() {

                    }
                });
                LoginManager.getInstance().logOut();
            }
        });
        // A null listener here means the dialog closes without any other action.
        builder.setPositiveButton(getResources().getString(R.string.cancle), null);
        builder.setGravity(Gravity.CENTER);
        builder.setRightGreen(false);
        builder.create().show();
    }


}

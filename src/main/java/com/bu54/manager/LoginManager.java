/*
 * Drives sign-in and sign-out for the app and broadcasts the outcome to registered listeners. A
 * login posts a LoginVO with either a saved token or a user name and password to the signIn
 * service. If that succeeds it logs into the TIM IM service, then saves the account, syncs the
 * self profile, starts the AV SDK, and posts a result to loginHandler, which fans it out to
 * loginCallBacks. Logout runs in reverse: IM logout first, then push, AV and cached state are
 * cleared. Login state lives in GlobalCache in memory and in two preference stores on disk.
 */
package com.bu54.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.live.avcontrollers.QavsdkControl;
import com.bu54.live.model.MySelfInfo;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LoginVO;
import com.bu54.net.vo.StudentInfoVO;
import com.bu54.net.zjson.JsonUtil;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.UtilSharedPreference;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.util.ArrayList;

public class LoginManager
{
    /**
     * Listener for login and logout outcomes; every registered listener gets every notification,
     * including outcomes it did not start.
     */
    public interface OnLoginCallBack
    {
        void onLoginSuccess(Account account);

        void onLoginFail(String errorMessage);

        void onLoginByOther();

        void onLogOutSuccess(String message);

        void onLogOutError(String message);
    }

    /**
     * Registered listeners in registration order; the notify methods re-read its size each step so
     * listeners may remove themselves while being called.
     */
    private ArrayList<OnLoginCallBack> loginCallBacks = new ArrayList<OnLoginCallBack>();

    /**
     * Eagerly built singleton, so loginHandler below is created when this class is first
     * initialised.
     */
    private static LoginManager instance = new LoginManager();

    private LoginManager()
    {
    }

    /**
     * Moves results from network and IM callback threads onto the thread whose Looper this
     * no-argument Handler bound to when the singleton was built; what 10000 means success and
     * 10001 means failure.
     */
    private Handler loginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 10000:
                    // Carries the account that was read back from GlobalCache after saveLoginState
                    // stored it.
                    Account account = (Account) msg.obj;

                    notifyLoginSuccess(account);
                    break;
                case 10001:

                    // An empty server message falls back to the generic failure text, so listeners
                    // never receive an empty error string from this path.
                    if (!TextUtils.isEmpty((String) msg.obj))
                    {
                        Toast.makeText(Bu54Application.getInstance().getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                        notifyLoginFail((String) msg.obj);
                    }
                    else
                    {
                        Toast.makeText(Bu54Application.getInstance().getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();

                        notifyLoginFail("登录失败");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the instance created at class load; there is no lazy creation.
     */
    public synchronized static LoginManager getInstance()
    {
        return instance;
    }

    /**
     * Null and duplicate listeners are ignored; duplicates are found through the list's contains
     * check, which uses equals.
     */
    public void addLoginCallBack(OnLoginCallBack loginCallBack)
    {
        if (loginCallBack != null)
        {
            if (!loginCallBacks.contains(loginCallBack))
                loginCallBacks.add(loginCallBack);
        }
    }

    /**
     * Removing a listener that is null or was never added does nothing.
     */
    public void removeLoginCallBack(OnLoginCallBack loginCallBack)
    {
        if (loginCallBack != null)
        {
            if (loginCallBacks.contains(loginCallBack))
                loginCallBacks.remove(loginCallBack);
        }
    }

    public void notifyLoginSuccess(Account account)
    {
        // A null account sends no notification, so listeners never see onLoginSuccess with null.
        if (account == null)
        {
            return;
        }
        int listSize = loginCallBacks.size();

        // Loops against the live size rather than listSize, so listeners added during the walk are
        // also called.
        for (int i = 0; i < loginCallBacks.size(); i++)
        {
            loginCallBacks.get(i).onLoginSuccess(account);

            // If the callback just called removed itself, the list shrank by c and the index is
            // moved back. Example with [A, B, C]: at i 0, A removes itself, size drops from 3 to
            // 2, c is 1, i becomes -1 and the loop's i++ returns it to 0, so B is not skipped.
            int c = listSize - loginCallBacks.size();
            if (c > 0)
            {
                listSize = loginCallBacks.size();
                i = i - c;
            }
        }
    }

    /**
     * Same self-removal-tolerant walk as notifyLoginSuccess, but with no null guard, so a null
     * message is passed through.
     */
    public void notifyLoginFail(String errorMessage)
    {
        int listSize = loginCallBacks.size();

        for (int i = 0; i < loginCallBacks.size(); i++)
        {
            loginCallBacks.get(i).onLoginFail(errorMessage);

            int c = listSize - loginCallBacks.size();

            if (c > 0)
            {
                listSize = loginCallBacks.size();
                i = i - c;
            }
        }
    }

    /**
     * Same walk as the other notify methods; this class never calls it itself.
     */
    public void notifyLoginByOther()
    {
        int listSize = loginCallBacks.size();

        for (int i = 0; i < loginCallBacks.size(); i++)
        {
            loginCallBacks.get(i).onLoginByOther();

            int c = listSize - loginCallBacks.size();

            if (c > 0)
            {
                listSize = loginCallBacks.size();
                i = i - c;
            }
        }
    }

    /**
     * Same walk; called by logOut when the IM logout reports an error.
     */
    public void notifyLogoutFail(String message)
    {
        int listSize = loginCallBacks.size();

        for (int i = 0; i < loginCallBacks.size(); i++)
        {
            loginCallBacks.get(i).onLogOutError(message);

            int c = listSize - loginCallBacks.size();

            if (c > 0)
            {
                listSize = loginCallBacks.size();
                i = i - c;
            }
        }
    }

    /**
     * Same walk; listeners always receive an empty string as the message.
     */
    public void notifyLogoutSuccess()
    {
        int listSize = loginCallBacks.size();

        for (int i = 0; i < loginCallBacks.size(); i++)
        {
            loginCallBacks.get(i).onLogOutSuccess("");

            int c = listSize - loginCallBacks.size();

            if (c > 0)
            {
                listSize = loginCallBacks.size();
                i = i - c;
            }
        }
    }

    //登录参数
    private String userAccount;

    private String password;

    //IM登录（sdkAppId 1400011927, accountType 6181）
    public void imLogin(final String identify, final String userSig, final TIMCallBack callBack)
    {
        // The account type and app id set here must match the values passed in startAVSDK and to
        // TIMManager.login below.
        TIMUser user = new TIMUser();

        user.setAccountType(String.valueOf(6181));
        user.setAppIdAt3rd(String.valueOf(1400011927));
        user.setIdentifier(identify);

        // The result arrives asynchronously; the caller's callback may be null, and the outcome is
        // still logged.
        TIMManager.getInstance().login(1400011927, user, userSig, new TIMCallBack()
        {
            @Override
            public void onError(int i, String s)
            {
                LogUtil.e("bbf", "IMLogin fail ：" + i + " msg " + s);

                if (callBack != null)
                {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess()
            {
                LogUtil.d("bbf", "IMLogin succ ! identify:" + identify);
                if (callBack != null)
                {
                    callBack.onSuccess();
                }
            }
        });
    }

    //IM登出
    public void imLogout(final TIMCallBack callBack)
    {
        String loginUser = TIMManager.getInstance().getLoginUser();
        LogUtil.e("bbf", "IM getLoginUser ：" + loginUser);

        // When IM reports no logged-in user, success is reported at once without calling
        // TIMManager.logout, so logging out twice does not fail.
        if (TextUtils.isEmpty(loginUser))
        {
            if (callBack != null)
            {
                callBack.onSuccess();
            }
            return;
        }

        TIMManager.getInstance().logout(new TIMCallBack()
        {
            @Override
            public void onError(int i, String s)
            {
                LogUtil.e("bbf", "IMLogout fail ：" + i + " msg " + s);

                if (callBack != null)
                {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess()
            {
                LogUtil.d("bbf", "IMLogout succ !");
                if (callBack != null)
                {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * Reads only GlobalCache in memory, not the saved preference flag; recoverLoginUserData or a
     * completed login fills that cache.
     */
    public boolean isLogin()
    {
        return GlobalCache.getInstance().isLogin();
    }

    /**
     * Restores a session at startup by repeating the token login; it returns silently when no
     * session is saved, so no listener is notified in that case.
     */
    public void autoLogin()
    {
        //检查以前的登录状态
        int loginState = UtilSharedPreference.getIntValue(Bu54Application.getInstance().getApplicationContext(),
                LOGIN_STATE_KEY);

        // Any stored value other than LOGIN_STATE_UNLOGIN goes on to the token check.
        if (loginState == LOGIN_STATE_UNLOGIN)
        {
            return;
        }

        //读取保存的Token
        String preToken = SafeSharePreferenceUtil.getString(LOGIN_TOKEN_JSON_KEY, null);

        // A null or empty saved token also stops here, even when the state flag says logged in.
        if (TextUtils.isEmpty(preToken))
        {
            return;
        }


        login(preToken);
    }

    /**
     * Local state is cleared only after IM logout succeeds; on an IM error the account, token and
     * saved preferences stay as they were.
     */
    public void logOut()
    {
        LogUtil.d("bbf", "start logOut.......");

        imLogout(new TIMCallBack()
        {
            @Override
            public void onError(int i, String s)
            {
                notifyLogoutFail(s);
            }

            @Override
            public void onSuccess()
            {
                LogUtil.d("bbf", "logOut success");

                //关闭推送
                PushManager.getInstance().Logout();

                // Stops the AV context started at login before the cached account is dropped.
                stopAVSDK();

                //修改本地缓存
                GlobalCache.getInstance().setAccount(null);
                GlobalCache.getInstance().setToken(null);

                // clearLoginState also clears the GlobalCache account; the GlobalCache token is
                // reset only by the line above.
                clearLoginState();
                notifyLogoutSuccess();
            }
        });
    }

    /**
     * Re-authenticates the current user by logging out and then logging in again with the same
     * token, reporting through the given callback; a null callback throws a RuntimeException.
     */
    public void reLogin(final ReLoginCallBack callBack)
    {
        LogUtil.e("bbf", "start reLogin......");
        if (callBack == null)
        {
            throw new RuntimeException("reLoginCallBack must be not null");
        }

        Account account = GlobalCache.getInstance().getAccount();

        // Without a cached account and token there is nothing to log in with, so the error is
        // reported and no logout happens.
        if (account == null || TextUtils.isEmpty(account.getToken()))
        {
            callBack.onError("当前不是登录状态，无法重新登录");
            return;
        }
        // The token is copied before logOut runs, because a successful logout nulls the cached
        // account it comes from.
        final String token = account.getToken();

        // This temporary listener must be registered before logOut so it hears the logout result;
        // it removes itself only after the login outcome.
        addLoginCallBack(new OnLoginCallBack()
        {
            @Override
            public void onLoginSuccess(Account account)
            {
                callBack.onSuccess();
                removeLoginCallBack(this);
            }

            @Override
            public void onLoginFail(String errorMessage)
            {
                callBack.onError(errorMessage);
                removeLoginCallBack(this);
            }

            @Override
            public void onLoginByOther()
            {

            }

            // Logout succeeded and local state is cleared; this starts the token login whose
            // result comes back through onLoginSuccess or onLoginFail above.
            @Override
            public void onLogOutSuccess(String message)
            {
                login(token);
            }

            // On an IM logout error the local state was not cleared, so the AV context is stopped
            // here before logging in again anyway.
            @Override
            public void onLogOutError(String message)
            {
                stopAVSDK();

                login(token);
            }
        });

        logOut();
    }

    /**
     * Configures the AV SDK with the same identity and signature used for IM login; setAvConfig
     * must run before startContext.
     */
    public void startAVSDK(String identifier, String userSig)
    {
        LogUtil.e("bbf", "startAVSDK ! in LoginManager userId:" + identifier);
        QavsdkControl.getInstance().setAvConfig(1400011927,
                "6181",
                identifier, userSig);
        QavsdkControl.getInstance().startContext();
    }

    public void stopAVSDK()
    {
        LogUtil.e("bbf", "stopAVSDK ! in LoginManager");
        QavsdkControl.getInstance().stopContext();
    }

    public static interface ReLoginCallBack
    {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Token login, used by autoLogin, reLogin and the third-party bind flow. The server reply is
     * turned into an Account, then an IM login runs with that account before success is reported.
     */
    public void login(final String token)
    {
        LogUtil.d("bbf", "starting token login.......");

        ZJsonRequest request = ZJsonRequest.getDefault();
        LoginVO loginVO = new LoginVO();
        loginVO.setToken(token);
        loginVO.setWifi_mac(GlobalUtils.getMacFromDevice());
        loginVO.setSystem_type("android");
        loginVO.setSystem_ver(Build.VERSION.RELEASE);
        request.setData(loginVO);

        // Shares the signIn endpoint with the password login; only the fields set on loginVO
        // differ.
        HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(), "student/chaifen/ubus/second/services/signIn",
                request, new BaseRequestCallback()
                {
                    @Override
                    public void onError(int errorCode, String message)
                    {
                        LogUtil.e("bbf", "token login server fail msg:" + message);

                        // The server's own message is forwarded, so the handler shows it if it is
                        // not empty.
                        Message msg = new Message();
                        msg.what = 10001;
                        msg.obj = message;
                        loginHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int type, Object response)
                    {
                        final Account account;

                        if (response != null)
                        {
                            LogUtil.d("bbf", "token login server success");

                            LogUtil.d("bbf", "starting im login.......");

                            // A non-null response is cast to StudentInfoVO without a type check.
                            StudentInfoVO studentInfoVO = (StudentInfoVO) response;
                            account = new Account(studentInfoVO);

                            // The IM identity is the account's user id as a decimal string, signed
                            // with the account's tls_sign.
                            imLogin(String.valueOf(account.getUserId()),
                                    account.getTls_sign(), new TIMCallBack()
                                    {
                                        @Override
                                        public void onError(int i, String s)
                                        {
                                            // An IM failure throws away the server session result;
                                            // the account is not saved and the fixed failure text
                                            // is reported.
                                            Message msg = new Message();
                                            msg.what = 10001;
                                            msg.obj = "登录失败";
                                            loginHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onSuccess()
                                        {
                                            // Order matters: saveLoginState puts the account into
                                            // GlobalCache, and syncSelfInfo reads it back from
                                            // there.
                                            LogUtil.d("bbf", "token login success");

                                            //保存状态
                                            saveLoginState(account);
                                            //同步本地缓存
                                            syncSelfInfo();

                                            startAVSDK(String.valueOf(account.getUserId()),
                                                    account.getTls_sign());

                                            Message msg = new Message();
                                            msg.what = 10000;
                                            // Sends the cached account, which saveLoginState just
                                            // set to this same object.
                                            msg.obj = GlobalCache.getInstance().getAccount();
                                            loginHandler.sendMessage(msg);
                                        }
                                    }
                            );
                        }
                        else
                        {
                            // A null server response is reported as a data-fetch failure rather
                            // than a server error.
                            LogUtil.e("bbf", "token login server fail TeacherInfoVO is null");
                            Message msg = new Message();
                            msg.what = 10001;
                            msg.obj = "数据获取失败";
                            loginHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFinshed(int type, Object object)
                    {

                    }
                });
    }


    /**
     * Login by user name and password; it follows the same server, IM, save, sync, AV and notify
     * chain as the token login.
     */
    public void login(String userName, String pwd)
    {
        LogUtil.d("bbf", "starting account login.......");
        userAccount = userName;
        password = pwd;

        ZJsonRequest request = ZJsonRequest.getDefault();
        LoginVO loginVO = new LoginVO();
        loginVO.setUseraccount(userName);
        // The password is passed through GlobalUtils.getMD5forPassword before it is put in the
        // request, not sent as typed.
        loginVO.setPwd(GlobalUtils.getMD5forPassword(pwd));

        loginVO.setWifi_mac(GlobalUtils.getMacFromDevice());
        loginVO.setSystem_type("android");
        loginVO.setSystem_ver(Build.VERSION.RELEASE);

        request.setData(loginVO);

        // Each step below mirrors the token login; only the log text differs.
        HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(),
                "student/chaifen/ubus/second/services/signIn", request, new BaseRequestCallback()
                {
                    @Override
                    public void onError(int errorCode, String message)
                    {
                        LogUtil.e("bbf", "account login server fail " + message);
                        Message msg = new Message();
                        msg.what = 10001;
                        msg.obj = message;
                        loginHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int type, Object response)
                    {
                        final Account account;

                        if (response != null)
                        {
                            LogUtil.d("bbf", "account login server success");

                            LogUtil.d("bbf", "starting im login.......");

                            StudentInfoVO studentInfoVO = (StudentInfoVO) response;
                            account = new Account(studentInfoVO);

                            //腾讯IM登录
                            imLogin(String.valueOf(account.getUserId()),
                                    account.getTls_sign(), new TIMCallBack()
                                    {
                                        @Override
                                        public void onError(int i, String s)
                                        {
                                            // As in the token login, an IM failure leaves nothing
                                            // saved.
                                            Message msg = new Message();
                                            msg.what = 10001;
                                            msg.obj = "登录失败";
                                            loginHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onSuccess()
                                        {
                                            // saveLoginState also stores the token from the server
                                            // reply, so a later autoLogin can sign in without the
                                            // password.
                                            LogUtil.d("bbf", "account login success");

                                            //保存状态
                                            saveLoginState(account);
                                            //同步本地缓存
                                            syncSelfInfo();

                                            startAVSDK(String.valueOf(account.getUserId()),
                                                    account.getTls_sign());

                                            Message msg = new Message();
                                            msg.what = 10000;
                                            msg.obj = GlobalCache.getInstance().getAccount();
                                            loginHandler.sendMessage(msg);
                                        }
                                    }
                            );
                        }
                        else
                        {
                            LogUtil.e("bbf", "account login server fail TeacherInfoVO is null");
                            Message msg = new Message();
                            msg.what = 10001;
                            msg.obj = "数据获取失败";
                            loginHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFinshed(int type, Object object)
                    {

                    }
                });
    }

    /**
     * Preference key for the int login flag stored through UtilSharedPreference; renaming any of
     * these keys makes values saved under the old name unreachable.
     */
    public final String LOGIN_STATE_KEY = "LOGIN_STATE_KEY";

    /**
     * Key for the account JSON held through SafeSharePreferenceUtil.
     */
    public final String LOGIN_ACCOUNT_JSON_KEY = "LOGIN_ACCOUNT_JSON_KEY";

    /**
     * Key for the token that autoLogin reads.
     */
    public final String LOGIN_TOKEN_JSON_KEY = "LOGIN_TOKEN_JSON_KEY";

    /**
     * Values stored under LOGIN_STATE_KEY; autoLogin tests for UNLOGIN, recoverLoginUserData for
     * LOGIN.
     */
    public final int LOGIN_STATE_UNLOGIN = 0;

    public final int LOGIN_STATE_LOGIN = 1;

    /**
     * Writes the account to memory first, then the flag, the account JSON and the token to disk;
     * account must be non-null since its token is read.
     */
    private void saveLoginState(Account account)
    {
        Context context = Bu54Application.getInstance().getApplicationContext();
        GlobalCache.getInstance().setAccount(account);

        String accountJson = JsonUtil.getJsonFromObject(account);
        UtilSharedPreference.saveInt(context, LOGIN_STATE_KEY, LOGIN_STATE_LOGIN);
        SafeSharePreferenceUtil.saveString(LOGIN_ACCOUNT_JSON_KEY, accountJson);
        SafeSharePreferenceUtil.saveString(LOGIN_TOKEN_JSON_KEY, account.getToken());
    }

    /**
     * Undoes saveLoginState: memory account, state flag, account JSON and token.
     */
    private void clearLoginState()
    {
        Context context = Bu54Application.getInstance().getApplicationContext();

        GlobalCache.getInstance().setAccount(null);
        //先改为非登录状态
        UtilSharedPreference.saveInt(context, LOGIN_STATE_KEY, LOGIN_STATE_UNLOGIN);
        SafeSharePreferenceUtil.clearDataByKey(context, LOGIN_ACCOUNT_JSON_KEY);
        SafeSharePreferenceUtil.clearDataByKey(context, LOGIN_TOKEN_JSON_KEY);
    }

    /**
     * Restores only the in-memory account from saved JSON, with no network, IM or AV work; nothing
     * happens unless the flag equals LOGIN_STATE_LOGIN.
     */
    public void recoverLoginUserData()
    {
        Context context = Bu54Application.getInstance().getApplicationContext();

        int loginState = UtilSharedPreference.getIntValue(context, LOGIN_STATE_KEY);

        if (loginState == LOGIN_STATE_LOGIN)
        {
            String userJson = SafeSharePreferenceUtil.getString(LOGIN_ACCOUNT_JSON_KEY, null);

            // An empty stored JSON or a parse result of null leaves GlobalCache unchanged.
            if (!TextUtils.isEmpty(userJson))
            {
                Object obj = JsonUtil.getObjectFromJson(userJson, Account.class);

                if (obj != null)
                {
                    Account account = (Account) obj;
                    GlobalCache.getInstance().setAccount(account);
                }
            }
        }
    }

    // type: 1 微信, 2 QQ, 3 微博
    public void thirdPartyLogin(int type, final Activity activity)
    {
        // Picks the provider singleton for the type; any value other than 1, 2 or 3 leaves it
        // null.
        ThirdPartyLogin thirdPartyLogin = null;
        if (type == 1)
        {
            thirdPartyLogin = WeixinLogin.getInstance();
        }
        else if (type == 2)
        {
            thirdPartyLogin = QQLogin.getInstance();
        }
        else if (type == 3)
        {
            thirdPartyLogin = WeiboLogin.getInstance();
        }

        // Unsupported types fail loudly instead of returning without a result.
        if (thirdPartyLogin == null)
        {
            throw new RuntimeException("不支持的第三方登录类型");
        }

        // A new bind listener is added on every call; the provider's token is then used for the
        // normal token login.
        thirdPartyLogin.addBindListener(new ThirdPartyLogin.BindCallBack()
        {
            @Override
            public void onBindSuccess(String token)
            {
                login(token);
            }

            @Override
            public void onBindFail(int errorCode, String message)
            {
                // Bind failures go through the same failure message as server errors, so the
                // handler shows a toast and notifies listeners.
                Message msg = new Message();
                msg.what = 10001;
                msg.obj = message;
                loginHandler.sendMessage(msg);
            }

        });
        // Starts the provider's flow on the given activity; the result returns through the bind
        // listener above.
        thirdPartyLogin.thirdPartyLogin(activity);
    }

    /**
     * Copies the cached account into MySelfInfo and pushes nickname and avatar to the IM profile;
     * GlobalCache must already hold an account or these reads fail.
     */
    private void syncSelfInfo()
    {
        MySelfInfo.getInstance().setId("" + GlobalCache.getInstance().getAccount().getUserId());
        MySelfInfo.getInstance().setUserSig(GlobalCache.getInstance().getAccount().getTls_sign());
        MySelfInfo.getInstance().setNickName(GlobalCache.getInstance().getAccount().getNickName());
        MySelfInfo.getInstance().setAvatar(GlobalCache.getInstance().getAccount().getAvatar());

        // The profile updates run asynchronously and only log their result, so a failure here does
        // not affect the login that is already reported.
        TIMFriendshipManager.getInstance().setNickName(GlobalCache.getInstance().getAccount().getNickName(), new TIMCallBack()
        {
            @Override
            public void onError(int i, String s)
            {
                LogUtil.e("fbb", "setNickName failed: " + i + " desc");
            }

            @Override
            public void onSuccess()
            {
                LogUtil.d("fbb", "setNickName succ");
            }
        });
        // Avatar upload runs independently of the nickname update; neither waits for the other.
        TIMFriendshipManager.getInstance().setFaceUrl(GlobalCache.getInstance().getAccount().getAvatar(), new TIMCallBack()
        {
            @Override
            public void onError(int i, String s)
            {
                LogUtil.e("fbb", "setFaceUrl failed: " + i + " desc");
            }

            @Override
            public void onSuccess()
            {
                LogUtil.d("fbb", "setFaceUrl succ");
            }
        });
    }
}

/*
 * Keeps a list of login listeners and calls each one with the logged-in Account when
 * notifyLoginSuccess runs.
 */
package com.bu54.application;

import com.bu54.bean.Account;

import java.util.ArrayList;

/**
 * 提供全局的事件响应、消息传递机制
 *
 */
public class Controller {

    private static Controller instance = new Controller();

    public static synchronized Controller getInstance() {
        return instance;
    }

    public interface OnLoginCallBack {
        void onLogin(Account account);
    }

    ;

    private ArrayList<OnLoginCallBack> loginCallBacks = new ArrayList<OnLoginCallBack>();

    private Controller() {

    }

    public void addLoginCallBack(OnLoginCallBack callBack) {
        // Null is ignored; a listener added twice is called twice.
        if (null != callBack) {
            loginCallBacks.add(callBack);
        }
    }

    public void removeLoginCallBack(OnLoginCallBack callBack) {
        loginCallBacks.remove(callBack);
    }

    public void notifyLoginSuccess(Account account) {
        if (null == account) {
            return;
        }
        // Loops over a copy, so a listener can add or remove listeners during its callback without
        // breaking the loop.
        for (OnLoginCallBack callBack : new ArrayList<OnLoginCallBack>(loginCallBacks)) {
            callBack.onLogin(account);
        }
    }
}

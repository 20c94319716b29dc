/*
 * Logout outcome callbacks, success or failure, with no error detail passed.
 */
package com.bu54.live.presenters.viewinface;

public interface LogoutView extends MvpView {
    /**
     * 退出登录成功
     */
    void logoutSucc();


    /**
     * 退出登录失败
     */
    void logoutFail();
}

/*
 * Login outcome callbacks; neither loginSucc nor loginFail carries any detail.
 */
package com.bu54.live.presenters.viewinface;

public interface LoginView extends MvpView {

    /**
     * 登录成功
     */
    void loginSucc();


    /**
     * 登录失败
     */
    void loginFail();
}

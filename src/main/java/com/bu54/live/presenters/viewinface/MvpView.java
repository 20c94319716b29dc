package com.bu54.live.presenters.viewinface;

/**
 * MVP 的V基层Interface
 */
public interface MvpView {
    /**
     * 显示进度
     */
    void showProgressDialog();

    /**
     * 取消进度
     */
    void dismissProgressDialog();

}

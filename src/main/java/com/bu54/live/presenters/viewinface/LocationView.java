package com.bu54.live.presenters.viewinface;

/**
 * 位置获取接口
 */
public interface LocationView extends MvpView {
    /**
     * 获取到当前位置时回调
     */
    void onLocationChanged(int errCode, double latitude, double longitude, String address);
}

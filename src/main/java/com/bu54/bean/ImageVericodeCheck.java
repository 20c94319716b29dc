package com.bu54.bean;

import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.zjson.ZJsonRequest;

/**
 * A request the server answered with "image verification code needed" (codes 5555/6001): the code
 * id to fetch the picture with, and what is needed to send the request again with the code. A
 * raw request keeps its body and IHttpCallback; a ZJson request keeps its request object and
 * BaseRequestCallback.
 */
public class ImageVericodeCheck {

    private String imageVericodeId;
    private String requestUrl;
    private IHttpCallback callBack;
    private String data;
    private BaseRequestCallback callBack2;
    private ZJsonRequest<?> data2;

    public ImageVericodeCheck(String imageVericodeId, String requestUrl, IHttpCallback callBack, String data) {
        this.imageVericodeId = imageVericodeId;
        this.requestUrl = requestUrl;
        this.callBack = callBack;
        this.data = data;
    }

    public ImageVericodeCheck(String imageVericodeId, String requestUrl, BaseRequestCallback callBack2,
            ZJsonRequest<?> data2) {
        this.imageVericodeId = imageVericodeId;
        this.requestUrl = requestUrl;
        this.callBack2 = callBack2;
        this.data2 = data2;
    }

    public String getImageVericodeId() {
        return imageVericodeId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public IHttpCallback getCallBack() {
        return callBack;
    }

    public String getData() {
        return data;
    }

    public BaseRequestCallback getCallBack2() {
        return callBack2;
    }

    public ZJsonRequest<?> getData2() {
        return data2;
    }
}

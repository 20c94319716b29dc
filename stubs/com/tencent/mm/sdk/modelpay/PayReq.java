// Stand-in for the WeChat SDK's PayReq (billing: plain stand-in).
package com.tencent.mm.sdk.modelpay;

/** A WeChat Pay request, filled from the app server's prepay answer. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

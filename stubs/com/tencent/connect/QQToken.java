// Stand-in for the QQ SDK's login token (sign-in: plain stand-in).
package com.tencent.connect;

/** The app id and the openid/access token set after a QQ login. */
public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }
}

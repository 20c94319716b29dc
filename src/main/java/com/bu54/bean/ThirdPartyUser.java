package com.bu54.bean;

/**
 * The profile a QQ or WeChat sign-in returns. sex: 1 male, 2 female, 0 unknown.
 */
public class ThirdPartyUser {

    public String openid;
    public String access_token;
    public String refresh_token;
    public String nickname;
    public String headimgurl;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String privilege;
    public String unionid;
}

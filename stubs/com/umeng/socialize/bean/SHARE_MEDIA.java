// Stand-in for the Umeng share SDK's SHARE_MEDIA (share service; plain stand-in: posts nothing, every share answers
// cancelled): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}

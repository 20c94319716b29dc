// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (sign-in and share service; plain stand-in: shares nothing,
// answers cancelled): a Weibo post of text and an optional image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}

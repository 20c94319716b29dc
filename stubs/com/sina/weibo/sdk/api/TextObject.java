// Stand-in for the Sina Weibo SDK's TextObject (sign-in and share service; plain stand-in: shares nothing, answers
// cancelled): the text part of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    public String title;
    public String actionUrl;
}

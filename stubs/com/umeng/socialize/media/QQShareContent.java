// Stand-in for the Umeng share SDK's QQShareContent (share service; plain stand-in: posts nothing, every share answers
// cancelled): the content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}

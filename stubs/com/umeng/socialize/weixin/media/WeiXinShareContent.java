// Stand-in for the Umeng share SDK's WeiXinShareContent (share service; plain stand-in: posts nothing, every share
// answers cancelled): the content shared to a WeChat friend.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}

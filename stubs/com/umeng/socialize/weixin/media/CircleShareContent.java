// Stand-in for the Umeng share SDK's CircleShareContent (share service; plain stand-in: posts nothing, every share
// answers cancelled): the content shared to WeChat moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}

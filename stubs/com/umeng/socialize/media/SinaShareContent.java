// Stand-in for the Umeng share SDK's SinaShareContent (share service; plain stand-in: posts nothing, every share
// answers cancelled): the content shared to Sina.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}

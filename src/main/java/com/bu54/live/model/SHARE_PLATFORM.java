/*
 * Share targets whose toString returns a label rather than the constant name; for example WEIBO
 * gives "SINA", while name() still gives "WEIBO".
 */
package com.bu54.live.model;

/**
 * 分享平台
 */
public enum SHARE_PLATFORM {
  QQ("QQSHARE"),
  WEIXIN("WEIXIN"),
  WEIBO("SINA"),
  PENGYOUQUAN("WEIXINPENGYOUQUAN");

  private SHARE_PLATFORM(String label) {
    this.label = label;
  }

  private String label;

  @Override
  public String toString() {
    return this.label;
  }
}

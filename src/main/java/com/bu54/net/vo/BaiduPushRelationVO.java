package com.bu54.net.vo;

import java.io.Serializable;

/** Baidu push relation record registered with the zjson layer; no caller reads a field of it. */
public class BaiduPushRelationVO implements Serializable {
}

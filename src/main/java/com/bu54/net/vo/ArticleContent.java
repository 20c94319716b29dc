package com.bu54.net.vo;

import java.io.Serializable;

/** Article content record registered with the zjson layer; no caller reads a field of it. */
public class ArticleContent implements Serializable {
}

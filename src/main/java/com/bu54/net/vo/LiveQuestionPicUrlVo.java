package com.bu54.net.vo;

import java.io.Serializable;

/** A picture address of a live-class question; no caller reads a field of it yet. */
public class LiveQuestionPicUrlVo implements Serializable {
}

package com.bu54.net.vo;

import java.io.Serializable;

/** A user of an in-class test registered with the zjson layer; no caller reads a field of it. */
public class LiveQuestionUserVo implements Serializable {
}

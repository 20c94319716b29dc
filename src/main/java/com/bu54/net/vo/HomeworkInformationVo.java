package com.bu54.net.vo;

import java.io.Serializable;

/** Homework information record registered with the zjson layer; no caller reads a field of it. */
public class HomeworkInformationVo implements Serializable {
}

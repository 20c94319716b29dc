package com.bu54.net.vo;

import java.io.Serializable;

/** Course comment query registered with the zjson layer; no caller sets a field of it. */
public class CourseCommentQuery implements Serializable {
}

package com.bu54.net.vo;

import java.io.Serializable;

/** Teacher complaint record registered with the zjson layer; no caller reads a field of it. */
public class ComplainTeacherVO implements Serializable {
}

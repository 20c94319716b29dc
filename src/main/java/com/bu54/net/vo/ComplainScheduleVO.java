package com.bu54.net.vo;

import java.io.Serializable;

/** Schedule complaint record registered with the zjson layer; no caller reads a field of it. */
public class ComplainScheduleVO implements Serializable {
}

package com.bu54.net.vo;

import java.io.Serializable;

/** Date-and-week record registered with the zjson layer; no caller reads a field of it. */
public class DateAndWeekVO implements Serializable {
}

package com.bu54.net.vo;

import java.io.Serializable;

/** Education experience record registered with the zjson layer; no caller reads a field of it. */
public class EducationEx implements Serializable {
}

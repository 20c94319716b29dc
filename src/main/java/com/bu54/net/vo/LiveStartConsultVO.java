package com.bu54.net.vo;

import java.io.Serializable;

/** Start-consultation record registered with the zjson layer; no caller reads a field of it. */
public class LiveStartConsultVO implements Serializable {
}

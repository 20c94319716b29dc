package com.bu54.net.vo;

import java.io.Serializable;

/** Gift record registered with the zjson layer; no caller reads a field of it. */
public class GiftVO implements Serializable {
}

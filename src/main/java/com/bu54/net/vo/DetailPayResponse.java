package com.bu54.net.vo;

import java.io.Serializable;

/** Payment detail record registered with the zjson layer; no caller reads a field of it. */
public class DetailPayResponse implements Serializable {
}

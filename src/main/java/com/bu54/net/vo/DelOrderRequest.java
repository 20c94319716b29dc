package com.bu54.net.vo;

import java.io.Serializable;

/** Order deletion request registered with the zjson layer; no caller sets a field of it. */
public class DelOrderRequest implements Serializable {
}

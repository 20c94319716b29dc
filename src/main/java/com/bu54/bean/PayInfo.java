package com.bu54.bean;

import java.io.Serializable;

/**
 * The result of a payment handed to a screen's onPaySuccess. The callers read nothing from it.
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}

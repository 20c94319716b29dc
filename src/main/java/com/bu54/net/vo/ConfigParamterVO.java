package com.bu54.net.vo;

import java.io.Serializable;

/** A configuration parameter pair (for renewals: p_value is the minimum hours, p_value_2 the default count). */
public class ConfigParamterVO implements Serializable {
    public String p_value;
    public String p_value_2;
}

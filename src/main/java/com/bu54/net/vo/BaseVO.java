package com.bu54.net.vo;

import java.io.Serializable;

/** Common base of model values delivered in lists; context carries the filter the list was loaded with. */
public class BaseVO implements Serializable {
    private Object context;

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }
}

package com.bu54.net.vo;

import java.io.Serializable;

/** Client configuration; ifkq is non-zero when WeChat pay is open. */
public class ConfigVO implements Serializable {
    private int ifkq;

    public int getIfkq() {
        return ifkq;
    }

    public void setIfkq(int ifkq) {
        this.ifkq = ifkq;
    }
}

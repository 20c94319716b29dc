/*
 * Pairs an Integer pid with a String order_id in a Serializable holder with plain getters and
 * setters.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class PayOrderInvoicesVO implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 7694957897254183695L;
    private Integer pid;
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }
}

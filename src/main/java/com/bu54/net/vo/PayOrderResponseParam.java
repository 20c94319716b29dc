/*
 * Returns a list of PayOrderResponseVO entries along with counts for total, paid, unpaid and
 * failed-booking orders. The counts and the list are set separately, so nothing here keeps
 * totalCount equal to the list size or to the sum of the other counts.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class PayOrderResponseParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible across compatible changes.
     */
    private static final long serialVersionUID = -8578069288233683400L;

    /**
     * 订单总数量
     */
    private Integer totalCount;

    /**
     * 已付款订单数量
     */
    private Integer payedCount;

    /**
     * 未付款订单数量
     */
    private Integer unPayCount;

    /**
     * 预约失败订单数量
     */
    private Integer failCountCount;

    /**
     * 订单实体集合
     */
    private List<PayOrderResponseVO> payOrderList;

    /**
     * Every count is a boxed Integer that stays null until set, so unboxing one without a check
     * throws NullPointerException.
     */
    public Integer getFailCountCount() {
        return failCountCount;
    }

    public List<PayOrderResponseVO> getPayOrderList() {
        return payOrderList;
    }

    public Integer getPayedCount() {
        return payedCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getUnPayCount() {
        return unPayCount;
    }

    public void setFailCountCount(Integer failCountCount) {
        this.failCountCount = failCountCount;
    }

    public void setPayOrderList(List<PayOrderResponseVO> payOrderList) {
        this.payOrderList = payOrderList;
    }

    public void setPayedCount(Integer payedCount) {
        this.payedCount = payedCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnPayCount(Integer unPayCount) {
        this.unPayCount = unPayCount;
    }

}

/*
 * Carries a single order number for a delete-payment request; main fills a sample and prints its
 * ZJsonResponse JSON to show the serialized shape.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class DelPayRequest {

	private String orderNum;
	
    public static void main(String[] args){
    	
    	DelPayRequest resp = new DelPayRequest();
    	resp.setOrderNum("20141031101127746925");
	
		ZJsonResponse<DelPayRequest> jr = new ZJsonResponse<DelPayRequest>();
    	jr.setData(resp);
    	System.out.println(jr.toJson());
    	
    }

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
}

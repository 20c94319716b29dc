package com.bu54.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The coupons of a user and how many there are.
 */
public class UserCouponListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<UserCouponVO> list;
	private int num;

	public ArrayList<UserCouponVO> getList() {
		return list;
	}

	public void setList(ArrayList<UserCouponVO> list) {
		this.list = list;
	}

	public void setNum(int num) {
		this.num = num;
	}
}

/*
 * Wraps one list of TproposeMobileVO items, readable through its getter, which returns null until
 * the list is filled.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of phone consultations.
 */
public class TproposeMobileList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<TproposeMobileVO> list;

	public ArrayList<TproposeMobileVO> getList() {
		return list;
	}
}

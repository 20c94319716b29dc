/*
 * Callback contract a share flow calls once sharing has succeeded.
 */
package com.bu54.interfaces;

public interface Bu54ShareListener {
	void onShareSuccess();
}

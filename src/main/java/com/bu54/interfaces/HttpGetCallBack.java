/*
 * Callback pair for an HTTP GET: delivers response content or an error message.
 */
package com.bu54.interfaces;

public interface HttpGetCallBack {
	public void onSuccess(String content);

	public void onError(String errorMessage);
}

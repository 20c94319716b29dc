/*
 * Callback contract a request calls with its status: success with a result object, error with a
 * message, and finish.
 */
package com.bu54.net;

interface HttpRequestCallback {

	void onSuccess(int status, Object obj);

	void onError(int status, String msg);

	void onFinshed(int status, Object obj);

}

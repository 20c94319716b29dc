/*
 * Runnable that hands a GET result string to the callback, calling onSuccess when the success flag
 * is set and onError otherwise.
 */
package com.bu54.net;

import com.bu54.interfaces.HttpGetCallBack;

final class GetResultTask implements Runnable {

	final boolean success;
	final HttpGetCallBack callback;
	final String result;
	
	GetResultTask(boolean insuccess, HttpGetCallBack incallback, String inresult) {
		success = insuccess;
		callback = incallback;
		result = inresult;
	}

	@Override
	public void run() {
		if(success){
			callback.onSuccess(result);
		}else{
			callback.onError(result);
		}
	}

}

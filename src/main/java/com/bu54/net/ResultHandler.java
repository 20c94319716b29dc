package com.bu54.net;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// obj must be a ResultProcess; msg.what values other than 0 and 1 are ignored.
		ResultProcess process = (ResultProcess) msg.obj;
		switch (msg.what) {
		case 0: // 成功
			process.callback.onSuccess(process.code, process.data);
			process.callback.onFinshed(process.code, process.data);
			break;
		case 1: // 失败
			// On failure, data must be a String.
			process.callback.onError(process.code, (String) process.data);
			process.callback.onFinshed(process.code, process.data);
			break;
		}
	}

}

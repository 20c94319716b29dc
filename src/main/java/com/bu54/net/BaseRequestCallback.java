/*
 * Gives request callbacks one shared error path: onError logs every failure, ignores two client
 * error codes and shows any other non-empty message as a long toast on the main thread. Subclasses
 * supply onSuccess, and onFinshed does nothing unless overridden.
 */
package com.bu54.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.util.LogUtil;

public abstract class BaseRequestCallback implements HttpRequestCallback {

	@Override
	public void onError(int status, final String msg) {
		LogUtil.e("fbb", "error: status: " + status + " msg:" + msg);
		// Statuses equal to ClientError.normal or ClientError.nettimeout stop here after the log,
		// so no toast appears for them.
		if (ClientError.normal.getCode() == status || ClientError.nettimeout.getCode() == status) {
			return;
		}
		final Context context = Bu54Application.getInstance()
				.getApplicationContext();

		// Messages containing both "timed" and "out" are skipped, so timeout text arriving under
		// another status still shows no toast.
		if (!TextUtils.isEmpty(msg) && !(msg.contains("timed") && msg.contains("out"))) {
			// Toasts need a Looper thread, so a call from a worker thread posts the toast to a
			// Handler on the main looper.
			if (Looper.myLooper() != Looper.getMainLooper()) {// 非主线程的 toast 交给主线程弹出
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onFinshed(int status, Object obj) {

	}

}

/*
 * Listens for normal push messages. For code 1 it parses the message digest as JSON and reads its
 * integer "code" field; every other code is ignored.
 */
package com.bu54.business;

import android.content.Context;

import com.bu54.chat.model.Bu54Message;
import com.bu54.manager.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalMessageHelper implements PushManager.NormalMessageListener {

	private static NormalMessageHelper instance;

	private NormalMessageHelper() {
	}

	public static NormalMessageHelper getInstance() {
		if (instance == null) {
			instance = new NormalMessageHelper();
		}
		return instance;
	}

	@Override
	public void callBack(int code, Bu54Message message, Context context) {
		if (1 == code) {
			String msg = message.getMessageDigest(context);
			try {
				JSONObject obj = new JSONObject(msg);
				int role = obj.getInt("code");
			} catch (JSONException e) {
				// A malformed digest, or a missing or non-integer "code" key, ends here with only
				// a printed stack trace.
				e.printStackTrace();
			}
		}
	}
}

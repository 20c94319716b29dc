/*
 * Receives command push messages through the PushManager listener callback and sends each one to
 * an action chosen by its integer code. Codes 7, 8, 9 and 11 open a request dialog, but only while
 * GlobalCache reports a login. Code 12 broadcasts the message digest. Codes 100 and 101 end the
 * chat session and post a global message, and 103, 105 and 999 each post their own global message.
 * One lazily created instance serves as the listener, and codes not listed here do nothing.
 */
package com.bu54.business;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.bu54.application.Bu54Application;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.manager.PushManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.ShowDialogUtil;

/**
 * 接收到推送消息，需要进行分发
 */
public class CMDMessageHelper implements PushManager.CMDMessageListener {

	/**
	 * The single shared listener, created by the first getInstance call.
	 */
	private static CMDMessageHelper instance;

	private CMDMessageHelper() {
	}

	/**
	 * At most one branch runs per call, and unlisted codes pass through with no effect; only code
	 * 12 (digest) and code 103 (room id) read the message.
	 */
	private void dispatchCommand(Context context, int code, Bu54Message message) {
		if (7 == code
				|| 8 == code
				|| 11 == code
				|| 9 == code) {
			if (GlobalCache.getInstance().isLogin()) {
				ShowDialogUtil dialogUtil = new ShowDialogUtil(context);
				dialogUtil.requestDialog();
			}
		}

		else if (12 == code) {
			String msg = message.getMessageDigest(context);
			Intent intent = new Intent("neal.pushtest.action.Dialog");
			intent.putExtra("content", msg);
			context.sendBroadcast(intent);
			return;
		}

		else if (100 == code) {
			// Codes 100 and 101 take the same steps: clear the chat login flag, log out of the
			// chat SDK with no callback, then post a global message with what 50002.
			ChatLoginUtil.isLogin = false;
			PushManager.hxSDKHelper.logout(null);
			Message msg = new Message();
			msg.what = 50002;
			Bu54Application.getInstance().sendGloalMessage(msg);
		}
		else if (101 == code) {
			ChatLoginUtil.isLogin = false;
			PushManager.hxSDKHelper.logout(null);
			Message msg = new Message();
			msg.what = 50002;
			Bu54Application.getInstance().sendGloalMessage(msg);
		}
		
		else if(103 == code){
			LogUtil.d("bbf","收到直播课程异常退出的推送消息");
			Message msg = new Message();
			if(message != null){
				// The room id is attached only when a message exists; otherwise obj stays null and
				// receivers get just the what value.
				msg.obj = message.getRoomId();
			}
			msg.what = 90001;
			Bu54Application.getInstance().sendGloalMessage(msg);
		}
		
		else if(105 == code){
			LogUtil.d("bbf","通知学生，老师进入了直播室");
			Message msg = new Message();
			msg.what = 100011;
			Bu54Application.getInstance().sendGloalMessage(msg);
		}
		
		else if(999 == code){
			LogUtil.d("bbf","通知学生，老师重新回到直播室");
			Message msg = new Message();
			msg.what = 90002;
			Bu54Application.getInstance().sendGloalMessage(msg);
		}
	}

	public static CMDMessageHelper getInstance() {
		if (instance == null) {
			instance = new CMDMessageHelper();
		}
		return instance;
	}

	@Override
	public void callBack(int code, Bu54Message message, Context context) {
		// Reorders the callback arguments into dispatchCommand's (context, code, message) order.
		dispatchCommand(context, code, message);
	}
}

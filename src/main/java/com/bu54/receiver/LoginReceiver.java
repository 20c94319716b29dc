/*
 * On each broadcast, asks the server for the logged-in user's message list and ignores the answer.
 * The requesting flag is set before the post and cleared in the callback's onFinshed, so
 * broadcasts that arrive while a request is in flight are ignored. The callback's error and
 * success handlers do nothing.
 */
package com.bu54.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;

public class LoginReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN  = "neal.pushtest.action.Login";
    
    /**
     * Context of the latest broadcast; onReceive stores it before requestMessageList uses it for
     * the post.
     */
    private Context context;
    
    private boolean requesting = false;

    private BaseRequestCallback callback = new BaseRequestCallback() {

		@Override
		public void onError(int errorCode, String errorInfo) {
		}

		@Override
		public void onSuccess(int requestCode, Object resultVO) {
		}
		
		@Override
		public void onFinshed(int code,Object res){
			super.onFinshed(code, res);
			// Clearing the flag here, after the base handling, is what lets the next broadcast
			// start a new request. If this never ran, no further request would be sent.
			requesting = false;
		}
    };
    
    private void requestMessageList(){
    	if(requesting){
    		return ;
    	}
    	// With no logged-in account the flag stays false, so a broadcast after login can still
    	// make the request.
    	if(GlobalCache.getInstance().getAccount() == null){
    		return ;
    	}
    	requesting = true;
    	ZJsonRequest request = ZJsonRequest.getDefault();
    	// The request body is the user id as text.
    	request.setData(GlobalCache.getInstance().getAccount().getUserId() + "");
    	HttpUtils_2.httpPost(context, "/easemob/msg/lists", request, callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	this.context = context;
    	requestMessageList();
    }

}

/*
 * Connects the chat SDK to the app's own login and screens. onInit sets up the SDK and registers a
 * login callback. Each successful login fetches the follow list and the server message list, logs
 * in to chat, registers one broadcast receiver for new, ack and command message actions, and
 * requests a dialog ten seconds later. Received messages become Bu54Message objects and go by type
 * to notifications, global app messages or the registered listener lists, and then the
 * unread-count and list-refresh listeners are told. Logout undoes the receiver registration, while
 * a -1014 disconnect triggers a one-time conflict logout.
 */
package com.bu54.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.business.CMDMessageHelper;
import com.bu54.business.NormalMessageHelper;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.chat.model.Bu54HXSDKHelper;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.model.MessageFactory;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ShowDialogUtil;
import com.bu54.util.Utils;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;

public class PushManager {

	public interface RefreshMsgCountChangeListener {
		public void refreshMsg();
	}

	public interface UnreadMsgCountChangeListener {
		public void onUnreadMsgCountUpdate(String number);
	}

	/**
	 * Static, so these lists are shared across the process and kept between logins; the add and
	 * remove methods below skip null and duplicate listeners.
	 */
	private static ArrayList<CMDMessageListener> cmdMessageListeners = new ArrayList<PushManager.CMDMessageListener>();
	private static ArrayList<NormalMessageListener> normalMessageListeners = new ArrayList<PushManager.NormalMessageListener>();
    public interface CMDMessageListener { public void callBack(int messageType, Bu54Message message, final Context context); }
    public interface NormalMessageListener { public void callBack(int messageType, Bu54Message message, final Context context); }

    private Context context;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PushManager instance;

    public static Bu54HXSDKHelper hxSDKHelper = new Bu54HXSDKHelper();
    
    /**
     * Set by the first -1014 disconnect and cleared nowhere in this class, so every later -1014
     * disconnect returns early.
     */
    public static boolean isSended = false;

    public static PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    /**
     * init sdk
     */
    public void onInit() {
    	
        // The application context is stored here and reused later for the receiver registration
        // and the HTTP requests.
        context = Bu54Application.getInstance().getApplicationContext();
        // The login callback is added only when the helper's init returns true, so if SDK init
        // fails, logins get no chat setup from this class.
        if(hxSDKHelper.onInit(context))
        {
        	LoginManager.getInstance().addLoginCallBack(new LoginManager.OnLoginCallBack() {

  				@Override
  				public void onLoginFail(String msg) {
  					
  				}
  				
  				@Override
  				public void onLoginSuccess(final Account account) {
  					requestFollowList(account);
  					
  					ChatLoginUtil.chatLogin(context, account.getUserId() + "");
  					
  					requestMsgList();
  					registerChatListeners();
  					
					// Handler() binds to the calling thread's Looper, so onLoginSuccess must run
					// on a thread that has one; the dialog request fires 10 000 ms later.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							new ShowDialogUtil(PushManager.this.context).requestDialog();
						}
					}, 10 * 1000);
  				}
  				
  				@Override
  				public void onLogOutSuccess(String msg) {
  					
  				}

  				@Override
  				public void onLogOutError(String msg) {
  					
  				}
  				
  				@Override
  				public void onLoginByOther() {
  					
  				}
  			});
        }
    }

    private EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onConnected() {
			
		}

		@Override
		public void onDisconnected(int error) {
			// -1023 does nothing and any other code is ignored too; only -1014 leads to the
			// conflict path.
			if (error == -1023) {
				// account removed: nothing to do
	        } else if (error == -1014) {
	        	// 被踢走
	        	// 显示帐号在其他设备登陆
	        	if(isSended)
	        		return;
	        	// Set before notifying, so a repeated -1014 callback returns at the check above.
	        	isSended = true;
	        	LoginManager.getInstance().notifyLoginByOther();
	        	logoutOnConflict();
			}
		}
    };
    
    // add all message listener
    private void registerChatListeners() {
        // a login reported twice (account login tells it before and after the IM login) registers once
        try { context.unregisterReceiver(messageReceiver); } catch (Exception e) {}
        // Goes through the duplicate-checking add methods, so repeated logins keep one entry per
        // helper.
        PushManager.addCMDMessageListener(CMDMessageHelper.getInstance());
        PushManager.addNormalMessageListener(NormalMessageHelper.getInstance());
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority orders this receiver among others for the same ordered broadcast, and higher
        // values receive first.
        intentFilter.setPriority(3);
        context.registerReceiver(messageReceiver, intentFilter);

        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        // The same receiver instance gets all three filters; onReceive tells them apart by action.
        context.registerReceiver(messageReceiver, ackMessageIntentFilter);
        // 注册接收消息透传的BroadcastReceiver
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);
        context.registerReceiver(messageReceiver, cmdMessageIntentFilter);
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        // Called last, after the receivers and the connection listener are in place.
        EMChat.getInstance().setAppInited();
    }

    // chat message receiver
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared case-insensitively with the SDK's action strings, and ack
            // broadcasts fall into an empty branch.
            if (EMChatManager.getInstance().getNewMessageBroadcastAction().equalsIgnoreCase(action)) {
                handleNewMessage(context, intent);
            } else if (EMChatManager.getInstance().getAckMessageBroadcastAction().equalsIgnoreCase(action)) {
                // ack messages are ignored
            } else if (EMChatManager.getInstance().getCmdMessageBroadcastAction().equalsIgnoreCase(action)) {
                dispatchCmdMessage(context, intent);
                
            }
        }

    };

    private void dispatchCmdMessage(Context context, Intent intent) {
        // Command broadcasts carry the message itself as the "message" parcelable, while
        // new-message broadcasts carry only an id.
        EMMessage easeMessage = intent.getParcelableExtra("message");
        Bu54Message bu54Message = MessageFactory.getMessage(easeMessage);
        // Every CMD listener gets the same converted message, in the order they were added.
        for (CMDMessageListener messageListener : cmdMessageListeners) {
            messageListener.callBack(bu54Message.getType(), bu54Message, context);
        }
    }

    /**
     * 退出登陆的时候，要反注册广播接收，一开始要注册
     */
    public void Logout() {
        //cancelNotify
        Bu54NotificationManager.clearNotification();
        // All three steps share one try, so if unregisterReceiver throws because the receiver is
        // not registered, the two listener removals after it are skipped.
        try {
            context.unregisterReceiver(messageReceiver);
            PushManager.removeCMDMessageListener(CMDMessageHelper.getInstance());
            PushManager.removeNormalMessageListener(NormalMessageHelper.getInstance());
        }catch(Exception e){}
        // Runs even when the try above failed: logs out of the chat SDK with a null callback and
        // clears the chat-login flag.
        hxSDKHelper.logout(null);
        ChatLoginUtil.isLogin = false;
    }

    private void handleNewMessage(Context context, Intent intent) {
        String msgId = intent.getStringExtra("msgid");
        // The intent carries only "msgid", so the full message is looked up from the chat manager.
        EMMessage easeMessage = EMChatManager.getInstance().getMessage(msgId);
        Bu54Message bu54Message = MessageFactory.getMessage(easeMessage);
        int messageType = bu54Message.getType();

        // Types 0 and default notify only when the chat screen is not on top in the foreground;
        // types 2 and 3 become global app messages instead of notifications.
        switch (messageType){
            case 0: // text message
                // This return skips the unread-count and list updates at the end, so a text
                // message arriving while the chat screen is open refreshes neither.
                if(Utils.isAppOnForeground() && ChatActivity.class.getName().equalsIgnoreCase(Utils.getTopActivityName()))
                	return;
                else
					Bu54NotificationManager.notifyNewMessage(bu54Message);
                break;
			case 2: // update message
	              	Message msg  = new Message();
	              	msg.what = 50003;
	              	msg.obj = bu54Message;
	                // Posted with what 50003 and the message as obj; whatever receives global
	                // messages tells them apart by what.
	                Bu54Application.getInstance().sendGloalMessage(msg);
                break;
			case 3: // reply update message
				Message xmsg  = new Message();
	          	xmsg.what = 50004;
	          	xmsg.obj = bu54Message;
	            // Same as type 2 but posted with what 50004.
	            Bu54Application.getInstance().sendGloalMessage(xmsg);
				break;
            default:
            	// Normal listeners are called only while the app is in the foreground; in the
            	// background the message is only shown as a notification.
            	if(Utils.isAppOnForeground())
            	{
                    if(!ChatActivity.class.getName().equalsIgnoreCase(Utils.getTopActivityName())){
                        Bu54NotificationManager.notifyNewMessage(bu54Message);
                    }
                    for (NormalMessageListener messageListener : normalMessageListeners) {
						messageListener.callBack(messageType, bu54Message, context);
					}
            	}
            	else
            	Bu54NotificationManager.notifyNewMessage(bu54Message);
        }
        // Reached by every type except the early return for type 0.
        updateUnreadMsgCount();
        updateMsgList();
    }

    // Add message listener
    public static void addCMDMessageListener(CMDMessageListener mListener) {
    	// contains uses equals, so an equal listener is not added twice.
    	if(mListener!=null && !cmdMessageListeners.contains(mListener))
    		cmdMessageListeners.add(mListener);
    }

    public static void addNormalMessageListener(NormalMessageListener mListener) {
    	if(mListener !=null && !normalMessageListeners.contains(mListener))
    		normalMessageListeners.add(mListener);
    }

    // Remove message listener
    public static void removeCMDMessageListener(CMDMessageListener mListener) {
    	// Removing a null or absent listener does nothing.
    	if(mListener!=null && cmdMessageListeners.contains(mListener))
    		cmdMessageListeners.remove(mListener);
    }
    
    public static void removeNormalMessageListener(NormalMessageListener mListener) {
    	if(mListener!=null && normalMessageListeners.contains(mListener))
    		normalMessageListeners.remove(mListener);
    }

    private void logoutOnConflict() {

        // show conflict dialog
        ChatLoginUtil.isLogin = false;
        // Logs out of chat, then posts a global message with what 50001 and no payload; the
        // account side was already told through notifyLoginByOther before this call.
        hxSDKHelper.logout(null);
        Message msg = new Message();
        msg.what = 50001;
        Bu54Application.getInstance().sendGloalMessage(msg);
    }
    
    private void updateUnreadCount()
    {
    	 // The SDK's total unread count is capped for display: 150 becomes "99", and 42 stays
    	 // "42".
    	 int unreadCount = EMChatManager.getInstance().getUnreadMsgsCount();
    	 
         String num = unreadCount + "";
         if (unreadCount > 99) {
             num = "99";
         }
         
         for (UnreadMsgCountChangeListener listener : unreadMsgCountListeners) {
             listener.onUnreadMsgCountUpdate(num);
         }
    }


    /**
     * Per-instance lists, unlike the static message-listener lists; the initializer block below
     * creates both when the instance is constructed.
     */
    private ArrayList<UnreadMsgCountChangeListener> unreadMsgCountListeners;

    private ArrayList<RefreshMsgCountChangeListener> refreshMsgCountListeners;
    
    { // init both lists
    	unreadMsgCountListeners = new ArrayList<PushManager.UnreadMsgCountChangeListener>();
    	refreshMsgCountListeners = new ArrayList<PushManager.RefreshMsgCountChangeListener>();
    }

    /**
     * No duplicate check here, so a listener added twice is called twice per update.
     */
    public void addUnreadMsgCountChangeListener(UnreadMsgCountChangeListener listener) {
    	if(listener!=null)
    		unreadMsgCountListeners.add(listener);
    }
    
	public void addRefreshMsgCountChangeListener(
			RefreshMsgCountChangeListener listener) {
		if (listener != null)
			refreshMsgCountListeners.add(listener);

	}
    
    /**
     * Does nothing unless the chat connection is up and ChatLoginUtil.isLogin is set; if the app
     * account is then logged out, it reports "0" instead of the SDK count.
     */
    public void updateUnreadMsgCount()
    {
    	if(EMChatManager.getInstance().isConnected() && ChatLoginUtil.isLogin)
    	{
    		if(GlobalCache.getInstance().isLogin())
				updateUnreadCount();
			else
			{
				for (UnreadMsgCountChangeListener listener : unreadMsgCountListeners) {
		             listener.onUnreadMsgCountUpdate(0 + "");
		        }
			}
    	}
    }
	
	public void updateMsgList() {
		for (RefreshMsgCountChangeListener listener : refreshMsgCountListeners) {
			listener.refreshMsg();
		}
	}
    
    public void removeUnreadMsgCountChangeListener(UnreadMsgCountChangeListener listener) {
    	if(listener !=null)
    		unreadMsgCountListeners.remove(listener);
    }
    
    public void removeRefreshMsgCountChangeListener(RefreshMsgCountChangeListener listener)
    {
    	try {
			// A null listener is ignored, and any exception from remove is printed rather than
			// thrown.
			if(listener !=null)
				refreshMsgCountListeners.remove(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Reports "0" to every unread listener without checking the connection or login state, unlike
     * updateUnreadMsgCount.
     */
    public void clearMessage() {
        for (UnreadMsgCountChangeListener listener : unreadMsgCountListeners) {
            listener.onUnreadMsgCountUpdate(0 + "");
        }
    }
    
    /**
     * These four accessors pass straight through to the chat SDK helper.
     */
    public String getPassword(){
        return hxSDKHelper.getPassword();
    }

    public void setPassword(String password){
        hxSDKHelper.setPassword(password);
    }

    public String getUserName(){
        return hxSDKHelper.getHXId();
    }

    public void setUserName(String username){
        hxSDKHelper.setHXId(username);
    }
    
    /**
     * Asks for page 1 with page size Integer.MAX_VALUE, so the whole follow list comes back in one
     * page; the result goes to followListCallback.
     */
    private void requestFollowList(Account account)
    {
    	com.bu54.net.zjson.ZJsonRequest ZJsonRequest;

		ZJsonRequest = com.bu54.net.zjson.ZJsonRequest
		                        .getDefault();
		PageVO pageVO = new PageVO();
		pageVO.setUserId(account.getUserId() + "");
		pageVO.setPage(1);
		pageVO.setPageSize(Integer.MAX_VALUE);

		ZJsonRequest.setData(pageVO);
		HttpUtils_2.httpPost(context,
			    "api/user/myfollow/userlist/",
			    ZJsonRequest, followListCallback);
    }
    
    /**
     * The success and error handlers are empty, so a message-list response gets only the base
     * class's finish handling.
     */
    private BaseRequestCallback msgListCallback = new BaseRequestCallback() {
		
		@Override
		public void onSuccess(int callbackId, Object response) {
		}
		
		@Override
		public void onFinshed(int callbackId,
				Object response) {
			super.onFinshed(callbackId, response);
		}
		
		@Override
		public void onError(int callbackId, String error) {
		}
	};
	
	private void requestMsgList()
    {
		String url = "/easemob/msg/lists";
		ZJsonRequest request = ZJsonRequest.getDefault();
		// Reads the account from GlobalCache, not the Account passed to onLoginSuccess, so
		// GlobalCache must already hold one; the user id is sent as a plain string.
		request.setData("" + GlobalCache.getInstance().getAccount().getUserId());
		HttpUtils_2.httpPost(context, url, request, msgListCallback);
    }


    private BaseRequestCallback followListCallback = new BaseRequestCallback() {
		
		@Override
		public void onSuccess(int callbackId, Object response) {
			
			// Only a TeacherProfileVOList response is stored; null, any other type and errors are
			// ignored.
			if (response != null && response instanceof TeacherProfileVOList) 
			{
				final TeacherProfileVOList profiles = (TeacherProfileVOList) response;
				// The database write runs on a new thread, off the thread that delivers the HTTP
				// callback.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						MetaDbManager.getInstance(context).insertOrUpdateFollow(profiles);
					};
				}).start();
				
			}
		}
		
		@Override
		public void onError(int callbackId, String error) {
			
		}
	};
}

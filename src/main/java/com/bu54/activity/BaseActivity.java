package com.bu54.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.ImageVericodeCheck;
import com.bu54.bean.PayInfo;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.utils.CommonUtils;
import com.bu54.custom.LiveOverMemberDialog;
import com.bu54.handler.IHttpCallback;
import com.bu54.live.utils.LiveUtil;
import com.bu54.manager.Bu54NotificationManager;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveEndResponseVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.receiver.Dialog1Receiver;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ShareUtil;
import com.bu54.util.ShowDialogUtil;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for app screens. It keeps each live instance in the application's activity list from
 * onCreate to onDestroy, tracks whether the app is in the foreground, and hosts the shared
 * progress dialog and the image code dialog.
 */
public class BaseActivity extends ActionBarActivity {
	/**
	 * Static, so there is one progress dialog reference across all screens. Showing it from one
	 * screen replaces the reference held for another.
	 */
	private static BuProcessDialog mDialog;

	protected NotificationManager notificationManager;
	public static final int notifiId = 11;
	public static boolean isActive = false; //app is in foreground 
	CustomDialog imageVericodeDialog;
	
	/**
	 * Built on the thread that constructs the activity, the main thread, so this handler may touch
	 * views.
	 */
	public Handler mBaseHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ImageLoader.ImageLoadCallBack mImageLoadCallBack;
			final ImageVericodeCheck imageVericodeCheck;
			final String url;
			switch (msg.what) {
			// msg.obj must be an ImageVericodeCheck. The dialog is shown whether or not the
			// download works; a failed download passes a null bitmap and the dialog fetches the
			// image itself.
			case 40001:
			case 40002: // server code 6001: the same image code flow as 5555
				imageVericodeCheck=(ImageVericodeCheck)msg.obj;
				url=HttpUtils_2.SERVER_ADDRESS + "/api/imagecode/createcode?yzmid="
						+ imageVericodeCheck.getImageVericodeId();
				showProgressDialog();
				mImageLoadCallBack=new ImageLoader.ImageLoadCallBack() {
					
					@Override
					public void onFail(String msg) {
						dismissProgressDialog();
						showImageVeriCodeDialog(imageVericodeCheck, null);
					}
					
					@Override
					public void onComplete(Bitmap bitmap) {
						dismissProgressDialog();
						showImageVeriCodeDialog(imageVericodeCheck, bitmap);
					}
				};
				ImageLoader.getInstance(BaseActivity.this).downLoadBitmap(url, mImageLoadCallBack);
				break;
			case 50001: // PushManager: the chat server says this account signed in elsewhere
				loginByOther();
				break;
			case 100001: // a live room ended for this viewer: show the end-of-live sheet
				Bundle data = msg.getData();
				liveOverMemberDialog = new LiveOverMemberDialog(BaseActivity.this,
						(LiveEndResponseVO) data.getSerializable("LiveEndResponseVO"), data.getString("room_id"));
				liveOverMemberDialog.show();
				break;
			case 100013: // LiveOverMemberDialog: a recommended live was picked, enter it by room id
				LiveUtil.judgeCanJoinLiveNew(BaseActivity.this, msg.getData().getString("room_id"), false);
				break;
			default:
				processSelfCase(msg);
				break;
			}
		};
	};

	/** Global messages the base does not handle (e.g. 90001/90002 for the live room). */
	protected void processSelfCase(Message msg) {
	}

	/** The end-of-live sheet built on global message 100001. */
	protected LiveOverMemberDialog liveOverMemberDialog;

	private ShareUtil mShareUtil;

	public ShareUtil getmShareUtil() {
		if (mShareUtil == null) {
			mShareUtil = new ShareUtil();
		}
		return mShareUtil;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Static state that a killed process lost comes back before the screen reads it.
		if (savedInstanceState != null) {
			recoverData(savedInstanceState);
		}
		Bu54Application.getInstance().getAllActivitys().add(this);
		// Registered in onStart and unregistered in onStop, so broadcasts arrive only while this
		// screen is started.
		receiver = new Dialog1Receiver();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		super.onCreate(savedInstanceState);
		notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		GlobalCache.getInstance().setHeadIconHeight((int)this.getResources().getDimensionPixelSize(R.dimen.teacher_width_and_height));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bu54Application.getInstance().getAllActivitys().remove(this);
	}

	private boolean isShowUmengPagerPath=true;

	public void showUmengPagerPath(boolean isShow){
		this.isShowUmengPagerPath=isShow;
	}
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		if(isShowUmengPagerPath){
			MobclickAgent.onPageStart(getClass().getSimpleName());
		}
		MobclickAgent.onResume(this);
		// isActive is static, so only the first resume after the app comes back to the foreground
		// calls requestDialog. Moving between screens does not repeat it.
		if(!isActive){
			isActive = true;
			ShowDialogUtil mShowDialogUtil = new ShowDialogUtil(this);
			mShowDialogUtil.requestDialog();
		}
	}
	@Override
	protected void onStop(){
		super.onStop();
		// The old screen's onStop runs after the new screen's onResume. The process is then still
		// foreground, so in-app navigation leaves isActive true.
		if(!isAppOnForeground())
			isActive = false;
		if(receiver!=null)
			unregisterReceiver(receiver);
	}

	private boolean needLogin = false;

	public void isNeedLogin(boolean need) {
		this.needLogin = need;
	}

	private Dialog1Receiver receiver;

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter iFilter = new IntentFilter("neal.pushtest.action.Dialog");
		this.registerReceiver(receiver, iFilter);
		
		MobclickAgent.onPause(this);

	}

	/**
	 * 在状态栏提示新消息
	 */
	protected void notifyNewMessage(EMMessage message) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(getApplicationInfo().icon)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		;
		
		// 获取消息内容
		String messageDigest = CommonUtils.getMessageDigest(message, this);
		try {
			// If reading the attribute throws, the notification is still posted, but without
			// ticker, title or text.
			String nickName = message.getStringAttribute("nickname");
			
			mBuilder.setTicker(nickName+": "+messageDigest);
			mBuilder.setContentText(messageDigest);
			mBuilder.setContentTitle(nickName);
		} catch (EaseMobException e) {
			e.printStackTrace();
		} 
		// 发起Notification
        Intent buttonIntent = new Intent("neal.pushtest.action.BringToFront");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. A tap sends a broadcast and does not start an activity.
        PendingIntent intent1 = PendingIntent.getBroadcast(this.getApplicationContext(), 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent1);
		Notification notification = mBuilder.build();
		// The fixed id means each new message replaces the previous notification rather than
		// stacking.
		notificationManager.notify(notifiId, notification);
	}

	/** A chat message for another conversation than the one on screen. */
	protected void notifyNewMessage(Bu54Message message) {
		Bu54NotificationManager.notifyNewMessage(message);
	}

	/** Subclasses put back what they saved in onSaveInstanceState; onCreate calls this first. */
	protected void recoverData(Bundle savedInstanceState) {
	}

	public void back(View view) {
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		if(isShowUmengPagerPath){
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
		Log.d("fbb", "onPageEnd "+this.getClass().getSimpleName());
		MobclickAgent.onPause(this);

	}
	
	/**
	 * hide actionbar
	 * 
	 */
	public void hideActionBar() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
	}
	
	/**
	 * show actionbar
	 * 
	 */
	public void ShowActionBar() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.show();
		}
	}

	/**
	 * Prepares the "network unavailable" overlay; it is not added to the window.
	 */
	public void showNetUnaviable() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_net_unaviable, null);
		WindowManager manageer = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		localLayoutParams.format = -3;
		localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = 0;
		localLayoutParams.y = 100;
	}

	/**
	 * Runs on every call, including from onCreate. It resets the configuration to defaults, which
	 * puts font scale back to 1, so text sizes ignore the system font-size setting.
	 */
	@Override
	public Resources getResources() {

		Resources resources = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}

	public void showProgressDialog() {
		// Both runnables run or are queued on the UI thread in call order, so any earlier dialog
		// is cancelled before the new one is created.
		dismissProgressDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDialog = BuProcessDialog.showDialog(BaseActivity.this);
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		});
	}

	/**
	 * Like showProgressDialog(), with the dialog's own switches: back key closes it, a touch
	 * outside closes it (Dialog makes the second imply the first).
	 */
	public void showProgressDialog(final boolean cancelable, final boolean cancelOnTouchOutside) {
		dismissProgressDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDialog = BuProcessDialog.showDialog(BaseActivity.this);
				if (mDialog != null) {
					mDialog.setCancelable(cancelable);
					mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
				}
			}
		});
	}

	public void showProgressDialog(String title, String msg) {
		dismissProgressDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDialog = BuProcessDialog.showDialog(BaseActivity.this);
			}
		});
	}

	public void buttonServiceHotLineClick(View v) {
		Util.call(this);
	}

	/**
	 * Process names other than the package name are ignored. A null process list counts as
	 * background.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only one code dialog at a time: while one is showing, further requests are dropped, not
	 * queued. If getCallBack() is null, getData2() must be non-null.
	 */
	public void showImageVeriCodeDialog(final ImageVericodeCheck imageVericodeCheck, Bitmap bitmap){
		if(imageVericodeDialog!=null&&imageVericodeDialog.isShowing()){
			return;
		}
		final IHttpCallback callBack = imageVericodeCheck.getCallBack();
		final String requestUrl=imageVericodeCheck.getRequestUrl();
		final String imageVericodeId = imageVericodeCheck.getImageVericodeId();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.layout_image_vericode, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.imageivew_vericode);
		final EditText editTest = (EditText) view.findViewById(R.id.edittext_code);
		final String url = HttpUtils_2.SERVER_ADDRESS + "/api/imagecode/createcode?yzmid="
				+ imageVericodeCheck.getImageVericodeId();
		// A null bitmap means the preload failed, so the image is loaded here instead. A tap on
		// the image reloads it from the same yzmid URL.
		if(bitmap==null){
			ImageLoader.getInstance(this).DisplayImage(url, imageView, false);
		}else{
			imageView.setImageBitmap(bitmap);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageLoader.getInstance(BaseActivity.this).DisplayImage(url, imageView, false);
			}
		});
		builder.setContentView(view);
		// The positive slot cancels and the negative slot submits.
		builder.setPositiveButton("取消", null);
		if(callBack!=null){
			final String data=imageVericodeCheck.getData();
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Empty input sends nothing.
					if(!TextUtils.isEmpty(editTest.getText())){
						JSONObject jo;
						try {
							if(TextUtils.isEmpty(data)){
								jo=new JSONObject();
							}else{
								jo = new JSONObject(data);
							}
							// Fields are added to whatever data holds. For example, {"a":1}
							// becomes {"a":1,"yzmid":id,"code":input}. If a key already exists,
							// accumulate turns its value into an array.
							jo.accumulate("yzmid", imageVericodeId);
							jo.accumulate("code", editTest.getText().toString());
							// Dismissed only after the JSON is built, so malformed data leaves the
							// dialog open and posts nothing.
							dialog.dismiss();
							HttpUtils_2.postAndParse2(BaseActivity.this, requestUrl, jo.toString(), callBack,false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
		}else{
			final BaseRequestCallback callBack2=imageVericodeCheck.getCallBack2();
			final ZJsonRequest<?> data2=imageVericodeCheck.getData2();
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!TextUtils.isEmpty(editTest.getText())){
						dialog.dismiss();
						data2.setCode(editTest.getText().toString());
						data2.setVericodeId(imageVericodeId);
						HttpUtils_2.httpPost(BaseActivity.this, requestUrl, data2, callBack2);
					}
				}
				
			});
		}
		imageVericodeDialog = builder.create();
		imageVericodeDialog.show();
	}

	/**
	 * Call before super.onCreate. The screen draws its own title from the top of the window: no
	 * action bar, and where the immersive status bar is used the window lies under a translucent
	 * status bar (CustomTitle.setFillStatusBar pads for it).
	 */
	public void fullScreen() {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isUseChenJinStatusBar()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Call before super.onCreate. The screen's own header takes the place of the action bar and
	 * shows through the status bar, as fullScreen() does.
	 */
	public void useTransparentActionBar() {
		fullScreen();
	}

	/** The immersive (translucent) status bar: from KitKat on, never on Meizu. */
	public static boolean isUseChenJinStatusBar() {
		if (Build.BRAND.equalsIgnoreCase("Meizu")) {
			return false;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** Dark status bar icons and text (for a light header behind the status bar), from Android 6 on. */
	public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (darkMode) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}

	/**
	 * PayUtil, LivePayDialog and the live screens open the pay pages with request code 11001;
	 * they answer 11002 paid (extra "PayInfo"), 11003 failed, 11004 failed with the order
	 * (extra "PayInfo"), 11006 order refused (extra "STATUS").
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 11001) {
			return;
		}
		PayOrderResponseVO payInfo = data == null ? null : (PayOrderResponseVO) data.getSerializableExtra("PayInfo");
		switch (resultCode) {
		case 11002:
			onPaySuccess(payInfo);
			break;
		case 11003:
		case 11004:
			onPayFail(payInfo);
			break;
		case 11006:
			onPlaceOrderFail(data == null ? 0 : data.getIntExtra("STATUS", 0));
			break;
		default:
			break;
		}
	}

	protected void onPaySuccess(PayOrderResponseVO payInfo) {
		onPaySuccess(new PayInfo());
	}

	/** Screens that only need to know that the payment went through override this one. */
	protected void onPaySuccess(PayInfo payInfo) {
	}

	/** payInfo is null when the pay page already told the user why. */
	protected void onPayFail(PayOrderResponseVO payInfo) {
		onPayFail();
	}

	protected void onPayFail() {
	}

	/** The server refused to place the order (e.g. 7501, 7502). */
	protected void onPlaceOrderFail(int code) {
	}

	/** This account signed in on another device: sign out here and send the user to login. */
	protected void loginByOther() {
		LoginManager.getInstance().logOut();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您的帐号已在其他设备登录，请重新登录");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(BaseActivity.this, LoginActivity.class));
				finish();
			}
		});
		builder.create().show();
	}

	/** The live has not started yet. */
	public void showPromptDialog(LiveOnlineVO liveOnlineVO) {
		LiveUtil.showPromptDialog(this, liveOnlineVO);
	}

	/** Asks, then empties the app's cache folder. */
	public void showCleanCacheDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要清除缓存吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteFiles(getCacheDir());
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			}
			file.delete();
		}
	}
}

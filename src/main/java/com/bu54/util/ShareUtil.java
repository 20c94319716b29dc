/*
 * Shows a bottom-anchored share sheet and posts a title, text, image and link to WeChat, WeChat
 * Moments, QQ or Sina Weibo, routing each share through the Umeng social service, the Tencent SDK
 * or the Weibo SDK. share builds the dialog, hides the QQ or WeChat buttons when Util reports the
 * app missing, and each button calls postShare, postShareQQ or postShareWeibo and then closes the
 * dialog. normalShare first fetches the share text from the server and then opens that sheet,
 * while sharePlatform skips the sheet and posts straight to one platform. A single ShareListener
 * instance receives results from all three SDKs: it shows a toast, logs Umeng analytics events and
 * forwards success to whichever Bu54ShareListener was last set on it.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.application.Bu54Application;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.live.model.SHARE_PLATFORM;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomDialog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {
	
	/**
	 * Umeng analytics event ids: the first two are sent when the share board shows or closes, the
	 * next three by ShareListener on a 200 result for Sina, WeChat and Moments, and the last three
	 * on any other result for those same platforms.
	 */
	private final String UMENG_FENXIANGCENG_SHOW = "fenxiangceng_show";
	private final String UMENG_FENXIANGCENG_DISMISS = "fenxiangceng_dismiss";
	private final String UMENG_FENXIANGCENG_WEIBO_CHENGGONG = "fenxiangceng_weibo_chenggong";
	private final String UMENG_FENXIANGCENG_WEIXIN_CHENGGONG = "fenxiangceng_weixin_chenggong";
	private final String UMENG_FENXIANGCENG_PENGYOUQUAN_CHENGGONG = "fenxiangceng_pengyouquan_chenggong";
	
	private final String UMENG_FENXIANGCENG_WEIBO_SHIBAI = "fenxiangceng_weibo_shibai";
	private final String UMENG_FENXIANGCENG_WEIXIN_SHIBAI = "fenxiangceng_weixin_shibai";
	private final String UMENG_FENXIANGCENG_PENGYOUQUAN_SHIBAI = "fenxiangceng_pengyouquan_shibai";
	
	/**
	 * One listener is shared by every share path, and each share or sharePlatform call overwrites
	 * the Bu54ShareListener it wraps, so a later call replaces the callback of an earlier one.
	 */
	private ShareListener shareListener = new ShareListener();
	/**
	 * Created lazily with the same "com.umeng.share" descriptor by getmController, postShare and
	 * sharePlatform, so all of them use one Umeng service, and the content set on it stays there
	 * for later calls.
	 */
	public UMSocialService mController;
	
	/**
	 * Replaced by every postShareWeibo call; the image-download callback reads this field when it
	 * fires, so it uses the handler from the latest call.
	 */
	public WbShareHandler wbShareHandler;
	
	public ShareUtil() {
		
	}
	
	/**
	 * Appends the current time in milliseconds to type, e.g. "img" at 12345 ms gives "img12345"; a
	 * null type gives just "12345".
	 */
	private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }
	
	private void requestShareContent(String type, String schedule_id, BaseRequestCallback callback) {
	}
	
	public SHARE_MEDIA getDefaultShareMedia() {
		return null;
	}
	
	/**
	 * Shows the activity's progress dialog, posts a type "8" request with an empty user id to
	 * /api/share/info, and on success opens the share sheet with the returned title, info, avatar
	 * and URL; onFinshed hides the progress dialog again.
	 */
	public void normalShare(final BaseActivity activity) {
		activity.showProgressDialog();
		SharerRequestVO vo = new SharerRequestVO();
		vo.setType("8");
		vo.setUser_id("");
		final ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(activity, "/api/share/info", request, new BaseRequestCallback() {

			@Override
			public void onError(int errorcode, String msg) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinshed(int stateCode, Object result) {
				super.onFinshed(stateCode, result);	
				activity.dismissProgressDialog();
			}

			@Override
			public void onSuccess(int errorcode, Object result) {
				// A null result ends the flow here, so no share sheet appears.
				ShareResponseVO response = (ShareResponseVO) result;
				if (response == null) {
					return;
				}
				// The avatar URL is used as the share image; ShareListener shows its own success
				// toast too, so a successful share can show two toasts.
				share(activity, response.getShare_title(),
						response.getShare_info(),
						response.getAvater(),
						response.getShare_url(), new Bu54ShareListener() {
							@Override
							public void onShareSuccess() {
								Toast.makeText(activity, "分享成功",
										Toast.LENGTH_SHORT).show();
							}
						});
			}

		});
	}

	/**
	 * Lazily creates the Umeng social service and caches it in mController for later calls.
	 */
	public UMSocialService getmController() {
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		}
		return mController;
	}
	
	/**
	 * Registers the WeChat, Moments and QQ handlers, attaches separate content for QQ, WeChat,
	 * Moments and Sina, then posts to shareMedia. Any platform other than Sina posts at the end
	 * without waiting; Sina posts only when shareMedia is SINA, either at once with the launcher
	 * icon when imageUrl is empty, or after ImageLoader has downloaded the bitmap.
	 */
	public void postShare(final Activity activity, final String title,
			final String content, final String imageUrl, final String targetUrl,
			final SHARE_MEDIA shareMedia, final SocializeListeners.SnsPostListener listener) {
		final Context context = Bu54Application.getInstance()
				.getApplicationContext();
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		}
		// Turns off the SDK's own toasts, leaving the toasts from ShareListener as the only
		// feedback the user sees.
		mController.getConfig().closeToast();
		// Generic text joins title, content and link on separate lines: title "A", content "B" and
		// URL "C" give "A\nB\nC".
		mController.setShareContent(title + "\n" + content + "\n" + targetUrl);

		// Logs the show and dismiss analytics events whenever the Umeng share board opens or
		// closes.
		mController
				.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

					@Override
					public void onShow() {
						MobclickAgent.onEvent(context, UMENG_FENXIANGCENG_SHOW);
					}

					@Override
					public void onDismiss() {
						MobclickAgent.onEvent(context,
								UMENG_FENXIANGCENG_DISMISS);
					}
				}

				);
		// Both WeChat handlers use the same id and secret; the second differs only by
		// setToCircle(true), which makes it the Moments target.
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.showCompressToast(false);
		// addToSocialSDK registers the handler with the Umeng SDK; this runs again on every call.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加qq平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 支持qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		UMImage qqimg = null;
		// Every platform falls back to the app's launcher icon when imageUrl is null or empty;
		// otherwise the URL itself is handed to UMImage.
		if (TextUtils.isEmpty(imageUrl))
			qqimg = new UMImage(context, R.drawable.ic_launcher);
		else
			qqimg = new UMImage(context, imageUrl);
		qqShareContent.setShareImage(qqimg);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
		// 支持微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		// WeChat and Sina get the fixed title "老师好" when title is empty, while QQ and Moments take
		// title as it is.
		if (TextUtils.isEmpty(title))
			weixinContent.setTitle("老师好");
		else
			weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		UMImage weixinimg = null;
		if (TextUtils.isEmpty(imageUrl))
			weixinimg = new UMImage(context, R.drawable.ic_launcher);
		else
			weixinimg = new UMImage(context, imageUrl);
		weixinContent.setShareImage(weixinimg);
		mController.setShareMedia(weixinContent);
		// 支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		UMImage circleimg = null;
		if (TextUtils.isEmpty(imageUrl))
			circleimg = new UMImage(context, R.drawable.ic_launcher);
		else
			circleimg = new UMImage(context, imageUrl);
		circleMedia.setShareImage(circleimg);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		
		final SinaShareContent sinaShareContent = new SinaShareContent();
		// Sina text puts the link after a space, so content "B" and URL "C" give "B C".
		sinaShareContent.setShareContent(content + " " + targetUrl);
		if (TextUtils.isEmpty(title))
			sinaShareContent.setTitle("老师好");
		else
			sinaShareContent.setTitle(title);
		sinaShareContent.setTargetUrl(targetUrl);
		// With no image URL, the Sina content is attached and posted only when SINA was requested;
		// for any other platform it is built but never attached.
		if(TextUtils.isEmpty(imageUrl)) {
			sinaShareContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
			if(shareMedia == SHARE_MEDIA.SINA) {
				mController.setShareMedia(sinaShareContent);
				mController.postShare(activity, shareMedia, listener);
			}
		} else {			
			// A final copy of SINA lets the anonymous download callback compare shareMedia against
			// it.
			final SHARE_MEDIA share_media = SHARE_MEDIA.SINA;
			// The download starts for any non-empty imageUrl, whatever platform was requested;
			// both callbacks attach the Sina content, but post only when shareMedia is SINA.
			ImageLoader.getInstance(activity).downLoadBitmap(imageUrl, new ImageLoader.ImageLoadCallBack() {
				@Override
				public void onFail(String url) {
					sinaShareContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
					mController.setShareMedia(sinaShareContent);
					if(shareMedia == share_media)
						mController.postShare(activity, share_media, listener);
				}

				@Override
				public void onComplete(Bitmap bitmap, String url) {
					// If building the image from the bitmap throws, the exception is swallowed and
					// the Sina post still goes ahead without that image.
					try {
				sinaShareContent.setShareImage(new UMImage(activity, bitmap));						
					}catch(Exception e) {
						
					}
				mController.setShareMedia(sinaShareContent);
				if(shareMedia == share_media)
					mController.postShare(activity, share_media, listener);
				}
			});
		}
		// Every platform except Sina posts here at once, without waiting for the download above,
		// and uses the application context instead of the activity.
		if(shareMedia != SHARE_MEDIA.SINA)
		mController.postShare(context, shareMedia, listener);
	}
	
	/**
	 * Bypasses Umeng by creating a Tencent instance on each call and passing the link, title,
	 * image, summary and a fixed app name to shareToQQ; results go to the caller's listener, not
	 * to ShareListener.
	 */
	public void postShareQQ(final Activity activity, final String title, final String content,
			final String imageUrl, final String targetUrl,final IUiListener listener) {
		final Context context = Bu54Application.getInstance().
				getApplicationContext();
		String appId = "YOUR_QQ_APP_ID";
		Tencent mTencent = Tencent.createInstance(appId, context);
		Bundle params = new Bundle();
		params.putString("targetUrl", targetUrl);
		params.putString("title", title);
		params.putString("imageUrl", imageUrl);
		params.putString("summary", content);
		params.putString("appName", "老师好教师版");
		mTencent.shareToQQ(activity, params, listener);
	}
	
	public void setDefaultShareMedia(SHARE_MEDIA shareMedia) {
	}
	
	public void share(Activity activity,final String title,
			final String content, final String imageUrl, final String targetUrl) {
		// Passing null here leaves in place any Bu54ShareListener set by an earlier call, because
		// the full overload stores only non-null listeners.
		share(activity, title, content, imageUrl, targetUrl,null);
	}
	
	public void share(Activity activity,final String title,
			final String content, final String imageUrl, final String targetUrl,
			Bu54ShareListener shareListener) {
		// A null QQ listener makes the QQ button go through Umeng instead of the Tencent SDK.
		share(activity,title, content, imageUrl, targetUrl, shareListener, null);
	}
		
	/**
	 * Builds the share sheet from R.layout.share_view inside a CustomDialog, wires one click
	 * handler per platform, hides the buttons of missing apps, and closes the dialog on any key
	 * press or touch on its root view.
	 */
	public void share(final Activity activity,final String title,
			final String content, final String imageUrl, final String targetUrl,
			Bu54ShareListener shareListener,final IUiListener qqlistener) {
		final Context context = Bu54Application.getInstance().
				getApplicationContext();
		if(shareListener != null)
		this.shareListener.setShareListener(shareListener);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.share_view, null);
		final CustomDialog dialog = new CustomDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(true);
		// The window is configured after this first show; the second show at the end runs once
		// every listener is attached.
		dialog.show();
		dialog.setContentView(popupView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims the screen behind by half, fills the width, wraps the height, and pins the sheet to
		// the bottom with the dialogWindowAnim animation.
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);

		TextView pengyouquanbtn = (TextView) popupView
				.findViewById(R.id.rb_weixin_circle);
		TextView weixinbtn = (TextView) popupView.findViewById(R.id.rb_weixin);
		TextView qqbtn = (TextView) popupView.findViewById(R.id.rb_qq);
		TextView weibobtn = (TextView) popupView.findViewById(R.id.rb_weibo);

		// Each button starts its post and then closes the dialog at once; a Sina image download
		// started by postShare can still finish after the dialog has gone.
		pengyouquanbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				postShare(activity, title, content, imageUrl, targetUrl,
						SHARE_MEDIA.WEIXIN_CIRCLE,ShareUtil.this.shareListener);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		weixinbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postShare(activity, title, content, imageUrl, targetUrl,
						SHARE_MEDIA.WEIXIN,ShareUtil.this.shareListener);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		qqbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// QQ goes through the Tencent SDK only when a qqlistener was supplied; otherwise
				// it goes through Umeng and reports to ShareListener.
				if(qqlistener != null)
					postShareQQ(activity, title, content,
							imageUrl, targetUrl,qqlistener);
				else
					postShare(activity, title, content,
						imageUrl, targetUrl,SHARE_MEDIA.QQ,ShareUtil.this.shareListener);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		weibobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				// Weibo always uses the Weibo SDK through postShareWeibo, never the Umeng Sina
				// path of postShare.
				postShareWeibo(activity, title, content,
						imageUrl, targetUrl);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}	
			}
		});

		//检测手机QQ和微信是否安装
		String installQQAndWX = Util.isInstallQQAndWX();
		//QQ没有安装
		if(!installQQAndWX.contains("1")) {
			// A "1" in the returned string keeps QQ and a "2" keeps WeChat and Moments; "12" keeps
			// all four buttons, while "" leaves only Weibo.
			qqbtn.setVisibility(View.GONE);
		}
		//微信没有安装
		if(!installQQAndWX.contains("2")) {
			weixinbtn.setVisibility(View.GONE);
			pengyouquanbtn.setVisibility(View.GONE);
		}
		
		
		// The root view must be focusable in touch mode to receive the key events handled below.
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		/**
		 * 监听physical button 就是键盘上的按键
		 */
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event, down or up, closes the dialog; returning false leaves the event
				// unconsumed for other handlers.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// 触摸时关闭对话框
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch delivered to the root view closes the dialog; returning false leaves
				// the event unconsumed.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});

		dialog.show();
	}
	
	public void postShareWeibo(Activity activity,final String title,
			final String content,final String imageUrl,final String targetUrl) {
		// A new handler is created and registered on every call and overwrites the field.
		wbShareHandler = new WbShareHandler(activity);
		wbShareHandler.registerApp();
		final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// The text is the content with the link on a new line; the title and actionUrl carry the
		// title and link separately.
		textObject.text = content+"\n"+targetUrl;
		textObject.title = title;
		textObject.actionUrl = targetUrl;
		weiboMessage.textObject = textObject;
		final ImageObject imageObject = new ImageObject();
		// With no image URL the text-only message is shared at once; otherwise the message is
		// shared after the download, and a failed download or a bitmap error still shares it
		// without an image.
		if (TextUtils.isEmpty(imageUrl)) {
			wbShareHandler.shareMessage(weiboMessage, false);
		} else {
			ImageLoader.getInstance(activity).downLoadBitmap(imageUrl, new ImageLoader.ImageLoadCallBack() {
					@Override
					public void onFail(String url) {
						wbShareHandler.shareMessage(weiboMessage, false);			
					}

					@Override
					public void onComplete(Bitmap bitmap, String url) {
						try {
							imageObject.setImageObject(bitmap);
							weiboMessage.imageObject = imageObject;
						}catch (Exception e) {
							
						}
						wbShareHandler.shareMessage(weiboMessage, false);			
					}
			});
		}
	}

	/**
	 * @return the shareListener
	 */
	public ShareListener getShareListener() {
		// Returns the single instance that all share paths report to.
		return shareListener;
	}
	
	/**
	 * Implements the Weibo, Tencent and Umeng callbacks so one object can take results from any
	 * path; each success shows a toast and calls the wrapped Bu54ShareListener when one is set,
	 * while cancels and failures only show a toast.
	 */
	public class ShareListener implements WbShareCallback,IUiListener,SocializeListeners.SnsPostListener {
		
		/**
		 * The caller's callback; when it is null, results only produce toasts.
		 */
		private Bu54ShareListener shareListener;
		
		@Override
		public void onWbShareSuccess() {
			if(shareListener != null)
				shareListener.onShareSuccess();
			ToastUtils.show("分享成功");
		}

		@Override
		public void onWbShareCancel() {
			ToastUtils.show("取消分享");		
		}

		@Override
		public void onWbShareFail() {
			ToastUtils.show("分享失败,请您重试");
		}

		@Override
		public void onCancel() {
			ToastUtils.show("取消分享");
		}

		/**
		 * Any Tencent completion counts as success, whatever arg0 holds.
		 */
		@Override
		public void onComplete(Object arg0) {
			if(shareListener != null)
				shareListener.onShareSuccess();
			ToastUtils.show("QQ分享成功");
		}

		@Override
		public void onError(UiError arg0) {
			ToastUtils.show("分享失败,请您重试");
		}
		
		/**
		 * Maps the Umeng status code: 200 is success, 40000 is a cancel, 40002 is a failure, and
		 * any other code, e.g. 5000, shows the media's string name followed by "分享失败,
		 * errorCode:5000". Analytics events fire only for SINA, WEIXIN and WEIXIN_CIRCLE, so QQ
		 * results just show a toast; a cancel logs the same failure ids as an error, and only 200
		 * calls the wrapped listener.
		 */
		@Override
		public void onComplete(SHARE_MEDIA shareMedia, int situation,
				SocializeEntity arg2) {
			String mediaName = shareMedia.toString();
			if (situation == 200) {
				ToastUtils.show("分享成功");
				if(SHARE_MEDIA.SINA == shareMedia) {
					MobclickAgent.onEvent(Bu54Application
							.getInstance().getApplicationContext(),
							UMENG_FENXIANGCENG_WEIBO_CHENGGONG);
				}
				if(SHARE_MEDIA.WEIXIN == shareMedia) {
					MobclickAgent.onEvent(Bu54Application
							.getInstance().getApplicationContext(),
							UMENG_FENXIANGCENG_WEIXIN_CHENGGONG);
				}
				if(SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
					MobclickAgent.onEvent(Bu54Application
							.getInstance().getApplicationContext(),
							UMENG_FENXIANGCENG_PENGYOUQUAN_CHENGGONG);
				}
				if(shareListener != null)
					shareListener.onShareSuccess();
			} else if(situation == 40000) {
				Log.d("bbf", "取消分享 1");
				ToastUtils.show("取消分享");
				if(SHARE_MEDIA.SINA == shareMedia) {
					MobclickAgent.onEvent(Bu54Application
							.getInstance().getApplicationContext(),
							UMENG_FENXIANGCENG_WEIBO_SHIBAI);
				}
				if(SHARE_MEDIA.WEIXIN == shareMedia) {
					MobclickAgent.onEvent(Bu54Application
							.getInstance().getApplicationContext(),
							UMENG_FENXIANGCENG_WEIXIN_SHIBAI);
				}				
				if(SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
					MobclickAgent.onEvent(Bu54Application
							.getInstance().getApplicationContext(),
							UMENG_FENXIANGCENG_PENGYOUQUAN_SHIBAI);
				}
				
				} else if(situation == 40002) {
					ToastUtils.show("分享失败,请您重试");
					if(SHARE_MEDIA.SINA == shareMedia) {
						MobclickAgent.onEvent(Bu54Application
								.getInstance().getApplicationContext(),
								UMENG_FENXIANGCENG_WEIBO_SHIBAI);
					}
					if(SHARE_MEDIA.WEIXIN == shareMedia) {
						MobclickAgent.onEvent(Bu54Application
								.getInstance().getApplicationContext(),
								UMENG_FENXIANGCENG_WEIXIN_SHIBAI);
					}				
					if(SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
						MobclickAgent.onEvent(Bu54Application
								.getInstance().getApplicationContext(),
								UMENG_FENXIANGCENG_PENGYOUQUAN_SHIBAI);
					}
					
					
					} else {
					ToastUtils.show(mediaName + "分享失败, errorCode:" + situation);
					if(SHARE_MEDIA.SINA == shareMedia) {
						MobclickAgent.onEvent(Bu54Application
								.getInstance().getApplicationContext(),
								UMENG_FENXIANGCENG_WEIBO_SHIBAI);
					}
					if(SHARE_MEDIA.WEIXIN == shareMedia) {
						MobclickAgent.onEvent(Bu54Application
								.getInstance().getApplicationContext(),
								UMENG_FENXIANGCENG_WEIXIN_SHIBAI);
					}				
					if(SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
						MobclickAgent.onEvent(Bu54Application
								.getInstance().getApplicationContext(),
								UMENG_FENXIANGCENG_PENGYOUQUAN_SHIBAI);
					}
				}
			}
		
		/**
		 * Umeng calls this when a post starts; nothing is needed here.
		 */
		@Override
		public void onStart() {
			
		}
		
		/**
		 * @return the shareListener
		 */
		public Bu54ShareListener getShareListener() {
			return shareListener;
		}

		/**
		 * @param shareListener the shareListener to set
		 */
		public void setShareListener(Bu54ShareListener shareListener) {
			// Replaces the callback for every later result, including ones from shares already in
			// progress.
			this.shareListener = shareListener;
		}

	}

	/**
	 * 第三方分享平台
	 * @param activity 
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param targetUrl
	 * @param platform 分享平台
	 * @param shareListener 分享回调监听
	 */
	public void sharePlatform(final Activity activity,final String title,
			final String content,final String imageUrl,final String targetUrl,
			SHARE_PLATFORM platform,Bu54ShareListener shareListener) {
		// Posts straight to one platform without the sheet or the install check. QQ goes through
		// the Tencent SDK with ShareListener as its IUiListener, WEIBO through postShareWeibo, and
		// every other platform through Umeng with the WeChat and Moments content attached.
		final Context context = Bu54Application.getInstance().
				getApplicationContext();
		// Unlike share, this stores the listener even when it is null, which clears any earlier
		// callback.
		this.shareListener.setShareListener(shareListener);
		if (platform == SHARE_PLATFORM.QQ) {
			String appId = "YOUR_QQ_APP_ID";
			Tencent mTencent = Tencent.createInstance(appId, context);
			Bundle params = new Bundle();
			params.putString("targetUrl", targetUrl);
			params.putString("title", title);
			params.putString("imageUrl", imageUrl);
			params.putString("summary", content);
			params.putString("appName", "老师好教师版");
			// Unlike postShareQQ, results go to ShareListener, so success shows a toast and calls
			// the stored Bu54ShareListener.
			mTencent.shareToQQ(activity, params, this.shareListener);
		} else if (platform == SHARE_PLATFORM.WEIBO) {
			postShareWeibo(activity, title, content,
					imageUrl, targetUrl);
		}else{
			if (mController == null) {
				mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			}
			// Silences the SDK's toasts, as in postShare, so ShareListener's toasts are the only
			// feedback.
			mController.getConfig().closeToast();
			mController.setShareContent(title + "\n" + content + "\n" + targetUrl);

			mController
					.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

						@Override
						public void onShow() {
							MobclickAgent.onEvent(context, UMENG_FENXIANGCENG_SHOW);
						}

						@Override
						public void onDismiss() {
							MobclickAgent.onEvent(context,
									UMENG_FENXIANGCENG_DISMISS);
						}
					}

					);
			// The WeChat handlers are set up the same way as in postShare, but no QQ handler is
			// registered on this path.
			String appID = "YOUR_WEIXIN_APP_ID";
			String appSecret = "YOUR_WEIXIN_APP_SECRET";
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
			wxHandler.showCompressToast(false);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
			wxCircleHandler.showCompressToast(false);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			// 支持微信
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			if (TextUtils.isEmpty(title))
				weixinContent.setTitle("老师好");
			else
				weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			UMImage weixinimg = null;
			if (TextUtils.isEmpty(imageUrl))
				weixinimg = new UMImage(context, R.drawable.ic_launcher);
			else
				weixinimg = new UMImage(context, imageUrl);
			weixinContent.setShareImage(weixinimg);
			mController.setShareMedia(weixinContent);
			// 支持微信朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(title);
			UMImage circleimg = null;
			if (TextUtils.isEmpty(imageUrl))
				circleimg = new UMImage(context, R.drawable.ic_launcher);
			else
				circleimg = new UMImage(context, imageUrl);
			circleMedia.setShareImage(circleimg);
			circleMedia.setTargetUrl(targetUrl);
			mController.setShareMedia(circleMedia);
			
			final SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setShareContent(content + " " + targetUrl);
			if (TextUtils.isEmpty(title))
				sinaShareContent.setTitle("老师好");
			else
				sinaShareContent.setTitle(title);
			sinaShareContent.setTargetUrl(targetUrl);

			// PENGYOUQUAN maps to WEIXIN_CIRCLE, while WEIXIN and any other remaining platform map
			// to WEIXIN.
			SHARE_MEDIA shareMedia = null;
			if(platform == SHARE_PLATFORM.WEIXIN)
				shareMedia = SHARE_MEDIA.WEIXIN;
			else if(platform == SHARE_PLATFORM.WEIBO) {
				final SHARE_MEDIA share_media = SHARE_MEDIA.SINA;
				if(TextUtils.isEmpty(imageUrl)) {
					sinaShareContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
					return;
				}
				ImageLoader.getInstance(activity).downLoadBitmap(imageUrl, new ImageLoader.ImageLoadCallBack() {
					@Override
					public void onFail(String url) {
					}

					@Override
					public void onComplete(Bitmap bitmap, String url) {
						try {
					sinaShareContent.setShareImage(new UMImage(activity, bitmap));						
						}catch(Exception e) {
							
						}
					mController.setShareMedia(sinaShareContent);
						mController.postShare(activity, share_media, ShareUtil.this.shareListener);
					}
				});
				return;
			} else if(platform == SHARE_PLATFORM.PENGYOUQUAN)
				shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
			else
				shareMedia = SHARE_MEDIA.WEIXIN;
			// Posts with the application context and reports the result to ShareListener's Umeng
			// onComplete.
			mController.postShare(context, shareMedia, this.shareListener);
		}
	}

}

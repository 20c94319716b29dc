/*
 * Lets the user compose a post to a circle feed, as text with pictures or text with one recorded
 * video, then publish it and optionally share the result. Picture posts go through
 * uploadNextImage, uploadImage and uploadHandler one file at a time, each uploaded URL being
 * appended to uploadedItems. Video posts go through upLoadVideo, which adds one entry. Both paths
 * end in submitPublish, whose success callback hands the server's reply to shareToPlatforms. The
 * picked picture paths live in the shared static list BitmapCache.drr, which onActivityResult
 * fills and uploadIndex walks.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.fragment.CircleFragment;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.FocusPublishVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.BitmapCache;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.UploadUtil;
import com.bu54.util.Util;
import com.bu54.view.CirclePictrueView;
import com.bu54.view.CustomTitle;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CirclePushActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;

	private String videoPath;

	private EditText contentEdit;
	private TextView countText;
	private LinearLayout pictureLayout;
	private CirclePictrueView pictureView;

	/**
	 * Values for EXTRA_PUSH_TYPE; onCreate reads the extra with default 0, which matches neither
	 * type.
	 */
	public static int PUSH_TYPE_PICTURE = 1;
	public static int PUSH_TYPE_PICTU_VIDEO = 2;
	public static String EXTRA_PUSH_TYPE = "extra_push_type";

	private int pushType;

	private CheckBox weixinCheckBox;
	private CheckBox weixinCircleCheckBox;
	private CheckBox qqCheckBox;
	private CheckBox weiboCheckBox;
	/**
	 * Set only when sharing to the SINA platform, so the activity closes when the user returns
	 * from the share screen, in onResume.
	 */
	private boolean finishOnResume;

	private UploadManager uploadManager;

	private VideoUploadTask videoUploadTask;

	/**
	 * Preference key holding the last chosen share platform; initViews uses it to pre-check the
	 * matching box, and shareToPlatforms rewrites it on each successful publish.
	 */
	private final String shareTypeKey = "share_type";
	private final String weixinKey = "weixing";
	private final String weixinCircleKey = "weixingpengyouquan";
	private final String qqKey = "qq";
	private final String sinaKey = "sinaweibo";

	/**
	 * Server-side items gathered during one publish, type "1" per uploaded picture and "2" for the
	 * video; cleared at the start of each publish and sent as the post's data.
	 */
	private List<FocusPublishVO> uploadedItems = new ArrayList<>();

	/**
	 * Position in BitmapCache.drr of the picture being uploaded; advanced only by uploadHandler on
	 * success.
	 */
	private int uploadIndex = 0;

	/**
	 * Limit shown in the remaining-characters counter. Only the counter uses it, and it counts the
	 * trimmed text.
	 */
	private int maxTextLength = 200;

	/**
	 * 腾讯云上传的资源的服务地域
	 */
	private String uploadRegion = null;

	/**
	 * Updates the counter after each edit. With 30 trimmed characters it shows "170字". Once the
	 * text is over 200 characters the remainder is negative and the counter is hidden.
	 */
	public class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			String content = contentEdit.getText().toString().trim();

			int remainCount = maxTextLength - content.length();

			if (remainCount < 0 || remainCount > maxTextLength) {
				countText.setVisibility(View.GONE);
			}else{
				countText.setVisibility(View.VISIBLE);
				countText.setText(((maxTextLength - content.length()) + "字"));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result of the picture picker started from onClick; the chosen path is appended to the
		// shared list before the picture view refreshes.
		case 1000:
			if (resultCode != RESULT_OK) {
				return;
			}
			if (data != null && data.hasExtra("path")) {
				BitmapCache.drr.add(data.getStringExtra("path"));
			}
			break;

		case 1005:
			// This request refreshes the picture view only when resultCode is 111; any other code
			// returns without refreshing.
			if (resultCode != 111) {
				return;
			}
			break;

		default:
			return;
		}
		pictureView.refreshViews();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ab_standard_leftlay) {
			finish();

		} else if (v.getId() == R.id.ab_standard_rightlay) {
			// A video post needs either text or a video path. The progress dialog is shown inside
			// upLoadVideo, after its account check.
			if (pushType == PUSH_TYPE_PICTU_VIDEO) {
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && TextUtils.isEmpty(videoPath)) {
					Toast.makeText(this, "发布信息不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				uploadedItems.clear();
				upLoadVideo(true);

			} else if (pushType == PUSH_TYPE_PICTURE) {
				// A picture post needs either text or at least one picked picture. With no
				// pictures it submits the text at once; otherwise it starts the upload chain from
				// index 0.
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && BitmapCache.drr.size() == 0) {
					Toast.makeText(this, "发布信息不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				uploadIndex = 0;
				uploadedItems.clear();
				showProgressDialog(false, false);

				if (Util.isNullOrEmpty(BitmapCache.drr)) {
					submitPublish();
				} else {
					uploadNextImage();
				}

			}

		} else if (v.getId() == R.id.record_preview) {
			startActivity(new Intent(this, MediaPreviewActivity.class).putExtra("extra_path", getVideoPath()));

		} else {
			startActivityForResult(new Intent(CirclePushActivity.this, PictureSelectActivity.class), 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitle title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_circlepush);
		setContentView(title.getMViewGroup());
		title.setTitleText("");
		title.setRightText("发布");
		title.getleftlay().setOnClickListener(this);
		title.getrightlay().setOnClickListener(this);
		// Must be read before initViews, which sets up the picture or video
		// views by pushType. Any value other than 1 or 2 sets up neither.
		pushType = getIntent().getIntExtra(EXTRA_PUSH_TYPE, 0);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// stop is only valid while playing, so it is guarded. surfaceDestroyed nulls the player
		// after releasing it, so this path runs only if the surface is still alive.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (finishOnResume) {
			finishOnResume = false;
			finish();
		}
	}

	/**
	 * 初始化视图、分享选项和预览
	 */
	private void initViews() {
		previewSurface = (SurfaceView) findViewById(R.id.record_preview);
		contentEdit = (EditText) findViewById(R.id.edittext_content);
		contentEdit.addTextChangedListener(new EditTextWatcher());

		countText = (TextView) findViewById(R.id.textview_couunt);
		pictureLayout = (LinearLayout) findViewById(R.id.layout_pictrue);

		String shareType = SafeSharePreferenceUtil.getString(shareTypeKey, "");

		weixinCheckBox = (CheckBox) findViewById(R.id.rb_weixin);
		weixinCircleCheckBox = (CheckBox) findViewById(R.id.rb_weixin_circle);
		qqCheckBox = (CheckBox) findViewById(R.id.rb_qq);
		weiboCheckBox = (CheckBox) findViewById(R.id.rb_weibo);

		weixinCheckBox.setOnClickListener(shareTypeClickListener);
		weixinCircleCheckBox.setOnClickListener(shareTypeClickListener);
		qqCheckBox.setOnClickListener(shareTypeClickListener);
		weiboCheckBox.setOnClickListener(shareTypeClickListener);

		if (weixinKey.equalsIgnoreCase(shareType)) {
			weixinCheckBox.setChecked(true);

		} else if (weixinCircleKey.equalsIgnoreCase(shareType)) {
			weixinCircleCheckBox.setChecked(true);

		} else if (qqKey.equalsIgnoreCase(shareType)) {
			qqCheckBox.setChecked(true);

		} else if (sinaKey.equalsIgnoreCase(shareType)) {
			weiboCheckBox.setChecked(true);
		}

		if (pushType == PUSH_TYPE_PICTURE) {
			if (BitmapCache.drr != null) {
				BitmapCache.drr.clear();
			}
			pictureLayout.setVisibility(View.VISIBLE);
			pictureView = new CirclePictrueView(this);
			pictureLayout.addView(pictureView);

		} else if (pushType == PUSH_TYPE_PICTU_VIDEO) {
			Intent intent = getIntent();
			if (intent.hasExtra("extra_media_object")) {
				MediaObject mMediaObject = (MediaObject) intent.getSerializableExtra("extra_media_object");
				if (mMediaObject != null) {
					videoPath = mMediaObject.getOutputVideoPath();
				}
			}

			previewSurface.setVisibility(View.VISIBLE);
			previewSurface.setOnClickListener(this);
			surfaceHolder = previewSurface.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setFixedSize(250, 250);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	// 分享平台只能单选
	private final View.OnClickListener shareTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == weixinCheckBox && weixinCheckBox.isChecked()) {
				weixinCircleCheckBox.setChecked(false);
				qqCheckBox.setChecked(false);
				weiboCheckBox.setChecked(false);

			} else if (v == weixinCircleCheckBox && weixinCircleCheckBox.isChecked()) {
				weixinCheckBox.setChecked(false);
				qqCheckBox.setChecked(false);
				weiboCheckBox.setChecked(false);

			} else if (v == qqCheckBox && qqCheckBox.isChecked()) {
				weixinCheckBox.setChecked(false);
				weixinCircleCheckBox.setChecked(false);
				weiboCheckBox.setChecked(false);

			} else if (v == weiboCheckBox && weiboCheckBox.isChecked()) {
				weixinCheckBox.setChecked(false);
				weixinCircleCheckBox.setChecked(false);
				qqCheckBox.setChecked(false);
			}
		}
	};

	/**
	 * 处理并上传下一张图片
	 */
	private void uploadNextImage() {

		// Does nothing when the list is empty or the index has passed its end. Otherwise the
		// picture is decoded scaled to the screen width, rotated and saved to a local file, and
		// that copy is uploaded.
		if (!Util.isNullOrEmpty(BitmapCache.drr) && uploadIndex < BitmapCache.drr.size()) {
			String path = BitmapCache.drr.get(uploadIndex);

			Uri uri = Uri.fromFile(new File(path));

			if (uri != null) {
				Bitmap bitmap = UploadUtil.decodeFile(uri, CirclePushActivity.this, GlobalCache.getInstance().getScreenWidth());

				if (bitmap != null) {
					bitmap = UploadUtil.rotationBitmap(uri, bitmap, CirclePushActivity.this);
					if (bitmap != null) {
						String localPath = UploadUtil.saveImage(bitmap);

						if (!TextUtils.isEmpty(localPath)) {
							uploadImage(localPath);
							return;
						}
					}
				}

			}
			// Reached when any decode, rotate or save step yields null or an empty path. This ends
			// the whole publish, and the remaining pictures are not tried.
			dismissProgressDialog();
			Toast.makeText(CirclePushActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * HTTP callbacks post here so progress and UI work run on the looper this Handler was created
	 * on, which is the thread that built the activity. 20001 means one picture succeeded; 20002
	 * means failure.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20001) {
				uploadIndex++;

				// With 3 pictures, successes move the index to 1, 2 and then 3. At 3 it equals the
				// size, so the post is submitted instead of uploading again.
				if (uploadIndex == BitmapCache.drr.size()) {
					submitPublish();
				} else {
					uploadNextImage();
				}

			} else if (msg.what == 20002) {
				dismissProgressDialog();
				Toast.makeText(CirclePushActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 上传图片
	 * 
	 * @param imgPath
	 */
	private void uploadImage(final String imgPath) {

		if (TextUtils.isEmpty(imgPath)) {
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", GlobalCache.getInstance().getToken());

		HttpUtils_2.postPic(this, "api/live/publish/services/uploadFile", params, imgPath, new IHttpCallback() {
			@Override
			public void httpCallback(int responseCode, String responseString) {

				String path = "";
				try {
					// The body is parsed before the status code is checked, so a body that is not
					// JSON lands in the catch and is reported as a failure. A "data" value that is
					// not an object also throws there.
					JSONObject object = new JSONObject(responseString);
					if (responseCode == 200) {
						if (object.has("status") && object.get("status").equals("success")) {
							JSONObject o = object.getJSONObject("data");
							if (o == null || !o.has("path")) {
								uploadHandler.sendEmptyMessage(20002);
								return;
							}

							path = o.getString("path");
							// An empty path still counts as success and advances the index; it
							// just adds no item to the post.
							if (!TextUtils.isEmpty(path)) {
								FocusPublishVO vo = new FocusPublishVO();
								vo.setType("1"); // 1代表图片
								vo.setUrl(path + "");
								uploadedItems.add(vo);

							}

							LogUtil.d("path == " + path);
							Message msg = new Message();
							msg.what = 20001;
							msg.obj = imgPath;
							uploadHandler.sendMessage(msg);
						} else {
							uploadHandler.sendEmptyMessage(20002);
							return;
						}
					} else {
						uploadHandler.sendEmptyMessage(20002);
					}

				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					uploadHandler.sendEmptyMessage(20002);
				}

			}
		});
	}

	/**
	 * Shares the published post to the single checked platform and saves that choice for next
	 * time. The QQ path uses its own share call. WEIXIN, WEIXIN_CIRCLE and SINA use postShare,
	 * whose listener is cleared on completion. Both Weixin choices close the activity after one
	 * second, SINA closes it on the next resume, and no choice clears the saved preference and
	 * closes at once.
	 */
	private void shareToPlatforms(FocusPublishVO result) {

		SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;

		if (weixinCheckBox.isChecked()) {
			share_media = SHARE_MEDIA.WEIXIN;
			SafeSharePreferenceUtil.saveString(shareTypeKey, weixinKey);

		} else if (weixinCircleCheckBox.isChecked()) {
			share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
			SafeSharePreferenceUtil.saveString(shareTypeKey, weixinCircleKey);

		} else if (qqCheckBox.isChecked()) {
			getmShareUtil().postShareQQ(this, result.getWxtitle(), result.getWxcontent(), result.getWximgUrl(), result.getWxlinkUrl(), null);
			SafeSharePreferenceUtil.saveString(shareTypeKey, qqKey);
			finishDelayed();
			return;

		} else if (weiboCheckBox.isChecked()) {
			finishOnResume = true;
			share_media = SHARE_MEDIA.SINA;
			SafeSharePreferenceUtil.saveString(shareTypeKey, sinaKey);

		} else {
			SafeSharePreferenceUtil.saveString(shareTypeKey, "");
			finish();
			return;
		}

		getmShareUtil().postShare(this, result.getWxtitle(), result.getWxcontent(), result.getWximgUrl(), result.getWxlinkUrl(), share_media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				SocializeConfig.getSocializeConfig().cleanListeners();
			}

		});

		if (weixinCheckBox.isChecked() || weixinCircleCheckBox.isChecked()) {
			finishDelayed();
		}
	}

	/**
	 * 提交发布内容
	 */
	private void submitPublish() {

		Account account = GlobalCache.getInstance().getAccount();
		if (account == null) {
			return;
		}

		FocusPublishVO focusVO = new FocusPublishVO();
		focusVO.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
		focusVO.setContent(contentEdit.getText().toString().trim());
		focusVO.setData(uploadedItems);

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(focusVO);

		HttpUtils_2.httpPost(this, "api/live/save/focus/publish", zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onFinshed(int requestCode, Object result) {
				super.onFinshed(requestCode, result);

				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				if (result == null || !(result instanceof FocusPublishVO)) {
					return;
				}

				// Static flag read by the feed fragment so it reloads and shows the new post.
				CircleFragment.refresh = true;
				FocusPublishVO focusVO = (FocusPublishVO) result;

				if (focusVO != null) {
					shareToPlatforms(focusVO);
				}
				Toast.makeText(CirclePushActivity.this, "发布成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(int responseCode, String errorMessage) {
				super.onError(responseCode, errorMessage);

			}
		});
	}

	/**
	 * Closes after 1000 ms rather than at once, so the share call made just before has a moment to
	 * launch.
	 */
	private void finishDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfacehHlder) {
		// A player is created each time the surface appears, and the surface is released in
		// surfaceDestroyed, so the two stay paired with the surface's lifetime.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion loops the preview endlessly.
				mediaPlayer.start();
			}
		});

		// Any failure to load or start the video is only printed, leaving a blank preview.
		try {
			mediaPlayer.setDataSource(getVideoPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a directory named after the file before it. For "/a/b/clip.mp4", last is 4 and den
	 * is 9, giving "/a/b/clip" + "/" + "clip" + ".mp4" = "/a/b/clip/clip.mp4". A path lacking
	 * either "/" or "." is returned unchanged.
	 */
	private String getVideoPath() {
		int last = videoPath.lastIndexOf("/");
		int den = videoPath.lastIndexOf(".");

		if (last == -1 || den == -1) {
			return videoPath;
		}

		String fileName = videoPath.substring(last + 1, den);
		String suffix = videoPath.substring(den, videoPath.length());
		return videoPath.substring(0, den) + "/" + fileName + suffix;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Uploads the video with the account's bucket name and file signature. On success it adds a
	 * type "2" item and submits the post. Failure dismisses the dialog and shows a toast.
	 */
	public void upLoadVideo(boolean isCheck) {

		Account account = GlobalCache.getInstance().getAccount();

		// Returns without showing the dialog when there is no account, or when both the signature
		// and the bucket name are empty.
		if (account == null || (TextUtils.isEmpty(account.getFile_sign()) && TextUtils.isEmpty(account.getBuketname()))) {
			return;
		}

		long appId = 10054287;

		// The manager is created once and reused for later publish attempts from this screen;
		// uploadRegion is still null when passed.
		if (uploadManager == null) {
			uploadManager = new UploadManager(CirclePushActivity.this, String.valueOf(appId), Const.FileType.Video, uploadRegion);
		}

		String srcPath = getVideoPath();

		VideoAttr vattr = new VideoAttr();
		vattr.isCheck = false;
		vattr.title = "video_android";
		vattr.desc = "video-desc_android" + srcPath;

		// The remote path is "/" plus the last path segment, so "/a/b/clip/clip.mp4" is stored as
		// "/clip.mp4".
		String[] strs = srcPath.split("[/]");
		String fileName = strs[strs.length - 1];

		showProgressDialog(false, false);

		videoUploadTask = new VideoUploadTask(String.valueOf(appId), String.valueOf(appId), String.valueOf(appId), String.valueOf(appId), vattr, isCheck, null);
		videoUploadTask = new VideoUploadTask(account.getBuketname(), srcPath, "/" + fileName, "", vattr, isCheck, new IUploadTaskListener() {

			@Override
			public void onUploadSucceed(FileInfo result) {
				if (result == null || TextUtils.isEmpty(result.url)) {
					return;
				}

				FocusPublishVO vo = new FocusPublishVO();
				vo.setType("2"); // 2代表视频
				vo.setUrl(result.url);
				uploadedItems.add(vo);

				submitPublish();

			}

			@Override
			public void onUploadStateChange(ITask.TaskState state) {

			}

			@Override
			public void onUploadProgress(long totalSize, long sendSize) {
				// Percentage through float division: 512 of 2048 bytes logs 25%.
				LogUtil.d("微视频上传进度: " + (long) (sendSize * 100 / (totalSize * 1.0f)) + "%");
			}

			@Override
			public void onUploadFailed(int errorCode, String errorMsg) {
				dismissProgressDialog();
				LogUtil.d("微视频上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);

				Toast.makeText(CirclePushActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		});

		// The signature must be set before the task is handed to the manager.
		videoUploadTask.setAuth(account.getFile_sign());
		uploadManager.upload(videoUploadTask);
	}

}

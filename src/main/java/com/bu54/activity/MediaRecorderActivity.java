/*
 * Records a short video in press-and-hold segments, then hands the result to a publishing screen.
 * Pressing the shoot button starts a segment. Releasing it stops the segment, but a release more
 * than 50 px above the press point, or with under one second recorded, discards that segment
 * instead. While recording, a handler message repeats every 30 ms to redraw the progress bar and
 * to stop and encode once ten seconds are reached. The encode callbacks either launch
 * CirclePushActivity with the media object and output path, or re-enable the controls. The
 * recorder is created on the first resume, prepared again on later resumes, and released on pause
 * unless skipRelease is set.
 */
package com.bu54.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.util.LogUtil;
import com.bu54.view.ProgressView;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.MediaRecorderSystem;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;

public class MediaRecorderActivity extends BaseActivity implements
		View.OnClickListener, MediaRecorderBase.OnEncodeListener, MediaRecorderBase.OnErrorListener,
		MediaRecorderBase.OnPreparedListener {
	/**
	 * Cap on recorded duration in milliseconds (10 000). It sets the progress bar maximum, the
	 * time-cap check in the progress loop and the MSG_STOP delay.
	 */
	public static final int RECORD_TIME_MAX = 10 * 1000;
	/**
	 * A release with less than this many milliseconds recorded discards the segment instead of
	 * encoding.
	 */
	public static final int RECORD_TIME_MIN = 1 * 1000;
	/**
	 * Extras keys written into the bundle that onEncodeComplete passes to CirclePushActivity.
	 */
	public static final String EXTRA_MEDIA_OBJECT = "extra_media_object";
	public static final String EXTRA_OUTPUT = "extra_output";

	public static final String EXTRA_REBUILD = "extra_Rebuild";

	private SurfaceView previewView;

	// 对焦
	private ImageView focusView;

	/**
	 * 进度条控件
	 */
	private ProgressView progressView;
	/**
	 * 开始录制按钮
	 */
	private Button shootButton;
	/**
	 * 视频切换按钮
	 */
	private CheckBox switchCameraBox;
	/**
	 * 闪光灯按钮
	 */
	private CheckBox flashCheckBox;

	private TextView tipView;

	/**
	 * Created in initRecorder on the first onResume, so it is null until then; the touch handlers
	 * check for that.
	 */
	private MediaRecorderBase recorder;
	/**
	 * Returned by setOutputDirectory under a key taken from the current time in milliseconds; its
	 * duration drives the min, max and progress checks.
	 */
	private MediaObject mediaObject;
	private Animation focusAnimation;

	/**
	 * Set when a segment is started or deleted, passed on as EXTRA_REBUILD, then cleared after the
	 * hand-off.
	 */
	private boolean needRebuild;
	/**
	 * False while onCreate builds the views, so focusTouchListener ignores touches until setup is
	 * done.
	 */
	private boolean ready;
	/**
	 * When true, onPause keeps the recorder and then resets the flag, so only one release is
	 * skipped.
	 */
	private volatile boolean skipRelease;
	/**
	 * Keeps the MSG_PROGRESS loop re-posting; stopRecording clears it.
	 */
	private volatile boolean recording;

	/**
	 * Latches on the first onEncodeComplete so a repeated completion does not start the next
	 * screen again.
	 */
	private boolean encodeDone;
	/**
	 * Ensures startEncoding is called once, even when a finger release and the time cap in the
	 * progress loop both reach it. onEncodeComplete and onEncodeError clear it.
	 */
	private boolean encodingStarted; //开始合成的标志

	private RelativeLayout bottomLayout;

	private int screenWidth;
	private int focusSize;

	/**
	 * 录制触摸事件, 按下开始, 松开结束
	 */
	private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		// Y of the last ACTION_DOWN, compared on release to detect an upward swipe.
		float downY = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Touches are left unconsumed before the recorder exists and while encoding is under
			// way.
			if (recorder == null) {
				return false;
			}
			if (encodingStarted) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				this.downY = event.getY();
				// Once the ten-second cap is reached, pressing again starts nothing.
				if (mediaObject.getDuration() < RECORD_TIME_MAX) {
					startRecording();
				}
				break;
			case MotionEvent.ACTION_UP:
				float currentY = event.getY();
				// Upward swipe cancels: down at y=400 and up at y=320 gives 80 > 50, so the
				// segment is stopped and removed.
				if (currentY < downY
						&& (Math.abs(currentY - downY) > 50)) {
					stopRecording();
					deleteLastPart();
					break;
				}
				if (mediaObject.getDuration() < RECORD_TIME_MIN) {
					// 0 is Toast.LENGTH_SHORT.
					Toast.makeText(MediaRecorderActivity.this, "录制时间太短", 0)
							.show();
					stopRecording();
					deleteLastPart();
					break;
				}
				stopRecording();
				// 完成视频的/录制
				if (!encodingStarted) {
					recorder.startEncoding();
					encodingStarted = true;
				}
				break;
			}

			return true;
		}
	};

	/**
	 * focusAt uses these to clamp the 64 dp focus marker inside a screenWidth-sized square.
	 */
	private void initSizes() {
		screenWidth = DeviceUtils.getScreenWidth(this);
		focusSize = DeviceUtils.dipToPX(this, 64);
	}

	private void initViews() {

		setContentView(R.layout.activity_media_recorder);

		previewView = (SurfaceView) findViewById(R.id.record_preview);
		switchCameraBox = (CheckBox) findViewById(R.id.record_camera_switcher);
		focusView = (ImageView) findViewById(R.id.record_focusing);
		progressView = (ProgressView) findViewById(R.id.record_progress);
		shootButton = (Button) findViewById(R.id.shoot_button);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		flashCheckBox = (CheckBox) findViewById(R.id.record_camera_led);
		tipView = (TextView) findViewById(R.id.textview_tip);

		// Tap-to-focus is wired only on ICS and later, the API level focusAt targets.
		if (DeviceUtils.hasICS()) {
			previewView.setOnTouchListener(focusTouchListener);
		}
		// 返回按钮
		findViewById(R.id.title_back).setOnClickListener(this);
		// shoot
		shootButton.setOnTouchListener(recordTouchListener);

		// 切换摄像头
		if (MediaRecorderBase.isSupportFrontCamera()) {
			switchCameraBox.setOnClickListener(this);
		} else {
			switchCameraBox.setVisibility(View.GONE);
		}

		// 闪光灯
		if (DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
			flashCheckBox.setOnClickListener(this);
		} else {
			flashCheckBox.setVisibility(View.GONE);
		}
		// Loading the focus drawable can run out of memory; the error is logged and setup
		// continues without it.
		try {
			focusView.setImageResource(R.drawable.video_focus);
		} catch (OutOfMemoryError o) {
			LogUtil.e(o.getMessage());
		}

		progressView.setMaxDuration(RECORD_TIME_MAX);
		adjustLayoutToScreen();

	}

	// 按屏幕宽度调整底部布局、提示和预览的尺寸
	private void adjustLayoutToScreen() {
		// Gives the preview a 3:4 width-to-height ratio. For a 1080 px wide screen the preview is
		// 1080×1440, the bottom panel starts 1080 px down, and the tip starts 60 px above that.
		int screenWidth = DeviceUtils.getScreenWidth(this);

		RelativeLayout.LayoutParams pemapLayoutParams = (RelativeLayout.LayoutParams) bottomLayout
				.getLayoutParams();
		pemapLayoutParams.topMargin = screenWidth;

		RelativeLayout.LayoutParams tipViewLayoutParams = (RelativeLayout.LayoutParams) tipView
				.getLayoutParams();
		tipViewLayoutParams.topMargin = screenWidth - 60;

		int screenHeight = screenWidth * 4 / 3;
		RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewView
				.getLayoutParams();
		previewLayoutParams.width = screenWidth;
		previewLayoutParams.height = screenHeight;
		previewView.setLayoutParams(previewLayoutParams);

	}

	/**
	 * Must run after initViews, since it takes the preview's SurfaceHolder. It creates the video
	 * cache directory if missing and names the output folder by the current millisecond time
	 * before calling prepare().
	 */
	private void initRecorder() {
		recorder = new MediaRecorderNative();
		needRebuild = true;
		recorder.setOnErrorListener(this);
		recorder.setOnEncodeListener(this);
		File f = new File(VCamera.getVideoCachePath());
		if (!FileUtils.checkFile(f)) {
			f.mkdirs();
		}
		String key = String.valueOf(System.currentTimeMillis());
		mediaObject = recorder.setOutputDirectory(key, VCamera
				.getVideoCachePath() + key);
		recorder.setSurfaceHolder(previewView.getHolder());
		recorder.prepare();
	}

	/**
	 *
	 * 删除上一次录制片段
	 *
	 */
	private void deleteLastPart() {
		// The part's remove flag is raised only around removePart(part, true). The progress bar is
		// refreshed even when there was no current part.
		if (mediaObject != null) {
			MediaObject.MediaPart part = mediaObject.getCurrentPart();
			if (part != null) {
				part.remove = true;
				needRebuild = true;
				mediaObject.removePart(part, true);
				part.remove = false;
			}
			updateVideoParts();
		}
	}

	private void updateVideoParts() {
		if (progressView != null) {
			progressView.setData(mediaObject);
		}
		progressView.invalidate();
	}

	/**
	 * 开始录制
	 */
	private void startRecording() {
		// If startRecord returns no part, the method returns with the tip shown and no flags or
		// timers changed.
		tipView.setVisibility(View.VISIBLE);
		if (recorder != null) {
			MediaObject.MediaPart part = recorder.startRecord();
			if (part == null) {
				return;
			}
			// With the system-backed recorder, the camera switch is hidden once recording starts.
			if (recorder instanceof MediaRecorderSystem) {
				switchCameraBox.setVisibility(View.GONE);
			}
			progressView.setData(mediaObject);
		}
		needRebuild = true;
		recording = true;
		if (handler != null) {
			// Removing before sending keeps a single progress loop. MSG_STOP is scheduled for the
			// time left before the cap; with 3500 ms recorded it fires after 10000 - 3500 = 6500
			// ms.
			handler.removeMessages(MSG_PROGRESS);
			handler.sendEmptyMessage(MSG_PROGRESS);

			handler.removeMessages(MSG_STOP);
			handler.sendEmptyMessageDelayed(MSG_STOP,
					RECORD_TIME_MAX - mediaObject.getDuration());
		}
		// Camera switch and flash are locked while a segment records and unlocked in
		// stopRecording.
		switchCameraBox.setEnabled(false);
		flashCheckBox.setEnabled(false);
	}

	/**
	 * 结束录制
	 */
	private void stopRecording() {
		// Also runs from onPause, so it may be called with nothing recording; it then still
		// re-enables the controls and cancels MSG_STOP.
		tipView.setVisibility(View.GONE);
		recording = false;
		if (recorder != null) {
			recorder.stopRecord();
		}
		switchCameraBox.setEnabled(true);
		flashCheckBox.setEnabled(true);
		handler.removeMessages(MSG_STOP);
		currentDuration();
	}

	/**
	 * Returns 0 once the activity is finishing or before the media object exists.
	 */
	private int currentDuration() {
		return !isFinishing() && mediaObject != null ? mediaObject
				.getDuration() : 0;
	}

	/**
	 * MSG_PROGRESS drives the redraw loop; MSG_STOP and MSG_FOCUS are posted, but handleMessage
	 * takes no action on them.
	 */
	private static final int MSG_PROGRESS = 0;
	private static final int MSG_STOP = 1;
	private static final int MSG_FOCUS = 2;
	/**
	 * Built with the no-argument constructor during activity construction, so messages run on the
	 * UI thread alongside the touch handlers.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				if (recorder == null || isFinishing()) {
					return;
				}
				// Time cap: stops and encodes while the finger is still down, sharing the
				// encodingStarted guard with the release path.
				if (mediaObject.getDuration() >= RECORD_TIME_MAX) {
					stopRecording();
					if (!encodingStarted) {
						recorder.startEncoding();
						encodingStarted = true;
					}
				}

				if (progressView != null) {
					progressView.invalidate();
				}

				// Re-posts itself every 30 ms until stopRecording clears recording; the tick that
				// sees the flag cleared still redraws once.
				if (recording) {
					sendEmptyMessageDelayed(MSG_PROGRESS, 30);
				}
				break;
			case MSG_STOP:
				break;
			case MSG_FOCUS:
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back deletes the recorded media before leaving.
		if (mediaObject != null) {
			mediaObject.delete();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click cancels a pending MSG_STOP.
		if (handler.hasMessages(MSG_STOP))
			handler.removeMessages(MSG_STOP);

		switch (id) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.record_camera_switcher:
			// Flash is turned off before changing cameras, and it stays disabled while the front
			// camera is active.
			if (flashCheckBox.isChecked()) {
				if (recorder != null) {
					recorder.toggleFlashMode();
				}
				flashCheckBox.setChecked(false);
			}
			if (recorder != null) {
				recorder.switchCamera();
			}
			if (recorder.isFrontCamera()) {
				flashCheckBox.setEnabled(false);
			} else {
				flashCheckBox.setEnabled(true);
			}
			break;

		case R.id.record_camera_led:
			// Flash toggles are ignored on the front camera.
			if (recorder != null && recorder.isFrontCamera()) {
				return;
			}
			if (recorder != null) {
				recorder.toggleFlashMode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useTransparentActionBar();
		ready = false;
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole recording session.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initSizes();
		initViews();
		ready = true;
	}

	/**
	 * Builds a rectangle from the touch contact size, clips it to the preview, and returns false
	 * without focusing if clipping leaves it empty. Otherwise it asks the recorder to focus there,
	 * places and animates the marker, and returns true.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean focusAt(MotionEvent event) {
		focusView.setVisibility(View.GONE);
		float x = event.getX();
		float y = event.getY();

		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();

		Rect touchRect = new Rect((int) (x - touchMajor / 2),
				(int) (y - touchMinor / 2), (int) (x + touchMajor / 2),
				(int) (y + touchMinor / 2));
		if (touchRect.right > previewView.getWidth()) {
			touchRect.right = previewView.getWidth();
		}
		if (touchRect.bottom > previewView.getHeight()) {
			touchRect.bottom = previewView.getHeight();
		}
		if (touchRect.left < 0) {
			touchRect.left = 0;
		}
		if (touchRect.top < 0) {
			touchRect.top = 0;
		}
		if (touchRect.left >= touchRect.right
				|| touchRect.top >= touchRect.bottom) {
			return false;
		}
		// A touch at (300, 400) with major 40 and minor 20 gives the rect 280,390 to 320,410. On a
		// 1080-wide preview, left maps to 280*2000/1080 - 1000 = -482 with integer division.
		ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
		// The rect, in preview pixels, is mapped to the camera's area coordinates (-1000 to 1000
		// across the preview). 1000 is the highest weight Camera.Area accepts.
		areas.add(new Camera.Area(new Rect(
				touchRect.left * 2000 / previewView.getWidth() - 1000,
				touchRect.top * 2000 / previewView.getHeight() - 1000,
				touchRect.right * 2000 / previewView.getWidth() - 1000,
				touchRect.bottom * 2000 / previewView.getHeight() - 1000), 1000));

		// The callback hides the marker when the camera reports that focusing has ended.
		if (!recorder.manualFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				focusView.setVisibility(View.GONE);
			}
		}, areas)) {
			focusView.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusView
				.getLayoutParams();
		// The marker is centred on the rect's top-left corner. It is clamped horizontally to
		// 0..screenWidth - focusSize and vertically to no lower than screenWidth - focusSize.
		int left = touchRect.left - focusSize / 2;
		int top = touchRect.top - focusSize / 2;

		if (left < 0) {
			left = 0;
		} else if (left + focusSize > screenWidth) {
			left = screenWidth - focusSize;
		}
		if (top + focusSize > screenWidth) {
			top = screenWidth - focusSize;
		}

		params.leftMargin = left;
		params.topMargin = top;
		focusView.setLayoutParams(params);
		focusView.setVisibility(View.VISIBLE);
		// The animation is loaded on first use and reused for later taps.
		if (focusAnimation == null) {
			focusAnimation = AnimationUtils.loadAnimation(this,
					R.anim.record_focus);
		}
		focusView.startAnimation(focusAnimation);
		handler.sendEmptyMessageDelayed(MSG_FOCUS, 3500);
		return true;
	}

	/**
	 * Consumes preview touches once the recorder exists and the views are ready; only ACTION_DOWN
	 * triggers focusing.
	 */
	private View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (recorder != null && ready) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					focusAt(event);
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public void onEncodeComplete() {
		encodingStarted = false;

		if (encodeDone) {
			return;
		}
		encodeDone = true;

		previewView.setEnabled(true);
		shootButton.setEnabled(true);
		switchCameraBox.setEnabled(true);
		flashCheckBox.setEnabled(true);
		Intent intent = new Intent(MediaRecorderActivity.this,
				CirclePushActivity.class);
		// Reuses the extras this screen was started with, so the caller's values travel on to the
		// next screen.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt(CirclePushActivity.EXTRA_PUSH_TYPE,
				CirclePushActivity.PUSH_TYPE_PICTU_VIDEO);
		bundle.putSerializable(EXTRA_MEDIA_OBJECT, mediaObject);
		bundle.putString(EXTRA_OUTPUT, mediaObject.getOutputTempVideoPath());
		bundle.putBoolean(EXTRA_REBUILD, needRebuild);
		intent.putExtras(bundle);
		startActivity(intent);
		needRebuild = false;
		finish();
	}

	@Override
	public void onEncodeError() {
		encodingStarted = false;
		previewView.setEnabled(true);
		shootButton.setEnabled(true);
		switchCameraBox.setEnabled(true);
		flashCheckBox.setEnabled(true);
		dismissProgressDialog();
		Toast.makeText(this, "失败", 0).show();
	}

	@Override
	public void onEncodeProgress(int progress) {
		LogUtil.e("[MediaRecorderActivity]onEncodeProgress..."+ progress + "");
	}

	/**
	 * Locks preview, shoot button, camera switch and flash for the encoding run.
	 */
	@Override
	public void onEncodeStart() {
		previewView.setEnabled(false);
		shootButton.setEnabled(false);
		switchCameraBox.setEnabled(false);
		flashCheckBox.setEnabled(false);
	}

	public void onFinished() {
		finish();
	}

	/**
	 * Stops any segment, frees the filter parser and releases the recorder unless skipRelease was
	 * set.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopRecording();
		UtilityAdapter.freeFilterParser();
		if (!skipRelease && recorder != null) {
			recorder.release();
		}
		skipRelease = false;
	}

	/**
	 * The filter parser is freed before being set up again. A recorder kept from an earlier resume
	 * is prepared again with the flash box reset.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UtilityAdapter.freeFilterParser();
		UtilityAdapter.initFilterParser();
		if (recorder == null) {
			initRecorder();
		} else {
			flashCheckBox.setChecked(false);
			recorder.prepare();
			progressView.setData(mediaObject);
		}
	}

	/**
	 * Leaving the screen finishes the activity, so a later visit builds a new recorder and output
	 * folder.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void onVideoError(int what, int extra) {
	}

	@Override
	public void onAudioError(int what, String message) {
	}

}

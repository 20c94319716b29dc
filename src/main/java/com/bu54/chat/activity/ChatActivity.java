/*
 * Runs a one-to-one chat screen. It works out who the peer is, lists the conversation through a
 * MessageAdapter, and sends text, voice, image, video, file and location messages into that
 * conversation. The input area switches between keyboard, press-to-speak, emoticon grid and a
 * "more" panel by changing view visibility in click and touch handlers. Results from the camera,
 * gallery, map, confirm dialog and pickers come back through onActivityResult, which picks a send
 * helper by request code. A broadcast receiver and a scroll listener keep the list current by
 * refreshing on incoming messages and paging older history in from the database, while the
 * conversation, adapter, peer id and identity fields are shared by all of these paths.
 */
package com.bu54.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaiduMapActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.ExpressionAdapter;
import com.bu54.adapter.ExpressionPagerAdapter;
import com.bu54.adapter.MessageAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.chat.controller.HXSDKHelper;
import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.model.FileMessage;
import com.bu54.chat.model.ImageMessage;
import com.bu54.chat.model.LocationMessage;
import com.bu54.chat.model.MessageFactory;
import com.bu54.chat.model.TextMessage;
import com.bu54.chat.model.VideoMessage;
import com.bu54.chat.model.VoiceMessage;
import com.bu54.chat.utils.CommonUtils;
import com.bu54.chat.utils.PathUtil;
import com.bu54.chat.utils.SmileUtils;
import com.bu54.chat.utils.VoicePlayClickListener;
import com.bu54.chat.utils.VoiceRecorder;
import com.bu54.custom.BottomToTopDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.manager.MessageManager;
import com.bu54.net.vo.ItemVO;
import com.bu54.util.LogUtil;
import com.bu54.util.SensitivewordFilter;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.AnimView;
import com.bu54.view.CustomTitle;
import com.bu54.view.ExpandGridView;
import com.bu54.view.PasteEditText;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult. The six
	 * resend codes (text, voice, picture, location, video, file) all lead to resendMessage, and
	 * the context-menu code carries a copy or delete result together with a list position.
	 */
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;

	public static final int REQUEST_CODE_CAMERA = 18;

	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;

	public static final int REQUEST_CODE_CONTEXT_MENU = 3;

	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;

	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;

	public static final int REQUEST_CODE_FILE = 10;

	public static final int REQUEST_CODE_GROUP_DETAIL = 21;

	public static final int REQUEST_CODE_LOCAL = 19;

	public static final int REQUEST_CODE_LOCATION = 8;

	public static final int REQUEST_CODE_NET_DISK = 9;

	public static final int REQUEST_CODE_PICK_VIDEO = 12;

	public static final int REQUEST_CODE_PICTURE = 7;

	public static final int REQUEST_CODE_SELECT_FILE = 24;

	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;

	public static final int REQUEST_CODE_SELECT_VIDEO = 23;

	public static final int REQUEST_CODE_SEND_USER_CARD = 17;

	public static final int REQUEST_CODE_TEXT = 5;

	public static final int REQUEST_CODE_VIDEO = 14;

	public static final int REQUEST_CODE_VOICE = 6;

	/**
	 * Static handle to the live chat screen. It is set in initConversation and cleared in
	 * onDestroy, so it is null before setup and after the screen is destroyed.
	 */
	public static ChatActivity activityInstance;

	/**
	 * Sensitive-word items loaded from the metadata database in onCreate. In sendText each item's
	 * value is compiled as a regular expression, so its text is read as a pattern, not as a
	 * literal word.
	 */
	ArrayList<ItemVO> sensitiveWords;
	private SensitivewordFilter sensitiveWordFilter;
	// 粘贴
	public static final String COPY_IMAGE = "EASEMOBIMG";

	/**
	 * Result codes returned with REQUEST_CODE_CONTEXT_MENU. onActivityResult acts on COPY and
	 * DELETE and ignores the rest for that request.
	 */
	public static final int RESULT_CODE_COPY = 1;

	public static final int RESULT_CODE_DELETE = 2;

	public static final int RESULT_CODE_FORWARD = 3;

	public static final int RESULT_CODE_OPEN = 4;

	public static final int RESULT_CODE_DWONLOAD = 5;

	public static final int RESULT_CODE_TO_CLOUD = 6;

	public static final int RESULT_CODE_EXIT_GROUP = 7;

	private CustomTitle titleBar;
	private ListView listView;

	/**
	 * Avatar shown for the peer. It comes from the last stored message or from the intent, and
	 * NewMessageReceiver overwrites it with each incoming message from the current peer.
	 */
	public String avatar;
	private String nickName;
	private String chatUserId;
	private PasteEditText inputEditText;
	private VoiceRecorder voiceRecorder;

	private View moreView;
	private Button sendButton;
	private View keyboardModeButton;
	private View voiceModeButton;
	private View pressToSpeakView;
	private RelativeLayout editTextLayout;
	private TextView speakHint1;
	private TextView speakHint2;
	private TextView speakHint3;
	private TextView speakHint4;
	private View recordingContainer;
	private AnimView micImage;

	private ClipboardManager clipboard;
	private InputMethodManager inputMethodManager;

	private PowerManager.WakeLock wakeLock;

	private ImageView emoticonsButton;

	private ViewPager expressionPager;

	private LinearLayout faceContainer;
	/**
	 * Guard read by ScrollLoadListener so that a history load does not start while another one is
	 * running.
	 */
	private boolean loadingMore;

	private ImageView locationButton;

	private List<String> expressionNames;

	/**
	 * position of the selected item in list
	 */
	static int resendPosition;
	public static String playMsgId;

	private MessageAdapter messageAdapter;
	private Bu54Conversation conversation;
	private File cameraPhotoFile;
	private NewMessageReceiver newMessageReceiver;
	/**
	 * Type value passed into the constructor of every outgoing message. It stays 0 unless setType
	 * is called.
	 */
	private int type = 0;
	/**
	 * Number of older messages requested per history page. ScrollLoadListener compares the
	 * returned count against this to decide whether more history remains.
	 */
	private final int pageSize = 20;
	private ProgressBar loadMoreProgress;
	/**
	 * Becomes false once a history page comes back short or empty, which stops any further
	 * database loads on scroll-to-top.
	 */
	private boolean hasMoreHistory = true;

	private int role;

	private String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The left area of the custom title bar acts as the back button: it logs an analytics
		// event and closes the screen.
		titleBar = new CustomTitle(this, 5);
		titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChatActivity.this, "chat_click_back");
				finish();
			}
		});

		titleBar.setContentLayout(R.layout.activity_chat);
		setContentView(titleBar.getMViewGroup());
		MobclickAgent.onEvent(this, "enter_chat");

		// The screen closes when the chat SDK reports no login, but finish only marks the activity
		// to close, so the rest of onCreate still runs.
		if (!HXSDKHelper.getInstance().isLogined()) {
			finish();
		}

		sensitiveWordFilter = new SensitivewordFilter(this);
		sensitiveWords = MetaDbManager.getInstance(this).getMobileSetting();

		// Cancels the notification with id 11 on entry, so opening the chat clears that
		// notification.
		notificationManager.cancel(11);// 点击后，取消通知
		initView();
		// initConversation uses views found in initView, so it must run after it.
		initConversation();
	}

	/**
	 * Looks up all views, builds the single emoticon page, wires the press-to-speak touch handler
	 * and keeps the send button's enabled state in step with the text. Fields set here are used by
	 * initConversation and by every click handler.
	 */
	protected void initView() {
		speakHint1 = (TextView) findViewById(R.id.tv_1);
		speakHint2 = (TextView) findViewById(R.id.tv_2);
		speakHint3 = (TextView) findViewById(R.id.tv_3);
		speakHint4 = (TextView) findViewById(R.id.tv_4);
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (AnimView) findViewById(R.id.mic_image);

		listView = (ListView) findViewById(R.id.list);

		inputEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
		keyboardModeButton.setOnClickListener(this);
		editTextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		voiceModeButton = findViewById(R.id.btn_set_mode_voice);
		voiceModeButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.btn_send);
		pressToSpeakView = findViewById(R.id.btn_press_to_speak);
		expressionPager = (ViewPager) findViewById(R.id.vPager);
		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);

		locationButton = (ImageView) findViewById(R.id.btn_location);
		emoticonsButton = (ImageView) findViewById(R.id.iv_emoticons_normal);
		loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
		emoticonsButton.setVisibility(View.VISIBLE);

		moreView = findViewById(R.id.more);

		// Builds names ee_1 through ee_35. The grid below and its blank-cell checks depend on this
		// count of 35.
		expressionNames = this.getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		views.add(buildExpressionView(1));
		expressionPager.setAdapter(new ExpressionPagerAdapter(views));
		editTextLayout.requestFocus();

		// The recorder reports progress to voiceHandler, which drives the microphone animation
		// while recording.
		voiceRecorder = new VoiceRecorder(voiceHandler);
		pressToSpeakView.setOnTouchListener(new VoiceTouchListener());
		// Tapping the text box closes the more panel and the emoticon grid and shows the emoticon
		// button again.
		inputEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreView.setVisibility(View.GONE);
				emoticonsButton.setVisibility(View.VISIBLE);
				faceContainer.setVisibility(View.GONE);
			}
		});

		// 监听文字框
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is enabled with the accent colour only when the box holds text;
				// an empty box gives the grey, disabled button.
				if (!TextUtils.isEmpty(s)) {
					sendButton.setEnabled(true);
					sendButton.setTextColor(Color.parseColor("#50d8c0"));
				} else {
					sendButton.setEnabled(false);
					sendButton.setTextColor(Color.parseColor("#d6d6d6"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Loads older messages when the list comes to rest with its first row visible. It stops for
	 * good once a load returns fewer than pageSize messages.
	 */
	private class ScrollLoadListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// All four conditions must hold: scrolling has stopped, row 0 is visible, no load is
			// running, and earlier pages were full.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getFirstVisiblePosition() == 0 && !loadingMore
					&& hasMoreHistory) {
				loadMoreProgress.setVisibility(View.VISIBLE);
				final int count;
				try {
					// The oldest message on screen is the anchor, and loadMoreMsgFromDB returns
					// how many messages older than it were added. Any failure, such as an empty
					// adapter with no item 0, hides the spinner and leaves the flags unchanged.
					String msgId = messageAdapter.getItem(0).getMsgId();
					count = conversation
							.loadMoreMsgFromDB(msgId, pageSize);
				} catch (Exception e) {
					loadMoreProgress.setVisibility(View.GONE);
					return;
				}
				try {
					// Pauses 300 ms on the calling thread before the list is updated, which keeps
					// the spinner briefly visible.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}

				if (count != 0) {
					messageAdapter.notifyDataSetChanged();
					// Selecting row count-1 keeps the view near where the new older block meets
					// the old top, rather than jumping to row 0. For example, a page of 20 selects
					// row 19, and a page of 12 selects row 11 and also ends paging, because 12 is
					// not 20.
					listView.setSelection(count - 1);
					if (count != pageSize)
						hasMoreHistory = false;
				} else {
					hasMoreHistory = false;
				}
				loadMoreProgress.setVisibility(View.GONE);
				loadingMore = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * 按住说话录音
	 *
	 */
	class VoiceTouchListener implements View.OnTouchListener {
		/**
		 * Returning true for DOWN, MOVE and UP keeps the gesture stream coming to this view.
		 * Returning false on failure or for other actions gives it up.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// On press the hint changes to "release to end". Recording needs external storage and
			// holds the wake lock. Any voice that is playing is stopped first so that playback and
			// recording do not overlap.
			case MotionEvent.ACTION_DOWN:
				speakHint1.setText("松");
				speakHint2.setText("开");
				speakHint3.setText("结");
				speakHint4.setText("束");
				try {
					if (CommonUtils.isExitsSdcard()) {
						v.setPressed(true);
						wakeLock.acquire();
						if (VoicePlayClickListener.isPlaying)
							VoicePlayClickListener.currentPlayListener
									.stopPlayVoice();
						recordingContainer.setVisibility(View.VISIBLE);
						voiceRecorder.startRecording(null, chatUserId,
								getApplicationContext());
					} else {
						Toast.makeText(ChatActivity.this, "发送语音需要sdcard支持！",
								Toast.LENGTH_SHORT).show();
						return false;
					}

				} catch (Exception e) {
					// Failure to start recording undoes each step taken: the pressed state, the
					// wake lock, the partial recording and the overlay.
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, R.string.recoding_fail,
							Toast.LENGTH_SHORT).show();
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				// A negative Y means the finger has moved above the top edge of the button. The
				// animation then switches to its cancel look, and the same test on release decides
				// whether to discard.
				if (event.getY() < 0) {
					micImage.setBackgroundResource(R.drawable.record_anim_cancle);
					micImage.setCancel(true);
				} else {
					micImage.setBackgroundResource(R.drawable.record_anim_start);
					micImage.setCancel(false);
				}
				return true;
			}
			// On release the hint goes back to "hold to speak" and the overlay and wake lock are
			// cleared before the outcome is decided.
			case MotionEvent.ACTION_UP:
				speakHint1.setText("按");
				speakHint2.setText("住");
				speakHint3.setText("说");
				speakHint4.setText("话");
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					try {
						// The recorder's return value picks the outcome: a positive length sends
						// the file with that length as a string; -1011 is shown as missing record
						// permission; any other value, such as 0, is shown as a recording that was
						// too short.
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							MobclickAgent
									.onEvent(ChatActivity.this,
											"chat_send_voice");
							sendVoiceMessage(
									voiceRecorder.getVoiceFilePath(),
									voiceRecorder
											.getVoiceFileName(chatUserId),
									Integer.toString(length), false);
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), "无录音权限",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "录音时间太短",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();

						Toast.makeText(ChatActivity.this, "发送失败，请检测服务器是否连接",
								Toast.LENGTH_SHORT).show();
					}

				}
				return true;
			// Any other action, such as a cancelled gesture, discards the recording and clears the
			// recording UI.
			default:
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				recordingContainer.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();

				return false;
			}
		}
	}

	/**
	 * Returns resource-style names "ee_1" to "ee_getSum" in order, for example ee_1, ee_2, ee_3
	 * for 3. For getSum of 0 or less the list is empty.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();

		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;

	}

	/**
	 * Builds one grid of 40 cells: the 35 emoticon names at positions 0 to 34, four empty strings
	 * at 35 to 38 as padding, and "delete_expression" at 39. The page argument is not read.
	 */
	private View buildExpressionView(int page) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view
				.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		list.addAll(expressionNames);
		list.add("");
		list.add("");
		list.add("");
		list.add("");

		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				// Positions 35 to 38 are the four blank padding cells, so taps on them do nothing.
				if (position == 35 || position == 36 || position == 37 || position == 38) {
					return;
				}

				String filename = expressionAdapter.getItem(position);

				try {
					// 文字输入框可见时，才可输入表情
					// 按住说话可见，不让输入表情
					if (keyboardModeButton.getVisibility() != View.VISIBLE) {

						if (filename != "delete_expression") { // 不是删除键，显示表情
							MobclickAgent.onEvent(ChatActivity.this,
									"chat_add_biaoqing");
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class clz = Class
									.forName("com.bu54.chat.utils.SmileUtils");
							// The emoticon name is looked up as a public static field of
							// SmileUtils, and that field's string value is turned into smiley text
							// and appended. A name with no matching field throws, and the empty
							// catch below swallows it.
							Field field = clz.getField(filename);
							inputEditText.append(SmileUtils.getSmiledText(
									ChatActivity.this, (String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(inputEditText.getText())) {

								// The delete key removes a whole emoticon token when the text just
								// before the cursor is one, and otherwise removes one character.
								// For example, with "ab[cd" and the cursor at 5, the last "[" is
								// at index 2 and the candidate is "[cd". If SmileUtils knows that
								// key, indices 2 to 5 are deleted; if not, only index 4 is
								// deleted.
								int selectionStart = inputEditText
										.getSelectionStart();// 获取光标的位置
								// A cursor at position 0 has nothing before it, so nothing is
								// deleted.
								if (selectionStart > 0) {
									String body = inputEditText.getText()
											.toString();
									String tempStr = body.substring(0,
											selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i,
												selectionStart);
										if (SmileUtils.containsKey(cs
												.toString()))
											inputEditText.getEditableText()
													.delete(i, selectionStart);
										else
											inputEditText.getEditableText()
													.delete(selectionStart - 1,
															selectionStart);
									} else {
										inputEditText.getEditableText().delete(
												selectionStart - 1,
												selectionStart);
									}
								}
							}

						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Sets up shared services and the wake lock, works out who the peer is, attaches the adapter
	 * and listeners, scrolls to the newest message and registers the receiver for new messages. It
	 * relies on the views that initView found.
	 */
	private void initConversation() {
		activityInstance = this;

		emoticonsButton.setOnClickListener(this);

		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 锁屏不休眠
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-dim wake lock, acquired only while press-to-speak is held. The touch handler
		// and onPause release it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		chatUserId = getIntent().getStringExtra("userId");
		conversation = MessageManager.getInstance().getConversation(chatUserId);
		// Identity is taken first from the newest stored message. If both avatar and nickname are
		// still empty, all four fields come from the intent, with role defaulting to 1. Either
		// value that is still empty is then filled from the intent on its own.
		if (conversation.getMsgCount() > 0) {
			Bu54Message lastMessage = conversation.getLastMessage();
			avatar = lastMessage.getAvatar(conversation);
			nickName = lastMessage.getNickName(conversation);
			gender = lastMessage.getGender();
			role = lastMessage.getRole();
		}

		if (TextUtils.isEmpty(avatar) && TextUtils.isEmpty(nickName)) {
			avatar = getIntent().getStringExtra("avatar");
			nickName = getIntent().getStringExtra("nick_name");
			gender = getIntent().getStringExtra("gender");
			role = getIntent().getIntExtra("role", 1);

		}
		if (TextUtils.isEmpty(avatar))
			avatar = getIntent().getStringExtra("avatar");
		if (TextUtils.isEmpty(nickName))
			nickName = getIntent().getStringExtra("nick_name");

		// The peer id "57" always gets the fixed title "system message" and a fixed avatar path,
		// whatever was found above.
		if ("57".equals(chatUserId)) {
			nickName = "系统消息";
		}

		if ("57".equals(chatUserId)) {
			avatar = "/img/xitong1.png";
		}
		titleBar.setTitleText(nickName);

		// Opening the chat marks the conversation read; finish does the same again on the way out.
		conversation.resetUnreadMsgCount();

		messageAdapter = new MessageAdapter(this, chatUserId, avatar);

		listView.setAdapter(messageAdapter);
		messageAdapter.setHaveLongItem(false);
		listView.setOnScrollListener(new ScrollLoadListener());
		// A long press on a message opens the bottom action sheet only for text messages, offering
		// delete and copy. Other message types get no menu, and a position with no message is
		// ignored.
		messageAdapter.setItemLongListener(new MessageAdapter.OnItemLongListener() {
			@Override
			public void callBack(int position) {
				final Bu54Message message = conversation.getMessage(position);
				if (message == null) {
					return;
				}
				if (message instanceof TextMessage) {
					messageActionDialog = new BottomToTopDialog(
							ChatActivity.this);
					messageActionDialog
							.setDelListener(new BottomToTopDialog.DeleteListener() {
								@Override
								public void delete(boolean flag) {
									deleteMessage(message);
								}
							});
					messageActionDialog
							.setCopyListener(new BottomToTopDialog.CopyListener() {
								@Override
								public void copy() {
									copyMessageText(message);
								}
							});
					messageActionDialog.show(true);
				}

			}
		});

		// Touching the list hides the keyboard and both panels. Returning false lets the list
		// still scroll and handle its own clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				moreView.setVisibility(View.GONE);
				emoticonsButton.setVisibility(View.VISIBLE);
				faceContainer.setVisibility(View.GONE);
				return false;
			}
		});

		int count = listView.getCount();
		if (count > 0) {
			listView.setSelection(count - 1);
		}

		// 注册接收消息广播
		newMessageReceiver = new NewMessageReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// The receiver is registered with priority 5. Its onReceive calls abortBroadcast, so for
		// an ordered broadcast, receivers of lower priority do not get the message while this
		// screen is registered.
		intentFilter.setPriority(5);
		registerReceiver(newMessageReceiver, intentFilter);
	}

	BottomToTopDialog messageActionDialog;

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// The keyboard is hidden only when a view has focus, because the window token comes from
		// the focused view.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Scrolls to the last message and closes the more panel if it is open.
	 */
	public void editClick(View view) {
		listView.setSelection(listView.getCount() - 1);
		if (moreView.getVisibility() == View.VISIBLE) {
			moreView.setVisibility(View.GONE);
			emoticonsButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示语音图标按钮
	 *
	 * @param view
	 */
	public void setModeKeyboard(View view) {
		// Shows the text box in place of the press-to-speak bar and sets the send button to match
		// whether the box already holds text.
		editTextLayout.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		voiceModeButton.setVisibility(View.VISIBLE);
		inputEditText.requestFocus();
		pressToSpeakView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(inputEditText.getText())) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(Color.parseColor("#d6d6d6"));
		} else {
			sendButton.setEnabled(true);
			sendButton.setTextColor(Color.parseColor("#50d8c0"));
		}

	}

	/**
	 * 切换到按住说话模式
	 *
	 * @param view
	 */
	private void setModeVoice(View view) {
		// Hides the keyboard, the text box and both panels, and shows the press-to-speak bar. The
		// send button is disabled because voice is sent on release.
		hideKeyboard();
		editTextLayout.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		sendButton.setEnabled(false);
		sendButton.setTextColor(Color.parseColor("#d6d6d6"));
		pressToSpeakView.setVisibility(View.VISIBLE);
		emoticonsButton.setVisibility(View.VISIBLE);
		faceContainer.setVisibility(View.GONE);

	}

	/**
	 * 显示或隐藏图标按钮页
	 *
	 * @param view
	 */
	public void more(View view) {
		// Toggles the more panel. If it is already open with the emoticon grid showing, a tap
		// closes only the grid and leaves the panel open; a second tap then closes the panel.
		if (moreView.getVisibility() == View.GONE) {
			System.out.println("more gone");
			hideKeyboard();
			moreView.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
		} else {
			if (faceContainer.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.GONE);
				emoticonsButton.setVisibility(View.VISIBLE);
				return;
			}
			moreView.setVisibility(View.GONE);
		}

	}

	/**
	 * 清空聊天记录
	 *
	 * @param view
	 */
	public void emptyHistory(View view) {
		// Opens a confirm dialog with request code 2; a RESULT_OK for code 2 in onActivityResult
		// clears the whole conversation.
		Intent intent = new Intent(this, AlertDialog.class);
		intent.putExtra("titleIsCancel", true).putExtra("msg", "是否清空所有聊天记录")
				.putExtra("cancel", true);
		startActivityForResult(intent, 2);
	}

	@Override
	public void finish() {
		// conversation is null when initConversation never ran, so the check keeps finish from
		// failing during early exit.
		if (conversation != null)
			conversation.resetUnreadMsgCount();
		super.finish();
	}

	/**
	 * 消息广播接收者
	 *
	 */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 记得把广播给终结掉
			abortBroadcast();

			// The broadcast carries only the sender and message id. The full message is fetched
			// from the chat SDK by id and wrapped by MessageFactory.
			String from = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			Bu54Message message = MessageFactory.getMessage(EMChatManager
					.getInstance().getMessage(msgid));

			if (!from.equals(chatUserId)) {
				notifyNewMessage(message);
				return;
			}

			ChatActivity.this.avatar = message.getAvatar(null);

			int msgType = message.getType();
			// Incoming messages of type 2 or 3 are also posted app-wide through the application's
			// global message channel, with what set to 50003 or 50004 respectively.
			if (2 == msgType) {
				Message msg = new Message();
				msg.what = 50003;
				msg.obj = message;
				Bu54Application.getInstance().sendGloalMessage(msg);
			} else if (3 == msgType) {
				Message msg = new Message();
				msg.obj = message;
				msg.what = 50004;
				Bu54Application.getInstance().sendGloalMessage(msg);
			}

			messageAdapter.refresh();
			listView.setSelection(listView.getCount() - 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, so messages that arrived while another screen was on top
		// appear.
		messageAdapter.refresh();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Dispatches by view id: send text, camera, gallery, map picker (request 4), emoticon
		// toggle, and the two input-mode switches.
		if (id == R.id.btn_send) { // 发送文本消息
			String content = inputEditText.getText().toString();
			sendText(content);
			MobclickAgent.onEvent(ChatActivity.this, "chat_send_text");
		} else if (id == R.id.btn_take_picture) { // 照相获取图片
			selectPicFromCamera();
		} else if (id == R.id.btn_picture) { // 点击图片图标
			selectPicFromLocal();
		} else if (id == R.id.btn_location) { // 位置
			Intent intent = new Intent(ChatActivity.this,
					BaiduMapActivity.class);
			intent.putExtra("INTENT_TYPE_MAP_MODE", 1);
			startActivityForResult(intent, 4);
		} else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
			MobclickAgent.onEvent(ChatActivity.this, "chat_add_biaoqing");
			// Showing the grid also forces keyboard mode, since emoticons can only be typed into
			// the text box. Hiding it closes the more panel as well.
			boolean showFace = (faceContainer.getVisibility() == View.GONE);
			if (showFace) {
				// 隐藏软键盘
				moreView.setVisibility(View.VISIBLE);
				faceContainer.setVisibility(View.VISIBLE);
				hideKeyboard();
				keyboardModeButton.setVisibility(View.GONE);
				editTextLayout.setVisibility(View.VISIBLE);
				voiceModeButton.setVisibility(View.VISIBLE);
				inputEditText.requestFocus();
				pressToSpeakView.setVisibility(View.GONE);
				if (TextUtils.isEmpty(inputEditText.getText())) {
					sendButton.setEnabled(false);
					sendButton.setTextColor(Color.parseColor("#d6d6d6"));
				} else {
					sendButton.setEnabled(true);
					sendButton.setTextColor(Color.parseColor("#50d8c0"));
				}
			} else {
				faceContainer.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			}
		} else if (id == R.id.btn_set_mode_voice) {
			setModeVoice(view);
		} else if (id == R.id.btn_set_mode_keyboard) {
			setModeKeyboard(view);
		}
	}

	/**
	 * 发送定位信息
	 *
	 * @param latitude
	 * @param longitude
	 * @param imagePath
	 * @param locationAddress
	 */
	private void sendLocationMessage(double latitude, double longitude,
			String imagePath, String locationAddress) {
		// Builds the location message with the current identity fields and adds it to the
		// conversation. Setting the adapter again and selecting the last row brings the new
		// message into view.
		Bu54Message message = new LocationMessage(latitude, longitude,
				locationAddress, chatUserId, this.type, nickName, avatar,
				gender, role);

		conversation.sendMessage(message);
		listView.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
		setResult(RESULT_OK);
	}

	/**
	 * 发送文件
	 *
	 * @param uri
	 */
	private void sendFileFromUri(Uri uri) {

		String filePath = null;
		// Gets a filesystem path from a content URI through the media DATA column, or straight
		// from a file URI. Any other scheme, a failed query or a missing column leaves the path
		// null, and the method stops with a "file does not exist" toast.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, filePathColumn,
						null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst())
					filePath = cursor.getString(column_index);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}

		if (filePath == null) {
			Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		final File file = new File(filePath);

		if (!file.exists()) {
			Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Files over 10 × 1024 × 1024 = 10,485,760 bytes are rejected before any message is
		// created.
		if (file.length() > 10 * 1024 * 1024) {
			Toast.makeText(getApplicationContext(), "文件不能大于10M", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		FileMessage message = new FileMessage(filePath, chatUserId,
				this.type, nickName, avatar, gender, role);

		conversation.sendMessage(message);

		listView.setAdapter(messageAdapter);
		messageAdapter.refresh();
		listView.setSelection(listView.getCount() - 1);
		setResult(RESULT_OK);
	}

	/**
	 * 发送图片
	 *
	 * @param imagePath
	 */
	private void sendImageMessage(String imagePath) {
		// Shared by the camera, gallery and clipboard-paste paths. The path is used as given, with
		// no check that the file exists.
		Bu54Message message = null;
		message = new ImageMessage(imagePath, chatUserId, this.type, nickName,
				avatar, gender, role);

		conversation.sendMessage(message);
		listView.setAdapter(messageAdapter);
		messageAdapter.refresh();
		listView.setSelection(listView.getCount() - 1);
		setResult(RESULT_OK);
	}

	/**
	 * 拍照获取图片
	 *
	 */
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The photo is written to a file named after the current time in milliseconds. Its
		// absolute path is also saved under the preference key "path", and onActivityResult falls
		// back to that saved path when cameraPhotoFile is null or the file is missing.
		cameraPhotoFile = new File(PathUtil.getInstance().getImagePath(),
				System.currentTimeMillis() + ".jpg");
		cameraPhotoFile.getParentFile().mkdirs();

		UtilSharedPreference.saveString(ChatActivity.this, "path",
				cameraPhotoFile.getAbsolutePath());
		Uri u = Uri.fromFile(cameraPhotoFile);

		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, u), REQUEST_CODE_CAMERA);
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 the gallery is opened with a generic image picker; from 19 on with a pick
		// action on external images. Both results come back under REQUEST_CODE_LOCAL.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String st = "";
		String filePath = null;
		// Copy and delete results use the "position" extra as an index into the adapter. A missing
		// extra gives -1.
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			switch (resultCode) {
			case RESULT_CODE_COPY: // 复制消息

				Bu54Message copyMsgValue = messageAdapter.getItem(data
						.getIntExtra("position", -1));

				clipboard.setText(copyMsgValue.getSummary(this));
				break;
			case RESULT_CODE_DELETE: // 删除消息
				Bu54Message deleteMsgValue = messageAdapter.getItem(data
						.getIntExtra("position", -1));
				conversation.removeMessage(deleteMsgValue);
				messageAdapter.refresh();
				listView.setSelection(data.getIntExtra("position",
						messageAdapter.getCount()) - 1);
				break;
			default:
				break;
			}
		}

		// the map picker (request 4) answers with its own result code 40002
		if (resultCode == RESULT_OK || (requestCode == 4 && resultCode == 40002)) {
			if (requestCode == 2) {
				// 清空会话
				conversation.clear(chatUserId);
				messageAdapter.refresh();

			} else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
				// The field is preferred. The saved preference path is the fallback, and it is
				// sent as long as it is not null, even if that file is not there.
				if (cameraPhotoFile != null && cameraPhotoFile.exists()) {
					MobclickAgent.onEvent(ChatActivity.this,
							"chat_send_photo");
					sendImageMessage(cameraPhotoFile.getAbsolutePath());
				} else if (UtilSharedPreference.getStringValue(
						ChatActivity.this, "path") != null) {
					MobclickAgent.onEvent(ChatActivity.this,
							"chat_send_photo");
					sendImageMessage(UtilSharedPreference.getStringValue(
							ChatActivity.this, "path"));
				}

			} else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 发送本地选择的视频

				// The picker returns the duration under "dur" and the file path under "path". The
				// duration is later divided by 1000 with integer division, so 8500 becomes 8.
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");
				File file = new File(PathUtil.getInstance().getImagePath(),
						"thvideo" + System.currentTimeMillis());
				FileOutputStream fos = null;
				Bitmap bitmap = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// A thumbnail is taken from the video. If none can be produced, the app's
					// video icon is used instead. Either way it is written as a JPEG at quality
					// 100 to a new time-stamped file, which becomes the message's thumbnail path.
					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
					if (bitmap == null) {
						LogUtil.d("chatactivity",
								"problem load video thumbnail bitmap,use default icon");
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.app_panel_video_icon);
					}
					fos = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed and the bitmap recycled whether or not writing
					// succeeded. The message is still sent afterwards with the thumbnail path.
					try {
						if (fos != null) {
							fos.close();
							fos = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
				}
				MobclickAgent.onEvent(ChatActivity.this,
						"chat_send_video");
				sendVideoMessage(videoPath, file.getAbsolutePath(),
						duration / 1000);

			} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						MobclickAgent.onEvent(ChatActivity.this,
								"chat_send_picture");
						sendImageFromUri(selectedImage);
					}
				}

			}

			else if (requestCode == REQUEST_CODE_SELECT_FILE) { // 发送选择的文件
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						MobclickAgent.onEvent(ChatActivity.this,
								"chat_send_file");
						sendFileFromUri(uri);
					}
				}

			} else if (requestCode == 4) { // 地图
				// Missing coordinates default to 0. Only a non-empty address leads to a send: the
				// more panel is toggled and the location message goes out; an empty or missing
				// address shows a toast instead.
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String locationAddress = data.getStringExtra("address");
				if (locationAddress != null && !locationAddress.equals("")) {
					more(moreView);
					MobclickAgent.onEvent(ChatActivity.this,
							"chat_send_position");
					sendLocationMessage(latitude, longitude, st,
							locationAddress);
				} else {
					Toast.makeText(this, "无法获取到您的位置信息！", Toast.LENGTH_SHORT)
							.show();
				}

				// 重发消息
			} else if (requestCode == REQUEST_CODE_TEXT
					|| requestCode == REQUEST_CODE_VOICE
					|| requestCode == REQUEST_CODE_PICTURE
					|| requestCode == REQUEST_CODE_LOCATION
					|| requestCode == REQUEST_CODE_VIDEO
					|| requestCode == REQUEST_CODE_FILE) {
				// resendPosition is a static value set outside this method. It picks which message
				// in the conversation is sent again.
				MobclickAgent.onEvent(ChatActivity.this,
						"chat_resend_message");
				resendMessage();
			} else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
				// Only clipboard text that starts with COPY_IMAGE is treated as an image. Removing
				// that prefix leaves the file path, which is sent as an image message.
				if (TextUtils.isEmpty(clipboard.getText()))
					return;
				if (!clipboard.getText().toString().startsWith(COPY_IMAGE))
					return;
				filePath = clipboard.getText().toString
						().replace(ChatActivity.COPY_IMAGE, "");
				sendImageMessage(filePath);
			} else {
				// Any other successful result refreshes the list and passes RESULT_OK back to the
				// caller, but only if the conversation has messages.
				if (conversation.getMsgCount() > 0) {
					messageAdapter.refresh();
					setResult(RESULT_OK);

				}
			}

		}
	}

	/**
	 * 发送图片
	 *
	 * @param selectedImage
	 */
	private void sendImageFromUri(Uri selectedImage) {
		// The URI is queried for the media DATA column. A null cursor means the URI's own path is
		// tried as a file, while a cursor with no usable value (null or the text "null") shows a
		// centred "image not found" toast.
		String filePath = null;
		Cursor cursor = this.getContentResolver().query(selectedImage, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (columnIndex != -1)
					filePath = cursor.getString(columnIndex);
			}
			cursor.close();
			if (filePath == null || filePath.equals("null")) {
				Toast toast = Toast.makeText(ChatActivity.this, "找不到图片",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(ChatActivity.this, "找不到图片",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			filePath = file.getAbsolutePath();

		}
		sendImageMessage(filePath);
	}

	/**
	 * 发送语音
	 *
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoiceMessage(String filePath, String fileName,
			String length, boolean isResend) {

		// Nothing is sent when the recorded file is missing. Errors while building or sending are
		// printed and not shown to the user.
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}

		try {
			VoiceMessage message = new VoiceMessage(filePath, length, chatUserId,
					this.type, nickName, avatar, gender, role);

			conversation.sendMessage(message);
			messageAdapter.refresh();
			listView.setSelection(listView.getCount() - 1);
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送视频消息
	 *
	 * @param filePath
	 * @param thumbPath
	 * @param length
	 */
	private void sendVideoMessage(String filePath, String thumbPath, int length) {

		// A missing video file is skipped without notice. The thumbnail file is not checked.
		File videoFile = new File(filePath);
		if (!videoFile.exists()) {
			return;
		}

		try {
			VideoMessage message = new VideoMessage(filePath, thumbPath, length,
					chatUserId, this.type, nickName, avatar, gender, role);
			conversation.sendMessage(message);
			listView.setAdapter(messageAdapter);
			messageAdapter.refresh();
			listView.setSelection(listView.getCount() - 1);
			setResult(RESULT_OK);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制文本
	 *
	 * @param message
	 */
	private void copyMessageText(Bu54Message message) {
		if (1 != message.getType()) {
		}
		// Copies the message digest text, not the raw body, to the clipboard.
		clipboard.setText(message.getMessageDigest(ChatActivity.this));

	}

	/**
	 * 删除消息
	 *
	 * @param message
	 */
	private void deleteMessage(Bu54Message message) {
		conversation.removeMessage(message);
		messageAdapter.refresh();

	}

	/**
	 * 重发消息
	 */
	private void resendMessage() {
		// Resends the message at the stored position and scrolls to it. The position is assumed to
		// still point at a message in the conversation.
		conversation.getMessage(resendPosition).resendMsg();
		messageAdapter.refresh();
		listView.setSelection(resendPosition);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 点击notification bar进入聊天页面，保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// A new intent for the same peer is handled as usual. For a different peer this screen
		// finishes and restarts with the new intent, so only one chat screen exists; a missing
		// userId counts as a different peer.
		if (chatUserId.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back first closes the more panel when it is open; only a second press leaves the screen.
		if (moreView.getVisibility() == View.VISIBLE) {
			moreView.setVisibility(View.GONE);
			emoticonsButton.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen releases the wake lock, stops voice playback and throws away any
		// recording in progress, so no recording continues in the background.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception exception) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static handle is cleared, and any exception from unregistering the receiver is
		// ignored.
		activityInstance = null;
		try {
			unregisterReceiver(newMessageReceiver);
			newMessageReceiver = null;
		} catch (Exception exception) {
		}

	}

	public String getToChatUsername() {
		return chatUserId;
	}

	/**
	 * 过滤敏感词后发送文本消息
	 *
	 * @param content
	 */
	private void sendText(String content) {
		// Each stored pattern is applied in turn, and every matched text is replaced everywhere in
		// the message with "****". The result then goes through the word filter, which replaces
		// further words with "*".
		if (sensitiveWords != null && sensitiveWords.size() > 0) {
			for (ItemVO item : sensitiveWords) {
				Pattern pattern = Pattern.compile(item.getItemValue());
				Matcher matcher = pattern.matcher(content);
				String replace = "";
				while (matcher.find()) {
					replace = matcher.group();
					content = content.replace(replace, "****");
				}
			}
		}

		String searchTxt = sensitiveWordFilter.replaceSensitiveWord(content, 2,
				"*");

		// If filtering leaves nothing but whitespace, nothing is sent. On success the input box is
		// cleared and RESULT_OK is set for the caller.
		if (null == searchTxt || "".equals(searchTxt.trim())) {
			Toast.makeText(this, "请输入内容再发送", Toast.LENGTH_SHORT).show();
			return;
		}
		TextMessage msg = new TextMessage(searchTxt, chatUserId, this.type,
				nickName, avatar, gender, role);
		conversation.sendMessage(msg);
		messageAdapter.refresh();
		listView.setSelection(listView.getCount() - 1);
		inputEditText.setText("");
		setResult(RESULT_OK);
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Receives progress from VoiceRecorder. It starts the microphone animation only when recording
	 * is not marked as cancelled, micImage reports isAnimCancel, and msg.what is at least 1.
	 */
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!micImage.isCancel() && micImage.isAnimCancel()
					&& msg.what >= 1) {
				micImage.start();
			}
		}
	};
}

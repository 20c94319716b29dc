/*
 * Shows a bottom-anchored chat dialog for one conversation. show() checks login and the user name,
 * stores the peer's details, loads the conversation and builds its message list in setEm(), then
 * opens the dialog. Outgoing text goes from the send button through sendText(), which masks
 * setting-pattern matches and sensitive words before sending. Incoming messages arrive through a
 * broadcast receiver that setEm() registers and the cancel listener unregisters, while orientation
 * events from the event bus resize the panel between show() and dismiss. The shared height field
 * is the panel's base size, and opening the emoji panel adds a fixed dimension on top of it.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ExpressionAdapter;
import com.bu54.adapter.ExpressionPagerAdapter;
import com.bu54.adapter.MessageAdapter;
import com.bu54.chat.controller.HXSDKHelper;
import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.model.MessageFactory;
import com.bu54.chat.model.TextMessage;
import com.bu54.chat.utils.SmileUtils;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.manager.Bu54NotificationManager;
import com.bu54.manager.MessageManager;
import com.bu54.manager.PushManager;
import com.bu54.net.vo.ItemVO;
import com.bu54.util.SensitivewordFilter;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.ExpandGridView;
import com.bu54.view.PasteEditText;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageChatDialog implements View.OnClickListener {

	private CustomDialog dialog;
	private View contentView;
	private Activity mContext;
	private TextView tvTitle;
	private ListView listView;
	private Bu54Conversation conversation;
	private Button buttonSend;
	private ImageView ivBack;
	private ClipboardManager clipboard;

	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private RelativeLayout edittext_layout;
	private PasteEditText mEditTextContent;
	private LinearLayout llBottom;
	private LinearLayout emojiIconContainer;

	private InputMethodManager manager;
	/**
	 * Static index that resendMessage reads to pick which conversation message to resend and where
	 * to scroll.
	 */
	public static int resendPos;
	private NewMessageBroadcastReceiver receiver;
	public String toChatUsername;
	private MessageAdapter adapter;

	private DismissListener dismissListener;
	private RefreshListener refreshListener;

	/**
	 * Time of the last handled back key press or back button tap; the cancel listener compares it
	 * against a 200 ms window.
	 */
	private long backTime;
	private List<String> reslist;
	private ViewPager expressionViewpager;
	private RelativeLayout rl;
	/**
	 * Base panel height in pixels, computed from screen height by orientation; the emoji panel,
	 * when open, adds a dimension on top of it.
	 */
	private int height;
	public String avatar;
	private String nickName;
	public String gender;
	private int role;
	BottomToTopDialog bottomToTopDialog;

	private SensitivewordFilter filter;

	/**
	 * Regex patterns loaded from the mobile settings table; sendText replaces every match in
	 * outgoing text with "****".
	 */
	ArrayList<ItemVO> setting;
	public String playMsgId;
	private RelativeLayout rlContent;

	/**
	 * Builds the dialog and its views once; conversation and adapter stay null until show() loads
	 * a conversation, so show() must run before any message action.
	 */
	public MessageChatDialog(Activity context) {
		mContext = context;

		init();

		initView();
	}

	private void copyMsg(Bu54Message conf) {
		if (1 != conf.getType()) {
		}

		// Copies the message's digest text to the clipboard obtained in initViews.
		clipboard.setText(conf.getMessageDigest(mContext));
	}

	private void deleteMsg(Bu54Message conf) {
		// Removing from the conversation and then refreshing the adapter keeps the list in step
		// with the stored messages.
		conversation.removeMessage(conf);
		adapter.refresh();
	}

	/**
	 * Builds the single emoji grid page: the 35 names ee_1 to ee_35 sit at positions 0 to 34, four
	 * empty strings at 35 to 38, and the delete key at 39.
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		list.addAll(reslist);
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				mContext, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 35 to 38 are the four empty padding cells, so taps on them do nothing.
				if (position == 35 || position == 36 || position == 37
						|| position == 38) {
					return;
				}
				String filename = expressionAdapter.getItem(position);
				try {

					if (filename != "delete_expression") { // 不是删除键，显示表情
						MobclickAgent.onEvent(mContext, "chat_add_biaoqing");
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class
								.forName("com.bu54.chat.utils.SmileUtils");
						// The name, such as ee_1, is read as a public static field of SmileUtils,
						// and its value becomes the smiley span appended to the input; any
						// failure, such as a missing field, is swallowed by the catch below.
						Field field = clz.getField(filename);
						mEditTextContent.append(SmileUtils.getSmiledText(
								mContext, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {

							int selectionStart = mEditTextContent
									.getSelectionStart();// 获取光标的位置
							// Deletes backward from the cursor: if the text before the cursor
							// contains "[" and the text from that bracket to the cursor is a known
							// smiley key, the whole key goes at once, otherwise only one
							// character. E.g. with the cursor at 5 in "ab[xy", subStr is "[xy";
							// range 2 to 5 is removed if it is a key, else just 4 to 5.
							if (selectionStart > 0) {
								String body = mEditTextContent.getText()
										.toString().substring(0,
												selectionStart);
								int tempSelectStart = body
										.lastIndexOf("[");// 获取最后一个表情的位置
								if (tempSelectStart != -1) {// 判断最后一个表情的位置
									String subStr = body.substring(
											tempSelectStart, selectionStart)
											.toString();
									if (SmileUtils.containsKey(subStr)) {// 如果包含这个key，就按一个键删除；不包含，当普通文字处理
										mEditTextContent.getEditableText()
												.delete(tempSelectStart,
														selectionStart);
									} else {
										mEditTextContent.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);
									}

								} else {
									mEditTextContent.getEditableText().delete(
											selectionStart - 1, selectionStart);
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

	/**
	 * toChatUsername must be set before this call, since the conversation lookup and setEm both
	 * read it.
	 */
	private void getNormalData() {
		conversation = MessageManager.getInstance().getConversation(
				toChatUsername);
		setEm();
	}

	private void hideKeyboard(View v) {
		// Hides the keyboard for v unless the activity's soft input mode equals the hidden state;
		// a null view is skipped.
		if (mContext.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (v != null)
				manager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void init() {
		// Creates the sensitive word filter, clears pending notifications and loads the setting
		// patterns that sendText applies.
		filter = new SensitivewordFilter(mContext);
		Bu54NotificationManager.clearNotification();
		MetaDbManager metaDao = MetaDbManager.getInstance(mContext);
		setting = metaDao.getMobileSetting();
	}

	private void initView() {
		contentView = View.inflate(mContext,
				R.layout.chatroom_popupwindow_chat, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setContentView(contentView);
		builder.setUmengEnterKey("xitongxiaoxi_enter");
		builder.setUmengDismissKey("xitongxiaoxi_dismiss");
		initViews(contentView);

		rl = (RelativeLayout) contentView.findViewById(R.id.rl);
		// Landscape gives two thirds of screen height, portrait half: a 1080 px landscape screen
		// gives 1080*240/360 = 720, a 1920 px portrait screen gives 960.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = Util.getScreenHeights(mContext) * 240 / 360;
		} else {
			height = Util.getScreenHeights(mContext) / 2;
		}
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				Util.getScreenWidth(mContext), height));
		dialog = builder.create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (Util.quickClick())
					return false;
				// Only the first back press (repeat count 0) is handled and recorded in backTime.
				// With the emoji panel open, back collapses it to the base height and consumes the
				// key so the dialog stays open; otherwise false lets the dialog cancel.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					backTime = System.currentTimeMillis();
					if (emojiIconContainer.getVisibility() == View.VISIBLE) {
						// 回退处理
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl
								.getLayoutParams();
						lp.height = height;
						rl.setLayoutParams(lp);
						iv_emoticons_normal.setVisibility(View.VISIBLE);
						iv_emoticons_checked.setVisibility(View.INVISIBLE);
						emojiIconContainer.setVisibility(View.GONE);
						return true;
					}
				}
				return false;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// On cancel the unread count is reset and the push count updated, then the
				// receiver is unregistered and nulled so a second cancel does not unregister it
				// again; unregister errors are only printed.
				conversation.resetUnreadMsgCount();
				PushManager.getInstance().updateUnreadMsgCount();
				if (null != receiver) {
					try {
						mContext.unregisterReceiver(receiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
					receiver = null;
				}
				// A cancel within 200 ms of backTime calls the refresh listener, any later cancel
				// calls the dismiss listener; each is called only if set.
				if (System.currentTimeMillis() - backTime < 200) {
					if (null != getRefreshListener()) {
						getRefreshListener().callBack();
					}
				} else {
					if (null != getDismissListener()) {
						getDismissListener().callBack();
					}
				}
			}
		});
		// Anchors the dialog to the bottom and stretches its window to the full display width.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Display d = mContext.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		dialog.getWindow().setAttributes(p);
	}

	private void initViews(View contentView) {
		rl = (RelativeLayout) contentView.findViewById(R.id.rl);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		ivBack = (ImageView) contentView.findViewById(R.id.button_back);
		rlContent = (RelativeLayout) contentView.findViewById(R.id.rl_content);
		listView = (ListView) contentView.findViewById(R.id.list);
		llBottom = (LinearLayout) contentView.findViewById(R.id.bar_bottom);
		mEditTextContent = (PasteEditText) contentView
				.findViewById(R.id.et_sendmessage);
		edittext_layout = (RelativeLayout) contentView
				.findViewById(R.id.edittext_layout);
		buttonSend = (Button) contentView.findViewById(R.id.btn_send);
		expressionViewpager = ((ViewPager) contentView
				.findViewById(R.id.vPager));
		emojiIconContainer = (LinearLayout) contentView
				.findViewById(R.id.ll_face_container);

		iv_emoticons_normal = (ImageView) contentView
				.findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) contentView
				.findViewById(R.id.iv_emoticons_checked);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);

		ivBack.setOnClickListener(this);
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		buttonSend.setOnClickListener(this);
		// One grid page is built, holding all 35 emoji names plus padding and delete.
		reslist = getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		views.add(getGridChildView(1));
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		edittext_layout.requestFocus();

		mEditTextContent
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl
								.getLayoutParams();
						lp.height = height;
						rl.setLayoutParams(lp);
						iv_emoticons_normal.setVisibility(View.VISIBLE);
						iv_emoticons_checked.setVisibility(View.INVISIBLE);
						emojiIconContainer.setVisibility(View.GONE);
					}
				});

		// The send button's text colour only signals whether input is empty; the button stays
		// clickable and onClick checks for empty input itself.
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					buttonSend.setTextColor(mContext.getResources().getColor(
							R.color.text_color_black));
				} else {
					buttonSend.setTextColor(mContext.getResources().getColor(
							R.color.chatroom_chat_send_disable));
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

		// The Done action hides the keyboard and consumes the action; other actions fall through
		// with false.
		mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Sets the activity's soft input mode to always hidden so the keyboard does not open on
		// its own when the dialog appears.
		mContext.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	private void resendMessage() {
		// Resends the message at resendPos, refreshes the list and scrolls to that row.
		Bu54Message msg = conversation.getMessage(resendPos);
		msg.resendMsg();
		adapter.refresh();
		listView.setSelection(resendPos);
	}

	private void sendText(String content) {

		// Each setting value is compiled as a regex and every matched text is replaced with
		// "****"; replace swaps all literal occurrences of that text, not just the match position.
		// A null or empty setting list skips this step.
		if (null != setting && setting.size() > 0) {
			for (ItemVO itemVO : setting) {
				Pattern p = Pattern.compile(itemVO.getItemValue());
				Matcher m = p.matcher(content);
				while (m.find()) {
					String str = m.group();
					content = content.replace(str, "****");
				}
			}

		}

		content = filter.replaceSensitiveWord(content, 2, "*");
		// Text that is empty after trimming is not sent; a toast is shown instead.
		if (content != null && !"".equals(content.trim())) {
			TextMessage txt = new TextMessage(content, toChatUsername,
					0, nickName, avatar, gender,
					role);
			conversation.sendMessage(txt);
			adapter.refresh();
			// After sending, the list scrolls to its last row and the input is cleared.
			listView.setSelection(listView.getCount() - 1);
			mEditTextContent.setText("");
		} else {
			Toast.makeText(mContext, "\u8bf7\u8f93\u5165\u5185\u5bb9\u518d\u53d1\u9001", Toast.LENGTH_SHORT).show();
		}
	}

	private void setEm() {
		Bu54Message lastMsg = null;
		// Values from the last message replace those passed to show(), so the show() arguments
		// stay in effect only when the conversation is missing or has no messages; "57" and
		// "xiaoshi" then get fixed names and avatars.
		if (null != conversation && conversation.getMsgCount() > 0) {
			lastMsg = conversation.getLastMessage();
			avatar = lastMsg.getAvatar(conversation);
			nickName = lastMsg.getNickName(conversation);
			gender = lastMsg.getGender();
			role = lastMsg.getRole();
		}
		if ("57".equals(toChatUsername)) {
			nickName = "\u7cfb\u7edf\u6d88\u606f";
		}
		if ("57".equals(toChatUsername)) {
			avatar = "/img/xitong1.png";
		}
		if ("xiaoshi".equals(toChatUsername)) {
			nickName = "\u8001\u5e08\u597d\u5ba2\u670d";
		}
		if ("xiaoshi".equals(toChatUsername)) {
			avatar = "/img/kefu.png";
		}

		// Avatar paths ending in "null" or "avatar.jpg" become an empty string before the adapter
		// receives them.
		if (null != avatar
				&& (avatar.endsWith("null") || avatar.endsWith("avatar.jpg"))) {
			avatar = "";
		}

		if (null != conversation) {
			conversation.resetUnreadMsgCount();
		}

		adapter = new MessageAdapter(mContext, toChatUsername, avatar);
		adapter.setHaveLongItem(false);
		listView.setAdapter(adapter);
		// A long press opens a delete and copy popup only for text messages; other message types
		// do nothing.
		adapter.setItemLongListener(new MessageAdapter.OnItemLongListener() {
			@Override
			public void callBack(int position) {
				final Bu54Message emMessage = conversation.getMessage(position);
				if (emMessage instanceof TextMessage) {
					bottomToTopDialog = new BottomToTopDialog(mContext);
					bottomToTopDialog
							.setDelListener(new BottomToTopDialog.DeleteListener() {
								@Override
								public void delete(boolean confirmed) {
									deleteMsg(emMessage);
								}
							});
					bottomToTopDialog
							.setCopyListener(new BottomToTopDialog.CopyListener() {
								@Override
								public void copy() {
									copyMsg(emMessage);
								}
							});
					bottomToTopDialog.show(true);
				}
			}
		});
		int count = listView.getCount();
		if (count > 0)
			listView.setSelection(count - 1);
		tvTitle.setText(nickName);

		// Touching the list hides the keyboard and the emoji panel; returning false lets the list
		// still scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				return false;
			}
		});

		// 注册接收消息广播
		receiver = new NewMessageBroadcastReceiver();
		// Each setEm call registers a new receiver for the chat SDK's new-message broadcast at
		// priority 1000, so it runs ahead of lower-priority receivers of an ordered broadcast and
		// can abort it.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(1000);
		mContext.registerReceiver(receiver, intentFilter);

	}

	public void editClick(View v) {
		// Scrolls to the last message and shows the closed-emoji icon state.
		listView.setSelection(listView.getCount() - 1);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
	}

	public DismissListener getDismissListener() {
		return dismissListener;
	}

	/**
	 * 根据表情数量获取表情图片名
	 * 
	 * @param getSum
	 * @return
	 */
	public List<String> getExpressionRes(int getSum) {
		// Returns the names ee_1 through ee_getSum in order; a getSum of 0 or less yields an empty
		// list.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	public RefreshListener getRefreshListener() {
		return refreshListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:// 发送消息
			MobclickAgent.onEvent(mContext, "xueshengtanceng_faxiaoxi_click");
			String content = mEditTextContent.getText().toString();
			// Empty input is ignored here; sendText further rejects whitespace-only text.
			if (!TextUtils.isEmpty(content)) {
				sendText(content);
			}
			break;
		case R.id.iv_emoticons_normal:// 点击显示表情框
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
			// Opening the emoji panel grows the panel by the emoji dimension, swaps the icons and
			// hides the keyboard.
			lp.height = height
					+ mContext.getResources().getDimensionPixelSize(
							R.dimen.chatroom_chat_biaoqing_height);
			rl.setLayoutParams(lp);
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			hideKeyboard(v);
			break;
		case R.id.iv_emoticons_checked:// 点击隐藏表情框
			lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
			lp.height = height;
			rl.setLayoutParams(lp);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closing the emoji panel restores the base height and toggles the soft keyboard.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.button_back:
			// The back button dismisses and cancels the dialog, then records backTime.
			if (null != dialog) {
				dialog.dismiss();
				dialog.cancel();
				backTime = System.currentTimeMillis();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * event 事件处理回调方法用annotation声明
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(EventMessage event) {
		// Ignored before the dialog exists. Landscape and portrait events recompute the base
		// height, window height and panel size with the same formulas as initView, and any open
		// long-press popup is cancelled.
		if (null == dialog) {
			return;
		}
		final int state = event.getState();
		if (state == EventConstant.EVENT_LANDSCAPE) {
			height = Util.getScreenHeights(mContext) * 240 / 360;
			Display d = mContext.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			Window w = dialog.getWindow();
			WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕
			p.height = Util.getScreenHeights(mContext) * 240 / 360;
			w.setAttributes(p);
			rl.setLayoutParams(new RelativeLayout.LayoutParams(
					Util.getScreenWidth(mContext), Util
							.getScreenHeights(mContext) * 240 / 360));
		} else if (state == EventConstant.EVENT_PORTRAIT) {
			height = Util.getScreenHeights(mContext) / 2;
			Display d = mContext.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			Window w = dialog.getWindow();
			WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕
			p.height = Util.getScreenHeights(mContext) / 2;
			w.setAttributes(p);
			rl.setLayoutParams(new RelativeLayout.LayoutParams(
					Util.getScreenWidth(mContext), Util
							.getScreenHeights(mContext) / 2));
		}
		if (bottomToTopDialog != null) {
			bottomToTopDialog.cancle();
		}
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void show(String userName, String nickName, String avatar,
			String gender, int role) {

		// Nothing happens unless the chat SDK reports a login and userName is non-empty.
		if (!HXSDKHelper.getInstance().isLogined()) {
			return;
		}

		if (TextUtils.isEmpty(userName))
			return;
		// Registers only if not yet registered; onDismiss unregisters, so each show registers
		// again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this); // 注册
		}

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				MobclickAgent.onEvent(mContext, "xiaoxi_enter");
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MobclickAgent.onEvent(mContext, "xiaoxi_dismiss");

				// On dismiss, a conversation with no messages is deleted from the chat manager,
				// otherwise its unread count is reset.
				if (conversation.getMsgCount() <= 0) {
					EMChatManager.getInstance().deleteConversation(
							conversation.getUserName());
				} else {
					conversation.resetUnreadMsgCount();
				}

				if (EventBus.getDefault().isRegistered(MessageChatDialog.this)) {
					EventBus.getDefault().unregister(MessageChatDialog.this);
				}
			}
		});

		// These fields are set before getNormalData because setEm reads toChatUsername and may
		// replace nickName and avatar.
		this.nickName = nickName;
		this.avatar = avatar;
		this.gender = gender;
		this.role = role;
		this.toChatUsername = userName;
		getNormalData();
		dialog.show();
	}

	// / 新消息广播接收者
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborts the broadcast, then loads the message by its msgid. A message from the
			// current peer updates the avatar, refreshes the list and scrolls to the end; any
			// other sender gets a notification instead.
			abortBroadcast();
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");

			Bu54Message msg = MessageFactory.getMessage(EMChatManager
					.getInstance().getMessage(msgId));
			if (from.equals(toChatUsername)) {
				avatar = msg.getAvatar(null);
				adapter.refresh();

				listView.setSelection(listView.getCount() - 1);
			} else {

				// 通知栏显示
				Bu54NotificationManager.notifyNewMessage(msg);
			}
		}
	}

	/**
	 * Called when the dialog is cancelled more than 200 ms after the last recorded back action.
	 */
	interface DismissListener {
		void callBack();
	}

	/**
	 * Called when the dialog is cancelled within 200 ms of the last recorded back action.
	 */
	interface RefreshListener {
		void callBack();
	}

}

/*
 * Provides a bottom-anchored, full-width chat input dialog for a live room, with an emoji panel,
 * an optional barrage switch and a send button that hands text to a LiveSendMsgInterface. The
 * constructor loads settings, inflates the layout, wires the views, builds two emoji pages, then
 * configures the window and the key, cancel, show and dismiss listeners. show registers with the
 * default EventBus for orientation events, resizes the window and resets the emoji panel to
 * closed. Dismissal posts an EVENT_LIVE_INPUT message and unregisters. backTime, stamped on back
 * presses, lets the cancel listener tell a back-key close, which goes to refreshListener, from
 * other cancels, which go to dismissListener.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ExpressionAdapter;
import com.bu54.adapter.ExpressionPagerAdapter;
import com.bu54.chat.utils.SmileUtils;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.interfaces.LiveSendMsgInterface;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.views.customviews.DanmuSwitch;
import com.bu54.net.vo.ItemVO;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.ExpandGridView;
import com.bu54.view.PasteEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveRoomInputDialog implements View.OnClickListener {
	private CustomDialog dialog;
	/**
	 * 表情布局
	 */
	private LinearLayout emojiIconContainer;
	/**
	 * 显示选择表情
	 */
	private ImageView iv_emoticons_normal;
	/**
	 * 选择文字
	 */
	private ImageView iv_emoticons_checked;
	private PasteEditText mEditTextContent;
	private RelativeLayout edittext_layout;
	/**
	 * 表情列表
	 */
	private List<String> reslist;
	/**
	 * 表情pager
	 */
	private ViewPager expressionViewpager;

	private Button buttonSend;

	private View contentView;

	private Activity mContext;

	private ClipboardManager clipboard;

	ArrayList<ItemVO> setting;


	Handler handler = new Handler();

	private LiveSendMsgInterface liveSendMsgInterface;
	public String playMsgId;

	private InputMethodManager manager;//手动管理软键盘
	/**
	 * Time in milliseconds of the last back press, or of the back button. The cancel listener
	 * compares it with the current time to pick a callback, and the close button resets it to 0.
	 */
	private long backTime;

	private DanmuSwitch mSwitchDanmu;

	/**
	 * 返回键后不久取消对话框时的回调
	 */
	interface RefreshListener{
		void callBack();
	}
	/**
	 * Invoked from onCancel when the cancel comes less than 200 ms after backTime.
	 */
	private RefreshListener refreshListener;

	public RefreshListener getRefreshListener() {
		return refreshListener;
	}
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}


	/**
	 * 其他情况取消对话框时的回调
	 */
	interface DismissListener{
		void callBack();
	}
	/**
	 * Invoked from onCancel for every cancel that is not within 200 ms of backTime.
	 */
	private DismissListener dismissListener;

	public DismissListener getDismissListener() {
		return dismissListener;
	}
	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}



	/**
	 * Both steps run eagerly, so every view field and the dialog exist once construction returns;
	 * show, setContent and setDanmuEnable depend on that.
	 */
	public LiveRoomInputDialog(Activity context,LiveSendMsgInterface liveSendMsgInterface) {
		this.liveSendMsgInterface = liveSendMsgInterface;
		this.mContext = context;
		init();
		initView();
	}

	/**
	 * Builds one emoji page. Index 1 takes reslist entries 0 to 19, index 2 takes entry 20 to the
	 * end, and any other index takes none; every page ends with a delete key. With the 35 names
	 * from initViews, page 1 shows ee_1 to ee_20 and page 2 shows ee_21 to ee_35, each followed by
	 * delete.
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		gv.setSelector(R.color.transparent);
		/**
		 * 注意这里的reslist是要显示的那个类型的表情数据
		 */
		List<String> list = new ArrayList<>();
		if (i == 1) {
			// subList throws if reslist holds fewer than 20 names; initViews supplies 35.
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		// The click handler recognises the delete key by this name.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class.forName("com.bu54.chat.utils.SmileUtils");
						Field field = clz.getField(filename);
						mEditTextContent.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {

							// Deleting works on the text before the cursor. If the last '[' there
							// starts a key that SmileUtils knows, the whole span up to the cursor
							// goes as one emoji; otherwise one character goes. For "hi[x]" with
							// the cursor at 5, '[' is at 2, so positions 2 to 5 are removed if
							// "[x]" is a key, and only position 4 if not.
							int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
							// A cursor at 0 has nothing before it, so nothing is deleted.
							if (selectionStart > 0) {
								String body = mEditTextContent.getText().toString().substring(0, selectionStart);
								int tempSelectStart = body.lastIndexOf("[");// 获取最后一个表情的位置
								if (tempSelectStart != -1) {
									CharSequence cs = body.subSequence(tempSelectStart, selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										// 删除表情
										mEditTextContent.getEditableText().delete(tempSelectStart, selectionStart);
									else {
										// 删除文字
										mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								} else {
									// 删除文字
									mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
								}
								return;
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
	 * Skipped when the activity's soft input mode is SOFT_INPUT_STATE_HIDDEN or the view is null.
	 * toggleSoftInput flips the keyboard's current state rather than forcing it hidden.
	 */
	private void hideKeyboard(View view) {
		if ((mContext.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) && view != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void init() {
		setting = MetaDbManager.getInstance(mContext).getSetting();
	}

	private void initView() {
		contentView = View.inflate(mContext,R.layout.live_room_input_dialog_danmu, null);

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		// The content view is set on the builder before create, and initViews wires it before the
		// dialog exists.
		builder.setContentView(contentView);
		builder.setBgColor(R.color.transparent);

		initViews(contentView);

		dialog =builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A rapid repeat, as reported by Util.quickClick, leaves the key to default
				// handling.
				if(Util.quickClick()){//防止重复操作按钮
					return false;
				}
				// A first back press stamps backTime. If the emoji panel is open, it closes the
				// panel and consumes the key, so the dialog stays. Otherwise it returns false, the
				// dialog cancels, and onCancel sees a fresh backTime.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					backTime = System.currentTimeMillis();
					if (emojiIconContainer.getVisibility() == View.VISIBLE) {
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
				// Example: back pressed at time t and cancel handled at t+50 ms gives 50 < 200, so
				// only refreshListener runs. The early return means the two callbacks never both
				// run for one cancel.
				if(System.currentTimeMillis() - backTime < 200){
					if(getRefreshListener()!=null){
						getRefreshListener().callBack();
					}
					return;
				}
				if(getDismissListener()!=null){
					getDismissListener().callBack();
				}
			}
		});

		//获取Dialog窗口
		Window window = dialog.getWindow();
		//设置Dialog弹出位置
		window.setGravity(Gravity.BOTTOM);
		Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.width = d.getWidth(); // 宽度
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		lp.dimAmount=0f;

		//设置透明度
		window.setAttributes(lp);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {//界面显示时进行操作
			@Override
			public void onShow(DialogInterface dialog) {
				//自动唤起键盘
				((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// Set after the earlier dismiss listener, so this is the one in effect. It announces that
		// input ended and drops the registration made in show.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//界面消失之后进行操作
			@Override
			public void onDismiss(DialogInterface dialog) {
				EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_LIVE_INPUT,0));
				if(EventBus.getDefault().isRegistered(LiveRoomInputDialog.this)){
					EventBus.getDefault().unregister(LiveRoomInputDialog.this);
				}
			}
		});
	}


	/**
	 * 初始化view
	 */
	private void initViews(View root) {
		mEditTextContent = (PasteEditText) root.findViewById(R.id.et_sendmessage);
		edittext_layout = (RelativeLayout) root.findViewById(R.id.edittext_layout);
		buttonSend = (Button) root.findViewById(R.id.btn_send);
		expressionViewpager = (ViewPager) root.findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) root.findViewById(R.id.ll_face_container);
		iv_emoticons_normal = (ImageView) root.findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) root.findViewById(R.id.iv_emoticons_checked);
		mSwitchDanmu = (DanmuSwitch) root.findViewById(R.id.danmuSwitch);

		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);

		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		buttonSend.setOnClickListener(this);

		// Names ee_1 to ee_35; getGridChildView needs at least 20 of them.
		reslist = getExpressionRes(35);
		List<View> list = new ArrayList<>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		list.add(gv1);
		list.add(gv2);
		ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(list);
		expressionViewpager.setAdapter(expressionPagerAdapter);

		edittext_layout.requestFocus();
		// Tapping the text box closes the emoji panel and restores the emoji button.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
			}
		});

		mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action hides the keyboard and is consumed; other actions fall through
				// to default handling.
				if (actionId ==EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
					return true;
				}
				return false;
			}
		});

		clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {         //发送评论按钮
			String content = mEditTextContent.getText().toString().trim();
			// A muted user gets a toast and an early return, before any check or send, so the
			// typed text stays in the box.
			if(MySelfInfo.getInstance().isSilence()){
				ToastUtils.show(mContext, "您已被管理员禁言");
				return;
			}
			if (!TextUtils.isEmpty(content)) {
				try {
					// The limit counts UTF-8 bytes, not characters. 160 bytes allow 160 ASCII
					// letters but only 53 three-byte Chinese characters, since 53 × 3 = 159.
					byte[] bytes = content.getBytes("utf8");
					if(bytes.length > 160){
						Toast.makeText(mContext, "超过了字数限制", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
				// With the switch visible and checked, the text goes out both as a barrage and as
				// a chat message, because sendText still runs afterwards.
				if(mSwitchDanmu.getVisibility() == View.VISIBLE && mSwitchDanmu.getChecked()){//开启弹幕功能
					sendBarrage(content);
				}
				sendText(content);
			}
			// Posted, and the box cleared, even when the trimmed text was empty.
			EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_LIVE_INPUT,0));
			mEditTextContent.setText("");
		} else if (id == R.id.iv_emoticons_normal) {        //表情按钮事件处理部分
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.VISIBLE);

			//如果是横坚屏则不让其面板占满
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}

			hideKeyboard(v);

		} else if (id == R.id.iv_emoticons_checked) {
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			emojiIconContainer.setVisibility(View.GONE);

			//如果是横坚屏则不让其面板占满
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}

			hideKeyboard(v);
		} else if (id == R.id.button_back) {
			if(dialog==null){
				return;
			}
			dialog.dismiss();
			dialog.cancel();
			// Stamped like a back key press; iv_close instead resets backTime to 0, which steers
			// onCancel toward dismissListener.
			backTime = System.currentTimeMillis();
		} else if (id == R.id.iv_close) {
			if(dialog==null){
				return;
			}
			dialog.dismiss();
			dialog.cancel();
			backTime = 0;
		}
	}

	/**
	 * 点击文字输入框
	 *
	 * @param v
	 */
	public void editClick(View v) {
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the names ee_1 to ee_getSum in order; zero or a negative count gives an empty list.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	private void sendText(String content) {
		// Empty text returns without sending, clearing or dismissing.
		if (content.length() == 0) {
			return;
		}

		liveSendMsgInterface.sendMsg(content);
		mEditTextContent.setText("");
		dialog.dismiss();
		dialog.cancel();
	}

	private void sendBarrage(String content){
		liveSendMsgInterface.sendBarrage(content);
		mEditTextContent.setText("");
		dialog.dismiss();
		dialog.cancel();
	}
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(EventMessage event) {
		if(dialog==null){
			return;
		}
		int state = event.getState();
		if (state == EventConstant.EVENT_LANDSCAPE) {
			setDialogWidrh(true);
		} else if (state == EventConstant.EVENT_PORTRAIT) {
			// Same resizing as the report dialog; registration lasts from show until dismissal.
			setDialogWidrh(false);
		}
	}

	/**
	 * Registers before showing so orientation events arrive while visible. The panel is reset to
	 * closed after show, so each opening starts with the keyboard rather than the emoji grid.
	 */
	public void show() {
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		int width_type = 0;
		width_type = mContext.getResources().getConfiguration().orientation;
		boolean fullscreenType;
		if (width_type == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			fullscreenType = true;
		} else {
			fullscreenType = false;
		}
		setDialogWidrh(fullscreenType);
		dialog.show();
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
	}

	/**
	 * Both branches set the window width to the current display width, so the flag does not change
	 * the result.
	 */
	private void setDialogWidrh(boolean fullscreenType) {
		Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		if (fullscreenType == true) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
			lp.width = d.getWidth(); // 宽度
			window.setAttributes(lp);
		} else {
			Display d1 = mContext.getWindowManager().getDefaultDisplay();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
			lp.width = d1.getWidth(); // 宽度
			window.setAttributes(lp);

		}
	}


	public void setContent(String content) {
		if(mEditTextContent!=null){
			mEditTextContent.setText(content);
			// content must be non-null, since its length places the cursor at the end of the text.
			mEditTextContent.setSelection(content.length());
		}
	}

	/**
	 * 设置弹幕开关
	 * @param isEnable
	 */
	public void setDanmuEnable(boolean isEnable){
		// Hiding the switch also stops barrage sending, because onClick checks the switch's
		// visibility as well as its checked state.
		if(isEnable){
			mSwitchDanmu.setVisibility(View.VISIBLE);
		}else{
			mSwitchDanmu.setVisibility(View.GONE);
		}
	}
}

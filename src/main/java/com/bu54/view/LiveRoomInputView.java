/*
 * Live-room chat input bar with a text field, a send button and a two-page emoji panel. init reads
 * settings and inflates the layout, then initViews wires the buttons and builds pages from the
 * names ee_1 to ee_35. Tapping an emoji appends the text stored in the SmileUtils field of that
 * name, found by reflection. The delete cell removes a whole bracketed emoji or one character
 * before the cursor. Sending wraps the text in a TIMMessage, rejects it above 160 UTF-8 bytes,
 * hands it to SendMsgListener and clears the field.
 */
package com.bu54.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ExpressionAdapter;
import com.bu54.adapter.ExpressionPagerAdapter;
import com.bu54.chat.utils.SmileUtils;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.ItemVO;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveRoomInputView extends LinearLayout implements View.OnClickListener{

	private Context context;
	private Button sendButton;
	private PasteEditText inputEditText;
	private RelativeLayout editLayout;
	private SendMsgListener sendMsgListener;
	private ImageView emoticonButton, emoticonCheckedButton;
	private ViewPager facePager;
	private LinearLayout faceContainer;
	private List<String> expressionNames;
	ArrayList<ItemVO> settingItems;
	/**
	 * Every other constructor delegates here, so the attribute and style arguments are never read.
	 */
	public LiveRoomInputView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LiveRoomInputView(Context context, AttributeSet attrs) {
		this(context);
	}

	@TargetApi(11)
	public LiveRoomInputView(Context context, AttributeSet attrs, int defStyleAttr){
		this(context);
	}

	@TargetApi(21)
	public LiveRoomInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		this(context);
	}

	
	/**
	 * Requires expressionNames to be filled first: page 1 takes indexes 0 to 19, page 2 takes
	 * index 20 to the end, and any other page number gets only the delete cell.
	 */
	private View createExpressionPage(int page) {
		View view = View.inflate(context, R.layout.expression_gridview, null);

		ExpandGridView gridview = (ExpandGridView) view.findViewById(R.id.gridview);
		gridview.setSelector(R.color.transparent);
		List<String> list = new ArrayList<String>();
		if(page == 1) {
			list.addAll(expressionNames.subList(0, 20));
		}else if(page == 2) {
			list.addAll(expressionNames.subList(20, expressionNames.size()));
		}
		
		// The delete cell is always the last cell of a page.
		list.add("delete_expression");
		final ExpressionAdapter adapter = new ExpressionAdapter(context, 1, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String filename = adapter.getItem(position);

				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class.forName("com.bu54.chat.utils.SmileUtils");
						// getField finds a public field named after the cell, e.g. "ee_1"; it is
						// read as static (null receiver) and its String value goes to
						// getSmiledText.
						Field field = clz.getField(filename);
						inputEditText.append(SmileUtils.getSmiledText(context, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(inputEditText.getText())) {

							// Only text before the cursor is examined, so nothing is deleted when
							// the cursor is at position 0.
							int selectionStart = inputEditText.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = inputEditText.getText().toString();
								String tempStr = body.substring(0, selectionStart);
								// If the text from the last "[" up to the cursor is a known
								// SmileUtils key, the whole token goes; otherwise only one
								// character, e.g. "ab[x" deletes just "x".
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										inputEditText.getEditableText().delete(i, selectionStart);
									else
										inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
								} else {
									inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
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
	 * The layout must be inflated and added before initViews looks up its children.
	 */
	private void init(){
		settingItems = MetaDbManager.getInstance(context).getSetting();
		View inputView = View.inflate(context, R.layout.live_room_input_dialog, null);
		addView(inputView);
		initViews(inputView);

	}

	private void initViews(View inputView) {
		inputEditText = (PasteEditText)inputView.findViewById(R.id.et_sendmessage);
		editLayout = (RelativeLayout)inputView.findViewById(R.id.edittext_layout);
		sendButton = (Button)inputView.findViewById(R.id.btn_send);
		facePager = (ViewPager)inputView.findViewById(R.id.vPager);
		faceContainer = (LinearLayout)inputView.findViewById(R.id.ll_face_container);
		emoticonButton = (ImageView) inputView.findViewById(R.id.iv_emoticons_normal);
		emoticonCheckedButton = (ImageView) inputView.findViewById(R.id.iv_emoticons_checked);

		// Starting state: the normal emoji icon is shown and the checked icon is hidden.
		emoticonButton.setVisibility(View.VISIBLE);
		emoticonCheckedButton.setVisibility(View.INVISIBLE);
		emoticonButton.setOnClickListener(this);
		emoticonCheckedButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// 35 names give 20 cells on page 1 and 15 on page 2, plus a delete cell on each, so 21 and
		// 16 cells.
		expressionNames = this.getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		View view = createExpressionPage(1);
		View view2 = createExpressionPage(2);
		views.add(view);
		views.add(view2);
		ExpressionPagerAdapter pagerAdapter = new ExpressionPagerAdapter(views);
		this.facePager.setAdapter(pagerAdapter);

		editLayout.requestFocus();
		// Tapping the text field closes the emoji panel and restores the normal icon.
		inputEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emoticonButton.setVisibility(View.VISIBLE);
				emoticonCheckedButton.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
			}
		});

		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					// Only the colour changes; the button still receives clicks, and onClick skips
					// empty text.
					sendButton.setTextColor(context.getResources().getColor(R.color.text_color_black));
				} else {
					sendButton.setTextColor(context.getResources().getColor(R.color.chatroom_chat_send_disable));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void sendText(String content) {

		if (content.length() == 0) {
			return;
		}
		try {
			// The limit counts UTF-8 bytes, not characters: 60 Chinese characters at 3 bytes each
			// is 180 and is rejected, while 160 ASCII characters pass.
			if (content.getBytes("utf8").length > 160) {
				Toast.makeText(context, "超过了字数限制",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		TIMMessage msg = new TIMMessage();
		//添加文本内容
		TIMTextElem elem = new TIMTextElem();
		elem.setText(content);

		//将elem添加到消息
		if(msg.addElement(elem) != 0) {
			return;
		}
		if(sendMsgListener != null)
			sendMsgListener.sendMsg(msg);
		// The field is cleared even when no listener is set.
		inputEditText.setText("");
	}

	// 切换软键盘
	private void showSoftInput(View view){
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds the names "ee_1" through "ee_<getSum>" in order; a getSum below 1 gives an empty
	 * list.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	public SendMsgListener getSendMsgListener() {
		return sendMsgListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.btn_send){
			String s = inputEditText.getText().toString();
			if(!TextUtils.isEmpty(s))
				this.sendText(s);
		}else if(id == R.id.iv_emoticons_normal){
			emoticonButton.setVisibility(View.INVISIBLE);
			emoticonCheckedButton.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.VISIBLE);
			// Opening the emoji panel also toggles the keyboard.
			showSoftInput(v);
		}else if(id == R.id.iv_emoticons_checked){
			emoticonButton.setVisibility(View.VISIBLE);
			emoticonCheckedButton.setVisibility(View.INVISIBLE);
			faceContainer.setVisibility(View.GONE);
			// Closing the panel toggles the keyboard again.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}

	public void setSendMsgListener(SendMsgListener sendMsgListener) {
		this.sendMsgListener = sendMsgListener;
	}

	/**
	 * Receives the built message; actually sending it is left to the implementer.
	 */
	public interface SendMsgListener{
		void sendMsg(TIMMessage msg);
	}
	
}

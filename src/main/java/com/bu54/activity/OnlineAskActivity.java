/*
 * Shows the online-consultation list once the chat service is ready. In onCreate, if EMChatManager
 * is connected and ChatLoginUtil.isLogin is set, the fragment is shown at once. Otherwise a
 * progress dialog appears and chatLoginListener, an AskChatLoginListener built with this activity,
 * is registered with ChatLoginUtil. showFragment and onDestroy both unregister that listener. The
 * title's right button opens OnlineAskFirstActivity to start a new question.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.bu54.R;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.chat.utils.ChatLoginUtil.ChatLoginListener;
import com.bu54.fragment.OnlineAskFragment;
import com.bu54.manager.MessageManager;
import com.bu54.view.CustomTitle;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

public class OnlineAskActivity extends BaseActivity implements OnClickListener{

    private CustomTitle title;
	private OnlineAskFragment fragment;
	private ChatLoginListener chatLoginListener = new AskChatLoginListener(this);

	/**
	 * Unregisters the listener first so a later login event does not run this again, and reuses
	 * the fragment if one already exists. commitAllowingStateLoss keeps the commit from throwing
	 * when it runs after the activity has saved its state.
	 */
	final void showFragment() {
		ChatLoginUtil.removeChatLoginListenerListener(chatLoginListener);
		if (fragment == null) {
			fragment = new OnlineAskFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
	}
	
	 private void initTitle(){
			
			title.getleftlay().setOnClickListener(this);
			
			title.setTitleText("在线咨询");
		    title.setRightText("我要咨询");
		    title.setRightTextColor(Color.parseColor("#50D8C0"));
		    title.getrightlay().setOnClickListener(this);
		}
	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "zaixianzixunliebiaoye_back");
		super.finish();
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			Intent intent = new Intent(this, OnlineAskFirstActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "zaixianzixunliebiaoye_enter");
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_onlineask_layout);
		setContentView(title.getMViewGroup());
		initTitle();
		if(EMChatManager.getInstance().isConnected()&&ChatLoginUtil.isLogin) {
			// MessageManager is initialised only when both the normal and the online conversation
			// lists are empty, so lists that are already loaded are not rebuilt.
			if(MessageManager.getInstance().geteMConversationNormal().size() <= 0 && MessageManager.getInstance().geteMConversationOnline().size() <= 0) {
				MessageManager.getInstance().init();
			}
			showFragment();
		} else {
			showProgressDialog(false,true);
			ChatLoginUtil.addChatLoginListenerListener(chatLoginListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Without this the static ChatLoginUtil would keep a listener that points at this activity
		// after it is destroyed.
		ChatLoginUtil.removeChatLoginListenerListener(chatLoginListener);
		super.onDestroy();
	}
}

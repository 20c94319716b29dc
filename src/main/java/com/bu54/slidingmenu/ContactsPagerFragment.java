/*
 * Shows the user's chat conversations from EMChatManager as a list with the most recent message
 * first, and can switch to a second list of followed users fetched from the server. onCreateView
 * inflates the layout once and caches it, and initData then attaches the adapter and the click
 * handlers. Each onResume calls refresh, which rebuilds eMConversations and hands it to the
 * adapter. Taps and long presses find their conversation by list position in eMConversations, so
 * that list must stay in the same order as the adapter's data. The follow tab posts a request each
 * time it is chosen, and followMsgListCallBack fills the second list.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.MainActivity;
import com.bu54.R;
import com.bu54.adapter.ContactsListAdapter;
import com.bu54.adapter.FollowListAdapter;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("NewApi")
public class ContactsPagerFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = ContactsPagerFragment.class.getSimpleName();
	
	private Activity mActivity;
	private ImageView mImageViewBack;
	private View view;
	private ContactsListAdapter mAdapter;
	
	private ImageView actionbar_backbtn;
	private RadioButton actionbar_right1 ;
	private RadioButton actionbar_right2 ;
	private Button actionbar_right3 ;
	private ListView mListView;
	private ListView mFollowListView;
	private FollowListAdapter mFollowAdapter;

	public ContactsPagerFragment() {
		this(R.color.white);
	}

	public ContactsPagerFragment(int colorRes) {
		
		// Retaining the instance keeps this object, its cached view and its conversation list
		// across activity re-creation, which the view caching in onCreateView relies on.
		setRetainInstance(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the adapters, dialogs, analytics calls and onClick all use the host
		// activity, and onAttach runs before onCreateView and initData.
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built only once; later calls return the same view, so initData and its
		// listeners run only once per fragment instance.
		if (view == null) {  
		    View rootView = inflater.inflate(R.layout.contacts_pager_frame, container, false);
			
			mListView = (ListView) rootView.findViewById(R.id.listview_teachers);
			mFollowListView = (ListView) rootView.findViewById(R.id.listview_follow_teachers);
			
			// The message list is shown first; the follow list stays hidden until actionbar_right1
			// is clicked.
			mFollowListView.setVisibility(View.GONE);
	        mListView.setVisibility(View.VISIBLE);// 消息列表
	        
			mImageViewBack = (ImageView) rootView.findViewById(R.id.button_back);
			errorItem = (RelativeLayout) rootView.findViewById(R.id.rl_error_item);
			errorText = (TextView) rootView.findViewById(R.id.tv_connect_errormsg);
			
			actionbar_right3 = (Button) rootView.findViewById(R.id.actionbar_right3);
			actionbar_right2 = (RadioButton) rootView.findViewById(R.id.actionbar_right2);
			actionbar_right1 = (RadioButton) rootView.findViewById(R.id.actionbar_right1);
			actionbar_backbtn = (ImageView) rootView.findViewById(R.id.button_back);
			
			actionbar_right3.setVisibility(View.GONE);
			
			mImageViewBack.setOnClickListener(this);
			
	        view = rootView;  
	        initData();
		}
		return view;
	}

	/**
	 * Backing list for mListView: item positions index straight into it, so it must hold the data
	 * last given to mAdapter.
	 */
	private ArrayList<EMConversation> eMConversations = new ArrayList<EMConversation>();
	
	private void initData() {
		mAdapter = new ContactsListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		
		 // A long press opens a one-item dialog; choosing the item deletes the conversation in
		 // EMChatManager by user name and group flag, removes it locally and pushes the shorter
		 // list to the adapter. Returning true consumes the press so the tap handler does not also
		 // fire.
		 mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
                new AlertDialog.Builder(mActivity).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EMChatManager.getInstance().deleteConversation(eMConversations.get(position).getUserName(), eMConversations.get(position).isGroup());
						eMConversations.remove(position);
						mAdapter.setData(eMConversations);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				
				return true;
			}
			
		});
		 
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击具体的聊天
				
				MobclickAgent.onEvent(mActivity, "message_message_clickitem");
				
				Intent i = new Intent(getActivity(),
						ChatActivity.class);

				i.putExtra("userId", eMConversations.get(position)
						.getUserName());
				
				// Profile extras come only from a conversation's last message. Received messages
				// are read through the plain attribute names and sent ones through the
				// tag_-prefixed names.
				if (eMConversations.get(position).getMsgCount() > 0) {
					EMMessage eMMessage = eMConversations.get(position)
							.getLastMessage();
					try {
						if (eMMessage.direct == EMMessage.Direct.RECEIVE) {
							i.putExtra("nick_name",eMMessage.getStringAttribute("nickname"));
							String avatar_new = "";
							// Read in its own try so a missing avatar_new falls back to avatar
							// instead of skipping the rest; any other missing attribute jumps to
							// the outer catch, dropping the remaining extras while the chat still
							// opens.
							try {
								avatar_new = eMMessage.getStringAttribute("avatar_new");
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
							if (TextUtils.isEmpty(avatar_new))
								i.putExtra("avatar",eMMessage.getStringAttribute("avatar"));
							else
								i.putExtra("avatar",avatar_new);
							i.putExtra("gender",eMMessage.getStringAttribute("gender"));
							i.putExtra("role", eMMessage.getIntAttribute("role"));
						} else {
							i.putExtra("nick_name",eMMessage.getStringAttribute("tag_nickname"));
							String tag_avatar_new = "";
							try {
								tag_avatar_new = eMMessage.getStringAttribute("tag_avatar_new");
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
							if (TextUtils.isEmpty(tag_avatar_new))
								i.putExtra("avatar",eMMessage.getStringAttribute("tag_avatar"));
							else
								i.putExtra("avatar", tag_avatar_new);
							i.putExtra("gender",eMMessage.getStringAttribute("tag_gender"));
							i.putExtra("role", eMMessage.getIntAttribute("tag_role"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				getActivity().startActivity(i);
			}
		});
	
		actionbar_right3.setOnClickListener(this);
		actionbar_right2.setOnClickListener(this);
		actionbar_right1.setOnClickListener(this);
		actionbar_backbtn.setOnClickListener(this);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// The unread label on a MainActivity host is updated before the reload. mAdapter is null
		// until onCreateView has run, so the reloaded list is pushed only once the view exists.
		eMConversations.clear();
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity != null &&
				fragmentActivity instanceof MainActivity) {
			((MainActivity) fragmentActivity).updateUnreadLabel();
		}
		loadConversationsWithRecentChat();
		if (mAdapter!=null)  {
			mAdapter.setData(eMConversations);			
		}
	}

	/**
	 * 获取所有有消息的会话
	 */
	private void loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// A fresh list is built on each load, keeping only conversations that hold at least one
		// message.
		eMConversations = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
		    if(conversation.getAllMessages().size() != 0)
		        eMConversations.add(conversation);
		}
		sortConversationByLastChatTime(eMConversations);
		
	}
    
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Orders by last message time, newest first: with con1 at 100 and con2 at 200 the result
		// is 1, so con2 sorts ahead; equal times return 0 and Collections.sort keeps their
		// existing order.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if(con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()){
					return 0;
				}
				else if(con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()){
					return 1;
				}
				else{
					return -1;
				}
				
			}

		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Gives the adapter the current host activity each time the fragment starts, since a
		// retained fragment can outlive its earlier activity.
		if (mAdapter!=null) {
			if (mActivity != null) {
				mAdapter.setContext(mActivity);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("ContactsPagerFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Pairs with onPageEnd in onPause; refreshing on every resume brings in messages and
		// deletions that happened while the fragment was hidden.
		MobclickAgent.onPageStart("ContactsPagerFragment");
		
		// 每次页面展示的时候都刷新一下
		refresh();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the host activity; actionbar_right2 shows the message list;
		// actionbar_right1 shows the follow list and requests it again on every click.
		switch (v.getId()) {
		case R.id.button_back:
			mActivity.finish();
			break;
		case R.id.actionbar_right2:	//消息
			MobclickAgent.onEvent(mActivity, "message_click_message");
			
			actionbar_right3.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);		//消息列表
	        mFollowListView.setVisibility(View.GONE);
			break;
		case R.id.actionbar_right1:	
			MobclickAgent.onEvent(mActivity, "message_click_guanzhu");
			
			mFollowListView.setVisibility(View.VISIBLE);
	        mListView.setVisibility(View.GONE);
	        // The payload is the logged-in user's id, with the token and device id from
	        // GlobalCache, so this path needs an account in the cache.
	        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(GlobalCache.getInstance().getAccount()
					.getUserId());
			zJsonRequest.setObjId("Integer");
			zJsonRequest.setToken(GlobalCache.getInstance().getToken());
			zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());
			HttpUtils_2.httpPost(mActivity, "api/user/follow/list/", zJsonRequest,followMsgListCallBack);
			break;
		default:
			break;
		}
	}

	/**
	 * The result object is cast to a list of TeacherProfileVO. Each response builds a new
	 * FollowListAdapter, which also serves as the list's tap and long-press listener.
	 */
	private BaseRequestCallback followMsgListCallBack = new BaseRequestCallback(){
		@Override
		public void onSuccess(int waht,java.lang.Object object){
			ArrayList<TeacherProfileVO>  tps=(ArrayList<TeacherProfileVO>) object;
			handData(tps);
		}
		
		private void handData(ArrayList<TeacherProfileVO>tps){
			mFollowAdapter = new FollowListAdapter(mActivity, true);
			mFollowListView.setAdapter(mFollowAdapter);
			mFollowAdapter.setData(tps);
			mFollowAdapter.notifyDataSetChanged();
			
			mFollowListView.setOnItemClickListener(mFollowAdapter);
			mFollowListView.setOnItemLongClickListener(mFollowAdapter);
		}
	};

	public RelativeLayout errorItem;
	public TextView errorText;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view from its old parent lets the next onCreateView return it into
		// a new container, since a view with a parent cannot be added again.
		if (view != null) {
			  ViewGroup parent = (ViewGroup) view.getParent();  
			  if(parent != null){  
				   parent.removeView(view);  
			  }  
		}
	}
}

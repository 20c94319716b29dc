/*
 * Lists the live room's student managers in a centered dialog and lets the user revoke any of
 * them. Construction builds the dialog, binds the adapter and immediately requests the manager
 * list. The response replaces the shared managers list and refreshes the adapter, while show only
 * displays the dialog. Each row's cancel button calls cancelManager, which removes the member
 * locally at once, then posts the change and reports success to the LiveBusinessView.
 */
package com.bu54.custom;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.LiveBusinessHelper;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.TeacherLiveInfoVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoader;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;

public class LiveMangerListDialog implements View.OnClickListener
{

	/**
	 * Backing list for managerAdapter. It is replaced by getManagerList and shrunk by
	 * cancelManager.
	 */
	private ArrayList<MemberInfo> managers = new ArrayList<MemberInfo>();

	private BaseAdapter managerAdapter = new BaseAdapter()
	{

		@Override
		public int getCount()
		{
			return managers.size();
		}

		@Override
		public Object getItem(int position)
		{
			return managers.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View recycledView, ViewGroup parent)
		{
			// The member is captured as final so the row's cancel button revokes that row's own
			// entry even after the list changes.
			View convertView = mContext.getLayoutInflater().inflate(R.layout.item_dialog_live_manager_list, null);
			ImageView iv_headIcon = (ImageView) convertView.findViewById(R.id.imageview_header);
			TextView tv_nickName = (TextView) convertView.findViewById(R.id.textview_name);
			View cancel_manager = convertView.findViewById(R.id.button_cancel_manager);
			final MemberInfo member = managers.get(position);
			ImageLoader.getInstance(mContext).DisplayImage(member.getAvatar(), iv_headIcon);
			tv_nickName.setText(member.getUserName());
			cancel_manager.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					cancelManager(member);
				}
			});
			return convertView;
		}
	};

	private ListView mListView;

	private final BaseActivity mContext;

	private Dialog mManagerDialog;

	private View mBtClose;

	private LiveBusinessHelper mLiveMemberHelper;

	private LiveBusinessView mLiveBusinessView;

	public LiveMangerListDialog(BaseActivity context, LiveBusinessView liveBusinessView)
	{
		mContext = context;
		mLiveBusinessView = liveBusinessView;
		init();
	}

	private void init()
	{
		if (mManagerDialog == null)
		{
			mManagerDialog = new CustomDialog.Builder(mContext).create();
			mManagerDialog.setContentView(R.layout.dialog_live_manager_list);
			mManagerDialog.setCanceledOnTouchOutside(true);
			Window window = mManagerDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mystyle);
			Display display = mContext.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Example: on a 1080 by 1920 display the dialog is 980 wide and 960 tall.
			lp.width = display.getWidth() - 100;
			lp.height = display.getHeight() / 2;
			window.setAttributes(lp);
		}
		mListView = (ListView) mManagerDialog.findViewById(R.id.listview_manager);
		mListView.setAdapter(managerAdapter);
		mBtClose = mManagerDialog.findViewById(R.id.button_close);
		mBtClose.setOnClickListener(this);

		// The list is fetched on each construction, so every new instance shows fresh data, and
		// rows appear only once the response arrives.
		getManagerList();
	}

	public void cancelManager(final MemberInfo member)
	{
		// The row is removed before the server answers. Only onSuccess informs mLiveBusinessView,
		// passing true and the member's id.
		managers.remove(member);
		managerAdapter.notifyDataSetChanged();
		LiveOnlineVO vo = new LiveOnlineVO();
		vo.setUser_id(member.getUserId());
		vo.setIs_admin_tb("1");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2.httpPost(mContext, "api/live/set/student/manager", request, new BaseRequestCallback()
		{

			@Override
			public void onError(int returnCode, String msg)
			{
				super.onError(returnCode, msg);
			}

			@Override
			public void onSuccess(int returnCode, Object result)
			{
				mLiveBusinessView.cancelManagerResult(true, member.getUserId());
			}

		});
	}

	public void getManagerList()
	{
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The request body is the current user's id from MySelfInfo.
		request.setData(MySelfInfo.getInstance().getId());
		HttpUtils_2.httpPost(mContext, "api/live/get/student/manager/list", request, new BaseRequestCallback()
		{

			@Override
			public void onError(int returnCode, String msg)
			{
				super.onError(returnCode, msg);
			}

			@Override
			public void onSuccess(int returnCode, Object result)
			{
				if (result != null)
				{
					TeacherLiveInfoVO teacherLive = (TeacherLiveInfoVO) result;
					ArrayList<LiveOnlineVO> teacherLiveList = teacherLive.getList();
					// A null or empty list leaves the current rows as they are.
					if (teacherLiveList != null && teacherLiveList.size() > 0)
					{
						// Each LiveOnlineVO becomes a MemberInfo flagged as manager. They are
						// collected in a new list first, so managers is swapped in one
						// clear-and-add right before the adapter is notified.
						ArrayList<MemberInfo> newManagers = new ArrayList<MemberInfo>();
						for (int i = 0; i < teacherLiveList.size(); i++)
						{
							MemberInfo member = new MemberInfo();
							member.setUserName(teacherLiveList.get(i).getUser_nickname());
							member.setUserId(teacherLiveList.get(i).getUser_id());
							member.setAvatar(teacherLiveList.get(i).getHeadUrl());
							member.setIsManager(true);
							newManagers.add(member);
						}
						managers.clear();
						managers.addAll(newManagers);
						managerAdapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button is registered with this listener.
		if (v.getId() == R.id.button_close)
		{
			mManagerDialog.dismiss();
		}
	}

	public void show()
	{
		mManagerDialog.show();
	}

}

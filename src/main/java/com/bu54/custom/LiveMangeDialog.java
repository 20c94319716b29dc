/*
 * Shows a bottom-anchored action sheet for one live-room member. Its buttons toggle the member's
 * manager or silence status, open a report dialog, or open the manager list. The constructor
 * starts a background fetch of report reasons and builds the dialog once. show(member) must then
 * be called: it sets the target member, relabels and hides buttons by the viewer's role, registers
 * for EventBus orientation events and sizes the window. Clicks hand the work to LiveBusinessHelper
 * or to the other dialogs, and dismissing the dialog unregisters from EventBus again.
 */
package com.bu54.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.LiveBusinessHelper;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class LiveMangeDialog implements View.OnClickListener
{

	private final BaseActivity mContext;

	/**
	 * Member the buttons act on. It is set by show and read by onClick, so show must run before
	 * any click.
	 */
	private MemberInfo mMember4Manage;

	private Dialog mManagerDialog;

	private TextView mBtManage, mBtReport, mBtCancel, mBtSilence, mBtManagerList;

	/**
	 * Filled asynchronously by requestReportData and passed by reference to each LiveReportDialog.
	 * It stays empty if the request fails or returns no rows.
	 */
	private ArrayList<LiveInfoVO> reportReasons = new ArrayList<LiveInfoVO>();

	private LiveBusinessHelper mLiveMemberHelper;

	private LiveBusinessView mLiveBusinessView;

	public LiveMangeDialog(BaseActivity context, LiveBusinessView liveBusinessView)
	{
		mContext = context;
		mLiveBusinessView = liveBusinessView;
		mLiveMemberHelper = new LiveBusinessHelper(context, mLiveBusinessView);
		// Report reasons are requested before the dialog is built so they are likely loaded by the
		// time the report button is tapped.
		requestReportData();
		init();
	}

	private void init()
	{
		if (mManagerDialog == null)
		{
			mManagerDialog = new CustomDialog.Builder(mContext).create();
			mManagerDialog.setContentView(R.layout.dialog_live_manage);
			mManagerDialog.setCanceledOnTouchOutside(true);
			mManagerDialog.setOnShowListener(new DialogInterface.OnShowListener()
			{

				@Override
				public void onShow(DialogInterface dialog)
				{
					MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_show");
				}
			});
			mManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_dismiss");
				}
			});
			// Width is pinned to the full display width here, and setDialogWidrh repeats this each
			// time the dialog is shown or the orientation changes.
			Window window = mManagerDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			Display display = mContext.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = display.getWidth();
			window.setAttributes(lp);
			// A Dialog keeps only one dismiss listener, so this one takes over from the one set
			// above. It logs the dismiss event and unregisters from EventBus, pairing with the
			// registration in show.
			mManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_dismiss");
					if (EventBus.getDefault().isRegistered(LiveMangeDialog.this))
					{
						EventBus.getDefault().unregister(LiveMangeDialog.this);
					}
				}
			});
		}
		// Views are looked up after the if-block, so they are bound whenever init runs.
		mBtManage = (TextView) mManagerDialog.findViewById(R.id.button_manage);
		mBtReport = (TextView) mManagerDialog.findViewById(R.id.button_report);
		mBtManagerList = (TextView) mManagerDialog.findViewById(R.id.button_manager_list);
		mBtSilence = (TextView) mManagerDialog.findViewById(R.id.button_silence);
		mBtCancel = (TextView) mManagerDialog.findViewById(R.id.button_cancel);
		mBtManage.setOnClickListener(this);
		mBtReport.setOnClickListener(this);
		mBtManagerList.setOnClickListener(this);
		mBtSilence.setOnClickListener(this);
		mBtCancel.setOnClickListener(this);

	}

	private void requestReportData()
	{
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData("0");
		HttpUtils_2.httpPost(mContext, "api/live/complain/content", request, new BaseRequestCallback()
		{

			@Override
			public void onError(int returnCode, String msg)
			{
			}

			@Override
			public void onSuccess(int returnCode, Object result)
			{
				// A null or empty result leaves any previously loaded reasons in place instead of
				// clearing them.
				if (result != null)
				{
					ArrayList<LiveInfoVO> reports = (ArrayList<LiveInfoVO>) result;
					if (reports.size() > 0)
					{
						reportReasons.clear();
						reportReasons.addAll(reports);
					}
				}
			}

		});
	}

	/**
	 * Either orientation sets the window width to the current display width. The width is re-read
	 * on each call, so a rotation picks up the new width.
	 */
	private void setDialogWidrh(boolean isLand)
	{
		Display display = mContext.getWindowManager().getDefaultDisplay();
		if (isLand)
		{//横屏
			Window window = mManagerDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = display.getWidth();
			window.setAttributes(lp);
		}
		else
		{
			Display display2 = mContext.getWindowManager().getDefaultDisplay();
			Window wi = mManagerDialog.getWindow();
			WindowManager.LayoutParams para = wi.getAttributes();
			para.width = display2.getWidth();
			wi.setAttributes(para);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks that Util.quickClick flags are dropped without dismissing the dialog.
		if (Util.quickClick())
		{
			return;
		}
		switch (v.getId())
		{
		case R.id.button_manage:
			MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_sheguanliyuan_click");
			// Passes the inverse of the member's current state, so the same button both grants and
			// removes manager rights.
			mLiveMemberHelper.setManager(mMember4Manage, !mMember4Manage.isManager());
			break;
		case R.id.button_report:
			MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_jubao_click");
			LiveReportDialog dialog1 = new LiveReportDialog(mContext, reportReasons);
			// The room number is turned into a string by concatenation with an empty string.
			dialog1.show(mMember4Manage.getUserId(), CurLiveInfo.getRoomNum() + "");
			break;
		case R.id.button_manager_list:
			MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_guanliyuanliebiao_click");
			LiveMangerListDialog dialog2 = new LiveMangerListDialog(mContext, mLiveBusinessView);
			dialog2.show();
			break;
		case R.id.button_silence:
			MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_jinyan_click");
			// As with the manage button, the silence flag is inverted, so one button both silences
			// and unsilences.
			mLiveMemberHelper.setSilence(mMember4Manage, CurLiveInfo.getRoomNum() + "", !mMember4Manage.isSilence());
			break;
		case R.id.button_cancel:
			MobclickAgent.onEvent(mContext, "zhiboguanlitanceng_quxiao_click");
			break;
		// Unknown ids return early so the dialog stays open, while every listed button falls
		// through to the dismiss below.
		default:
			return;
		}
		mManagerDialog.dismiss();
	}

	/**
	 * Receives EventMessage posts on the main thread while registered, that is between show and
	 * dismiss. Only the landscape and portrait states resize the dialog; other states are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(EventMessage message)
	{
		if (mManagerDialog == null)
		{
		}
		else
		{
			Display display = mContext.getWindowManager().getDefaultDisplay();
			int method = message.getState();
			if (method == EventConstant.EVENT_LANDSCAPE)
			{
				setDialogWidrh(true);
			}
			else if (method == EventConstant.EVENT_PORTRAIT)
			{
				setDialogWidrh(false);
			}
		}
	}

	public void show(MemberInfo member)
	{
		mMember4Manage = member;
		// Labels are refreshed on every show because the same dialog is reused for different
		// members.
		if (member.isSilence())
		{
			mBtSilence.setText("解除禁言");
		}
		else
		{
			mBtSilence.setText("禁言");
		}

		if (member.isManager())
		{//如果已经是管理员，显示取消管理按钮
			mBtManage.setText("取消管理");
		}
		else
		{
			mBtManage.setText("设为管理");
		}

		// Each branch sets all four buttons and their divider lines, so no visibility carries over
		// from a previous show. The first branch hides only report and shows the other three.
		if (MySelfInfo.getInstance().getIdStatus() == 1)
		{//老师身份，显示管理操作
			mBtManage.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			mBtReport.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line2).setVisibility(View.GONE);
			mBtManagerList.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line3).setVisibility(View.VISIBLE);
			mBtSilence.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line4).setVisibility(View.VISIBLE);
		}
		else if (!MySelfInfo.getInstance().isManager())
		{//普通观众显示举报
			mBtManage.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line1).setVisibility(View.GONE);
			mBtReport.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			mBtManagerList.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line3).setVisibility(View.GONE);
			mBtSilence.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line4).setVisibility(View.GONE);
		}
		else
		{//管理员显示举报和禁言
			mBtManage.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line1).setVisibility(View.GONE);
			mBtReport.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			mBtManagerList.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line3).setVisibility(View.GONE);
			mBtSilence.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line4).setVisibility(View.VISIBLE);
		}
		// Registration is checked first because show can run again while already registered, and
		// EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		// Width is set from the orientation at show time, since the dialog may have been built
		// while the screen was in the other orientation.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{//横屏
			setDialogWidrh(true);
		}
		else
		{
			setDialogWidrh(false);
		}
		mManagerDialog.show();
	}

}

/*
 * Shows a bottom-anchored list of complaint reasons for a live item and submits the one the user
 * taps. The constructor immediately requests the reasons. A List response is stored in aList, and
 * init builds a full-width dialog with one TextView per non-empty remark plus a 取消 button, then
 * shows it. Tapping a reason posts it with the user and room ids of mLiveOnlineVO. On success, the
 * adapter item at position is marked with canComplain "2" and the list is refreshed. A progress
 * dialog covers each request.
 */
package com.bu54.custom;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.LiveAdapterH;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class ComplainDialog implements View.OnClickListener {

	private CustomDialog dialog;

	private BaseActivity mContext;
	/**
	 * Filled only by a successful reasons request; init reads it.
	 */
	private ArrayList<LiveInfoVO> aList;
	private LiveAdapterH liveAdapterH;

	private LiveOnlineVO mLiveOnlineVO;

	/**
	 * Index into liveAdapterH of the item updated after a successful complaint.
	 */
	private int position;

	public ComplainDialog(BaseActivity context, LiveOnlineVO mLiveOnlineVO,
			LiveAdapterH liveAdapterH, int position) {
		mContext = context;
		this.mLiveOnlineVO = mLiveOnlineVO;
		this.liveAdapterH = liveAdapterH;
		this.position = position;
		// The dialog appears asynchronously, and only if the reasons request succeeds with a List.
		requstComplainInfo();
	}

	private void init() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		LinearLayout mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayout.setLayoutParams(params);
		mLayout.setBackgroundResource(R.color.color_diglog_background);
		// An empty or null list shows a toast and returns before the dialog is created, so dialog
		// stays null. This is why later code checks it for null.
		if (Util.isNullOrEmpty(aList)) {
			ToastUtils.show(mContext, "网络异常");
			return;
		}
		for (int i = 0; i < aList.size(); i++) {
			String content = aList.get(i).getRemark();
			// A reason with empty text is skipped together with its divider.
			if (TextUtils.isEmpty(content))
				continue;
			TextView tvItem = new TextView(mContext);
			tvItem.setText(content);
			tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setTextColor(mContext.getResources().getColor(
					R.color.text_color_black));
			tvItem.setPadding(0, (int)mContext.getResources().getDimension(R.dimen.small_area_marginright),
					0, (int)mContext.getResources().getDimension(R.dimen.small_area_marginright));
			// Every reason shares this listener; onClick reads the tapped view's text as the
			// complaint. The cancel button has its own listener, so it never reaches onClick.
			tvItem.setOnClickListener(this);
			mLayout.addView(tvItem);
			View v = new View(mContext);
			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.bg_divider_line));
			v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					(int)mContext.getResources().getDimension(R.dimen.dimens_1)));
			mLayout.addView(v);
		}

		TextView tvBtn = new TextView(mContext);
		tvBtn.setText("取消");
		tvBtn.setBackgroundResource(R.color.color_diglog_top);
		tvBtn.setGravity(Gravity.CENTER);
		tvBtn.setTextColor(mContext.getResources().getColor(
				R.color.text_color_black));
		LayoutParams mParm = new LayoutParams(Util.dip2px(mContext, 255),
				Util.dip2px(mContext, 38));
		tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvBtn.setPadding(0, (int)mContext.getResources().getDimension(R.dimen.small_area_marginright),
				0, (int)mContext.getResources().getDimension(R.dimen.small_area_marginright));
		tvBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
		mLayout.addView(tvBtn);
		builder.setContentView(mLayout);
		dialog = builder.create();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);
		// 为获取屏幕宽、高
		Display display = mContext.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Stretches the dialog window to the full display width.
		p.width = display.getWidth();
		window.setAttributes(p);
		dialog.show();
	}

	private void requstComplain(String remarks) {
		mContext.showProgressDialog();

		ZJsonRequest request = ZJsonRequest.getDefault();
		// The complaint body is a new LiveOnlineVO whose title is the tapped reason text, with
		// type "1".
		LiveOnlineVO liveTimeVO = new LiveOnlineVO();
		liveTimeVO.setO_title(remarks);
		liveTimeVO.setType("1");
		liveTimeVO.setUser_id(mLiveOnlineVO.getUser_id());
		liveTimeVO.setRoom_id(mLiveOnlineVO.getRoom_id());
		request.setData(liveTimeVO);

		HttpUtils_2.httpPost(mContext, "api/live/save/complain/content",
				request, new BaseRequestCallback() {

					@Override
					public void onSuccess(int requestCode, Object data) {
					    // Uses the position captured at construction, so the adapter's list must
					    // still hold the same item at that index.
					    LiveOnlineVO  livevo = (LiveOnlineVO) liveAdapterH.getItem(position);
					    livevo.setCanComplain("2");
					    liveAdapterH.notifyDataSetChanged();
						ToastUtils.show(mContext, "提交投诉成功！");
					}

					@Override
					public void onFinshed(int requestCode, Object data) {
						// Closes the progress dialog and the complaint dialog.
						mContext.dismissProgressDialog();
						if (dialog != null) {
							dialog.dismiss();
							dialog.cancel();
						}
					}

					@Override
					public void onError(int requestCode, String errorCodeString) {
						ToastUtils.show(mContext, errorCodeString);
					}
				});
	}

	private void requstComplainInfo() {
		mContext.showProgressDialog();

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData("1");

		HttpUtils_2.httpPost(mContext, "api/live/complain/content", request,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int requestCode, Object data) {
						// Any other response type is ignored, and no dialog is built.
						if (data instanceof List<?>) {
							aList = (ArrayList<LiveInfoVO>) data;
							init();
						}
					}

					@Override
					public void onFinshed(int requestCode, Object data) {
						mContext.dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only reason TextViews are registered with this listener, so the cast holds.
		TextView tvItem = (TextView) v;
		requstComplain(tvItem.getText().toString());
	}
}

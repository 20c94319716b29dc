/*
 * Lets the user reorder live categories in a drag grid and saves the order whenever finish() runs.
 * initDragGrid loads the categories from MetaDbManager, for the logged-in user or as two combined
 * lists otherwise, and holds the first one aside. Overriding finish sends the back and OK controls
 * through saveChannelItems, which uploads the ids, writes the full list locally and returns it
 * with result code 99. A guide dialog is shown on start until a preference records that it was
 * dismissed.
 */
package com.bu54.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.LiveCategoryDragAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.DragGrid;
import com.bu54.view.GifView;

import java.util.ArrayList;

public class LiveCategoryEditActivity extends BaseActivity implements View.OnClickListener {

	private DragGrid dragGrid;
	private Button okButton;
	ArrayList<GoodVO> channelItems;
	LiveCategoryDragAdapter adapter;
	/**
	 * The category held out of the grid; null when the loaded list was null or empty.
	 */
	private GoodVO firstItem;

	/**
	 * Sends only the goodIds, in list order, with the session token; nothing is sent without an
	 * account, and the response is ignored.
	 */
	private void uploadChannels(ArrayList<GoodVO> data) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		if (GlobalCache.getInstance().getAccount() == null)
			return;
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			ids.add(data.get(i).getGoodId());
		}
		request.setData(ids);
		request.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(this, "api/live/save/my_channel", request, emptyCallback);
	}

	private BaseRequestCallback emptyCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object data) {
		}
	};

	private void initDragGrid() {

		if (GlobalCache.getInstance().getAccount() != null) {
			channelItems = MetaDbManager.getInstance()
					.getLiveCategory(GlobalCache.getInstance().getAccount().getUserId() + "");
		} else {
			// Without an account, the list returned for true comes first and the list for false is
			// appended after it.
			channelItems = MetaDbManager.getInstance().getLiveCategory(true);
			channelItems.addAll(MetaDbManager.getInstance().getLiveCategory(false));
		}

		// the first category is kept out of the editable grid
		if (channelItems != null && channelItems.size() > 0) {
			firstItem = channelItems.get(0);
			channelItems.remove(firstItem);
		}
		dragGrid.setFirstMovable(0);

		adapter = new LiveCategoryDragAdapter(this, channelItems);
		// Any change reported by the adapter makes the OK button visible.
		adapter.setOnChangeListener(new LiveCategoryDragAdapter.OnChangeListener() {

			@Override
			public void onChange() {
				okButton.setVisibility(View.VISIBLE);
			}
		});
		dragGrid.setAdapter(adapter);
	}

	private void initViews() {
		this.dragGrid = (DragGrid) this.findViewById(R.id.dgv);
		this.okButton = (Button) this.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
	}

	/**
	 * data is filled only when more than one category remains in the grid; with zero or one, an
	 * empty id list is uploaded. When logged in, every item, the held first item included, gets
	 * the current user id before saving.
	 */
	private void saveChannelItems() {
		ArrayList<GoodVO> data = new ArrayList<GoodVO>();
		if (channelItems != null && channelItems.size() > 1) {
			for (int i = 0; i < channelItems.size(); i++) {
				data.add(channelItems.get(i));
			}
		}
		if (GlobalCache.getInstance().isLogin()) {
			for (int i = 0; i < channelItems.size(); i++) {
				channelItems.get(i).setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
			}
			if (firstItem != null) {
				firstItem.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
			}
		}

		uploadChannels(data);

		// The first item is put back at the front only after the upload, so the server never
		// receives it. The local database still stores it first. An empty stored list has none.
		if (firstItem != null) {
			channelItems.add(0, firstItem);
		}

		MetaDbManager.getInstance().insertOrUpdateLiveCategory(channelItems, GlobalCache.getInstance().isLogin());
	}

	/**
	 * Saves, then sets result 99 with the full list under "channelItems"; finish calls this before
	 * super.finish, so both closing controls save first.
	 */
	private void finishWithResult() {
		saveChannelItems();
		Intent intent = new Intent();
		intent.putExtra("channelItems", channelItems);
		setResult(99, intent);
	}

	@Override
	public void finish() {
		finishWithResult();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
		case R.id.btn_ok:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CustomTitle baseTitleRes = new CustomTitle(this, 21);
		baseTitleRes.getleftlay().setOnClickListener(this);
		baseTitleRes.setContentLayout(R.layout.live_category_edit);
		setContentView(baseTitleRes.getMViewGroup());
		initViews();
		initDragGrid();

	}

	@Override
	protected void onStart() {
		super.onStart();

		String need = UtilSharedPreference.getStringValue(this, "NeedGuide");
		if (TextUtils.isEmpty(need)) {
			showGuideDialog();
		}

	}

	/**
	 * The guide size scales with screen width against a 720 base: a width of 1080 gives
	 * 1080*384/720 = 576 wide and 1080*222/720 = 333 high, with integer division after the
	 * multiplication.
	 */
	private void showGuideDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);

		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_live_category_edit, null);
		final TextView iknow = (TextView) layout.findViewById(R.id.tv_iknow);
		GifView guide = (GifView) layout.findViewById(R.id.gv_view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guide.getLayoutParams();
		params.width = GlobalCache.getInstance().getScreenWidth() * 384 / 720;
		params.height = GlobalCache.getInstance().getScreenWidth() * 222 / 720;
		guide.setLayoutParams(params);
		guide.setMovieResource(R.raw.live_category_edit_guide);
		builder.setContentView(layout);

		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		iknow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving a non-empty "NeedGuide" value stops onStart from showing the guide again.
				UtilSharedPreference.saveString(getApplicationContext(), "NeedGuide", "noNeedGuide");
				dialog.cancel();
				dialog.dismiss();
			}
		});
	}
}

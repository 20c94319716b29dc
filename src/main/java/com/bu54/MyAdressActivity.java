/*
 * Lists the signed-in user's saved addresses and lets the caller pick one or, in delete mode,
 * remove them. A row tap reads the address at that position from the GlobalCache address list, so
 * the adapter's rows and the cached list must keep the same order. Outside delete mode the tap
 * returns the address text, coordinates and id to the caller and closes. In delete mode it posts a
 * delete for that row and, on success, refetches the list, which replaces both the cache and the
 * adapter data. An address picked through the search screen is passed back to the caller with a
 * "new" extra.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.adapter.MyAdressAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TAddressVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;

import java.util.List;

public class MyAdressActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;

	private MyAdressAdapter mAdapter;

	/**
	 * Id of the caller's current address, read from the launching intent; it goes to the adapter
	 * when the adapter is built and again just before a pick is returned.
	 */
	private String currAdressId;

	/**
	 * Switches what a row tap does; it is true while the action bar shows the done label.
	 */
	private boolean delete;
	
	private CustomActionbar mcustab = new CustomActionbar();
	
	private int mPotion = -1;
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position is stored before branching because requestDeleteAdress reads the row
			// from mPotion rather than taking it as an argument.
			mPotion = position;
			if (delete) {
				requestDeleteAdress();
			} else {
				mAdapter.setCurrAdressId(currAdressId);
				TAddressVO vo = (TAddressVO) GlobalCache.getInstance().getMyAdressList().get(position);
				Intent intent = new Intent();
				intent.putExtra("adress", vo.getAddress_desc());
				intent.putExtra("latitude", vo.getLatitude());
				intent.putExtra("longitude", vo.getLongitude());
				intent.putExtra("adressid", vo.getId());
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myadress);
		initActionBar();
		initViews();
	}
	
	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("地址");
		mcustab.setRightText("编辑");
	    mcustab.getleftlay().setOnClickListener(this);
	    mcustab.getrightlay().setOnClickListener(this);
	    currAdressId = getIntent().getStringExtra("adressid");
	}

	private void initViews() {
		mListView = ((ListView) findViewById(R.id.listview));
		findViewById(R.id.buttonok).setOnClickListener(this);

		mListView.setOnItemClickListener(itemClick);
		mAdapter = new MyAdressAdapter(this, currAdressId);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			
			// Each tap flips delete mode and mirrors the new state on the label and in the
			// adapter, so a second tap goes back to picking.
			if (delete) {
				delete = false;
				mcustab.setRightText("编辑");
			} else {
				delete = true;
				mcustab.setRightText("完成");
			}
			mAdapter.setDelete(delete);
		
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonok:
			startActivityForResult(new Intent(this,
					BaiduAreaSearchActivity.class), 1001);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful search result is forwarded. The "new" extra lets the caller tell a
		// freshly searched address from a saved one, which comes back with "adressid" instead.
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			data.putExtra("new", true);
			this.setResult(RESULT_OK, data);
			finish();
		}
	}

	public void showDialogDelete() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要删除吗？");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));

		builder.setNegativeButton(
				getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestDeleteAdress();
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});

		builder.create().show();
	}

	public BaseRequestCallback deAdressCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			// The progress dialog shown for the delete stays up here; adressCallBack's onFinshed
			// dismisses it once the refreshed list request finishes.
			requestAdressList();
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			dismissProgressDialog();
		}

	};

	private void requestDeleteAdress() {

		Account account = GlobalCache.getInstance().getAccount();

		// Without an account, or with user id 0, nothing is sent and no progress dialog is shown.
		if (account == null || account.getUserId() == 0) {
			return;
		}

		TAddressVO request = new TAddressVO();

		// Uses the row picked by the last tap, e.g. mPotion 2 deletes the third cached address.
		// Only that address's id and the user id are sent.
		TAddressVO vo = (TAddressVO) GlobalCache.getInstance().getMyAdressList().get(mPotion);

		request.setUser_id(String.valueOf(account.getUserId()));
		request.setId(vo.getId());

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);

		showProgressDialog();

		HttpUtils_2.httpPost(this, "api/taddress/deleteById/", zJsonRequest,
				deAdressCallBack);
	}

	public BaseRequestCallback adressCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			// The cached list is replaced by any list result, empty included. A non-list reply
			// clears just the adapter.
			if (object != null && object instanceof List) {
				List<TAddressVO> list = (List<TAddressVO>) object;
				if (list != null && list.size() != 0) {
					GlobalCache.getInstance().setMyAdressList(list);
					mAdapter.setmList(list);
				} else {
					GlobalCache.getInstance().setMyAdressList(list);
					mAdapter.setmList(null);
				}
			} else {
				mAdapter.setmList(null);
			}

		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}

	};

	private void requestAdressList() {

		Account account = GlobalCache.getInstance().getAccount();

		if (account == null || account.getUserId() == 0) {
			return;
		}

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The user id is sent as a bare string, and objId tells the request what type its data
		// has.
		zJsonRequest.setData(String.valueOf(account.getUserId()));
		zJsonRequest.setObjId("String");

		HttpUtils_2.httpPost(this, "api/taddress/findListByUserId/",
				zJsonRequest, adressCallBack);
	}

}

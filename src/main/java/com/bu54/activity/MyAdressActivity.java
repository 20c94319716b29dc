/*
 * Lists the user's saved addresses from GlobalCache and returns the tapped one to the caller as a
 * result. A title button toggles edit mode, in which tapping a row deletes that address on the
 * server instead. After a successful delete, the list is reloaded by user id, stored back in
 * GlobalCache and shown in the adapter. The progress dialog closes when that reload finishes or
 * when the delete fails. Adding an address opens an area search and forwards its result, marked as
 * new, to the caller.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.MyAdressAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TAddressVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

import java.util.List;

public class MyAdressActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private boolean editMode;
	private CustomTitle titleBar;

	private MyAdressAdapter adapter;
	/**
	 * Id of the address the caller currently uses, read from the "adressid" extra and handed to
	 * the adapter.
	 */
	private String currentAddressId;
	private LinearLayout addAddressLayout;
	/**
	 * Index of the last tapped row, used directly as an index into the cached list; -1 before any
	 * tap.
	 */
	private int selectedPosition = -1;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedPosition = position;
			// In edit mode a tap deletes at once, without the confirmation dialog.
			if (editMode) {
				deleteSelectedAddress();
			} else {
				adapter.setCurrAdressId(currentAddressId);
				// The tapped position indexes the cached list, so the adapter must show that same
				// list in the same order.
				TAddressVO vo = (TAddressVO) GlobalCache.getInstance().getMyAdressList().get(selectedPosition);
				Intent intent = new Intent();
				intent.putExtra("adress", vo.getAddress_desc());
				// Coordinates are added only when non-empty; Double.valueOf throws
				// NumberFormatException on text that is not a number.
				if (!TextUtils.isEmpty(vo.getLatitude())) {
					intent.putExtra("latitude",
							Double.valueOf(vo.getLatitude()));
				}
				if (!TextUtils.isEmpty(vo.getLongitude())) {
					intent.putExtra("longitude",
							Double.valueOf(vo.getLongitude()));
				}
				intent.putExtra("adressid", vo.getId());
				intent.putExtra("province", vo.getProvince());
				intent.putExtra("city", vo.getCity());
				intent.putExtra("district", vo.getArea());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};

	private void initTitleBar() {
		titleBar.setTitleText("地址");
		titleBar.setRightText("编辑");
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.getrightlay().setOnClickListener(this);
		// Must run before initListView, which passes this id to the adapter.
		currentAddressId = getIntent().getStringExtra("adressid");
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);
		addAddressLayout = (LinearLayout) findViewById(R.id.ll_show_add_address);
		findViewById(R.id.buttonok).setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new MyAdressAdapter(this,currentAddressId);
		adapter.setmList(GlobalCache.getInstance().getMyAdressList());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Entering edit mode hides the add-address panel and switches the right text; leaving it
		// restores both. The adapter is told the new mode either way.
		case R.id.ab_standard_rightlay:
			if (editMode) {
				editMode = false;
				addAddressLayout.setVisibility(View.VISIBLE);
				titleBar.setRightText("编辑");
			} else {
				editMode = true;
				addAddressLayout.setVisibility(View.GONE);
				titleBar.setRightText("完成");
			}
			adapter.setDelete(editMode);
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonok:
			startActivityForResult(new Intent(MyAdressActivity.this,
					BaiduAreaSearchActivity.class), 1001);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 marks the area search. A cancelled search or a null result leaves this screen open.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					return;
				}
				// The search result is returned as-is with "new" set to true, unlike results
				// picked from the list.
				data.putExtra("new", true);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * Sends the user id and the selected row's address id; nothing happens without a logged-in
	 * account. The dialog shown here is closed by adressCallBack's onFinshed or by
	 * deAdressCallBack's onError.
	 */
	private void deleteSelectedAddress() {
		 Account account = GlobalCache.getInstance().getAccount();
		    if(account==null){
		    	return;
		    }
			TAddressVO param=new TAddressVO();
			TAddressVO vo=(TAddressVO) GlobalCache.getInstance().getMyAdressList().get(selectedPosition);
			param.setUser_id(String.valueOf(account.getUserId()));
			param.setId(vo.getId());
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(param);
			showProgressDialog();
			HttpUtils_2.httpPost(this,
					"api/taddress/deleteById/", zJsonRequest,
					deAdressCallBack);
	}

	/**
	 * On success it reloads the whole list from the server rather than removing the row locally.
	 */
	public BaseRequestCallback deAdressCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int requstCode, Object result) {
			loadAddresses();
		}

		@Override
		public void onError(int requstCode, String error_msg) {
			super.onError(requstCode, error_msg);
			dismissProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 17);
		titleBar.setFillStatusBar();
		titleBar.setContentLayout(R.layout.activity_myadress);
		setContentView(titleBar.getMViewGroup());
		initTitleBar();
		initListView();
	}

	/**
	 * Asks for confirmation, and deletes the row at selectedPosition when confirmed.
	 */
	public void showDialogDelete() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要删除吗？");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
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
						deleteSelectedAddress();
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}



	private void loadAddresses() {
	    Account account = GlobalCache.getInstance().getAccount();
	    if(account==null){
	    	return;
	    }
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The user id is sent as a plain string, with the object id set to "String".
		zJsonRequest.setData(String.valueOf(account.getUserId()));
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(this,
				"api/taddress/findListByUserId/", zJsonRequest, adressCallBack);
	}
	
	 public BaseRequestCallback adressCallBack = new BaseRequestCallback() {

	        @SuppressWarnings("unchecked")
	        @Override
	        public void onSuccess(int requstCode, Object result) {
	            // GlobalCache is updated for any list result, empty included. A non-list result
	            // clears only the adapter.
	            if (result != null && result instanceof List) {
	                List<TAddressVO> list = (List<TAddressVO>) result;
	                // An empty list is stored in the cache as it is, while the adapter is given
	                // null.
	                if(list==null || list.size()==0){
	                	 GlobalCache.getInstance().setMyAdressList(list);
	                	 adapter.setmList(null);
	                }else{
	                	GlobalCache.getInstance().setMyAdressList(list);
	                	 adapter.setmList(list);
	                }
	            } else {
	                adapter.setmList(null);
	            }
	        }
	        
	        // Closes the dialog opened by deleteSelectedAddress once the reload ends.
	        @Override
	        public void onFinshed(int requstCode, Object result) {
	        	super.onFinshed(requstCode, result);
	        	dismissProgressDialog();
	        }
	    };

}

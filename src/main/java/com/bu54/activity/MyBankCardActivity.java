/*
 * Shows the signed-in user's bank cards, fetched from the server on create, either as a list or as
 * a "no card" text. The action bar's right button leads to adding a card, but only when the
 * account info has a non-empty pay password. Without one, a dialog offers to set it first. If no
 * account info came in the intent, it is fetched from the server and the same check runs in that
 * callback. Screens opened for result report back through result codes: 1 for a new pay password,
 * 1001 for an added card and 1002 for a deleted card. The list is patched in place from these
 * results.
 */
package com.bu54.activity;

import com.bu54.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.MyBankCardListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private ListView lvBank;
	private MyBankCardListAdapter adapter;
	private TextView tvNoCard;
	private List<CardListPayResponse> userInfoList;
	/**
	 * Maps a bank name to its icon drawable. Several banks are keyed under both their full and
	 * short names, and both keys point to the same drawable, so either spelling finds an icon.
	 */
	public static Map<String, Integer> bankIcon = new HashMap<String, Integer>();
	private UserAccountInfoResponse mUserAccountInfoResponse;

	static {
		bankIcon.put("中国工商银行", R.drawable.bank_gongshang);
		bankIcon.put("中国建设银行", R.drawable.bank_jianse);
		bankIcon.put("工商银行", R.drawable.bank_gongshang);
		bankIcon.put("建设银行", R.drawable.bank_jianse);
		bankIcon.put("中国农业银行", R.drawable.bank_nongye);
		bankIcon.put("农业银行", R.drawable.bank_nongye);
		bankIcon.put("中国银行", R.drawable.bank_zhongguo);
		bankIcon.put("北京银行", R.drawable.bank_beijing);
		bankIcon.put("招商银行", R.drawable.bank_zhaoshang);
		bankIcon.put("中国光大银行", R.drawable.bank_guangda);
		bankIcon.put("光大银行", R.drawable.bank_guangda);
		bankIcon.put("广发银行", R.drawable.bank_guangfa);
		bankIcon.put("华夏银行", R.drawable.bank_huaxia);
		bankIcon.put("交通银行", R.drawable.bank_jiaotong);
		bankIcon.put("中国民生银行", R.drawable.bank_minsheng);
		bankIcon.put("民生银行", R.drawable.bank_minsheng);
		bankIcon.put("平安银行", R.drawable.bank_pingan);
		bankIcon.put("浦发银行", R.drawable.bank_pufa);
		bankIcon.put("兴业银行", R.drawable.bank_xingye);
		bankIcon.put("中国邮政储蓄银行", R.drawable.bank_youzheng);
		bankIcon.put("邮政储蓄银行", R.drawable.bank_youzheng);
		bankIcon.put("中信银行", R.drawable.bank_zhongxin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_view);
		initView();
		initValue();
		getCardList();
	}

	private void initView() {
		tvNoCard = (TextView) this.findViewById(R.id.tv_no_card);
		lvBank = (ListView) this.findViewById(R.id.lv_bank);

	}

	private void initValue() {
	    mUserAccountInfoResponse = (UserAccountInfoResponse)getIntent().getSerializableExtra("mUserAccountInfoResponse");
		mcustab.init(this, this.getSupportActionBar(), 5);
		mcustab.setTitleText("我的银行卡");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRighImg(R.drawable.selector_button_publish_course);
		mcustab.getrightlay().setPadding(0, 0,
				this.getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 0);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getrightlay().setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// With account info at hand the password check runs at once; break leaves the switch
			// so the add screen is not opened. Without account info, getUserInfor fetches it and
			// repeats the same check when the reply arrives.
			if(mUserAccountInfoResponse!=null){
               if(mUserAccountInfoResponse.getPay_pwd() == null || "".equalsIgnoreCase(mUserAccountInfoResponse.getPay_pwd())) {
						noticeUserSettingPWD();
						break;
					}
				Intent intent = new Intent(MyBankCardActivity.this,
						AddCardActivity.class);
				intent.putExtra("type", 7);
				startActivityForResult(intent, 1001);
			}else{
				getUserInfor();
			}
			
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;

		}
	}
	
	private void goSettingPWD() {
		Intent intent = new Intent(MyBankCardActivity.this, SettingPayWDActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the newly set pay password so the next tap on the right button goes straight to
		// adding a card. The dialog that leads to the password screen only appears when
		// mUserAccountInfoResponse is already set.
		if (data != null && data.getExtras() != null && resultCode == 1) {
			String payPasswd = data.getStringExtra("pay_passwd");
			mUserAccountInfoResponse.setPay_pwd(payPasswd);
		}
		// The branches key on resultCode, not requestCode. 1001 appends the card returned by the
		// add screen, and the list is created first if the initial fetch left it null.
		if (resultCode == 1001) {
			if (data != null) {
			CardListPayResponse mCard = (CardListPayResponse) data.getSerializableExtra("card");
				if(userInfoList == null){
					userInfoList = new ArrayList<CardListPayResponse>();
				}
				userInfoList.add(mCard);
				// No adapter yet means the initial fetch produced none, so the list view, its
				// visibility and the row tap handler are set up here. Otherwise only a refresh is
				// requested.
				if (adapter == null) {
					adapter = new MyBankCardListAdapter(userInfoList,MyBankCardActivity.this);
					lvBank.setAdapter(adapter);
					lvBank.setVisibility(View.VISIBLE);
					tvNoCard.setVisibility(View.GONE);
					lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(MyBankCardActivity.this,DelBankCardActivity.class);
							intent.putExtra("cardListPayResponse",(Serializable) userInfoList.get(position));
							startActivityForResult(intent, 1002);
						}
				    });
				} else {
					adapter.notifyDataSetChanged();
					lvBank.setVisibility(View.VISIBLE);
					tvNoCard.setVisibility(View.GONE);
				}
			}
		}
		else if (resultCode == 1002) {
			if (data != null) {
				CardListPayResponse mCard = (CardListPayResponse) data
						.getSerializableExtra("card");
				if (userInfoList != null) {
					// Removes only the first card whose card number equals the returned card's
					// number; at most one entry is dropped per result.
					for (int i = 0; i < userInfoList.size(); i++) {
						if (userInfoList.get(i).getCard_num()
								.equals(mCard.getCard_num())) {
							userInfoList.remove(i);
							break;
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				// Once the last card is gone, the empty-state text replaces the list.
				if (adapter.getCount() <= 0) {
					lvBank.setVisibility(View.GONE);
					tvNoCard.setVisibility(View.VISIBLE);

				}
			}
		}
	}

	private void getCardList() {
		showProgressDialog();
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		// Without a cached account the request is still sent, just with no user id set.
		if(GlobalCache.getInstance().getAccount() != null){
		    userInfoRequest.setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(userInfoRequest);
		HttpUtils_2.httpPost(this, "api/user/pay/cardListPay/", request,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						// Only a null reply shows the empty-state text. A non-null but empty list
						// still takes the list branch and gets an adapter and a row tap handler.
						// Each tap opens the delete screen for that card with request code 1002.
						userInfoList = (List<CardListPayResponse>) object;
						if (userInfoList != null) {
							lvBank.setVisibility(View.VISIBLE);
							tvNoCard.setVisibility(View.GONE);
							adapter = new MyBankCardListAdapter(
									userInfoList,MyBankCardActivity.this);
							lvBank.setAdapter(adapter);
							lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(MyBankCardActivity.this,DelBankCardActivity.class);
									intent.putExtra("cardListPayResponse",(Serializable) userInfoList.get(position));
									startActivityForResult(intent, 1002);
								}
						    });
						} else {
							lvBank.setVisibility(View.GONE);
							tvNoCard.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(MyBankCardActivity.this, "获取卡列表失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void getUserInfor() {
		showProgressDialog();
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		String url = "api/user/pay/accountInfo/";
		if(GlobalCache.getInstance().getAccount() != null){
			userInfoRequest.setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
			// Accounts whose role is "2" are asked for their info at the newaccountInfo endpoint;
			// all others, and calls with no cached account, use accountInfo.
			if("2".equals(GlobalCache.getInstance().getAccount().getRole())){
				url = "api/user/pay/newaccountInfo/";
			}
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(userInfoRequest);
		HttpUtils_2.httpPost(this, url, request,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						mUserAccountInfoResponse = (UserAccountInfoResponse) object;
						if (mUserAccountInfoResponse != null) {
							// A null or empty pay password both lead to the prompt. Any other
							// value opens the add card screen with type 7 and request code 1001,
							// just as the direct path in onClick does.
							if (mUserAccountInfoResponse.getPay_pwd() == null) {
								noticeUserSettingPWD();
							} else if ("".equalsIgnoreCase(mUserAccountInfoResponse
									.getPay_pwd())) {
								noticeUserSettingPWD();
							} else{

								Intent intent = new Intent(
										MyBankCardActivity.this,
										AddCardActivity.class);
								intent.putExtra("type", 7);
								startActivityForResult(intent, 1001);
							}
						}

					}

					@Override
					public void onError(int status, String msg) {
						// On failure only the progress dialog is closed; the account info stays
						// unset, so the next tap on the right button fetches it again.
						dismissProgressDialog();

					}
				});
	}
	private void noticeUserSettingPWD(){
		CustomDialog.Builder builder_logout = new CustomDialog.Builder(MyBankCardActivity.this);
		builder_logout.setMessage(getResources().getString(R.string.noPWDNotice));
		builder_logout.setTitle("温馨提示");
		// The positive button opens the pay password screen with request code 1. Its result comes
		// back through onActivityResult with result code 1, and the negative button just closes
		// the dialog.
		builder_logout.setPositiveButton(getResources().getString(R.string.openNow),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goSettingPWD();
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder_logout.setNegativeButton(getResources().getString(R.string.openLater),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder_logout.create().show();
	}
}

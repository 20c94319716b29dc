/*
 * Screen for entering an order invoice's head, content type, postal address and code, with
 * province, city and district picked from three chained spinners loaded from a local SQLite region
 * database. onCreate reads the optional existing invoice and order id from the intent, initView
 * binds the widgets, and initValue fills the province list and any saved values. Picking a
 * province reloads the city and district spinners, and picking a city reloads the districts. The
 * confirm button or the action bar's right item checks the input, posts a newly built InvoicesVO,
 * and on a non-null response returns it with the server's pid through setResult before finishing.
 */
package com.bu54;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bu54.adapter.CityListAdapter;
import com.bu54.bean.Account;
import com.bu54.bean.CityListItemBean;
import com.bu54.db.CityDBManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSetting extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set up in initValue, where its left item cancels and its right item confirms the same way as
	 * the confirm button.
	 */
	private CustomActionbar mcustab = new CustomActionbar();

	private RadioButton mInVoiceType;
	private RadioButton mInVoiceHeadPersponal;
	private RadioButton mInVoiceHeadGroup;
	private EditText minVoiceHeadContentEdite;

	private LinearLayout llInvoiceContent;

	private RadioButton mInVoiceContentEduAdvice;
	private RadioButton mInVoiceContentEduInfo;

	private Spinner mSpinner1;
	private Spinner mSpinner2;
	private Spinner mSpinner3;

	/**
	 * The province and city names are set only by the spinner listeners and stay null until a
	 * selection event fires; only they, not mDistrict, go into the submitted record.
	 */
	private String mProvince = null;
	private String mCity = null;
	private String mDistrict = null;

	private EditText mInVoiceDetailAddress;
	private EditText mInVoiceCode;
	Account mAccount;

	private Button mConfirmButton;

	private CityDBManager mCityDBManager;
	private SQLiteDatabase mDb;

	/**
	 * Invoice passed in under the "invoiceDetail" extra; when present it fills the form and its
	 * pid is copied into the submitted record.
	 */
	private InvoicesVO mInvoicesVO;

	private String mOrderId = null;

	/**
	 * Saved city name waiting to be selected in the city spinner; the province listener uses it
	 * once, then clears it so later province changes keep the default city.
	 */
	private String mDefaultCity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_invoice);

		GlobalCache gCache = GlobalCache.getInstance();
		mAccount = gCache.getAccount();

		Intent intent = getIntent();
		if (intent != null) {
			// Without an intent or these extras, both fields stay null and the form opens empty.
			mInvoicesVO = (InvoicesVO) intent
					.getSerializableExtra("invoiceDetail");
			mOrderId = intent.getStringExtra("orderId");
		}

		// initView must run first, because initValue writes into the views it binds.
		initView();

		initValue();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same check-then-submit path as the action bar's right item.
		case R.id.invoiceConfirmButton:
			boolean result = checkOtherInput();
			if (!result) {
				Toast.makeText(this, "请完善发票内容", Toast.LENGTH_SHORT).show();
			} else {
				summitInvoiceInfo();
			}
			break;
		default:
			break;
		}
	}

	private void summitInvoiceInfo() {

		// A new record is built from the current widgets on each submit; mInvoicesVO itself is
		// never changed.
		final InvoicesVO invoiceDetail = new InvoicesVO();
		// The type is fixed at "0", matching the type radio button that initView checks and
		// disables.
		invoiceDetail.setInvoices_type("0");
		// Head type "0" uses the fixed personal text; anything else sends type "1" with the
		// trimmed group name.
		if (mInVoiceHeadPersponal.isChecked()) {
			invoiceDetail.setInvoices_head_type("0");
			invoiceDetail.setInvoices_head("个人");
		} else {
			invoiceDetail.setInvoices_head_type("1");
			invoiceDetail
					.setInvoices_head(minVoiceHeadContentEdite.getText()
							.toString().trim());
		}

		// Content code "0" for the first content option and "1" otherwise; initValue maps both "0"
		// and the option's text back to the first option.
		if (mInVoiceContentEduAdvice.isChecked()) {
			invoiceDetail.setInvoices_content("0");
		} else {
			invoiceDetail.setInvoices_content("1");
		}

		invoiceDetail.setProvice(mProvince);
		invoiceDetail.setCity(mCity);
		invoiceDetail.setCode(mInVoiceCode.getText().toString().trim());
		// The address starts with the spinner names, which initValue strips off again when the
		// invoice is reopened.
		invoiceDetail.setAddress(getAddress());
		if(mAccount!=null){
			invoiceDetail.setCreate_user_id(""+mAccount.getUserId());
		}
		if(mInvoicesVO!=null){
			invoiceDetail.setPid(mInvoicesVO.getPid());
		}
		invoiceDetail.setOrder_id(mOrderId);

		// Dismissed in both the success and error callbacks.
		showProgressDialog();

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(invoiceDetail);

		HttpUtils_2.httpPost(this, "api/user/invoices/", request,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, final Object object) {
						dismissProgressDialog();
						if (object != null) {
							// Setting the result and finishing are posted with runOnUiThread, so
							// they run on the main thread whatever thread delivers the callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
									intent.putExtra("invoiceDetail",
											invoiceDetail);
									intent.putExtra("pid", Integer.parseInt(object.toString()));
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
							

							Toast.makeText(InvoiceSetting.this, "设置发票信息成功",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(int status, String msg) {
						// The server message is appended to the failure toast.
						super.onError(status, msg);
						dismissProgressDialog();
						Toast.makeText(InvoiceSetting.this,
								"设置发票信息失败，" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Requires non-empty head, address and code. The personal head is fixed text, so only the
	 * group head field can fail here. The group head is trimmed, but address and code are not, so
	 * spaces alone pass for those.
	 */
	private boolean checkOtherInput() {
		String headContent = "";
		if (mInVoiceHeadPersponal.isChecked()) {
			headContent = "个人";
		} else {
			headContent = minVoiceHeadContentEdite.getText().toString().trim();
		}

		String address = mInVoiceDetailAddress.getText().toString();

		String code = mInVoiceCode.getText().toString();

		if (!TextUtils.isEmpty(headContent) && !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(code)) {
			return true;
		}
		return false;
	}

	/**
	 * Concatenates province name, city name and detail text with no separators. A spinner with no
	 * selected item, as with an empty adapter, adds no name.
	 */
	private String getAddress() {
		CityListItemBean pItem = (CityListItemBean) mSpinner1.getSelectedItem();

		CityListItemBean cItem = (CityListItemBean) mSpinner2.getSelectedItem();
		String address = "";

		address = (pItem != null ? pItem.getName() : "")
				+ (cItem != null ? cItem.getName() : "")
				+ mInVoiceDetailAddress.getText().toString();

		return address;
	}

	private void initView() {

		mInVoiceType = (RadioButton) findViewById(R.id.inVoice_type);
		// The invoice type is checked and disabled, so the user cannot change it.
		mInVoiceType.setChecked(true);
		mInVoiceType.setEnabled(false);
		minVoiceHeadContentEdite = (EditText) findViewById(R.id.inVoice_head_contentEdite);
		minVoiceHeadContentEdite.clearFocus();
		mInVoiceHeadPersponal = (RadioButton) findViewById(R.id.inVoice_head_persponal);
		mInVoiceHeadGroup = (RadioButton) findViewById(R.id.inVoice_head_group);

		mInVoiceContentEduAdvice = (RadioButton) findViewById(R.id.inVoice_content_edu_advice);
		mInVoiceContentEduInfo = (RadioButton) findViewById(R.id.inVoice_content_edu_info);

		llInvoiceContent = (LinearLayout) findViewById(R.id.ll_invoice_content);

		// The layout shows while the group head is checked and hides otherwise. When initValue
		// checks the group option for a saved group head, this listener also fires.
		mInVoiceHeadGroup
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							llInvoiceContent.setVisibility(View.VISIBLE);
						} else {
							llInvoiceContent.setVisibility(View.GONE);
						}
					}
				});

		mSpinner1 = (Spinner) findViewById(R.id.spinner1);
		mSpinner2 = (Spinner) findViewById(R.id.spinner2);
		mSpinner3 = (Spinner) findViewById(R.id.spinner3);
		mInVoiceDetailAddress = (EditText) findViewById(R.id.inVoice_detail_address);
		mInVoiceDetailAddress.clearFocus();
		mInVoiceCode = (EditText) findViewById(R.id.inVoice_code);
		mInVoiceCode.clearFocus();

		// Moves the initial focus to the type radio so that none of the edit fields starts
		// focused.
		mInVoiceType.requestFocus();

		mConfirmButton = (Button) findViewById(R.id.invoiceConfirmButton);
		mConfirmButton.setOnClickListener(this);
	}

	private void initValue() {

		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("发票信息");
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back sends RESULT_CANCELED with no data intent.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		mcustab.getrightlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean result = checkOtherInput();
				if (!result) {
					Toast.makeText(InvoiceSetting.this, "请完善发票内容",
							Toast.LENGTH_SHORT).show();
				} else {
					summitInvoiceInfo();
				}
			}
		});

		mSpinner1.setPrompt("省");
		mSpinner2.setPrompt("城市");
		mSpinner3.setPrompt("地区");
		// The province adapter must exist before setSpinnerItemSelectedByValue below searches it.
		this.initSpinner1();

		
		if (mInvoicesVO != null) {
			String invoiceHead = mInvoicesVO.getInvoices_head();
			// Only a head equal to the fixed personal text selects the personal option; any other
			// text counts as a group name and goes into the edit field.
			if (invoiceHead.equalsIgnoreCase("个人")) {
				mInVoiceHeadPersponal.setChecked(true);
			} else {
				mInVoiceHeadGroup.setChecked(true);
				minVoiceHeadContentEdite.setText(invoiceHead);
			}

			String invoiceContent = mInvoicesVO.getInvoices_content();
			if ("0".equals(invoiceContent) || invoiceContent.equalsIgnoreCase("教育咨询费")) {
				mInVoiceContentEduAdvice.setChecked(true);
			} else {
				mInVoiceContentEduInfo.setChecked(true);
			}

			String address = mInvoicesVO.getAddress();
			// For example, with province "P", city "C" and a stored address "PCRoad 1", the field
			// shows "Road 1". The text is left whole if either name is null or the prefix does not
			// match.
			String addressPrefix = mInvoicesVO.getProvice() + mInvoicesVO.getCity();
			if (address != null && mInvoicesVO.getProvice() != null
					&& mInvoicesVO.getCity() != null && address.startsWith(addressPrefix)) {
				address = address.substring(addressPrefix.length());
			}
			mInVoiceDetailAddress.setText(address);

			mInVoiceCode.setText(mInvoicesVO.getCode());
			
			String defaultProvice = mInvoicesVO.getProvice();
			
			
			// Selecting the province fires SpinnerOnSelectedListener1, which loads the cities and
			// then applies mDefaultCity, assigned just below.
			setSpinnerItemSelectedByValue(mSpinner1, defaultProvice);
			
			mDefaultCity = mInvoicesVO.getCity();
			
		}
	}

	
	/**
	 * 让Spinner显示指定信息
	 * @param spinner 
	 * @param value 指定信息
	 * @return 指定信息所在行的pcode
	 */
	public String setSpinnerItemSelectedByValue(Spinner spinner,String value){
		// The spinner's adapter must be a CityListAdapter. The search is linear and
		// case-insensitive, and it trims item names but not the value; with no match, the
		// selection is left alone and null is returned.
		CityListAdapter apsAdapter = (CityListAdapter)spinner.getAdapter();
		int k = apsAdapter.getCount();
		String pcode = null;
		for(int i=0;i<k;i++){
			CityListItemBean itemBean = (CityListItemBean) apsAdapter.getItem(i);
			String itemValue = itemBean.getName().trim();
				if(value.equalsIgnoreCase(itemValue)){
					spinner.setSelection(i,true);// 默认选中项，也可以通过spinner.setSelection(i);来控制
					pcode = itemBean.getPcode();
					
					break;
				}
		}

		return pcode;
	}
	
	public void initSpinner1() {

		// Each load opens its own manager and database and closes them before returning, replacing
		// mCityDBManager and mDb every time.
		mCityDBManager = new CityDBManager(this);
		mCityDBManager.openDatabase();
		mDb = mCityDBManager.getDatabase();

		CityListItemBean item = null;
		List<CityListItemBean> itemBeans = new ArrayList<CityListItemBean>();
		Cursor cur = null;
		try {
			String sql = "select * from province";
			cur = mDb.rawQuery(sql, null);
			// The loop reads every row except the last and stops once the cursor is on the last
			// row, which is read after the loop. For example, with three rows the loop adds rows 1
			// and 2, then row 3 is added below.
			cur.moveToFirst();
			while (!cur.isLast()) {
				String pcode = cur.getString(cur.getColumnIndex("code"));

				// The code is read by column name, while the display name is the blob in column 2,
				// decoded as GBK.
				byte[] b = cur.getBlob(2);
				String pname = new String(b, "gbk");

				item = new CityListItemBean();
				item.setName(pname);
				item.setPcode(pcode);

				itemBeans.add(item);

				cur.moveToNext();
			}
			String pcode = cur.getString(cur.getColumnIndex("code"));

			byte[] b = cur.getBlob(2);
			String pname = new String(b, "gbk");

			item = new CityListItemBean();
			item.setName(pname);
			item.setPcode(pcode);

			itemBeans.add(item);
		} catch (Exception e) {

		}

		if (cur != null) {
			cur.close();
		}
		mCityDBManager.closeDatabase();
		mDb.close();

		// 设置Adapter并监听选定事件
		CityListAdapter myAdapter = new CityListAdapter(this, itemBeans);
		// Spinner reports its first selection to the listener, so filling this adapter also loads
		// the cities and districts for the first province.
		mSpinner1.setAdapter(myAdapter);
		mSpinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());

	}

	public void initSpinner2(String provinceCode) {

		mCityDBManager = new CityDBManager(this);
		mCityDBManager.openDatabase();
		mDb = mCityDBManager.getDatabase();

		List<CityListItemBean> itemBeans = new ArrayList<CityListItemBean>();
		CityListItemBean item = null;
		Cursor cur = null;
		try {
			// Cities whose pcode equals the chosen province's code; each city's own code is stored
			// as the item's pcode and later used to query districts.
			String sql = "select * from city where pcode=?";
			cur = mDb.rawQuery(sql, new String[] { String.valueOf(provinceCode) });
			cur.moveToFirst();
			while (!cur.isLast()) {
				String pcode = cur.getString(cur.getColumnIndex("code"));

				byte[] b = cur.getBlob(2);
				String pname = new String(b, "gbk");

				item = new CityListItemBean();
				item.setName(pname);
				item.setPcode(pcode);

				itemBeans.add(item);

				cur.moveToNext();
			}
			String pcode = cur.getString(cur.getColumnIndex("code"));

			byte[] b = cur.getBlob(2);
			String pname = new String(b, "gbk");

			item = new CityListItemBean();
			item.setName(pname);
			item.setPcode(pcode);

			itemBeans.add(item);
		} catch (Exception e) {

		}

		if (cur != null) {
			cur.close();
		}
		mCityDBManager.closeDatabase();
		mDb.close();

		// 设置Adapter并监听选定事件
		CityListAdapter myAdapter = new CityListAdapter(this, itemBeans);
		mSpinner2.setAdapter(myAdapter);
		mSpinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	public void initSpinner3(String cityCode) {

		mCityDBManager = new CityDBManager(this);
		mCityDBManager.openDatabase();
		mDb = mCityDBManager.getDatabase();

		List<CityListItemBean> itemBeans = new ArrayList<CityListItemBean>();
		CityListItemBean item = null;
		Cursor cur = null;
		try {
			// Districts whose pcode equals the chosen city's code.
			String sql = "select * from district where pcode=?";
			cur = mDb.rawQuery(sql, new String[] { String.valueOf(cityCode) });
			cur.moveToFirst();
			while (!cur.isLast()) {
				String pcode = cur.getString(cur.getColumnIndex("code"));

				byte[] b = cur.getBlob(2);
				String pname = new String(b, "gbk");

				item = new CityListItemBean();
				item.setName(pname);
				item.setPcode(pcode);

				itemBeans.add(item);

				cur.moveToNext();
			}
			String pcode = cur.getString(cur.getColumnIndex("code"));

			byte[] b = cur.getBlob(2);
			String pname = new String(b, "gbk");

			item = new CityListItemBean();
			item.setName(pname);
			item.setPcode(pcode);

			itemBeans.add(item);
		} catch (Exception e) {

		}

		if (cur != null) {
			cur.close();
		}
		mCityDBManager.closeDatabase();
		mDb.close();

		// 设置Adapter并监听选定事件
		CityListAdapter myAdapter = new CityListAdapter(this, itemBeans);
		mSpinner3.setAdapter(myAdapter);
		mSpinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mProvince = ((CityListItemBean) parent.getItemAtPosition(position))
					.getName();
			String provinceCode = ((CityListItemBean) parent.getItemAtPosition(position))
					.getPcode();
			initSpinner2(provinceCode);
			initSpinner3(provinceCode);
			// Restores the saved city once, after the new city adapter is in place.
			if(mDefaultCity != null){
				setSpinnerItemSelectedByValue(mSpinner2, mDefaultCity);
				mDefaultCity = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		@SuppressWarnings({})
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Records the city name and reloads the districts for this city's code.
			mCity = ((CityListItemBean) parent.getItemAtPosition(position))
					.getName();
			String cityCode = ((CityListItemBean) parent.getItemAtPosition(position))
					.getPcode();
			initSpinner3(cityCode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		@SuppressWarnings({})
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The district name is stored and shown in the toast together with the province and
			// city.
			mDistrict = ((CityListItemBean) parent.getItemAtPosition(position))
					.getName();
			Toast.makeText(InvoiceSetting.this,
					mProvince + " " + mCity + " " + mDistrict, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
}

/*
 * Collects invoice details for an order, posts them to the server and returns the saved invoice to
 * the caller. onCreate reads an optional existing invoice and order id from the intent, then
 * initViews binds the widgets and initData fills the title bar and restores the form. Three
 * spinners form a province, city and district cascade loaded from a local database: setting each
 * adapter selects its first row, whose listener loads the next level and records the chosen name
 * in a field. Both confirm controls check the form with isFormFilled and then call saveInvoice,
 * which reads those fields and builds the address with buildFullAddress.
 */
package com.bu54.activity;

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

import com.bu54.R;
import com.bu54.adapter.CityListAdapter;
import com.bu54.bean.Account;
import com.bu54.bean.CityListItemBean;
import com.bu54.db.CityDBManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSetting extends BaseActivity implements View.OnClickListener {

	private RadioButton invoiceTypeButton, personalRadio, groupRadio, eduAdviceRadio, eduInfoRadio;
	private EditText headEdit, addressEdit, codeEdit;
	private LinearLayout invoiceContentLayout;

	/**
	 * The invoice passed in by the caller, or null for a new one; when present it prefills the
	 * form and its pid is copied into the invoice that is saved.
	 */
	private InvoicesVO invoice;

	private CustomTitle titleBar;
	private Button confirmButton;

	/**
	 * Names, not codes, of the selected province, city and district, written by the spinner
	 * listeners; each stays null until a row of that level has been selected.
	 */
	private String province = null;
	private String city = null;
	private String district = null;
	/**
	 * City name from an existing invoice, kept until the province listener has loaded that
	 * province's cities, then applied once and cleared.
	 */
	private String savedCity = null;
	private String orderId = null;

	private Spinner mySpinner1, mySpinner2, mySpinner3;

	private SQLiteDatabase database;
	private CityDBManager cityDbManager;

	Account account;

	/**
	 * Builds a new InvoicesVO from the form instead of editing the one passed in. Invoice type is
	 * always "0"; head type is "0" with a fixed personal head text or "1" with the typed group
	 * head; content is "0" for education advice and "1" otherwise.
	 */
	private void saveInvoice() {
		final InvoicesVO invoicesVO = new InvoicesVO();
		invoicesVO.setInvoices_type("0");
		String invoices_head_txt;
		if (personalRadio.isChecked()) {
			invoicesVO.setInvoices_head_type("0");
			invoices_head_txt = "个人";
		} else {
			invoicesVO.setInvoices_head_type("1");
			invoices_head_txt = headEdit.getText().toString().trim();
		}
		invoicesVO.setInvoices_head(invoices_head_txt);
		invoicesVO.setInvoices_content(eduAdviceRadio.isChecked() ? "0" : "1");
		// province and city are the names recorded by the spinner listeners, so they are null if
		// no row of that level was ever selected.
		invoicesVO.setProvice(province);
		invoicesVO.setCity(city);
		invoicesVO.setCode(codeEdit.getText().toString().trim());

		invoicesVO.setAddress(buildFullAddress());
		if (account != null) {
			invoicesVO.setCreate_user_id(account.getUserId() + "");
		}
		// Copying the existing pid links this save to the invoice the caller passed in.
		if (invoice != null) {
			invoicesVO.setPid(invoice.getPid());
		}
		invoicesVO.setOrder_id(orderId);

		// The progress dialog is dismissed in both callbacks; on error nothing else changes and
		// the form stays open.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(invoicesVO);
		HttpUtils_2.httpPost(this, "api/user/invoices/", request, new BaseRequestCallback() {

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int status, final Object data) {
				dismissProgressDialog();
				if (data != null) {
					// The result intent carries the built invoice under "invoiceDetail" and the
					// pid under "pid"; setting the result and finishing are posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.putExtra("invoiceDetail", invoicesVO);
							intent.putExtra("pid", Integer.parseInt(data.toString()));
							InvoiceSetting.this.setResult(Activity.RESULT_OK, intent);
							InvoiceSetting.this.finish();

						}
					});
					Toast.makeText(InvoiceSetting.this, "设置发票信息成功", Toast.LENGTH_SHORT).show();

				}
			}
		});

	}

	/**
	 * Returns true only when head, address and code are all non-empty. A personal head always
	 * counts as filled. A group head is checked trimmed; address and code are checked untrimmed.
	 */
	private boolean isFormFilled() {

		String invoice = null;
		if (personalRadio.isChecked()) {
			invoice = "个人";
		} else {
			invoice = headEdit.getText().toString().trim();
		}
		String address = addressEdit.getText().toString();
		String code = codeEdit.getText().toString();
		if (!TextUtils.isEmpty(invoice) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(code))
			return true;
		else
			return false;
	}

	/**
	 * Joins the selected province and city names with the typed address, with no separator. For
	 * example "A" + "B" + "C" gives "ABC". The district is not included. A spinner with no
	 * selected item, as with an empty adapter, adds no name.
	 */
	private String buildFullAddress() {
		CityListItemBean item1 = (CityListItemBean) mySpinner1.getSelectedItem();
		CityListItemBean item2 = (CityListItemBean) mySpinner2.getSelectedItem();
		return (item1 != null ? item1.getName() : "") + (item2 != null ? item2.getName() : "")
				+ addressEdit.getText().toString();
	}

	/**
	 * Must run before initData, which uses the spinners and edit boxes bound here. The invoice
	 * type radio is checked and disabled, so that one type is the only choice.
	 */
	private void initViews() {
		invoiceTypeButton = (RadioButton) findViewById(R.id.inVoice_type);
		invoiceTypeButton.setChecked(true);
		invoiceTypeButton.setEnabled(false);
		headEdit = (EditText) findViewById(R.id.inVoice_head_contentEdite);
		headEdit.clearFocus();
		personalRadio = (RadioButton) findViewById(R.id.inVoice_head_persponal);
		groupRadio = (RadioButton) findViewById(R.id.inVoice_head_group);
		eduAdviceRadio = (RadioButton) findViewById(R.id.inVoice_content_edu_advice);
		eduInfoRadio = (RadioButton) findViewById(R.id.inVoice_content_edu_info);
		invoiceContentLayout = (LinearLayout) findViewById(R.id.ll_invoice_content);
		// invoiceContentLayout is visible only while the group option is checked and hidden when
		// it is unchecked.
		groupRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				invoiceContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

			}
		});

		mySpinner1 = (Spinner) findViewById(R.id.spinner1);
		mySpinner2 = (Spinner) findViewById(R.id.spinner2);
		mySpinner3 = (Spinner) findViewById(R.id.spinner3);
		addressEdit = (EditText) findViewById(R.id.inVoice_detail_address);
		addressEdit.clearFocus();
		codeEdit = (EditText) findViewById(R.id.inVoice_code);
		codeEdit.clearFocus();
		invoiceTypeButton.requestFocus();
		confirmButton = (Button) findViewById(R.id.invoiceConfirmButton);
		confirmButton.setOnClickListener(this);

	}

	/**
	 * The left title action closes with RESULT_CANCELED; the right one runs the same check and
	 * save as the confirm button. Provinces are then loaded and, for an existing invoice, every
	 * field is restored.
	 */
	private void initData() {

		titleBar.setTitleText("发票信息");
		titleBar.setRightText(getString(R.string.ok));
		titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvoiceSetting.this.setResult(Activity.RESULT_CANCELED);
				InvoiceSetting.this.finish();
			}
		});
		titleBar.getrightlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFormFilled()) {
					Toast.makeText(InvoiceSetting.this, "请完善发票内容", Toast.LENGTH_SHORT).show();
					return;
				}
				saveInvoice();
			}
		});

		mySpinner1.setPrompt("省");
		mySpinner2.setPrompt("城市");
		mySpinner3.setPrompt("地区");

		// initSpinner1 must run before setSpinnerItemSelectedByValue below, which searches the
		// province adapter installed here.
		initSpinner1();
		if (invoice != null) {
			// A head equal to the personal text, ignoring case, restores the personal option; any
			// other head is treated as a group head and copied into the edit box.
			if (invoice.getInvoices_head().equalsIgnoreCase("个人")) {
				personalRadio.setChecked(true);
			} else {
				groupRadio.setChecked(true);
				headEdit.setText(invoice.getInvoices_head());
			}

			// An existing invoice is matched by the content code or text. Any other value shows as
			// the education info option.
			if ("0".equals(invoice.getInvoices_content()) || invoice.getInvoices_content().equalsIgnoreCase("教育咨询费")) {
				eduAdviceRadio.setChecked(true);
			} else {
				eduInfoRadio.setChecked(true);
			}

			// The stored address was built as province + city + typed text, so that prefix is
			// stripped to recover the typed part: province "A", city "B", address "ABC" gives "C".
			// An address without the prefix is shown whole.
			String address = invoice.getAddress();
			String prefix = invoice.getProvice() + invoice.getCity();
			if (address != null && address.startsWith(prefix)) {
				address = address.substring(prefix.length());
			}
			addressEdit.setText(address);
			codeEdit.setText(invoice.getCode());
			String provice = invoice.getProvice();
			// Selecting the saved province by name drives the province listener, which loads its
			// cities and, while savedCity is set, selects that city. The province name must not be
			// null, since setSpinnerItemSelectedByValue calls equalsIgnoreCase on it.
			setSpinnerItemSelectedByValue(mySpinner1, provice);
			savedCity = invoice.getCity();
		}
	}

	/**
	 * Intent extras are read before initViews and initData, because initData restores the form
	 * from invoice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 7);
		titleBar.setContentLayout(R.layout.order_invoice);
		setContentView(titleBar.getMViewGroup());
		account = GlobalCache.getInstance().getAccount();
		Intent intent = getIntent();
		if (intent != null) {
			invoice = (InvoicesVO) intent.getSerializableExtra("invoiceDetail");
			orderId = intent.getStringExtra("orderId");
		}
		initViews();
		initData();
	}

	/**
	 * Reads every province row into the first spinner. Each row's code is stored as the bean's
	 * pcode, and that value is what the city query matches: a province with code P loads the
	 * cities whose pcode is P. Names are read from column 2 as GBK bytes. If the query returns no
	 * rows, the first read throws, the catch swallows it and the spinner gets an empty list.
	 */
	public void initSpinner1() {

		cityDbManager = new CityDBManager(this);
		cityDbManager.openDatabase();
		database = cityDbManager.getDatabase();
		List<CityListItemBean> data_list1 = new ArrayList<CityListItemBean>();
		Cursor cursor = null;
		try {
			cursor = (Cursor) database.rawQuery("select * from province", null);
			cursor.moveToFirst();

			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] name_gbk = cursor.getBlob(2);
				String name = new String(name_gbk, "gbk");
				CityListItemBean cityListItemBean = new CityListItemBean();
				cityListItemBean.setName(name);
				cityListItemBean.setPcode(code);
				data_list1.add(cityListItemBean);
				cursor.moveToNext();
			}
			// the loop stops on the last row, so that row is read here
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] name_gbk = cursor.getBlob(2);
			String name = new String(name_gbk, "gbk");
			CityListItemBean cityListItemBean = new CityListItemBean();
			cityListItemBean.setName(name);
			cityListItemBean.setPcode(code);
			data_list1.add(cityListItemBean);

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The database is closed after every load; each initSpinner call opens a fresh
		// CityDBManager.
		cityDbManager.closeDatabase();
		database.close();

		// With a non-empty list, installing the adapter selects row 0, so ProvinceSelectedListener
		// loads cities straight away.
		CityListAdapter spinner1_adapter = new CityListAdapter(this, data_list1);
		mySpinner1.setAdapter(spinner1_adapter);
		mySpinner1.setOnItemSelectedListener(new ProvinceSelectedListener());

	}

	/**
	 * Same reading pattern as initSpinner1, limited to cities whose pcode equals the given code;
	 * the new adapter replaces the old list and its selection drives CitySelectedListener.
	 */
	public void initSpinner2(String province_id) {

		cityDbManager = new CityDBManager(this);
		cityDbManager.openDatabase();
		database = cityDbManager.getDatabase();

		List<CityListItemBean> data_list2 = new ArrayList<CityListItemBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from city where pcode=?";
			cursor = (Cursor) database.rawQuery(sql, new String[] { province_id });
			cursor.moveToFirst();

			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] name_gbk = cursor.getBlob(2);
				String name = new String(name_gbk, "gbk");
				CityListItemBean cityListItemBean = new CityListItemBean();
				cityListItemBean.setName(name);
				cityListItemBean.setPcode(code);
				data_list2.add(cityListItemBean);

				cursor.moveToNext();
			}

			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] name_gbk = cursor.getBlob(2);
			String name = new String(name_gbk, "gbk");
			CityListItemBean cityListItemBean = new CityListItemBean();
			cityListItemBean.setName(name);
			cityListItemBean.setPcode(code);
			data_list2.add(cityListItemBean);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		cityDbManager.closeDatabase();
		database.close();
		CityListAdapter spinner2_adapter = new CityListAdapter(this, data_list2);
		mySpinner2.setAdapter(spinner2_adapter);
		mySpinner2.setOnItemSelectedListener(new CitySelectedListener());

	}

	/**
	 * Loads districts whose pcode equals the given code into the third spinner, replacing its
	 * previous list.
	 */
	public void initSpinner3(String city_id) {
		cityDbManager = new CityDBManager(this);
		cityDbManager.openDatabase();
		database = cityDbManager.getDatabase();
		List<CityListItemBean> data_list3 = new ArrayList<CityListItemBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from district where pcode=?";
			cursor = (Cursor) database.rawQuery(sql, new String[] { city_id });
			cursor.moveToFirst();

			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] name_gbk = cursor.getBlob(2);
				String name = new String(name_gbk, "gbk");
				CityListItemBean cityListItemBean = new CityListItemBean();
				cityListItemBean.setName(name);
				cityListItemBean.setPcode(code);
				data_list3.add(cityListItemBean);

				cursor.moveToNext();
			}

			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] name_gbk = cursor.getBlob(2);
			String name = new String(name_gbk, "gbk");
			CityListItemBean cityListItemBean = new CityListItemBean();
			cityListItemBean.setName(name);
			cityListItemBean.setPcode(code);
			data_list3.add(cityListItemBean);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		cityDbManager.closeDatabase();
		database.close();
		CityListAdapter spinner3_adapter = new CityListAdapter(this, data_list3);
		mySpinner3.setAdapter(spinner3_adapter);
		mySpinner3.setOnItemSelectedListener(new DistrictSelectedListener());

	}

	/**
	 * Only the confirm button is handled: if isFormFilled fails, a toast asks to complete the form
	 * and nothing is sent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoiceConfirmButton:
			if (!isFormFilled()) {
				Toast.makeText(InvoiceSetting.this, "请完善发票内容", Toast.LENGTH_SHORT).show();
				return;
			}
			saveInvoice();
			break;
		default:
			break;
		}
	}

	/**
	 * On each province choice, records its name and reloads the lower spinners with the province's
	 * code. A pending savedCity is applied once and then cleared, so later province changes do not
	 * reselect it.
	 */
	class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			province = ((CityListItemBean) parent.getItemAtPosition(position)).getName();
			String citycode = (((CityListItemBean) parent.getItemAtPosition(position)).getPcode());
			initSpinner2(citycode);
			initSpinner3(citycode);
			if (savedCity != null) {
				setSpinnerItemSelectedByValue(mySpinner2, savedCity);
				savedCity = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Records the city name and reloads the districts using the city's code.
	 */
	class CitySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			city = ((CityListItemBean) parent.getItemAtPosition(position)).getName();
			String districtcode = (((CityListItemBean) parent.getItemAtPosition(position)).getPcode());
			initSpinner3(districtcode);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Records the district name and shows all three chosen names in a toast; saveInvoice does not
	 * read the district.
	 */
	class DistrictSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			district = ((CityListItemBean) parent.getItemAtPosition(position)).getName();
			Toast.makeText(InvoiceSetting.this, province + " " + city + " " + district, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * @param spinner
	 * @param value
	 * @return return pcode 根据名字设置默认的选中项
	 */
	public String setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		// Linear search: the first item whose trimmed name equals value, ignoring case, is
		// selected with animation and its pcode returned; with no match the selection is left as
		// it was and null is returned. value must not be null.
		CityListAdapter apsAdapter = (CityListAdapter) spinner.getAdapter(); // 得到SpinnerAdapter对象
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			CityListItemBean item = (CityListItemBean) apsAdapter.getItem(i);
			String dd = item.getName().trim();
			if (value.equalsIgnoreCase(dd)) {
				spinner.setSelection(i, true);// 默认选中项
				return item.getPcode();
			}
		}
		return null;
	}
}

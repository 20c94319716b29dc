/*
 * Builds the expert-finding page from a list of titled sections and sends the user on to
 * ExpertListActivity. On creation it first restores a cached section list from shared preferences
 * and shows it. It then posts a request to "search/expert" and rebuilds the sections from the
 * response. A section chosen in SearchExpertView opens the expert list with a "category" extra. A
 * typed keyword opens the same screen with a "keyword" extra.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.FocusVO;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomTitle;
import com.bu54.view.SearchExpertView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找专家页面。
 */
public class SearchExpertActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared by loadCache and the network callback; each entry is a map with a "title" string and
	 * a "list" of FocusVO or GoodVO items.
	 */
	List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/**
	 * Shared-preferences key under which loadCache looks up the Base64 text that decodeList turns
	 * back into the section list.
	 */
	private final String cacheKey = "seach_expert_data_key";
	private CustomTitle titleBar;

	private EditText searchInput;

	private LinearLayout contentLayout;

	/**
	 * Java-serializes the list and Base64-encodes the bytes. Returns "" for a null or empty list
	 * or when serialization throws, so every map value must be Serializable.
	 */
	private String encodeList(List<Map<String, Object>> list) {
		if (list != null && list.size() != 0) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(list);
				String list_elemString = new String(Base64.encode(
						bos.toByteArray(), Base64.DEFAULT));
				oos.close();
				return list_elemString;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
		return "";
	}

	/**
	 * Reverses encodeList by Base64-decoding the text and then deserializing it with
	 * ObjectInputStream; returns null for empty input or on any decoding or cast failure.
	 */
	private List<Map<String, Object>> decodeList(String encodedString) {
		if (TextUtils.isEmpty(encodedString)) {
			return null;
		}
		try {
			byte[] byteArrString = Base64.decode(encodedString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(byteArrString);
			ObjectInputStream ois = new ObjectInputStream(bais);
			List<Map<String, Object>> list = (List<Map<String, Object>>) ois
					.readObject();
			ois.close();
			return list;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * The cache is shown before the request is sent, so stored sections appear at once and are
	 * replaced if the response brings sections.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_searchexpert);
		setContentView(titleBar.getMViewGroup());
		initTitle();
		initViews();
		loadCache();
		requestExperts();
	}

	private void initTitle() {
		titleBar.setTitleText("找专家");
		titleBar.getleftlay().setOnClickListener(this);
	}

	private void initViews() {
		findViewById(R.id.buttonok).setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.edittext_content);
		contentLayout = (LinearLayout) findViewById(R.id.main_layout);

		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							doSearch();
							return true;
						}
						return false;
					}
				});
	}

	private void loadCache() {

		// A missing, undecodable or empty cache leaves resultList and the page untouched.
		List<Map<String, Object>> olderList = decodeList(UtilSharedPreference
				.getStringValue(SearchExpertActivity.this, cacheKey));
		if (!Util.isNullOrEmpty(olderList)) {
			resultList.clear();
			resultList.addAll(olderList);
			showResults();
		}
	}

	/**
	 * Replaces everything in contentLayout with a fresh SearchExpertView; an empty resultList
	 * keeps whatever is already shown.
	 */
	private void showResults() {
		if (!Util.isNullOrEmpty(resultList)) {
			SearchExpertView view = new SearchExpertView(
					SearchExpertActivity.this, resultList,
					new SelectCallBack() {
						@Override
						public void result(Object reuslt) {
							// A FocusVO yields its id and a GoodVO its goodId as text; any other
							// object sends a null category.
							String category = null;
							if (reuslt instanceof FocusVO) {
								category = ((FocusVO) reuslt).getId();
							} else if (reuslt instanceof GoodVO) {
								category = ((GoodVO) reuslt).getGoodId() + "";
							}
							Intent intent = new Intent();
							intent.setClass(SearchExpertActivity.this,
									ExpertListActivity.class);
							intent.putExtra("category",
									category);
							startActivity(intent);
						}
					});
			contentLayout.removeAllViews();
			contentLayout.addView(view);

		}
	}

	/**
	 * The input is trimmed first, so text made only of spaces counts as empty and shows the prompt
	 * instead of starting a search.
	 */
	private void doSearch() {
		String text = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ExpertListActivity.class);
			intent.putExtra("keyword", text);
			startActivity(intent);
		}
	}

	/**
	 * Lets SearchExpertView report the FocusVO or GoodVO the user picked.
	 */
	public interface SelectCallBack {
		void result(Object reuslt);
	}

	private void requestExperts() {
		// The progress dialog opened here is closed in suCallBack.onFinshed.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(this, "search/expert",
				HttpUtils_2.SERVER_ADDRESS_CMS, request, suCallBack);
	}

	/**
	 * Turns an ExpertPageVO into at most two sections, with the focus list first and the goods
	 * list second.
	 */
	public BaseRequestCallback suCallBack = new BaseRequestCallback() {
		public void onSuccess(int code, Object object) {
			if (object != null && object instanceof ExpertPageVO) {
				ExpertPageVO vo = (ExpertPageVO) object;
				if (vo != null) {
					// Clearing first stops cached sections being duplicated. If both lists are
					// empty, resultList stays empty and showResults leaves the cached view on
					// screen.
					resultList.clear();
					List<FocusVO> focusVOList = vo.getFocus();
					if (!Util.isNullOrEmpty(focusVOList)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", "常见问题");
						map.put("list", focusVOList);
						resultList.add(map);
					}

					List<GoodVO> goodVOList = vo.getGoods();
					if (!Util.isNullOrEmpty(goodVOList)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", "请选择专业");
						map.put("list", goodVOList);
						resultList.add(map);
					}
					showResults();
					encodeList(resultList);

				}
			}
		};

		public void onFinshed(int what, Object object) {
			super.onFinshed(what, object);
			// Closes the dialog opened in requestExperts.
			dismissProgressDialog();
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonok:
			doSearch();
			break;
		}
	}

	public void finish() {
		super.finish();
	}

}

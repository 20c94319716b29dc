/*
 * Lists teacher protection items from the local metadata database in one of two modes chosen by
 * the "cbVisible" extra. In view mode it shows only the items whose ids appear in the "protection"
 * extra. In selectable mode it shows every item with a checkbox, and the Save button posts the
 * checked ids to the server. Check states live in selectList, a list of one-entry maps keyed by
 * their own index, which the item listener updates and the adapter reads. After a successful save
 * the comma-joined ids are returned to the caller under "protection" and the screen closes.
 */
package com.bu54.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.SecurityServiceAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CertTypeVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保障信息
 * 
 */
public class SecurityServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private BuProcessDialog progressDialog;
	/** 保障信息集合 */
	private List<CertTypeVO> protectionList;
	/** listView */
	private ListView listView;
	/** 传递过来的id */
	private String protectionIds;
	/** 保障信息Adapter */
	private SecurityServiceAdapter securityAdapter;
	/** 是否可以点击，跳转过来区分 */
	private boolean isSelectable;
	/** 标题栏 */
	private CustomTitle customTitle;

	/**
	 * Passed unchanged to the adapter in both modes.
	 */
	private String signStatus;

	/** 各项选中状态 */
	private List<Map<Integer, Boolean>> selectList;

	/** 返回选中的ids */
	private String selectedIds;
	/** 教师保障信息的Key */
	public static String PROTECTED_FILED = "protection";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从本地数据库读取保障信息
		protectionList = MetaDbManager.getInstance(getApplication())
				.getProtectionNew();

		// The content layout is set on the title wrapper before its view group becomes the
		// activity content, so findViewById in initListView can find the list.
		customTitle = new CustomTitle(this, 7);
		customTitle.setContentLayout(R.layout.activity_area_list);
		setContentView(customTitle.getMViewGroup());

		// 接收传递过来的参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(PROTECTED_FILED)) {
			protectionIds = bundle.getString(PROTECTED_FILED);
		}
		if (bundle != null && bundle.containsKey("cbVisible")) {
			isSelectable = bundle.getBoolean("cbVisible");
		}
		if (bundle != null && bundle.containsKey("signstatus")) {
			signStatus = bundle.getString("signstatus");
		}
		// Both init methods read isSelectable, so the extras have to be read first.
		initTitleBar();
		initListView();
	}

	/**
	 * listview使用.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Does nothing in view mode. The tapped row's tag must be the adapter's ViewHolder; its
		// checkbox is toggled and the new state is stored under that row's index.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!isSelectable) {
				return;
			}
			SecurityServiceAdapter.ViewHolder holder = (SecurityServiceAdapter.ViewHolder) view
					.getTag();
			holder.mBox.toggle();
			if (selectList != null) {
				selectList.get(position).put(position, holder.mBox.isChecked());
				securityAdapter.setSelectList(selectList);
			}
		}
	};

	/**
	 * 上传老师信息
	 * 
	 * */
	private void saveProtection(String selectedIds) {
		// Sends the chosen ids together with the cached account's user id. The response goes to
		// requestCallback, whose handlers close the dialog opened in onClick.
		TeacherDetail teacherDetail = new TeacherDetail();
		teacherDetail.setProtection(selectedIds);
		teacherDetail.setUserId(new Integer(GlobalCache.getInstance()
				.getAccount().getUserId()));

		ZJsonRequest jsonObject = ZJsonRequest.getDefault();
		jsonObject.setData(teacherDetail);
		jsonObject.setObjId("TeacherDetail");
		HttpUtils_2.httpPost(this, "api/teacher/teach/prtection/edit/",
				jsonObject, requestCallback);
	}

	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@Override
		public void onError(int statusCode, String info) {
			super.onError(statusCode, info);
			dismissDialog();
			Toast.makeText(SecurityServiceActivity.this, "保障设置失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int objId, Object obj) {
			super.onFinshed(objId, obj);
			dismissDialog();
		}

		@Override
		public void onSuccess(int objId, Object obj) {
			// selectedIds was set in onClick before the request, so the caller receives exactly
			// the ids that were posted.
			setResult(
					RESULT_OK,
					new Intent()
							.putExtra("protection",
									selectedIds));
			Toast.makeText(SecurityServiceActivity.this, "保障设置成功",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	};

	private void initListView() {
		// 初始化listview
		listView = (ListView) findViewById(R.id.listview);

		// listView调用
		if (isSelectable) {
			securityAdapter = new SecurityServiceAdapter(
					SecurityServiceActivity.this, protectionList,
					isSelectable, signStatus);
			listView.setOnItemClickListener(itemClickListener);
			listView.setAdapter(securityAdapter);
			selectList = buildSelectList();
			securityAdapter.setSelectList(selectList);
			return;
		} else if (TextUtils.isEmpty(protectionIds)) {
			// In view mode with no ids, no adapter is set and the list stays empty.
			return;
		}
		// 传值给listView
		String[] ids = protectionIds.split(",");
		List<CertTypeVO> list = new ArrayList<CertTypeVO>();// 用来存储证书类型
		// The output follows the order of the ids string. Matching ignores case, and ids with no
		// matching item are skipped.
		for (int i = 0; i < ids.length; i++) {
			for (int j = 0; j < protectionList.size(); j++) {
				if (ids[i].equalsIgnoreCase(protectionList.get(j).getId())) {
					list.add(protectionList.get(j));
					break;
				}
			}
		}
		securityAdapter = new SecurityServiceAdapter(
				SecurityServiceActivity.this, list, isSelectable, signStatus);
		listView.setAdapter(securityAdapter);
	}

	/**
	 * 生成各保障项的选中状态
	 * */
	@SuppressLint("UseSparseArrays")
	private List<Map<Integer, Boolean>> buildSelectList() {
		if (protectionList != null && protectionList.size() > 0) {
			List<Map<Integer, Boolean>> selectList = new ArrayList<Map<Integer, Boolean>>();
			for (int i = 0; i < protectionList.size(); i++) {
				Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

				if (!TextUtils.isEmpty(protectionIds)) {
					String[] ids = protectionIds.split(",");
					String temp = "";
					for (int j = 0; j < ids.length; j++) {
						if (protectionList.get(i).getId().equals(ids[j])) {
							temp = ids[j];
						}
					}
					if (!TextUtils.isEmpty(temp)) {
						map.put(i, true);
					} else {
						map.put(i, false);
					}
				} else {
					map.put(i, false);
				}
				selectList.add(map);
			}
			return selectList;
		}
		return null;
	}

	private void initTitleBar() {
		customTitle.setTitleText("教师保障");
		customTitle.getleftlay().setOnClickListener(this);
		customTitle.setRightText("保存");
		customTitle.getrightlay().setOnClickListener(this);
		// In view mode the Save action is hidden, so onClick's save branch is reached only in
		// selectable mode.
		if (!isSelectable) {
			customTitle.getrightlay().setVisibility(View.GONE);
		}
	}

	private void dismissDialog() {
		// Nulls the field after cancelling, so onError followed by onFinshed dismisses the dialog
		// only once.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			// Returns without saving or showing a dialog when there are no check states.
			List<Map<Integer, Boolean>> map = securityAdapter.getSelectList();
			if (map == null || map.size() == 0) {
				return;
			}
			StringBuffer buf = new StringBuffer();
			Boolean flag = true;
			int i = 0;
			while (flag && i < map.size()) {
				// Each map is looked up by its own index, matching the layout buildSelectList
				// creates.
				if (map.get(i).get(i)) {
					buf.append(protectionList.get(i).getId());
					buf.append(",");
				}
				i++;
			}
			selectedIds = buf.toString();
			if (!TextUtils.isEmpty(selectedIds)) {
				// Removes the trailing comma, so "a,c," becomes "a,c". With nothing checked the
				// string stays empty and is still sent.
				selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
			}
			progressDialog = BuProcessDialog.showDialog(this);
			saveProtection(selectedIds);
			break;
		default:
			break;
		}
	}
}

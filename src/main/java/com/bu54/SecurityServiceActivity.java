/*
 * Lists service protections from local metadata in one of two modes chosen by the cbVisible extra.
 * In edit mode every protection is shown with a checkbox seeded from a comma-separated id string,
 * taps toggle entries in mListcb, and saving joins the checked ids, posts them for the current
 * user and returns them as the activity result. In view mode only protections whose ids appear in
 * the passed string are shown, and the save action is hidden.
 */
package com.bu54;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.SecurityServiceAdapter;
import com.bu54.adapter.SecurityServiceAdapter.ViewHolder;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaProtection;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityServiceActivity extends BaseActivity implements OnClickListener {

	/** 保障列表标记名 **/
	public static String PROTECTED_FILED = "protection";

	private SecurityServiceAdapter mAdapter;

	/** 选项状态标识 **/
	private List<Map<Integer, Boolean>> mListcb;

	/** listView控件 **/
	private ListView mListView;

	/** 服务保障数据 **/
	private List<MetaProtection> mMetaProtection;

	/** 服务保障 **/
	private String strProtection;

	/** ActionBar **/
	private CustomActionbar mcustab = new CustomActionbar();

	/** 是否可勾选编辑 **/
	private boolean cbVisible;

	/** item点击监听 **/
	private OnItemClickListener itemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
			// Taps toggle selection only in edit mode.
			if (cbVisible) {
				reSetData(view, index);
			}
		}
	};

	/** 教师状态 **/
	private String signstatus;

	private BuProcessDialog pd;

	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the extras are read; both modes and the save step index into it.
		mMetaProtection = MetaDbManager.getInstance(getApplication()).getProtection();
		MobclickAgent.onEvent(this, "enter_teacherSecurity");
		setContentView(R.layout.securityservice_list);
		Bundle bundler = getIntent().getExtras();
		if (bundler != null) {
			if (bundler.containsKey(SecurityServiceActivity.PROTECTED_FILED)) {
				strProtection = bundler.getString(SecurityServiceActivity.PROTECTED_FILED);
			}
			if (bundler.containsKey("cbVisible")) {
				cbVisible = bundler.getBoolean("cbVisible");
			}
			if (bundler.containsKey("signstatus")) {
				signstatus = bundler.getString("signstatus");
			}
		}

		initActionBar();

		initView();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		if (cbVisible) { // 设置教师保障
			mAdapter = new SecurityServiceAdapter(this, mMetaProtection, cbVisible, signstatus);
			mListView.setOnItemClickListener(itemListener);
			mListView.setAdapter(mAdapter);
			mListcb = initData();
			mAdapter.setSelectList(mListcb);
		} else { // 查看教师保障

			if (!TextUtils.isEmpty(strProtection)) {
				// Display order follows the ids in the string; each id is matched
				// case-insensitively to the first protection with that id, unknown ids are
				// skipped, and an empty string leaves the list without an adapter.
				String[] p = strProtection.split(",");
				List<MetaProtection> listC = new ArrayList<MetaProtection>();
				for (int i = 0; i < p.length; i++) {
					for (int j = 0; j < mMetaProtection.size(); j++) {
						if (p[i].equalsIgnoreCase(String.valueOf(mMetaProtection.get(j).getId()))) {
							listC.add(mMetaProtection.get(j));
							break;
						}
					}

				}
				mAdapter = new SecurityServiceAdapter(this, listC, cbVisible, signstatus);
				mListView.setAdapter(mAdapter);
			}
		}

	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("教师保障");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("保存");
		mcustab.getrightlay().setOnClickListener(this);
		if (!cbVisible) {
			mcustab.getrightlay().setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			// Nothing is sent when the adapter has no selection rows.
			List<Map<Integer, Boolean>> selectList = mAdapter.getSelectList();
			if (selectList == null || selectList.size() == 0) {
				return;
			}
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < selectList.size(); i++) {
				// Each map is keyed by its own index; if rows 0 and 2 are checked with ids 3 and
				// 7, the buffer holds "3,7," and the trailing comma is trimmed to "3,7". With
				// nothing checked, an empty string is still sent.
				if (selectList.get(i).get(i)) {
					b.append(mMetaProtection.get(i).getId());
					b.append(",");
				}
			}
			result = b.toString();
			if (!TextUtils.isEmpty(result)) {
				result = result.substring(0, result.length() - 1);
			}
			pd = BuProcessDialog.showDialog(this);
			MobclickAgent.onEvent(SecurityServiceActivity.this, "teacherSecurity_save");
			requestProtectionSetting(result);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("UseSparseArrays")
	private List<Map<Integer, Boolean>> initData() {
		// Returns null when there is no metadata; otherwise one entry per row, true only when its
		// id exactly equals one of the split ids.
		List<Map<Integer, Boolean>> list;
		if (mMetaProtection != null && mMetaProtection.size() > 0) {
			list = new ArrayList<Map<Integer, Boolean>>();
			for (int i = 0; i < mMetaProtection.size(); i++) {
				HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
				if (!TextUtils.isEmpty(strProtection)) {
					String[] p = strProtection.split(",");
					String pro = "";
					for (String sp : p) {
						if (String.valueOf(mMetaProtection.get(i).getId()).equals(sp)) {
							pro = sp;
						}
					}
					if (!TextUtils.isEmpty(pro)) {
						map.put(i, true);
						list.add(map);
					} else {
						map.put(i, false);
						list.add(map);
					}
				} else {
					map.put(i, false);
					list.add(map);
				}
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * 数据重新设置
	 * 
	 * @param parent
	 */
	private void reSetData(View parent, int index) {
		// Relies on the row view's tag being the adapter's ViewHolder; the checkbox is toggled
		// first and its new state stored at the row index.
		ViewHolder holder = (ViewHolder) parent.getTag();
		holder.mBox.toggle();
		if (mListcb != null) {
			mListcb.get(index).put(index, holder.mBox.isChecked());
			mAdapter.setSelectList(mListcb);
		}
	}

	private BaseRequestCallback suCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int statusCode, Object content) {
			// Hands the saved id string back to the caller before closing.
			setResult(RESULT_OK, new Intent().putExtra("protection", result));
			Toast.makeText(SecurityServiceActivity.this, "保障设置成功", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onError(int statusCode, String message) {
			super.onError(statusCode, message);
			dismissLoading();
			Toast.makeText(SecurityServiceActivity.this, "保障设置失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int statusCode, Object content) {
			super.onFinshed(statusCode, content);
			dismissLoading();
		}

	};

	private void requestProtectionSetting(String protect) {
		TeacherDetail request = new TeacherDetail();
		request.setProtection(protect);
		// The cached account's user id is narrowed to int for the request.
		request.setUserId((int) GlobalCache.getInstance().getAccount().getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("TeacherDetail");
		HttpUtils_2.httpPost(this, "api/teacher/teach/prtection/edit/", zJsonRequest, suCallBack);
	}
	
	/**
	 * Clears the reference so repeated calls from onError and onFinshed do nothing more.
	 */
	private void dismissLoading() {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}
}

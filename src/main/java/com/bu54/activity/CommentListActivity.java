/*
 * Lists the ratings given to one teacher and lets a logged-in user add one. onCreate reads the
 * teacher id extra; without it the empty-list text shows and no request is made.
 * requestSnratingForTeacherList posts the query, and its callback fills the list or shows the
 * empty text. The right action bar button opens CommentEditActivity for result 10010 after a login
 * check, and a RESULT_OK reply reloads the list.
 */
package com.bu54.activity;

import com.bu54.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.SnratingToTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;

import java.util.List;

/**
 * 类描述：老师评论列表
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Extra key shared with CommentEditActivity, which reads the teacher id under this name.
	 */
	public static String TEACHERIDFILED = "teacherid"; // 老师id

	private CustomActionbar mcustab = new CustomActionbar();

	private ListView listCommont;
	private TextView tvCommontNull;
	/**
	 * Stays 0 when no id was passed, and 0 is then handed to the rating screen.
	 */
	private int mTeachId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initActionBar();
		listCommont = (ListView) findViewById(R.id.ac_commont_teacher);
		tvCommontNull = (TextView) findViewById(R.id.ac_tv_commont_null);

		// 判断有无参数传递
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(TEACHERIDFILED)) {
			mTeachId = bundle.getInt(TEACHERIDFILED);
			requestSnratingForTeacherList();
			tvCommontNull.setVisibility(View.GONE);
		} else {
			tvCommontNull.setVisibility(View.VISIBLE);
		}
	}
	
	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("老师评论");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.getleftlay().setVisibility(View.VISIBLE);
		mcustab.setRightText("评价");
		mcustab.getrightlay().setOnClickListener(this);
	}
	
	//请求老师评论列表接口
	private void requestSnratingForTeacherList() {

		SnRatingParamVO snpVO = new SnRatingParamVO();
		snpVO.setType("1");
		snpVO.setUserId(String.valueOf(mTeachId));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(snpVO);
		zJsonRequest.setObjId("SnRatingParamVO");
		HttpUtils_2.httpPost(this, 
				"api/user/snrating/list/",
				zJsonRequest, onRequestSntatingForTeachList);
	}

	private BaseRequestCallback onRequestSntatingForTeachList = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			// A null list shows the empty text; an empty list sets an adapter with no rows and
			// hides it.
			List<SnRatingVO> statusList = (List<SnRatingVO>) object;
			if (statusList != null) {
				SnratingToTeacherAdapter adapter = new SnratingToTeacherAdapter(CommentListActivity.this, statusList, R.layout.item_list_snrating_for_me);
				listCommont.setAdapter(adapter);
				tvCommontNull.setVisibility(View.GONE);
			} else {
				tvCommontNull.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(CommentListActivity.this, msg, Toast.LENGTH_LONG).show();
			tvCommontNull.setVisibility(View.VISIBLE);
		}

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// When no account is cached, isLogined opens LoginActivity and the rating screen is
			// not started.
			if (isLogined()) {
				Intent intent = new Intent(this, CommentEditActivity.class);
				intent.putExtra(TEACHERIDFILED, mTeachId);
				startActivityForResult(intent, 10010);
			}
			break;
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 判断是否登录
	 */
	private boolean isLogined() {
		boolean result = true;
		Account user = GlobalCache.getInstance().getAccount();
		if (user == null) {
			result = false;
			Intent intent = new Intent(this,LoginActivity.class); 
			startActivity(intent);

		}
		return result;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10010 matches the request code used in onClick; only RESULT_OK, set by
		// CommentEditActivity after a successful submit, reloads the list.
		if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				//请求评论列表
				requestSnratingForTeacherList();
			}
		}
	}

}

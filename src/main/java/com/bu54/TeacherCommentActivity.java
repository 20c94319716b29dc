/*
 * Shows the server's comment list of type "2" and lets a row action delete a comment. Loading
 * posts to the list endpoint, and snratingCallBack fills CommentAdapter. A delete posts the
 * comment id, and on success the list request is sent again, so the view follows the server. The
 * right action-bar button, labelled save, opens CommentEditActivity.
 */
package com.bu54;

import com.bu54.activity.*;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bu54.adapter.CommentAdapter;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.view.XListView;
import com.bu54.net.HttpUtils_2;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentActivity extends BaseActivity implements View.OnClickListener{
	private CustomActionbar mcustab = new CustomActionbar();
	private XListView mListView;
	private CommentAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_comment_list);
		initActionBar();
		initView();
		requestSnratingList("2");
	}
	
	private void initView() {
		mListView = (XListView) findViewById(R.id.listview);
		// The adapter starts with no data; rows appear once the first list response arrives.
		mAdapter = new CommentAdapter(TeacherCommentActivity.this, null);
		// The delete listener goes to the adapter through setViewOnClick rather than onto the list
		// view itself.
		mAdapter.setViewOnClick(deleteOnClick);
		mListView.setAdapter(mAdapter);
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("评论");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("保存");
		mcustab.getrightlay().setOnClickListener(this);
	
	}

	private final AdapterView.OnItemClickListener deleteOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The request body is the identifier of the comment on the tapped row.
			requestsnratingDelete(((SnRatingVO) mAdapter.getItem(position)).getSN_rid());
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ab_standard_rightlay:
			startActivity(new Intent(this, CommentEditActivity.class));
			break;

		case R.id.ab_standard_leftlay:
			finish();
			break;
		}
	}
	
	private void requestSnratingList(String type) {
		SnRatingParamVO request = new SnRatingParamVO();
		request.setType(type);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		// type selects which comments the server returns; onCreate and the delete callback both
		// ask for "2".
		HttpUtils_2.httpPost(this, "api/user/snrating/list/", zJsonRequest, snratingCallBack);
	}

	private BaseRequestCallback snratingCallBack = new BaseRequestCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int status, Object object) {
			List<SnRatingVO> mList = (List<SnRatingVO>)object;
			// A null or empty result clears the adapter and shows a toast.
			if(mList == null || mList.size() == 0){
				mAdapter.setmList(new ArrayList<SnRatingVO>());
				Toast.makeText(getApplication(), "暂无评论", Toast.LENGTH_SHORT).show();
				return;
			}
			mAdapter.setmList(mList);
		}
	};
	
	private void requestsnratingDelete(String snRid) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(snRid);
		HttpUtils_2.httpPost(this, "api/user/snrating/del", zJsonRequest, snratingDeleteCallBack);
	}
	
	private BaseRequestCallback snratingDeleteCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
			// The whole list is reloaded after a delete instead of dropping the row locally, so
			// the adapter reflects the server's current list.
			requestSnratingList("2");
		}
		
		@Override
		public void onError(int status, String msg) {
			super.onError(status, msg);
			// Shows the server's message after the base class handles the error; the list is left
			// as it was.
			Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
		}
	};
}

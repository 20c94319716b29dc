/*
 * Shows a paged list of teachers in an XListView backed by TeacherListAdapter. On each resume,
 * initValue builds a new adapter that issues its own first request from the param bundle in the
 * arguments. The adapter then posts HANDLER_MSG_LOAD to listHandler, which advances currentPage
 * and calls requestHttpForList. ListResponseCallback fills or extends the adapter, sets load-more
 * from the response's pages value, and writes a count into the host TeacherListActivity chosen by
 * the type argument. The arguments must hold type, and the host must be a TeacherListActivity for
 * the callbacks' casts.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bu54.R;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.activity.TeacherListActivity;
import com.bu54.adapter.TeacherListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.JsonMapFilter;
import com.bu54.net.vo.BaseVO;
import com.bu54.net.vo.TeacherResponse;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SampleListFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	XListView listView;
	BaseAdapter adapter;
	ArrayList<HashMap<String, String>> dataList;
	private Handler uiHandler;
	/**
	 * Page being requested: starts at 1, is raised by each HANDLER_MSG_LOAD from the adapter, and
	 * is set back to 1 by onRefresh.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	
	Bundle paramBundle;
	int totalCount = 0;
	Activity hostActivity;
	Handler refreshHandler= new RefreshHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used as the Context for intents, adapters and requests.
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_sample, container, false);
		listView = (XListView) v.findViewById(R.id.request_list);
		// Load-more starts on; ListResponseCallback later switches it according to the pages
		// value.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		LogUtil.d("---------smaplelistfragment_oncreateview------------");
		dataList = new ArrayList<HashMap<String, String>>();
		uiHandler = new Handler();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is lowered by one to index the adapter's list, so list position 1 opens the
		// first teacher's teacherid.
		LogUtil.d("------------------------"+position+"---"+ ((TeacherListAdapter)adapter).getList().get(position-1).get("teacherid"));
		Intent intent=new Intent(hostActivity,TeacherDetailNew2Activity.class);
		intent.putExtra("teacherid", ((TeacherListAdapter)adapter).getList().get(position-1).get("teacherid"));
		
		startActivity(intent);

	}

	class ListResponseCallback extends BaseRequestCallback{

		@Override
		public void onSuccess(List<? extends BaseVO> modelList) {
			// A response that arrives after the fragment has left its host is dropped.
			if(getActivity() == null){
				return;
			}
			if(modelList != null && modelList.size() > 0){

				// Page 1 builds a new adapter in REFRESH mode; a later page is appended to the
				// current adapter's rows in LOADMORE mode.
				if(currentPage == 1){
					adapter = new TeacherListAdapter(hostActivity, listHandler);
				}
				((TeacherListAdapter)adapter).setData((List<TeacherResponse>) modelList, currentPage == 1 ? TeacherListAdapter.UPDATEMODE.REFRESH : TeacherListAdapter.UPDATEMODE.LOADMORE,true);;
				listView.setAdapter(adapter);
				try{
					// The page count comes from the pages entry of the first item's JsonMapFilter,
					// and load-more stays on only when it equals currentPage: pages 3 with
					// currentPage 3 enables it, while currentPage 1 disables it. A missing or
					// non-numeric value is logged and leaves the setting unchanged.
					JsonMapFilter mf = (JsonMapFilter)modelList.get(0).getContext();

					int page = Integer.valueOf((String)mf.pop("pages"));
					if(page == currentPage){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
				}catch(Exception e){
					LogUtil.d("---pages--exception---"+e.getMessage());
				}
				refreshHandler.sendEmptyMessage(0);

				
				// The count stored in the host is the size of this response alone; a 10-row second
				// page stores 10.
				if(getArguments().getString("type").equals(TeacherListActivity.TEACHER_LIST_TYPE_SENIOR)){
					((TeacherListActivity)getActivity()).totalCountSenior = modelList.size();
				}else if(getArguments().getString("type").equals(TeacherListActivity.TEACHER_LIST_TYPE_NEW)){
					((TeacherListActivity)getActivity()).totalCountNew = modelList.size();
				}else if(getArguments().getString("type").equals(TeacherListActivity.TEACHER_LIST_TYPE_REC)){
					((TeacherListActivity)getActivity()).totalCountRec = modelList.size();
				}

				refreshHandler.sendEmptyMessage(0);
			}else {
				((TeacherListActivity)getActivity()).rl_empty_view_request_hide_header.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}


			
		}

		@Override
		public void onFail(int errorCode, String errorMessage) {
			// The refresh message is sent before the host check, so it goes out even when the
			// fragment has been detached.
			refreshHandler.sendEmptyMessage(0);
			if(getActivity() == null){
				return;
			}
			((TeacherListActivity)getActivity()).rl_empty_view_request_hide_header.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Handles advanced-search results: every non-empty reply replaces the adapter in REFRESH mode,
	 * an empty one hides the list, and the refresh message is sent in both cases.
	 */
	class SeniorSearchResponseCallback extends BaseRequestCallback{

		@Override
		public void onSuccess(List<? extends BaseVO> modelList) {
			
			if(modelList != null && modelList.size() > 0){
				adapter = new TeacherListAdapter(hostActivity, listHandler);
				((TeacherListAdapter)adapter).setData((List<TeacherResponse>) modelList, TeacherListAdapter.UPDATEMODE.REFRESH,true);;
				listView.setAdapter(adapter);
				try{
					JsonMapFilter mf = (JsonMapFilter)modelList.get(0).getContext();

					int page = Integer.valueOf((String)mf.pop("pages"));
					if(page == currentPage){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
				}catch(Exception e){
					LogUtil.d("---pages--exception---"+e.getMessage());
				}
			}else {
				listView.setVisibility(View.GONE);
			}
			
			refreshHandler.sendEmptyMessage(0);

			
		}


		@Override
		public void onFail(int errorCode, String errorMessage) {
			refreshHandler.sendEmptyMessage(0);
		}

		
	}



	/**
	 * Receives messages from TeacherListAdapter. HANDLER_MSG_LOAD needs paramBundle, which
	 * initValue sets only when the arguments hold a param bundle.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TeacherListAdapter.HANDLER_MSG_REFRESH:
				break;
			case TeacherListAdapter.HANDLER_MSG_LOAD:
				currentPage ++;
				requestHttpForList(currentPage, pageSize, paramBundle.getString("method"));
				break;
			default:
				break;
			}
		}
	};

	class FastSearchResponseCallback extends BaseRequestCallback{

		@Override
		public void onSuccess(List<? extends BaseVO> modelList) {
			if(modelList != null && modelList.size() > 0){
				
			}
		}

		@Override
		public void onFail(int errorCode, String errorMessage) {
		}

		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	/**
	 * Stops both the refresh and the load-more indicators and sets the refresh time label to 刚刚.
	 */
	final void onLoad() {

		listView.stopRefresh();

		listView.stopLoadMore();

		listView.setRefreshTime("刚刚");

	}


	@Override
	public void onRefresh() {
		try{

			// The try covers only the posting. The runnable runs later on listHandler's thread,
			// where it shuffles the current rows in place, resets to page 1 and requests that page
			// again; it needs the adapter to be a TeacherListAdapter and paramBundle to be set.
			listHandler.post(new Runnable(){
				@Override
				public void run() {
					ArrayList<HashMap<String, String>> tmpList = (ArrayList<HashMap<String, String>>) ((TeacherListAdapter)adapter).getList();
					Collections.shuffle(tmpList);
					currentPage = 1;
					requestHttpForList(currentPage, pageSize, paramBundle.getString("method"));
				}	
			});
		}catch(Exception e){
			LogUtil.e(e.getMessage());
		}
	}
	@Override
	public void onResume() {
		// initValue runs on every resume, so each return to this page builds a fresh adapter and
		// sends a new first-page request.
		super.onResume();
		LogUtil.d("---------resume---------------=="+getArguments().getString("type"));
		initValue();
	}
	
	public void initValue() {
        // Without a param bundle nothing changes, and paramBundle keeps its earlier value.
        if (getArguments().getBundle("param") != null) {
            paramBundle = getArguments().getBundle("param");
			adapter = new TeacherListAdapter(hostActivity, listHandler);
			((TeacherListAdapter) adapter).requestHttpForList(
					TeacherListAdapter.UPDATEMODE.REFRESH, paramBundle);
            listView.setAdapter(adapter);        
        }
	}
	
	@Override
	public void onLoadMore() {
		listHandler.post(new Runnable(){
			@Override
			public void run() {
			}	
		});
	}

	/**
	 * Sends one fixed filter query for page 1 with page size 10; the reply goes to
	 * FastSearchResponseCallback.
	 */
	public void requestHttpForFast() {
		try {

			JSONObject jo = new JSONObject();
			jo.accumulate("method", "searchTeacherWithFilter");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("subject", "语文");
			jo.accumulate("techrangeid", "20,30");
			jo.accumulate("displayaddr", "1");
			jo.accumulate("page", 1);
			jo.accumulate("pagesize", 10);
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(
					hostActivity, "ubus/services/PerformJsonRequest", jo.toString(),
					new FastSearchResponseCallback());
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}

	}

	public void requestHttpForList(int currentpage, int pagesize, String method) {
		try {

			// Each key is added once to a fresh object, so accumulate stores single values here;
			// the token comes from GlobalCache, and HttpUtils_2.fillJsonParams runs before the
			// body is serialized.
			JSONObject jo = new JSONObject();
			jo.accumulate("method", method);
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("page", currentpage);
			jo.accumulate("pagesize", pagesize);
			HttpUtils_2.fillJsonParams(jo);
			// The response goes to ListResponseCallback, which replaces the adapter for page 1
			// and appends later pages.
			HttpUtils_2.postAndParse2(
					hostActivity, "ubus/services/PerformJsonRequest", jo.toString(),
					new ListResponseCallback());
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}

	}

	/**
	 * Copies nine filter strings from the bundle along with the page and page size; the reply goes
	 * to SeniorSearchResponseCallback, which always refreshes the list rather than appending to
	 * it.
	 */
	public void requestHttpForSenior(int currentpage, int pagesize,
			Bundle bundle) {
		try {

			JSONObject jo = new JSONObject();
			jo.accumulate("method", "seniorSearchTeacherWithFilter");
			jo.accumulate("subject", bundle.getString("subject"));
			jo.accumulate("teacherage", bundle.getString("teacherage"));
			jo.accumulate("displayaddr", bundle.getString("displayaddr"));
			jo.accumulate("gender", bundle.getString("gender"));
			jo.accumulate("level", bundle.getString("level"));
			jo.accumulate("status", bundle.getString("status"));
			jo.accumulate("coachtype", bundle.getString("coachtype"));
			jo.accumulate("lectureprice", bundle.getString("lectureprice"));
			jo.accumulate("coursetime", bundle.getString("coursetime"));
			jo.accumulate("page", currentpage);
			jo.accumulate("pagesize", pagesize);
			LogUtil.d("jo_str====" + jo.toString());
			HttpUtils_2.fillJsonParams(jo);
			HttpUtils_2.postAndParse2(
					hostActivity, "ubus/services/PerformJsonRequest", jo.toString(),
					new SeniorSearchResponseCallback());
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}

	}
}

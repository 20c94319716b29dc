/*
 * Lists a teacher's live sessions, fetched ten at a time from the search endpoint for the teacher
 * id passed in the intent. onCreate builds the views and calls loadLives. Each response lands in
 * requestCallback, which appends to liveList and advances pageIndex, and the pull listener calls
 * loadLives again for a refresh or for the next page. isLoading is set in loadLives and cleared in
 * onFinshed, so only one request runs at a time. isRefreshing makes the next success drop the
 * earlier pages first.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.TeacherDetailLiveAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.live.utils.LiveUtil;
import com.bu54.live.views.LiveActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的历史直播
 */
public class TeacherLiveActivity extends BaseActivity {
	public static final String EXTRA_TEACHER_NICKNAME = "teacher_nickname";
	public static final String EXTRA_TEACHER_ID = "teacher_id";
	private XListView listView;
	/**
	 * Set by a pull-to-refresh; the next successful response clears liveList before appending,
	 * then resets this flag.
	 */
	private boolean isRefreshing;
	private boolean isLoading;
	private List<LiveOnlineVO> liveList = new ArrayList<LiveOnlineVO>();
	private TeacherDetailLiveAdapter adapter;
	/**
	 * One-based page to request next; it advances only after a full page of 10 arrives.
	 */
	private int pageIndex = 1;
	private final XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A refresh started while a page is loading is ignored entirely, so pageIndex and
			// isRefreshing stay as they are for the request already running.
			if (!isLoading) {
				pageIndex = 1;
				isRefreshing = true;
				loadLives();
			}
		}

		@Override
		public void onLoadMore() {
			// loadLives checks isLoading itself, so a load-more during a running load is dropped
			// there.
			loadLives();
		}
	};

	/**
	 * Builds the title bar and the content view. It must run before initListView, which
	 * looks up views inside that content.
	 */
	private void initTitleBar() {
		CustomTitle title = new CustomTitle(this, 7);
		title.setContentLayout(R.layout.activity_my_live_history);
		setContentView(title.getMViewGroup());
		title.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing nickname extra is concatenated as the text null before the suffix.
		title.setTitleText(getIntent().getStringExtra(EXTRA_TEACHER_NICKNAME)
				+ "的直播历史");
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(refreshListener);
		adapter = new TeacherDetailLiveAdapter(this);
		listView.setAdapter(adapter);

		// Item clicks are wired only when no activity held by the application is a LiveActivity;
		// otherwise tapping a row does nothing.
		boolean inLiveActivity = false;
		for(int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++){
			BaseActivity activity = Bu54Application.getInstance().getAllActivitys().get(i);
			if(activity != null && activity instanceof LiveActivity){
				inLiveActivity = true;
				break;
			}
		}
		if(inLiveActivity == false){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is skipped and the rest shift by one, so row 1 maps to liveList
					// index 0.
					if (position != 0) {
						if (checkLoggedIn()) {
							final LiveOnlineVO liveOnlineVO = liveList
									.get(position - 1);
							if ("3".equals(liveOnlineVO.getStatus())) { // 直播结束
								// 看回放
								LiveUtil.startLivePlayer(
										TeacherLiveActivity.this, liveOnlineVO);
							} else {
								// Joins by room id when trial viewing is "1" or the room type is
								// anything but "2"; only a type-"2" room without trial viewing
								// asks for a password.
								if ("1".equals(liveOnlineVO.getIs_try_see())
										|| !"2".equals(liveOnlineVO
												.getRoom_type())) {
									LiveUtil.judgeCanJoinLiveNew(
											TeacherLiveActivity.this,
											liveOnlineVO.getRoom_id(), false);
								} else { // 需要输入房间密码
									showPasswordDialog();
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 未登录时跳转登录界面
	 * @return 是否已登录
	 */
    private boolean checkLoggedIn() {
        if (!GlobalCache.getInstance().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }
    
    /**
     * 密码验证对话框
     */
    private void showPasswordDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final View view = getLayoutInflater().inflate(
                R.layout.dialog_password_room, null);
        builder.setContentView(view);
        builder.setTitle("提示");
        builder.setShowXX(true);
        final EditText et_password = (EditText) view
                .findViewById(R.id.et_password);
        et_password.requestFocus();
        builder.setPositiveButton("进入",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        String pswd = et_password.getText().toString();
                        // An empty entry shows a short toast and returns before dismiss, so the
                        // dialog stays open for another try.
                        if (TextUtils.isEmpty(pswd)) {
                            Toast.makeText(TeacherLiveActivity.this, "请输入房间密码", 0).show();
                            return;
                        }
                        dialog.dismiss();
                        // Here the typed password, not a room id, is passed, with the flag set to
                        // true.
                        LiveUtil.judgeCanJoinLiveNew(TeacherLiveActivity.this,
                                pswd, true);
                    }
                });

        CustomDialog dialog = builder.create();
        dialog.show();
        // The keyboard is forced open 100 ms after show() returns, so the dialog is already up
        // with the password field focused.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

	private BaseRequestCallback requestCallback = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int tag, Object responseObject) {
			// Clearing inside the callback keeps the old rows on screen until the refreshed page
			// arrives.
			if (isRefreshing) {
				liveList.clear();
				adapter.setData(liveList);
				isRefreshing = false;
			}
			SearchResultVO result = null;
			// The instanceof test also rejects null; any other response type leaves the list
			// unchanged.
			if (responseObject != null
					&& responseObject instanceof SearchResultVO) {
				result = (SearchResultVO) responseObject;
				List<LiveOnlineVO> list = result.getResultList();
				if (!Util.isNullOrEmpty(list)) {
					liveList.addAll(list);
					adapter.setData(liveList);
					// e.g. 10 rows on page 1 enable load-more and set pageIndex to 2, while 7 rows
					// disable it and leave pageIndex at 1.
					if (list.size() >= 10) {
						listView.setPullLoadEnable(true);
						pageIndex++;
					} else {
						listView.setPullLoadEnable(false);
					}
				}
			}
		}

		@Override
		public void onError(int tag, String msg) {
			super.onError(tag, msg);

		}

		@Override
		public void onFinshed(int tag, Object responseObject) {
			super.onFinshed(tag, responseObject);
			// Ends both pull states, shows the empty layout only when liveList holds nothing, and
			// releases isLoading for the next request.
			dismissProgressDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
			findViewById(R.id.layout_null).setVisibility(View.GONE);
			if (Util.isNullOrEmpty(liveList)) {
				findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
			}
			isLoading = false;
		}

	};

	private void loadLives() {
		if (!isLoading) {
			isLoading = true;
			SearchVO req = new SearchVO();
			req.setTag("6");
			req.setPage(pageIndex);
			// This page size must match the threshold of 10 in onSuccess that decides whether
			// another page may exist.
			req.setPageSize(10);
			
			KeyDicVO params = new KeyDicVO();
            // 查询在售直播
            params.setSellStatus("1");
            params.setLiveStatus("1,2,3");
            params.setSortType("teadetail");
            params.setUserId(getIntent().getStringExtra(EXTRA_TEACHER_ID));
            
			req.setParams(params);

			ZJsonRequest request = ZJsonRequest.getDefault();
			request.setData(req);
			HttpUtils_2.httpPost(this, "search/data/second",
					HttpUtils_2.SERVER_ADDRESS_CMS, request, requestCallback);
		}
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitleBar sets the content view, so it must run before initListView; the progress
		// dialog shown next is dismissed in onFinshed.
		initTitleBar();
		initListView();
		showProgressDialog();
		loadLives();

	}
}

/*
 * Shows a paged list of the current student's teachers. onCreateView loads page 1, loadTeacherPage
 * posts a PageVO, and onLineCallBack appends each returned page to teacherList and passes that
 * list to MyTeacherAdapter. The loading flag blocks overlapping requests until onFinshed clears
 * it, and refreshing makes the next success empty the list first. A full page of 10 rows turns on
 * load-more and advances pageIndex. The root view is kept across view recreation and detached from
 * its old parent before it is returned again.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.adapter.MyTeacherAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherFragment extends BaseFragment {

    /**
     * Rows from every page loaded so far; this same list object is handed to the adapter after
     * each change.
     */
    private List<Object> teacherList = new ArrayList<Object>();

    private View rootView;
    private XListView listView;
    private MyTeacherAdapter teacherAdapter;
    /**
     * Next page to request, starting at 1; raised only after a full page arrives or recomputed
     * after a failed refresh.
     */
    private int pageIndex = 1;
    private boolean refreshing;
    private BaseActivity baseActivity;
    private TextView toLiveText;
    private View emptyView;

    private boolean loading = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The system calls this when it's time for the fragment to draw its UI
     * for the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A reused root view is removed from its previous parent because a View can have only one
        // parent, and adding it again would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myteacher, container,
                    false);
            initViews(rootView);
        } else if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        // Page 1 reloads on every view creation. If a request is already in flight,
        // loadTeacherPage does nothing, but refreshing stays true, so that request's success still
        // clears the list.
        pageIndex = 1;
        refreshing = true;
        loadTeacherPage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }

    }

    private void loadTeacherPage() {
        if (!loading) {
            loading = true;
            ZJsonRequest request = ZJsonRequest.getDefault();
            PageVO vo = new PageVO();
            vo.setPage(pageIndex);
            // The page size of 10 matches the full-page test in onSuccess; userId is sent only
            // when an account is cached.
            vo.setPageSize(10);
            if (GlobalCache.getInstance().getAccount() != null) {
                vo.setUserId(GlobalCache.getInstance().getAccount().getUserId());
            }
            request.setData(vo);
            HttpUtils_2.httpPost(baseActivity, "api/live/get/student/teacher/info", request,
                    onLineCallBack);
        }
    }

    private void initViews(View view) {
        listView = (XListView) (view.findViewById(R.id.listview));
        toLiveText = (TextView) (view.findViewById(R.id.tv_tolive));
        emptyView = view.findViewById(R.id.layout_null);
        toLiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 回到首页
                intent1.putExtra(MainActivity.MOVE_FLAG, 4);
                startActivity(intent1);

            }
        });
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));

        teacherAdapter = new MyTeacherAdapter(baseActivity);
        listView.setAdapter(teacherAdapter);
    }

    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull during a refresh or load starts nothing; stopRefresh hides the indicator
            // because no callback will stop it.
            if (refreshing || loading) {
                listView.stopRefresh();
                return;
            }
            pageIndex = 1;
            refreshing = true;
            listView.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));
            loadTeacherPage();
        }

        @Override
        public void onLoadMore() {
            // Uses pageIndex as already advanced by the last full page; the loading guard drops
            // repeated calls.
            loadTeacherPage();
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                long id) {
            // pos runs one ahead of the adapter index, e.g. a tap at pos 3 reads adapter item 2,
            // and pos 0 is ignored.
            if (pos == 0) {
                return;
            }
            Object obj = teacherAdapter.getItem(pos - 1);
            if (obj == null) {
                return;
            }
            // Other item types leave teacherId null, and the detail screen is still opened with
            // that null extra.
            String teacherId = null;
            if (obj instanceof TeacherProfileVO) {
                teacherId = ((TeacherProfileVO) obj).getUser_id();
            } else if (obj instanceof TeacherVO) {
                teacherId = ((TeacherVO) obj).getTeacherId();
            }
            Intent intent = new Intent(baseActivity,
                    TeacherDetailNew2Activity.class);
            intent.putExtra("teacherId", teacherId);
            startActivity(intent);
        }
    };

    public BaseRequestCallback onLineCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {
            // The first success after a refresh replaces the list instead of appending to it.
            if (refreshing) {
                teacherList.clear();
                teacherAdapter.setList(teacherList);
                refreshing = false;
            }
            if (result != null && result instanceof List) {
                List<TeacherProfileVO> list = (List<TeacherProfileVO>) result;

                if (!Util.isNullOrEmpty(list)) {
                    teacherList.addAll(list);
                    teacherAdapter.setList(teacherList);
                    // For example, 10 rows on page 1 turn load-more on and move pageIndex to 2,
                    // while 7 rows turn it off and leave pageIndex unchanged.
                    if (list.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                        pageIndex++;
                    }
                    return;
                }
            }
            // A null, non-list or empty result ends paging.
            listView.setPullLoadEnable(false);

        }

        @Override
        public void onError(int errorCode, String result) {
            super.onError(errorCode, result);
            // The rows already shown are kept on error, and the page index follows them.
            if (refreshing) {
                // For example, 23 rows kept give 23 / 10 + 1 = 3.
                pageIndex = teacherList.size() / 10 + 1;
            }
            refreshing = false;
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            super.onFinshed(requestCode, result);
            // Clears the progress dialog and both list indicators, shows the empty view exactly
            // when teacherList is empty, and resets loading so the next request can be sent.
            baseActivity.dismissProgressDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            emptyView.setVisibility(View.GONE);

            if (Util.isNullOrEmpty(teacherList)) {
                emptyView.setVisibility(View.VISIBLE);
            }
            loading = false;
        }

    };

}

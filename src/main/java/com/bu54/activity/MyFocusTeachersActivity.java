/*
 * Shows a paged list of the accounts the signed-in user follows or, when a "teacher" intent extra
 * is present, of that user's followers. The extra picks the title, the endpoint, the user id sent
 * to the server, the empty-list message and whether rows can be tapped. Loading runs through
 * loadTeacherList, which posts a 10-item page request whose shared callback appends results and
 * advances the page counter. The isLoading and isRefreshing flags are shared between the pull
 * listeners, onStart and the callback: isLoading blocks overlapping requests, and isRefreshing
 * tells the next success to replace the list rather than append to it.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.MyFollowAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFocusTeachersActivity extends BaseActivity {
    private CustomTitle titleBar;
    private XListView listView;
    private TextView seeHotButton;
    private List<TeacherProfileVO> teacherList = new ArrayList<TeacherProfileVO>();
    private MyFollowAdapter followAdapter;

    /**
     * User id from the "teacher" extra; when empty the screen lists the signed-in user's own
     * follows.
     */
    private String teacher;
    /**
     * Set before a first-page load so that the next successful response clears teacherList before
     * adding to it.
     */
    private boolean isRefreshing;
    /**
     * Next page to request; only onSuccess advances it, and onRefresh and onStart reset it to 1.
     */
    private int page = 1;
    /**
     * Set when a request is sent and cleared in onFinshed, so at most one list request is in
     * flight.
     */
    private boolean isLoading = false;
    private TextView nullText;

    private void readIntentExtras() {
        teacher = getIntent().getStringExtra("teacher");
    }


    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
            // Position 0 is skipped and the other positions are shifted down by one to index
            // teacherList.
            if (position != 0) {
                MobclickAgent.onEvent(MyFocusTeachersActivity.this,
                        "wodeguanzhuliebiao_liebiao_click");
                TeacherProfileVO teacherVO = teacherList.get(position - 1);
                // Rows with no role, or a role other than "1" or "2", open nothing.
                if (TextUtils.isEmpty(teacherVO.getRole())) return;

                Intent intent;
                if ("1".equals(teacherVO.getRole())) {
                    intent = new Intent(MyFocusTeachersActivity.this,
                            FollowPeopleDetailActivity.class);
                    intent.putExtra("TeacherProfileVO", teacherVO);
                } else if ("2".equals(teacherVO.getRole())) {
                    intent = new Intent(MyFocusTeachersActivity.this,
                            TeacherDetailNew2Activity.class);
                    intent.putExtra("teacherId", teacherVO.getUser_id());
                    intent.putExtra("is_myfollow", teacherVO.getIs_follow());
                } else {
                    return;
                }
                startActivity(intent);
            }
        }

    };

    private final XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A pull-to-refresh during a running load is dropped and only its indicator is
            // stopped.
            if (isLoading) {
                listView.stopRefresh();
                return;
            }
            page = 1;
            isRefreshing = true;
            listView.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));
            loadTeacherList();
        }

        @Override
        public void onLoadMore() {
            loadTeacherList();
        }
    };

    private void initTitleBar() {

        if (TextUtils.isEmpty(teacher)) {
            titleBar.setTitleText("我的关注");
        } else {
            titleBar.setTitleText("粉丝列表");
        }

        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        listView = (XListView) this.findViewById(R.id.listview);
        seeHotButton = (TextView) findViewById(R.id.tv_see_hot);
        nullText = (TextView) findViewById(R.id.tv_null);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(refreshListener);
        // Rows are tappable only on the user's own follow list, not on a follower list.
        if (TextUtils.isEmpty(teacher))
            listView.setOnItemClickListener(itemClickListener);
        followAdapter = new MyFollowAdapter(MyFocusTeachersActivity.this);
        listView.setAdapter(followAdapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.color_diglog_background)));
        listView.setDividerHeight(1);

        seeHotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyFocusTeachersActivity.this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.MOVE_FLAG, 4);
                startActivity(intent);
            }
        });
    }

    private BaseRequestCallback requestCallback = new BaseRequestCallback() {
        public void onError(int errcode, String errDisc) {
            super.onError(errcode, errDisc);
            // Clearing the flag here means a later successful response appends to the old list
            // instead of replacing it.
            isRefreshing = false;
        }

        ;

        @Override
        public void onSuccess(int statusCode, Object retObj) {
            TeacherProfileVOList temp;
            // After a refresh the old rows are dropped before the new page is added, so the list
            // shows only fresh data.
            if (isRefreshing) {
                teacherList.clear();
                isRefreshing = false;
            }
            if (retObj != null && retObj instanceof TeacherProfileVOList) {
                temp = (TeacherProfileVOList) retObj;
                if (!Util.isNullOrEmpty(temp)) {

                    List<TeacherProfileVO> array = temp.getList();
                    if (!Util.isNullOrEmpty(array)) {
                        teacherList.addAll(array);
                        followAdapter.setData(teacherList);
                        // A full page of 10 suggests more rows may exist. For example, if page 1
                        // returns 10 items, page becomes 2 and load-more is enabled; if page 2
                        // then returns 4 items, load-more is disabled and page stays at 2.
                        if (array.size() >= 10) {
                            listView.setPullLoadEnable(true);
                            page++;
                        } else {
                            listView.setPullLoadEnable(false);
                        }

                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
            }
            // Resets the adapter even when the response holds no rows, so a cleared list after a
            // refresh is still shown.
            followAdapter.setData(teacherList);
        }

        ;

        @Override
        public void onFinshed(int statusCode, Object retObj) {
            super.onFinshed(statusCode, retObj);
            listView.stopRefresh();
            listView.stopLoadMore();
            // The empty view is hidden first and shown again only if the list is still empty, so
            // it always matches the final list state.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            seeHotButton.setVisibility(View.GONE);
            if (Util.isNullOrEmpty(teacherList)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                seeHotButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(teacher)) {
                    nullText.setText("咦，还没关注任何人呢？\n  海量名师在等着你哦~");

                } else {
                    nullText.setText("老师好那么多名师，快去关注他们吧");
                }

            }
            // Clearing this reopens the guard in loadTeacherList for the next refresh or
            // load-more.
            isLoading = false;
        }

    };

    private void loadTeacherList() {
        if (!isLoading) {
            if (GlobalCache.getInstance().getAccount() != null) {
                ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
                PageVO pageVO = new PageVO();
                String id = "";
                id += GlobalCache.getInstance().getAccount().getUserId();
                // The own account id is used for the follow list, and the extra's id for a
                // follower list.
                pageVO.setUserId(TextUtils.isEmpty(teacher) ? id : teacher);
                pageVO.setPage(page);
                // Must match the threshold of 10 in onSuccess that decides whether another page is
                // requested.
                pageVO.setPageSize(10);
                jsonRequest.setData(pageVO);
                String url;
                if (TextUtils.isEmpty(teacher))
                    url = "api/user/myfollow/userlist/";
                else
                    url = "api/user/followme/userlist/";
                HttpUtils_2.httpPost(MyFocusTeachersActivity.this, url,
                        jsonRequest, requestCallback);
            }
            isLoading = true;
        }
    }


    @Override
    public void finish() {
        // Records an analytics event on every exit path, including the title bar's back button,
        // which calls finish.
        MobclickAgent.onEvent(MyFocusTeachersActivity.this,
                "wodeguanzhuliebiao_back");
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(MyFocusTeachersActivity.this,
                "wodeguanzhuliebiao_enter");
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.fragment_follow);
        setContentView(titleBar.getMViewGroup());

        // Must come first, since initTitleBar and initListView both read
        // teacher.
        readIntentExtras();
        initTitleBar();
        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the screen, so the list is reloaded from page 1 every time it
        // becomes visible.
        page = 1;
        isRefreshing = true;
        loadTeacherList();
    }


}

/*
 * Builds a search landing panel from an inflated layout with two tag areas: a hot area filled from
 * live items or teacher items, and a personal history area. `refreshViews` fills these areas and
 * makes them visible. Tapping a hot tag opens the live player, runs the join check or opens
 * teacher detail. Tapping a history tag opens `SearchResultActivity` with the current index and
 * keyword. In each of these cases the host activity is then finished. The constructor's title sets
 * the header text and chooses the code sent when the delete button is pressed.
 */
package com.bu54.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.SearchActivity;
import com.bu54.activity.SearchResultActivity;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchHistoryResponse;
import com.bu54.net.vo.TeacherDetailVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchView {
    private FlowLinearLayout hotTagsLayout;
    private FlowLinearLayout mineTagsLayout;

    private View rootView;

    private BaseActivity activity;

    /**
     * Defaults to 0 until `setCurrentIndex` is called, and is sent as
     * `SearchResultActivity.CURRENTINDEX` when a history tag is chosen.
     */
    private int currentIndex;

    public SearchView(final BaseActivity activity, final String title) {
        this.activity = activity;
        // Inflation happens here, so `getRootView` already returns the built view right after
        // construction.
        initViews(title);
    }

    public static SearchView newInstance(BaseActivity activity, String title) {
        return new SearchView(activity, title);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public View getRootView() {
        return rootView;
    }

    public void goneMineKeyWord() {
        if (rootView != null) {
            rootView.findViewById(R.id.view_mine).setVisibility(View.GONE);
        }
    }

    private void initViews(final String title) {
        // Inflated with a null parent, so the caller must attach `rootView` to a container itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_search_old, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("热门" + title);

        hotTagsLayout = (FlowLinearLayout) rootView.findViewById(R.id.flowview_hot);
        mineTagsLayout = (FlowLinearLayout) rootView.findViewById(R.id.flowview_mine);
        // The click handler casts the host to `SearchActivity`, so any other `BaseActivity` host
        // would throw a `ClassCastException` when the button is pressed.
        rootView.findViewById(R.id.imageview_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is compared case-insensitively with the literal: a match sends "2",
                // and every other title sends "1".
                if ("老师".equalsIgnoreCase(title)) {
                    ((SearchActivity) activity).requestDeleteTags("2");
                } else {
                    ((SearchActivity) activity).requestDeleteTags("1");
                }
            }
        });

        hotTagsLayout.setChildSelectListener(new FlowLinearLayout.ChildSelectListener() {
            @Override
            public void onChildSelect(Object object) {
                if (object != null && (object instanceof LiveOnlineVO)) {
                    // A user who is not logged in is sent to `LoginActivity`, and the method
                    // returns before `finish`, so the search screen stays open behind the login
                    // screen.
                    if (!ensureLoggedIn()) {
                        return;
                    }
                    LiveOnlineVO vo = (LiveOnlineVO) object;
                    // Status "3" goes straight to the player. Otherwise the join check runs only
                    // if `is_try_see` is "1" or `room_type` is not "2". For example, `room_type`
                    // "2" with `is_try_see` "0" starts nothing, yet the activity still finishes.
                    if ("3".equals(vo.getStatus())) {
                        LiveUtil.startLivePlayer(activity, vo);
                    } else if (vo != null
                            && ("1".equals(vo.getIs_try_see()) || !"2".equals(vo.getRoom_type()))) {
                        LiveUtil.judgeCanJoinLiveNew(activity, vo.getRoom_id(), false);
                    }

                } else if (object != null && object instanceof TeacherDetailVO) {
                    TeacherDetailVO vo = (TeacherDetailVO) object;
                    Intent intent = new Intent(activity, TeacherDetailNew2Activity.class);
                    intent.putExtra("teacherId", vo.getUser_id());
                    activity.startActivity(intent);
                } else {
                    // Null or unrecognised objects return early, so the host activity is not
                    // finished.
                    return;
                }
                activity.finish();
            }
        });
        mineTagsLayout.setChildSelectListener(new FlowLinearLayout.ChildSelectListener() {
            @Override
            public void onChildSelect(Object object) {
                if (object != null && object instanceof SearchHistoryResponse) {
                    SearchHistoryResponse response = (SearchHistoryResponse) object;
                    Intent intent = new Intent(activity, SearchResultActivity.class);
                    // The index is read at click time, so the latest value passed to
                    // `setCurrentIndex` is the one sent.
                    intent.putExtra(SearchResultActivity.CURRENTINDEX, getCurrentIndex());
                    intent.putExtra(SearchResultActivity.KEYWORD, response.getKeyWord());
                    activity.startActivity(intent);
                } else {
                    return;
                }
                activity.finish();
            }
        });
    }

    private boolean ensureLoggedIn() {
        if (!isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return false;
        }
        return true;
    }

    private boolean isLoggedIn() {
        // Login state is decided only by whether the cached account is non-null.
        return GlobalCache.getInstance().getAccount() != null;
    }

    /**
     * `hotList` wins: `hotList1` is used only when `hotList` is null or empty. Sections are only
     * ever made visible here, never hidden, so empty input leaves earlier tags and visibility as
     * they were.
     */
    public void refreshViews(List<LiveOnlineVO> hotList, List<TeacherDetailVO> hotList1, List<SearchHistoryResponse> mineList) {

        if (!Util.isNullOrEmpty(hotList)) {
            // The items are copied into a `List<Object>` because `setKeywords` takes a mixed
            // object list.
            List<Object> keywords = new ArrayList<Object>();
            keywords.addAll(hotList);
            hotTagsLayout.setKeywords(keywords);
            rootView.findViewById(R.id.view_hot).setVisibility(View.VISIBLE);
        } else if (!Util.isNullOrEmpty(hotList1)) {
            List<Object> keywords = new ArrayList<Object>();
            keywords.addAll(hotList1);
            hotTagsLayout.setKeywords(keywords);
            rootView.findViewById(R.id.view_hot).setVisibility(View.VISIBLE);
        }

        if (!Util.isNullOrEmpty(mineList)) {
            List<Object> keywords = new ArrayList<Object>();
            keywords.addAll(mineList);
            mineTagsLayout.setKeywords(keywords);
            rootView.findViewById(R.id.view_mine).setVisibility(View.VISIBLE);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}

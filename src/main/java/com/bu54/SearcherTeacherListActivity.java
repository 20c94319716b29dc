/*
 * Shows a paged list of teachers matching a grade, subject and level, fetched from the search
 * endpoint, and lets the user change subject and level through a two-column drop-down under the
 * title. onCreate reads the intent extras into fields, builds the subject choices for the grade,
 * then requests page 1. Pull-to-refresh, load-more and the drop-down all call getTeacherList again
 * after adjusting pageIndex and isRefresh. Each request carries a sequence number so only the
 * newest reply reaches listCallback, which appends to or replaces the shared mList, advances
 * pageIndex after a full page, and switches between the list and an empty-state panel. Item clicks
 * and the recommend buttons open other screens carrying the current filter fields.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.SearchTeacherAdapter;
import com.bu54.adapter.TeachSearchLevelAdapter;
import com.bu54.adapter.TeachSearchSubjectAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaSubject_type;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.XListView;
import com.bu54.view.XListView.IXListViewListener;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearcherTeacherListActivity extends BaseActivity implements
        OnClickListener {
    private Button mButtonOk;
    private TextView mTextViewTitle, mTextViewButton;
    private String subjectCode;
    private String gradeCode;
    private String gradeName;
    private String level;
    private String adress;
    private String latitude;
    private String longitude;
    private List<TeacherPriceVO> levelList;
    private PopupWindow mPopupWindow;
    private XListView mListView;
    private SearchTeacherAdapter mSearchTeacherAdapter;
    /**
     * Shared with the adapter and indexed by item clicks; listCallback appends to it and clears it
     * only when isRefresh is set.
     */
    private List<SearchResponse> mList = new ArrayList<SearchResponse>();
    private List<Map<String, Object>> subjectList = new ArrayList<Map<String, Object>>();
    /**
     * Sent as the request's count; a reply with at least this many rows is taken to mean another
     * page may exist.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based page for the next request; reset to 1 on refresh or a new filter, and incremented
     * only after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * Marks the next accepted reply as a replacement rather than an extension; listCallback clears
     * mList and resets the flag.
     */
    private boolean isRefresh;
    /**
     * Sequence number of the latest request. Responses to earlier requests are ignored.
     */
    private int mRequestSeq;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getSupportActionBar().hide();
        MobclickAgent.onEvent(this, "enter_teacherList");
        setContentView(R.layout.activity_search_teacher_list);
        // initViews must run before getIntentData, which writes into mTextViewTitle, and
        // getIntentData before resetSubject, which reads gradeCode and gradeName.
        initViews();
        getIntentData();
        resetSubject();
        showProgressDialog();
        getTeacherList();

    }

    // 初始化所有的控件
    private void initViews() {
        mTextViewTitle = (TextView) findViewById(R.id.actionbar_tv);
        mTextViewButton = (TextView) findViewById(R.id.textview);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.button_recom).setOnClickListener(this);
        mButtonOk = (Button) findViewById(R.id.buttonok);
        mButtonOk.setOnClickListener(this);
        mTextViewTitle.setOnClickListener(this);
        // 老师的详情 list
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply returns a full page.
        mListView.setPullLoadEnable(false);
        mSearchTeacherAdapter = new SearchTeacherAdapter(this, mList);
        mListView.setAdapter(mSearchTeacherAdapter);
        mListView.setXListViewListener(reListener);
        mListView.setOnItemClickListener(itemOnclik);
        mListView.setRefreshTime(TimeUtil
                .getChatTime(System.currentTimeMillis()));

    }

    private final IXListViewListener reListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Refresh restarts at page 1, while onLoadMore keeps the pageIndex the last full page
            // advanced to, so it fetches the next page and appends.
            pageIndex = 1;
            isRefresh = true;
            mListView.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));
            getTeacherList();
        }

        @Override
        public void onLoadMore() {
            getTeacherList();
        }
    };

    // 获取传递过来的数据
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("subjectcode")) {
            subjectCode = intent.getStringExtra("subjectcode");
        }
        if (intent.hasExtra("gradecode")) {
            gradeCode = intent.getStringExtra("gradecode");
        }
        if (intent.hasExtra("gradeName")) {
            gradeName = intent.getStringExtra("gradeName");
        }
        if (intent.hasExtra("latitude")) {
            latitude = intent.getStringExtra("latitude");
        }
        if (intent.hasExtra("longitude")) {
            longitude = intent.getStringExtra("longitude");
        }
        if (intent.hasExtra("adress")) {
            adress = intent.getStringExtra("adress");
        }
        if (intent.hasExtra("level")) {
            level = intent.getStringExtra("level");
        }
        if (intent.hasExtra("level_list")) {
            // Holds the level choices used by the second column of the drop-down; it is left unset
            // when the extra is absent.
            levelList = (List<TeacherPriceVO>) intent
                    .getSerializableExtra("level_list");
        }
        mTextViewTitle.setText(gradeName + "-"
                + intent.getStringExtra("levelName"));
    }

    /**
     * Copies only non-empty filter fields into the request; the intent's coordinates are used only
     * when both are present, otherwise both come from LocationUtil's current location.
     */
    private void setRequestData(SearchRequest rq) {
        if (!TextUtils.isEmpty(subjectCode)) {
            rq.setSubject(subjectCode);
        }
        if (!TextUtils.isEmpty(gradeCode)) {
            rq.setGrade(gradeCode);
        }
        if (!TextUtils.isEmpty(adress)) {
            rq.setAddress(adress);
        }
        if (!TextUtils.isEmpty(level)) {
            rq.setTemp_level(level);
        }

        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            rq.setLat(latitude);
            rq.setLon(longitude);
        } else {
            rq.setLat("" + LocationUtil.getCurrentLocation().getLatitude());
            rq.setLon("" + LocationUtil.getCurrentLocation().getLongitude());
        }
    }

    private OnItemClickListener itemOnclik = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
            // 位置0是刷新头，其余为 listView 条目点击事件
            if (position != 0) {
                MobclickAgent.onEvent(SearcherTeacherListActivity.this,
                        "teacherList_teacherDetail");
                MobclickAgent.onEvent(SearcherTeacherListActivity.this,
                        "toTeacherDetail");
                // Row 0 is the header, so list position minus one is the mList index; tapping the
                // first teacher gives position 1 and index 0.
                String teacher_id = mList.get(position - 1).getUser_id();
                Intent intent = new Intent(SearcherTeacherListActivity.this,
                        TeacherDeatailActivity.class);
                intent.putExtra("teacherId", teacher_id);
                setIntentData(intent);
                startActivityForResult(intent, 1001);
            }

        }
    };

    /**
     * Reached only through the wrapper built in getTeacherList, which drops replies to superseded
     * requests.
     */
    private BaseRequestCallback listCallback = new BaseRequestCallback() {

        @Override
        public void onError(int statusCode, String message) {
            super.onError(statusCode, message);

        }

        @Override
        public void onSuccess(int statusCode, Object content) {
            // The clear happens before the content check, so a refresh returning nothing leaves
            // mList empty and shows the empty panel.
            if (isRefresh) {
                mList.clear();
                isRefresh = false;
            }
            if (content != null) {
                if (content instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<SearchResponse> list = (List<SearchResponse>) content;
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        mSearchTeacherAdapter.setmList(mList);
                        // With PAGE_SIZE 10, a reply of 10 rows enables load-more and moves
                        // pageIndex from 1 to 2; a reply of 7 disables it and leaves pageIndex
                        // unchanged.
                        if (list != null && list.size() >= PAGE_SIZE) {
                            mListView.setPullLoadEnable(true);
                            pageIndex++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else if (list == null || list.size() == 0) {
                        mListView.setPullLoadEnable(false);
                        Toast.makeText(SearcherTeacherListActivity.this,
                                "暂无更多老师", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Visibility depends on the accumulated mList, not on the last reply, so an empty
            // load-more keeps the rows already shown.
            if (mList.size() == 0) {
                setButtonText();
            } else {
                mButtonOk.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_null).setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinshed(int statusCode, Object content) {
            super.onFinshed(statusCode, content);
            dismissProgressDialog();
            // Both indicators are stopped because either a refresh or a load-more may have started
            // this request.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }

    };

    /**
     * popup window initView
     */
    @SuppressWarnings("deprecation")
    private void showPopuptWindow() {
        // The left column lists subjects at half screen width; picking a subject widens the
        // container and reveals the level column, and picking a level applies both and reloads
        // from page 1.
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.homepage_search_list_1, null);
        final TextView lin = (TextView) popupWindow_view
                .findViewById(R.id.lin_d);
        final ListView lv = (ListView) popupWindow_view
                .findViewById(R.id.lv_list);
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽度
        final int width = wm.getDefaultDisplay().getWidth();
        // Each column gets half the screen minus one pixel; a 1080-pixel-wide screen gives 539
        // pixels.
        lv.getLayoutParams().width = width / 2 - 1;
        ViewGroup.LayoutParams params = lin.getLayoutParams();
        params.width = width / 2 - 1;
        lin.setLayoutParams(params);
        LinearLayout ll = (LinearLayout) popupWindow_view.findViewById(R.id.ll);
        // Tapping the background container dismisses the window and drops the reference, so the
        // next title tap builds a fresh one.
        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        final ListView lv1 = (ListView) popupWindow_view
                .findViewById(R.id.lv_list_1);
        final TextView tvD = (TextView) popupWindow_view.findViewById(R.id.tv_d);
        lv1.setVisibility(View.GONE);
        tvD.setVisibility(View.GONE);
        mPopupWindow = new PopupWindow(popupWindow_view);
        // 设置popupWindow焦点（如果为false,点击其他地方不会消失）
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        // A background drawable lets the outside-touch setting dismiss the window on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        final TeachSearchSubjectAdapter adapter = new TeachSearchSubjectAdapter(
                this, subjectList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    final int position, long arg3) {

                adapter.setPos(position);
                adapter.notifyDataSetChanged();

                android.view.ViewGroup.LayoutParams params = lin
                        .getLayoutParams();
                params.width = width;
                lin.setLayoutParams(params);
                lv1.setVisibility(View.VISIBLE);
                tvD.setVisibility(View.VISIBLE);

                // Name and code are captured for the inner listener, so subjectCode changes only
                // once a level is also chosen; closing the drop-down after just a subject tap
                // leaves the filter as it was.
                final String subject = (String) subjectList.get(position)
                        .get("name");

                final String selectedSubjectCode = (String) subjectList.get(position).get("code");
                // A new level adapter is built on every subject tap, over the same levelList.
                final TeachSearchLevelAdapter adapter1 = new TeachSearchLevelAdapter(
                        SearcherTeacherListActivity.this, levelList);
                lv1.setAdapter(adapter1);
                lv1.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int position, long arg3) {
                        mTextViewTitle.setText(subject + "-"
                                + levelList.get(position).getNewLevel());
                        // Both filter values are committed together, and paging restarts with
                        // isRefresh set so the old rows are replaced.
                        subjectCode = selectedSubjectCode;
                        level = levelList.get(position).getLevel();
                        pageIndex = 1;
                        isRefresh = true;
                        showProgressDialog();
                        getTeacherList();
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                            mPopupWindow = null;
                        }
                    }
                });
            }
        });
        // Anchored below the title bar view.
        mPopupWindow.showAsDropDown(findViewById(R.id.title));
    }

    /**
     * Builds subject entries from local metadata for gradeCode, each name prefixed with the first
     * two characters of gradeName, which therefore must be at least two characters long.
     */
    private void resetSubject() {
        List<MetaSubject_type> list = MetaDbManager.getInstance(this)
                .getSubject_typeByGrade(gradeCode);
        if (list != null && list.size() > 0) {
            for (MetaSubject_type vo : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", gradeName.subSequence(0, 2) + vo.getSubjectname());
                map.put("code", vo.getSubjectcode());
                subjectList.add(map);
            }
        }
    }

    /**
     * 获取全部老师数据时也调用的方法
     */
    public void getTeacherList() {
        // Each request asks for PAGE_SIZE rows of page pageIndex, style "1", in the cached current
        // city, plus the filter fields set by setRequestData.
        SearchRequest rq = new SearchRequest();
        rq.setC(PAGE_SIZE);
        rq.setP(pageIndex);
        rq.setStyle("1");
        rq.setArea(GlobalCache.getInstance().getCurrentCityCode());
        setRequestData(rq);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(rq);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }
        zJsonRequest.setObjId("SearchRequest");

        // Every call takes a new number; if a refresh gets 3 and a level change then gets 4, a
        // late reply to 3 is ignored entirely, including onFinshed, so the dialog stays up until
        // request 4 finishes.
        final int seq = ++mRequestSeq;
        HttpUtils_2.httpPost(this, "api/search/", zJsonRequest, new BaseRequestCallback() {

            @Override
            public void onError(int statusCode, String message) {
                if (seq == mRequestSeq) {
                    listCallback.onError(statusCode, message);
                }
            }

            @Override
            public void onSuccess(int statusCode, Object content) {
                if (seq == mRequestSeq) {
                    listCallback.onSuccess(statusCode, content);
                }
            }

            @Override
            public void onFinshed(int statusCode, Object content) {
                if (seq == mRequestSeq) {
                    listCallback.onFinshed(statusCode, content);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.actionbar_tv:
                showPopuptWindow();
                break;
            // Falls through to buttonok, so both buttons open the recommend screen with the same
            // analytics events.
            case R.id.button_recom:
                // 推荐老师
            case R.id.buttonok:
                // 推荐老师
                MobclickAgent.onEvent(SearcherTeacherListActivity.this,
                        "teacherList_helpMeRecommend");
                MobclickAgent.onEvent(SearcherTeacherListActivity.this,
                        "recomTeacher");
                Intent it = new Intent(this, RecomTeacherActivity.class);
                setIntentData(it);
                startActivity(it);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the current filters on; like the subject names, the grade name is cut to its first
     * two characters.
     */
    private void setIntentData(Intent it) {
        it.putExtra("subjectcode", subjectCode);
        it.putExtra("gradecode", gradeCode);
        it.putExtra("gradename", gradeName.subSequence(0, 2));
        it.putExtra("level", level);
    }

    /**
     * 无数据时隐藏列表并显示提示文本
     */
    private void setButtonText() {
        // Hides the list and the recommend button, and builds the empty message from the current
        // title text.
        mButtonOk.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
        mTextViewButton.setText("您附近暂无" + mTextViewTitle.getText().toString());
    }

}

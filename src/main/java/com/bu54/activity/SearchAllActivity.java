/*
 * Searches teachers, articles and consultations by keyword within the selected city and shows them
 * under four tabs. A first-page query with tag "0" returns all three kinds at once in a WholeVO,
 * resets the three page counters and refills the shared lists behind the three adapters. Pulling
 * up on a category list then asks for that category alone by tag "1" to "3" and appends to the
 * same list. The combined tab shows up to two teachers built by hand in a container, and the empty
 * view is recomputed from list sizes and the current tab. Keywords come from the launching intent,
 * the search box or the history popup.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ArticleListAdapter;
import com.bu54.adapter.ExpertAdapter;
import com.bu54.adapter.OnlineAskTeacherListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.OnlineVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.vo.WholeVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.SearchKeyHistoryPopupWindow;
import com.bu54.view.TabView;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 【搜索条件界面
 */
public class SearchAllActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Shows the history popup when the box becomes empty and hides it as soon as text is typed, so
     * history only appears over an empty query.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                showSearchHistory();
            } else {
                historyPopup.dismiss();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TabView tabView;
    private EditText searchEditText;
    /**
     * These three lists are the same instances given to the adapters in onCreate, and they are
     * only ever cleared and refilled in place, never replaced.
     */
    private List<TeacherVO> teachers = new ArrayList<TeacherVO>();
    private List<ArticleVO> articles = new ArrayList<ArticleVO>();
    private ArrayList<OnlineVO> onlines = new ArrayList<OnlineVO>();
    /**
     * Next page to request per category. Each starts at 1 and searchFirstPage resets it to 1. The
     * first page bumps it only when that category had items, and load-more bumps it on any
     * non-null reply. So after a first page of results, the next load-more asks for page 2.
     */
    private int teacherPage = 1;
    private int articlePage = 1;
    private int onlinePage = 1;

    /**
     * Page size sent with every request. A reply shorter than this is taken as the last page and
     * turns off pull-to-load for that list.
     */
    public static final int PagerSize = 10;
    private ExpertAdapter expertAdapter;
    /**
     * Created in onCreate. Both the text watcher and showSearchHistory use it, so it has to exist
     * before the watcher is attached.
     */
    SearchKeyHistoryPopupWindow historyPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // This binds every view field and listener, so it must run before any
        // searchEditText, tabView or list view is used below.
        initViews();
        searchEditText.setHint("搜索老师、文章、问题");
        // Moving focus to the title bar keeps it off the search box when the screen opens.
        titleLayout.requestFocus();
        // The tab order fixes the indices used in onTabChange, updateEmptyView and
        // onLoadMore: 0 is the combined view, and 1 to 3 are teachers, articles and consultations.
        // These also match load-more tags "1" to "3".
        String[] strings = {"全部", "老师", "文章", "咨询"};
        tabView.setTitles(strings);
        expertAdapter = new ExpertAdapter(this);
        expertAdapter.setList(teachers);
        articleAdapter = new ArticleListAdapter(articles, this);
        teacherListView.setAdapter(expertAdapter);
        articleListView.setAdapter(articleAdapter);
        onlineAdapter = new OnlineAskTeacherListAdapter(onlines, this);
        onlineListView.setAdapter(onlineAdapter);
        articleListView.setOnItemClickListener(articleAdapter);
        onlineListView.setOnItemClickListener(onlineAdapter);
        teacherListView.setOnItemClickListener(expertAdapter);
        historyPopup = new SearchKeyHistoryPopupWindow();
        // The city code is read from the shared cache once here and sent with every request from
        // this screen.
        areaCode = GlobalCache.getInstance().getSelectCityCode();
        keyword = getIntent().getStringExtra("keyword");
        // A keyword from the intent is shown, searched and saved to history. Without one, a first
        // page is still loaded with an empty keyword.
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            searchFirstPage(keyword);
            historyPopup.storeKeyword(keyword);
        } else {
            searchFirstPage("");
        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnClickListener(this);
        // Picking a history entry runs a fresh first-page search for it and keeps it in the
        // keyword field for load-more. The edit text is left unchanged.
        historyPopup.setOnKeySelectListenner(new SearchKeyHistoryPopupWindow.keySelectListenner() {

            @Override
            public void onKeySelect(String keyword) {
                SearchAllActivity.this.keyword = keyword;
                searchFirstPage(keyword);
            }
        });
    }

    /**
     * The watcher is attached only after the window gains focus. The setText in onCreate therefore
     * runs before it exists and neither opens nor closes the history popup.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (searchEditText != null && searchTextWatcher != null) {
                searchEditText.addTextChangedListener(searchTextWatcher);
            }
        }
    }

    private View scrollView;
    private XListView teacherListView;
    private XListView articleListView;
    private XListView onlineListView;
    private LinearLayout expertContainer;
    private ArticleListAdapter articleAdapter;
    private OnlineAskTeacherListAdapter onlineAdapter;
    private View emptyView;
    private View titleLayout;
    private String keyword;
    private String areaCode;

    /**
     * A throwaway ExpertAdapter is used only to build one teacher row with the same layout as the
     * teacher list.
     */
    private View createExpertItemView(TeacherVO expert) {
        return new ExpertAdapter(this).createContentView(expert, null);
    }

    /**
     * 添加分割线
     *
     * @param containerLayout
     */
    private void addDividerLine(ViewGroup containerLayout) {
        View lineview = new View(this);
        lineview.setBackgroundColor(getResources().getColor(R.color.splitline));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineview.setLayoutParams(lp);
        containerLayout.addView(lineview);
    }


    /**
     * Resets all three page counters and asks for page 1 of every category at once with tag "0". A
     * progress dialog is shown here and dismissed in onFinshed, whatever the outcome.
     */
    private void searchFirstPage(String keyword) {
        showProgressDialog();
        teacherPage = 1;
        articlePage = 1;
        onlinePage = 1;
        KeyDicVO keyDicVO = new KeyDicVO();
        keyDicVO.setKeyword(keyword);
        keyDicVO.setAreaLevel("2");
        keyDicVO.setAreaCode(areaCode);
        SearchVO searchVO = new SearchVO();
        searchVO.setPage(1);
        searchVO.setPageSize(PagerSize);
        searchVO.setTag("0");
        searchVO.setParams(keyDicVO);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(searchVO);
        HttpUtils_2.httpPost(this, "search/data", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {

            @Override
            public void onFinshed(int statusCode, Object briefResult) {
                super.onFinshed(statusCode, briefResult);
                SearchAllActivity.this.dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Object briefResult) {
                // A null result disables load-more on all three lists and shows the empty view.
                if(briefResult != null) {
                    WholeVO whole = (WholeVO) briefResult;
                    // This sets the empty view from all three categories. However, refreshResults
                    // then calls updateEmptyView, which decides again by the current tab, so on a
                    // category tab the final state follows that tab's list alone.
                    if ((whole.getTeachers() == null || whole.getTeachers().size() == 0)
                            && (whole.getOnlines() == null || whole.getOnlines().size() == 0)
                            && (whole.getArticles() == null || whole.getArticles().size() == 0)) {
                        setEmptyViewVisible(true);
                    } else {
                        setEmptyViewVisible(false);
                    }

                    // Each list is cleared even when its category came back empty, so results from
                    // an old keyword never mix with the new one. For example, with 10 teachers
                    // returned, teacherPage becomes 2 and pull-to-load is on; with 7, it is turned
                    // off.
                    teachers.clear();
                    if (whole.getTeachers() != null && whole.getTeachers().size() > 0) {
                        teacherPage++;
                        teachers.addAll(whole.getTeachers());
                        if(teachers.size() < PagerSize){
                            teacherListView.setPullLoadEnable(false);
                        }else{
                            teacherListView.setPullLoadEnable(true);
                        }
                    }
                    articles.clear();
                    if (whole.getArticles() != null && whole.getArticles().size() > 0) {
                        articles.addAll(whole.getArticles());
                        articlePage++;
                        if(articles.size() < PagerSize){
                            articleListView.setPullLoadEnable(false);
                        }else{
                            articleListView.setPullLoadEnable(true);
                        }
                    }
                    onlines.clear();
                    if (whole.getOnlines() != null && whole.getOnlines().size() > 0) {
                        onlinePage++;
                        onlines.addAll(whole.getOnlines());
                        if(onlines.size() < PagerSize){
                            onlineListView.setPullLoadEnable(false);
                        }else{
                            onlineListView.setPullLoadEnable(true);
                        }
                    }
                    refreshResults();
                }else{
                    teacherListView.setPullLoadEnable(false);
                    articleListView.setPullLoadEnable(false);
                    onlineListView.setPullLoadEnable(false);
                    setEmptyViewVisible(true);
                }
            }
        });
    }



    /**
     * Fetches the next page of one category using that category's page counter. The tag picks the
     * category: "1" for teachers, "2" for articles, "3" for consultations. No progress dialog is
     * shown.
     */
    private void loadMoreResults(String keyword, final String tag) {
        KeyDicVO keyDicVO = new KeyDicVO();
        keyDicVO.setKeyword(keyword);
        keyDicVO.setAreaLevel("2");
        keyDicVO.setAreaCode(areaCode);
        SearchVO searchVO = new SearchVO();
        int page = 1;
        if(tag.equalsIgnoreCase("1")){
            page = teacherPage;
            searchVO.setPage(page);
        }else if(tag.equalsIgnoreCase("2")){
            page = articlePage;
            searchVO.setPage(page);
        }else if(tag.equalsIgnoreCase("3")){
            page = onlinePage;
            searchVO.setPage(page);
        }
        searchVO.setPageSize(PagerSize);
        searchVO.setTag(tag);
        searchVO.setParams(keyDicVO);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(searchVO);
        HttpUtils_2.httpPost(this, "search/data", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {

            @Override
            public void onFinshed(int statusCode, Object briefResult) {
                super.onFinshed(statusCode, briefResult);
            }

            @Override
            public void onSuccess(int statusCode, Object briefResult) {
                // Load-more replies are a bare list of the tagged category, unlike the WholeVO of
                // the first page, so the cast depends on the tag sent. Pull-to-load stays on only
                // if a full page of PagerSize items came back.
                if(briefResult != null) {
                    if(tag.equalsIgnoreCase("1")){
                        ArrayList<TeacherVO> teachersResult = (ArrayList<TeacherVO>) briefResult;
                        teachers.addAll(teachersResult);
                        teacherPage++;
                        if(teachersResult.size() >= PagerSize){
                            teacherListView.setPullLoadEnable(true);
                        }else{
                            teacherListView.setPullLoadEnable(false);
                        }
                    }else if(tag.equalsIgnoreCase("2")){
                        ArrayList<ArticleVO> articleResult = (ArrayList<ArticleVO>) briefResult;
                        articles.addAll(articleResult);
                        articlePage++;
                        if(articleResult.size() >= PagerSize){
                            articleListView.setPullLoadEnable(true);
                        }else{
                            articleListView.setPullLoadEnable(false);
                        }
                    }else if(tag.equalsIgnoreCase("3")){
                        ArrayList<OnlineVO> onlineResult = (ArrayList<OnlineVO>) briefResult;
                        onlines.addAll(onlineResult);
                        onlinePage++;
                        if(onlineResult.size() >= PagerSize){
                            onlineListView.setPullLoadEnable(true);
                        }else{
                            onlineListView.setPullLoadEnable(false);
                        }
                    }
                    // All three adapters are notified though only one list changed. The empty view
                    // is not rechecked here.
                    articleAdapter.notifyDataSetChanged();
                    expertAdapter.notifyDataSetChanged();
                    onlineAdapter.notifyDataSetChanged();
                }else{
                    // A null reply ends paging for the requested category only.
                    if(tag.equalsIgnoreCase("1")){
                        teacherListView.setPullLoadEnable(false);
                    }else if(tag.equalsIgnoreCase("2")){
                        articleListView.setPullLoadEnable(false);
                    }else if(tag.equalsIgnoreCase("3")){
                        onlineListView.setPullLoadEnable(false);
                    }
                }
            }
        });
    }



    private void setEmptyViewVisible(boolean isVisible) {
        if (isVisible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh is off for all three lists and pull-to-load starts off. searchFirstPage
     * turns load-more on for a category once that category returns a full page.
     */
    private void initViews() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.buttonsearch).setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.edittext_content);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tabView = (TabView) findViewById(R.id.tabview);
        scrollView = (View) findViewById(R.id.scrollview);
        expertContainer = (LinearLayout) findViewById(R.id.view1);
        teacherListView = (XListView) findViewById(R.id.listview1);
        articleListView = (XListView) findViewById(R.id.listview2);
        onlineListView = (XListView) findViewById(R.id.listview3);
        emptyView = findViewById(R.id.layout_empty_data);
        titleLayout = findViewById(R.id.layout_title);
        teacherListView.setXListViewListener(this);
        articleListView.setXListViewListener(this);
        onlineListView.setXListViewListener(this);
        teacherListView.setPullRefreshEnable(false);
        articleListView.setPullRefreshEnable(false);
        onlineListView.setPullRefreshEnable(false);
        teacherListView.setPullLoadEnable(false);
        articleListView.setPullLoadEnable(false);
        onlineListView.setPullLoadEnable(false);
        // Tab 0 shows the scroll view holding the combined section and hides the three lists; tabs
        // 1 to 3 show one list each. The empty view is reset from data already loaded, the same
        // way updateEmptyView does it, since switching tabs sends no request.
        tabView.setOnTabChangeListenner(new TabView.OnTabChangeListener() {

            @Override
            public void onTabChange(int position) {
                if (position == 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    teacherListView.setVisibility(View.GONE);
                    articleListView.setVisibility(View.GONE);
                    onlineListView.setVisibility(View.GONE);
                    if (onlines.size() == 0 && teachers.size() == 0 && articles.size() == 0) {
                        setEmptyViewVisible(true);
                    } else {
                        setEmptyViewVisible(false);
                    }
                } else if (position == 1) {
                    scrollView.setVisibility(View.GONE);
                    teacherListView.setVisibility(View.VISIBLE);
                    articleListView.setVisibility(View.GONE);
                    onlineListView.setVisibility(View.GONE);
                    if (teachers.size() == 0) {
                        setEmptyViewVisible(true);
                    } else {
                        setEmptyViewVisible(false);
                    }
                } else if (position == 2) {
                    scrollView.setVisibility(View.GONE);
                    teacherListView.setVisibility(View.GONE);
                    articleListView.setVisibility(View.VISIBLE);
                    onlineListView.setVisibility(View.GONE);
                    if (articles.size() == 0) {
                        setEmptyViewVisible(true);
                    } else {
                        setEmptyViewVisible(false);
                    }
                } else if (position == 3) {
                    scrollView.setVisibility(View.GONE);
                    teacherListView.setVisibility(View.GONE);
                    articleListView.setVisibility(View.GONE);
                    onlineListView.setVisibility(View.VISIBLE);
                    if (onlines.size() == 0) {
                        setEmptyViewVisible(true);
                    } else {
                        setEmptyViewVisible(false);
                    }
                }
            }
        });
    }

    /**
     * The lookahead limits the match to printable ASCII from 0x21 to 0x7e, and the class excludes
     * letters and digits. matches() tests the entire input against this one-character pattern, so
     * "#" gives true while "ab#" gives false.
     */
    private boolean containsSpecialChar(String str) {
        String regEx = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 设置显示
     */
    private void refreshResults() {
        // Adapters are notified before the combined section and empty view are rebuilt from the
        // same lists.
        articleAdapter.notifyDataSetChanged();
        expertAdapter.notifyDataSetChanged();
        onlineAdapter.notifyDataSetChanged();
        showExpertSection();
        updateEmptyView();
    }

    /**
     * Index 0 counts as empty only if all three lists are; indices 1 to 3 look at their own list.
     * Any other index leaves the empty view as it is.
     */
    private void updateEmptyView() {
        int currentIndex = tabView.getCurrentIndex();
        if (currentIndex == 0) {
            if (onlines.size() == 0 && teachers.size() == 0 && articles.size() == 0) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }
        } else if (currentIndex == 1) {
            if (teachers.size() == 0) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }
        } else if (currentIndex == 2) {
            if (articles.size() == 0) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }
        } else if (currentIndex == 3) {
            if (onlines.size() == 0) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }
        }
    }

    /**
     * 添加
     */
    private void showExpertSection() {
        // The container is cleared first so repeated searches do not stack rows. With five
        // teachers it adds a title, line, first teacher, line, second teacher and line. With one
        // teacher it stops after the first teacher's line, and with none it stays empty.
        expertContainer.removeAllViews();
        if (teachers.size() > 0) {
            TextView view = createSectionTitle();
            view.setText("老师");
            expertContainer.addView(view);
            addDividerLine(expertContainer);
            final TeacherVO expert1 = teachers.get(0);
            // The id is captured in a final local so the click opens the detail screen for this
            // teacher, even if the teachers list is refilled later.
            final String teacherId = expert1.getTeacherId();
            View expertView1 = createExpertItemView(expert1);
            expertContainer.addView(expertView1);
            expertView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchAllActivity.this,
                            TeacherDetailNew2Activity.class);
                    intent.putExtra("teacherId", teacherId);
                    startActivity(intent);
                }
            });
            addDividerLine(expertContainer);
            if (teachers.size() > 1) {
                final TeacherVO expert2 = teachers.get(1);
                final String teacherId2 = expert2.getTeacherId();
                View expertView2 = createExpertItemView(expert2);
                expertContainer.addView(expertView2);
                expertView2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchAllActivity.this,
                                TeacherDetailNew2Activity.class);
                        intent.putExtra("teacherId", teacherId2);
                        startActivity(intent);
                    }
                });
                addDividerLine(expertContainer);
            }
        }
    }

    /**
     * Builds the grey section header. Its height and left padding come from dimension resources,
     * and text size is set in pixels because getDimension already returns pixels.
     */
    private TextView createSectionTitle() {
        TextView view = new TextView(this);
        view.setBackgroundColor(Color.parseColor("#F2F2F2"));
        view.setTextColor(getResources().getColor(R.color.text_color_light2));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_2));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding((int) getResources().getDimension(
                R.dimen.height_search_title), 0, 0, 0);
        LinearLayout.LayoutParams llp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources()
                        .getDimension(R.dimen.height_search_all_title));
        view.setLayoutParams(llp);
        return view;
    }

    /**
     * Empty text and text matching containsSpecialChar are rejected with a toast. Otherwise the
     * text becomes the keyword used by later load-more calls, a first-page search runs and the
     * keyword is stored in history.
     */
    private void doSearch() {
        if (TextUtils.isEmpty(searchEditText.getText())) {
            Toast.makeText(SearchAllActivity.this, "请输入关键字", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (containsSpecialChar(searchEditText.getText().toString())) {
            Toast.makeText(SearchAllActivity.this, "关键字不能包含特殊字符", Toast.LENGTH_SHORT).show();
            return;
        }
        keyword = searchEditText.getText().toString();
        searchFirstPage(keyword);
        historyPopup.storeKeyword(keyword);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.edittext_content:
                // Tapping the box opens history only when it is empty, matching what the text
                // watcher does for later edits.
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    showSearchHistory();
                }
                break;
            case R.id.buttonsearch:
                doSearch();
                break;
        }
    }

    /**
     * The popup opens below the tab strip only when at least one keyword is stored. Focus returns
     * to the box so typing can continue.
     */
    private void showSearchHistory() {
        ArrayList<String> searchHistoryList =
                historyPopup.getHistoryOfSearchKeyList();
        if (searchHistoryList != null && searchHistoryList.size() != 0) {
            historyPopup.showAsDropDown(tabView);
            searchEditText.requestFocus();
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Only the category tabs page; on tab 0 nothing is loaded. A null keyword, as when the screen
     * opens without one, is sent as an empty string to match the first search.
     */
    @Override
    public void onLoadMore() {
        String key = null;
        String tag = null;
        int currentIndex = tabView.getCurrentIndex();
        if (1 == currentIndex) {
            key = (TextUtils.isEmpty(keyword) ? "" : keyword);
            tag = "1";
        } else if (2 == currentIndex) {
            key = (TextUtils.isEmpty(keyword) ? "" : keyword);
            tag = "2";
        } else if (3 == currentIndex) {
            key = (TextUtils.isEmpty(keyword) ? "" : keyword);
            tag = "3";
        } else {
            return;
        }
        loadMoreResults(key, tag);
    }
}

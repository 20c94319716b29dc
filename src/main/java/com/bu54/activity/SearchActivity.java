/*
 * Runs a search screen with four swipeable pages (course, live, replay, teacher), a sliding
 * indicator under the tab labels, and a button that reads either search or cancel. onCreate reads
 * the starting page from the intent and builds the views. It then requests history and hot items
 * for type "1" (live) and type "2" (teacher). Each response is merged with keywords stored locally
 * as one comma-separated string and pushed into the SearchView pages by fixed index.
 * requestDeleteTags clears server history when logged in and then the local copy, or only the
 * local copy otherwise.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SearchHistoryAndHotLive;
import com.bu54.net.vo.SearchHistoryRecordVo;
import com.bu54.net.vo.SearchHistoryResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.Util;
import com.bu54.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText editContent;
    private TextView searchButton;
    private TextView courseTab;
    private TextView liveTab;
    private TextView replayTab;
    private TextView teacherTab;
    private TextView tagView;
    private ViewPager viewPager;
    private RelativeLayout tabLine;
    /**
     * Index of the last selected page, set in onPageSelected. It is passed to the result screen
     * and compared with the scroll position to tell drag direction.
     */
    private int currentIndex;
    /**
     * Starting page index taken from the "type" intent extra; it defaults to 0.
     */
    private int initialType;
    /**
     * Pixel width of the course tab's label text, used to size the indicator and to centre it
     * within a quarter of the screen.
     */
    private int tabTextWidth;
    private int screenWidth;
    /**
     * Fixed order: 0 course, 1 live, 2 replay, 3 teacher. loadSearchHistory and
     * clearKeywordHistory address pages by these indices, so the order must not change.
     */
    private List<SearchView> searchViews = new ArrayList<SearchView>();
    /**
     * Each page is the root view of the SearchView at the same position. instantiateItem returns
     * that view as the page key, so isViewFromObject only needs an identity check.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return searchViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed here so it can be added to the container again when the page is
            // paged back in.
            container.removeView(searchViews.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(searchViews.get(position).getRootView());
            return searchViews.get(position).getRootView();
        }
    };

    /**
     * Posts a history query for one type and, on success, fills the pages of that type. The user
     * id is only sent when an account is cached, so anonymous users still get the hot lists.
     */
    private void loadSearchHistory(final String type) {
        final SearchHistoryRecordVo vo = new SearchHistoryRecordVo();
        /**
         * 直播历史记录:1，老师老师记录:2
         */
        if (GlobalCache.getInstance().getAccount() != null) {
            vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId());
        }
        // 类型1直播，2老师
        vo.setType(type);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        // The callback runs later and indexes searchViews 0 to 3, so initViews (which fills the
        // list via initPager) must run before this request is sent.
        HttpUtils_2.httpPost(this, "serchhistory/query/keyword", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestId, Object data) {
                //from server to init search records
                if (data != null && data instanceof SearchHistoryAndHotLive) {
                    SearchHistoryAndHotLive SearchHistoryAndHotLive = (SearchHistoryAndHotLive) data;
                    //merge keywords stored in SharedPreferences with server data
                    if (SearchHistoryAndHotLive != null) {
                        //get keywords
                        String key = "keyword_teacher";
                        // For any type other than "1" or "2" the keyword stays empty, so no local
                        // merge happens and no page is refreshed.
                        String keyword = "";
                        if ("2".equals(type)) {
                            key = "keyword_teacher";
                            keyword = SafeSharePreferenceUtil.getString(key, "");
                        } else if ("1".equals(type)) {
                            key = "keyword_live";
                            keyword = SafeSharePreferenceUtil.getString(key, "");
                        }
                        if (!TextUtils.isEmpty(keyword)) {
                            // Stored keywords are one comma-separated string; for example
                            // "math,piano" gives two entries.
                            String[] keywordArray = keyword.split(",");
                            // process server data
                            if (!Util.isNullOrEmpty(keywordArray)) {
                                // When the server returns no keywords, the list is built only from
                                // local ones, each passed as both the show and search keyword.
                                if (Util.isNullOrEmpty(SearchHistoryAndHotLive.getKeywordList())) {
                                    List<SearchHistoryResponse> xList = new ArrayList<SearchHistoryResponse>();
                                    for (String keywordObject : keywordArray) {
                                        xList.add(new SearchHistoryResponse(type, keywordObject, keywordObject));
                                    }
                                    SearchHistoryAndHotLive.setKeywordList(xList);
                                } else {
                                    // The map acts as a set of the server's show keywords. Local
                                    // keywords missing from it are appended after the server
                                    // entries. For example, server [a] and local "a,b" gives [a,
                                    // b]; local entries are checked only against server entries,
                                    // not against each other.
                                    Map<String, String> keywordList = new HashMap<String, String>();
                                    List<SearchHistoryResponse> list = SearchHistoryAndHotLive.getKeywordList();
                                    for (int i = 0; i < list.size(); ++i) {
                                        keywordList.put(list.get(i).getShowKeyWord(), list.get(i).getShowKeyWord());
                                    }
                                    for (String keywordObject : keywordArray) {
                                        if (keywordList.get(keywordObject) == null) {
                                            list.add(new SearchHistoryResponse(type, keywordObject, keywordObject));
                                        }
                                    }
                                }
                            }
                        }

                        // The teacher page gets hot teachers and no live list. The first three
                        // pages all receive the same hot live list and the same keyword list.
                        if ("2".equals(type)) {
                            searchViews.get(3).refreshViews(null, SearchHistoryAndHotLive.getHotTeacher(), SearchHistoryAndHotLive.getKeywordList());
                        } else if ("1".equals(type)) {
                            searchViews.get(0).refreshViews(SearchHistoryAndHotLive.getHotLiveList(), null, SearchHistoryAndHotLive.getKeywordList());
                            searchViews.get(1).refreshViews(SearchHistoryAndHotLive.getHotLiveList(), null, SearchHistoryAndHotLive.getKeywordList());
                            searchViews.get(2).refreshViews(SearchHistoryAndHotLive.getHotLiveList(), null, SearchHistoryAndHotLive.getKeywordList());
                        }
                    }
                }
            }

            @Override
            public void onError(int requestId, String error) {
                super.onError(requestId, error);
            }

            @Override
            public void onFinshed(int requestId, Object result) {
                super.onFinshed(requestId, result);
            }
        });
    }

    private void initViews() {
        findViewById(R.id.imageview_back).setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_dosearch);
        searchButton.setVisibility(View.VISIBLE);
        tagView = (TextView) findViewById(R.id.tv_tag);
        editContent = (EditText) findViewById(R.id.edittext_content);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The label flips between 搜索 when there is text and 取消 when empty. onClick compares
            // the label text to decide whether to start a search, so these strings must match
            // there.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    searchButton.setText("搜索");
                    searchButton.setTextColor(getResources().getColor(R.color.text_color_black));
                } else {
                    searchButton.setText("取消");
                    searchButton.setTextColor(getResources().getColor(R.color.text_color_light));
                }
            }
        });
        searchButton.setOnClickListener(this);
        courseTab = (TextView) findViewById(R.id.tv_kecheng);
        liveTab = (TextView) findViewById(R.id.tv_zhibo);
        replayTab = (TextView) findViewById(R.id.tv_lubo);
        teacherTab = (TextView) findViewById(R.id.tv_laoshi);
        // The course tab starts highlighted; onPageSelected recolours the tabs when another page
        // becomes selected.
        courseTab.setTextColor(getResources().getColor(
                R.color.color_square_tag_background));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLine = (RelativeLayout) findViewById(R.id.rl_tab_line);
        courseTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        replayTab.setOnClickListener(this);
        teacherTab.setOnClickListener(this);
        // This must run before initPager, which uses the screenWidth and tabTextWidth
        // measured here to place the indicator.
        initTabLine();
        initPager();
    }


    /**
     * Removes the locally stored keyword string for the type and hides the personal-keyword
     * section on the same pages loadSearchHistory fills for that type.
     */
    private void clearKeywordHistory(String type) {
        if ("2".equals(type)) {
            SafeSharePreferenceUtil.clearDataByKey(this, "keyword_teacher");
            searchViews.get(3).goneMineKeyWord();
        } else if ("1".equals(type)) {
            SafeSharePreferenceUtil.clearDataByKey(this, "keyword_live");
            searchViews.get(0).goneMineKeyWord();
            searchViews.get(1).goneMineKeyWord();
            searchViews.get(2).goneMineKeyWord();
        }
    }

    private void initPager() {
        // The first three pages share the course title and only page 3 uses the teacher title. The
        // list is filled before the adapter is set because getCount reads its size.
        searchViews.add(SearchView.newInstance(this, "课程"));//课程
        searchViews.add(SearchView.newInstance(this, "课程"));//直播
        searchViews.add(SearchView.newInstance(this, "课程"));//录播
        searchViews.add(SearchView.newInstance(this, "老师"));//老师
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the highlight colour and the other three turn gray.
                courseTab.setTextColor(getResources().getColor(
                        position == 0 ? R.color.color_square_tag_background
                                : R.color.text_color_gray_black));
                liveTab.setTextColor(getResources().getColor(
                        position == 1 ? R.color.color_square_tag_background
                                : R.color.text_color_gray_black));
                replayTab.setTextColor(getResources().getColor(
                        position == 2 ? R.color.color_square_tag_background
                                : R.color.text_color_gray_black));
                teacherTab.setTextColor(getResources().getColor(
                        position == 3 ? R.color.color_square_tag_background
                                : R.color.text_color_gray_black));
                // The tag label shows the teacher tab's text on page 3 and the course tab's text
                // on every other page.
                tagView.setText(position == 3 ? teacherTab.getText().toString()
                        : courseTab.getText().toString());
                searchViews.get(position).setCurrentIndex(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine
                        .getLayoutParams();
                // Centres the indicator within its quarter. For example, screenWidth 1080 and
                // tabTextWidth 80 give a quarter of 270 and a margin of (270 - 80) / 2 = 95. When
                // the text fills a quarter or more, the margin stays 0.
                int margin = 0;
                if ((screenWidth / 4 - tabTextWidth) > 0) {
                    margin = (screenWidth / 4 - tabTextWidth) / 2;
                }

                // While dragging back to an earlier page, position is the page to the left and
                // positionOffset grows toward currentIndex, so the indicator is drawn (1 -
                // positionOffset) quarters left of the tab at position + 1. With screenWidth 1080, margin
                // 95, currentIndex 2, position 1 and offset 0.25, the left margin is (int)(540 -
                // 202.5 + 95) = 432.
                if (currentIndex <= position) {
                    layoutParams.leftMargin = (int) (position
                            * (screenWidth / 4) + positionOffset
                            * (screenWidth * 1.0 / 4))
                            + margin;
                } else {
                    layoutParams.leftMargin = (int) (((position + 1)
                            * (screenWidth / 4) - (1 - positionOffset)
                            * (screenWidth * 1.0 / 4)) + margin);
                }
                tabLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // This is called after the listener is attached, so a non-zero starting page goes through
        // onPageSelected and updates currentIndex and the tab colours.
        viewPager.setCurrentItem(initialType);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine
                .getLayoutParams();
        // The margin starts at one quarter and is replaced by the centring margin under the first
        // tab whenever the text is narrower than a quarter. For example, 1080 and 80 give 95.
        layoutParams.leftMargin = screenWidth / 4;
        if ((screenWidth / 4 - tabTextWidth) > 0) {
            layoutParams.leftMargin = (screenWidth / 4 - tabTextWidth) / 2;
        }
        tabLine.setLayoutParams(layoutParams);
    }

    private void initTabLine() {
        // Measures the course label with its own paint; the other labels are assumed to fit the
        // same width.
        tabTextWidth = (int) courseTab.getPaint().measureText(
                courseTab.getText().toString());
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine
                .getLayoutParams();
        layoutParams.width = screenWidth / 4;
        // The indicator takes the smaller of the text width and a quarter of the screen. For
        // example, 80 < 270 gives a width of 80.
        if ((screenWidth / 4) > tabTextWidth) {
            layoutParams.width = tabTextWidth;
        }
        tabLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            // A search is started only when the label reads 搜索, carrying the current page index
            // and the typed text. The screen finishes either way, so 取消 simply closes it.
            case R.id.tv_dosearch:
                if ("搜索".equalsIgnoreCase(searchButton.getText().toString())) {
                    Intent intent = new Intent(this, SearchResultActivity.class);
                    intent.putExtra(SearchResultActivity.CURRENTINDEX, currentIndex);
                    intent.putExtra(SearchResultActivity.KEYWORD, editContent.getText().toString());
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_kecheng:
                // Tab clicks only change the pager page; the colours, tag and currentIndex are
                // then updated by onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_zhibo:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_lubo:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_laoshi:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_top);
        // The extra is used directly as a page index, so it must be 0 to 3.
        initialType = getIntent().getIntExtra("type", 0);
        //init views
        initViews();
        //search history records
        loadSearchHistory("1");
        // The two requests are independent and their callbacks may arrive in either order. Each
        // one updates a separate set of pages.
        loadSearchHistory("2");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @Description 请求删除搜索关键字
     */
    public void requestDeleteTags(final String type) {
        // When logged in, local keywords and the view sections are cleared only after the server
        // reports success. When logged out, only the local copy exists, so it is cleared at once.
        if (GlobalCache.getInstance().isLogin()) {
            SearchHistoryRecordVo vo = new SearchHistoryRecordVo();
            if (GlobalCache.getInstance().getAccount() != null) {
                vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId());
            }
            vo.setType(type);
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(vo);
            HttpUtils_2.httpPost(this, "serchhistory/delete/keyword", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {

                @Override
                public void onSuccess(int requestId, Object data) {
                    clearKeywordHistory(type);
                }
            });
        } else {
            clearKeywordHistory(type);
        }
    }
}

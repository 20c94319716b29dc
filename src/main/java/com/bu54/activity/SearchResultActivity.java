/*
 * Runs a keyword search over four ViewPager tabs. Tabs 0 to 2 are SearchLiveView pages built with
 * different filter strings, and tab 3 is a SearchTeacherView. The search box, the tab labels, the
 * intent extras and the page-change listener all call requestTab with the current keyword. Tab 3
 * keeps its history under "keyword_teacher" and the other tabs under "keyword_live". When the user
 * is not logged in, each keyword is added to a comma-separated list under that key. When logged
 * in, the stored list is sent to the server, and the key is cleared once the server reports
 * success.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SearchHistoryRecordVo;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.view.SearchLiveView;
import com.bu54.view.SearchTeacherView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra names read in applyIntentExtras, one for the initial keyword and one for the
     * initial tab index.
     */
    public static String KEYWORD = "keyword";
    public static String CURRENTINDEX = "currentindex";
    private TextView courseTab;
    private TextView liveTab;
    private TextView replayTab;
    private TextView teacherTab;
    private ImageView clearButton;
    private TextView tagView;
    private RelativeLayout tabLine;


    private TextView searchButton;
    private ViewPager viewPager;

    private EditText searchInput;

    private String keyword;

    private int screenWidth;

    private int tabTextWidth;

    /**
     * Index 0 to 3 of the selected page; set in onPageSelected and read by requestTab callers and
     * saveKeyword.
     */
    private int currentTab;

    /**
     * Holds the view wrappers in tab order; the adapter shows each wrapper's root view rather than
     * the wrapper itself.
     */
    private List<Object> pages = new ArrayList<Object>();

    private PagerAdapter adapter = new PagerAdapter() {

        // Removes the root view of the wrapper at this position. Any other kind of object is left
        // in the container.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Object obj = pages.get(position);
            View view = null;
            if (obj != null && obj instanceof SearchLiveView) {
                view = ((SearchLiveView) obj).getRootView();
            } else if (obj != null && obj instanceof SearchTeacherView) {
                view = ((SearchTeacherView) obj).getRootView();
            } else {
                return;
            }
            container.removeView(view);

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the root view itself as the page key, which is why isViewFromObject can
            // compare by identity.
            Object obj = pages.get(position);
            View view = null;
            if (obj != null && obj instanceof SearchLiveView) {
                view = ((SearchLiveView) obj).getRootView();
            } else if (obj != null && obj instanceof SearchTeacherView) {
                view = ((SearchTeacherView) obj).getRootView();
            }

            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    /**
     * Index 3 holds the teacher page and every other index a live page; the cast depends on the
     * order set up in initPager.
     */
    private void requestTab(int tab, boolean reset) {

        if (tab == 3) {
            ((SearchTeacherView) pages.get(tab)).doRequest(keyword, reset);
        } else {
            ((SearchLiveView) pages.get(tab)).doRequest(keyword, reset);
        }
    }

    /**
     * Sends the stored keyword history for one type to the server. On success the local prefs key
     * for that type is cleared so the same words are not sent again. Nothing is sent when no
     * account is cached.
     */
    private void saveSearchHistory(final String type, String keyWord) {
        Account account = GlobalCache.getInstance().getAccount();
        if (null != account) {
            SearchHistoryRecordVo searchHistoryRecord = new SearchHistoryRecordVo();
            searchHistoryRecord.setUser_id(account.getUserId());

            searchHistoryRecord.setType(type);
            searchHistoryRecord.setErgodic("1");
            searchHistoryRecord.setKeyWord(keyWord);

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(searchHistoryRecord);

            BaseRequestCallback callBack = new BaseRequestCallback() {
                @Override
                public void onSuccess(int what, Object object) {

                    // Type "2" is what saveKeyword uses for the teacher tab, so it maps back to
                    // "keyword_teacher"; any other type clears "keyword_live".
                    if ("2".equalsIgnoreCase(type)) {
                        SafeSharePreferenceUtil.clearDataByKey(
                                SearchResultActivity.this, new String[]{"keyword_teacher"});
                    } else {
                        SafeSharePreferenceUtil.clearDataByKey(
                                SearchResultActivity.this, new String[]{"keyword_live"});
                    }
                }

            };
            HttpUtils_2.httpPost(this, "serchhistory/save/keyword",
                    HttpUtils_2.SERVER_ADDRESS_CMS, zJsonRequest, callBack);

        }
    }

    private void showClearButton(boolean isShow) {
        if (isShow) {
            clearButton.setVisibility(View.VISIBLE);
            // A new click listener is set each time the button is shown; it only empties the
            // input.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText("");
                }
            });
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.imageview_back);
        this.searchButton = (TextView) findViewById(R.id.tv_dosearch);
        tagView = (TextView) findViewById(R.id.tv_tag);

        searchInput = (EditText) findViewById(R.id.edittext_content);
        clearButton = (ImageView) findViewById(R.id.imageview_clean);
        searchInput.addTextChangedListener(new  TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Button state changes only while the input has focus. Empty text turns the button
                // into a light "取消", and any text turns it into a black "搜索".
                if (searchInput != null && searchInput.hasFocus()) {
                    searchButton.setVisibility(View.VISIBLE);
                    showClearButton(searchInput.getText().toString().trim().length() > 0);
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        searchButton.setTextColor(getResources().getColor(
                                R.color.text_color_light));
                        searchButton.setText("取消");
                    } else {
                        searchButton.setTextColor(getResources().getColor(
                                R.color.text_color_black));
                        searchButton.setText("搜索");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // keyword follows every edit as trimmed text, so the search button and tab
                    // switches always use the latest input.
                    keyword = editable.toString().trim();
                }
            }
        });
        searchInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Unlike the search button, this takes the untrimmed text and does not
                            // call saveKeyword.
                            keyword = searchInput.getText().toString();
                            requestTab(currentTab, true);
                            return true;
                        }
                        return false;
                    }
                });

        searchInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(b) {
                            // Focus gain applies the same button rules as onTextChanged; focus
                            // loss only hides the clear button.
                            showClearButton(searchInput.getText().toString().trim().length() > 0);
                            searchButton.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                                searchButton.setTextColor(getResources().getColor(
                                        R.color.text_color_light));
                                searchButton.setText("取消");
                            } else {
                                searchButton.setTextColor(getResources().getColor(
                                        R.color.text_color_black));
                                searchButton.setText("搜索");
                            }
                        }else{
                            showClearButton(false);
                        }
                    }
                });

        searchInput
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {

                        // Restores focusability that the search button's empty-text branch turns
                        // off. Returning false lets the touch reach the EditText.
                        searchInput.setFocusable(true);
                        searchInput.setFocusableInTouchMode(true);
                        searchInput.requestFocus();
                        return false;
                    }
                });
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        courseTab = (TextView) findViewById(R.id.tv_kecheng);
        liveTab = (TextView) findViewById(R.id.tv_zhibo);
        replayTab = (TextView) findViewById(R.id.tv_lubo);
        teacherTab = (TextView) findViewById(R.id.tv_laoshi);
        // Tab 0 starts highlighted because the pager opens on page 0.
        courseTab.setTextColor(getResources().getColor(
                R.color.color_square_tag_background));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLine = (RelativeLayout)findViewById(R.id.rl_tab_line);

        courseTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        replayTab.setOnClickListener(this);
        teacherTab.setOnClickListener(this);
        // measureTabs must run before initPager, whose indicator margins use screenWidth and
        // tabTextWidth.
        measureTabs();
        initPager();
    }

    private void initPager() {
        // The filter strings are passed as given; their order fixes which tab index each page
        // answers to in requestTab.
        pages.add(SearchLiveView.newInstance(this, "2,3"));
        pages.add(SearchLiveView.newInstance(this, "1,2"));
        pages.add(SearchLiveView.newInstance(this, "3"));
        pages.add(SearchTeacherView.newInstance(this));

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
                int margin = 0;
                // The indicator is centred in a quarter-width slot by padding each side with half
                // the spare width. With screenWidth 1080 and tabTextWidth 100, the slot is 270 and
                // the padding 85. Swiping right from tab 0 at offset 0.5 gives 270*0.5 + 0 + 85 =
                // 220.
                int padding = ((screenWidth/4) - tabTextWidth) > 0 ? ((screenWidth/4) - tabTextWidth) / 2 : 0;
                if(currentTab <= i){
                    margin = (int)(screenWidth * 1.0/4 * (v)+ (currentTab * (screenWidth/4)) + padding);
                }else{
                    // Swiping left from currentTab 1 at position 0 and offset 0.5 gives 270*(-0.5)
                    // + 270 + 85 = 220, the same point reached from the other side.
                    margin = (int)(screenWidth * 1.0/4 * (-(1-v))+ (currentTab * (screenWidth/4)) + padding);
                }
                lp.leftMargin = margin;
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int i) {
                courseTab.setTextColor(getResources().getColor(
                        (i == 0) ? R.color.color_square_tag_background : R.color.text_color_gray_black));
                liveTab.setTextColor(getResources().getColor(
                        (i == 1) ? R.color.color_square_tag_background : R.color.text_color_gray_black));
                replayTab.setTextColor(getResources().getColor(
                        (i == 2) ? R.color.color_square_tag_background : R.color.text_color_gray_black));
                teacherTab.setTextColor(getResources().getColor(
                        (i == 3) ? R.color.color_square_tag_background : R.color.text_color_gray_black));

                // The tag label shows the teacher tab's text on tab 3 and the first tab's text on
                // every other tab.
                if(i == 3){
                    tagView.setText(teacherTab.getText().toString());
                }else{
                    tagView.setText(courseTab.getText().toString());
                }

                currentTab = i;

                // A swipe or tap requests with reset false; only a search action requests with
                // reset true.
                requestTab(i, false);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
        // When the label is narrower than a quarter of the screen, the margin becomes the centring
        // padding, for example (270-100)/2 = 85 on a 1080-pixel screen.
        lp.leftMargin = (screenWidth/4);
        if (((screenWidth/4) - tabTextWidth) > 0) {
            lp.leftMargin = ((screenWidth/4) - tabTextWidth) / 2;
        }
        tabLine.setLayoutParams(lp);

    }

    private void measureTabs() {
        Paint paint = courseTab.getPaint();
        int textWidth = (int) paint.measureText(courseTab.getText().toString());

        tabTextWidth = textWidth;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
        // The indicator width becomes the smaller of a quarter of the screen and the first tab's
        // text width; that text width stands in for all four tabs.
        lp.width = screenWidth / 4;
        if((screenWidth/4) > textWidth){
            lp.width = textWidth;
        }
        tabLine.setLayoutParams(lp);

    }

    private void applyIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra(KEYWORD)) {
            keyword = intent.getStringExtra(KEYWORD);
            searchInput.setText(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                searchInput.setSelection(keyword.length());
            }
        }
        if (intent.hasExtra(CURRENTINDEX)) {
            int current = intent.getIntExtra(CURRENTINDEX, 0);
            // Only index 0 is requested here. setCurrentItem with the index already shown does not
            // call onPageSelected, while any other index reaches requestTab through
            // onPageSelected.
            if (current == 0) {
                requestTab(current, false);
            }
            viewPager.setCurrentItem(current);
        }

        // The keyword is recorded only when the intent supplied a non-empty one.
        if(!TextUtils.isEmpty(keyword)) {
            saveKeyword();
        }
    }

    private void saveKeyword() {
        //保存搜索记录
        String type = "1";
        String prefsKey = "keyword_live";
        // Tab 3 keeps teacher history under type "2"; every other tab shares the live history
        // under type "1".
        if (currentTab == 3) {
            type = "2";
            prefsKey = "keyword_teacher";
        } else {
            type = "1";
            prefsKey = "keyword_live";
        }
        String initWords = SafeSharePreferenceUtil.getString(prefsKey, "");

        // When logged in, only the words already stored locally are uploaded, and the current
        // keyword is not added to them. Empty local history sends nothing.
        if (GlobalCache.getInstance().isLogin()) {
            if (!TextUtils.isEmpty(initWords)) {
                saveSearchHistory(type, initWords);
            }
        } else {
            String[] array = null;
            boolean hasExist = false;
            if (!TextUtils.isEmpty(initWords)) {
                array = initWords.split(",");
                // The match ignores case. For stored "math,art", "Math" leaves the list unchanged,
                // while "physics" gives "math,art,physics". An empty store becomes just the
                // keyword.
                for (String word : array) {
                    if (word.equalsIgnoreCase(keyword)) {
                        hasExist = true;
                        break;
                    }
                }
                if (!hasExist) {
                    initWords = initWords + "," + keyword;
                }
            } else {
                initWords = initWords + keyword;
            }

            if (currentTab == 3) {
                prefsKey = "keyword_teacher";
            } else {
                prefsKey = "keyword_live";
            }
            SafeSharePreferenceUtil.saveString(prefsKey, initWords);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.tv_dosearch:
                keyword = searchInput.getText().toString().trim();
                // An empty keyword puts the button in its "取消" role: it hides the button and drops
                // focus until the touch listener restores it. The current tab is requested with
                // reset true in both cases.
                if(TextUtils.isEmpty(keyword)){
                    searchButton.setVisibility(View.GONE);
                    searchInput.setFocusable(false);
                    searchInput.setFocusableInTouchMode(false);
                }else {
                    saveKeyword();
                }
                requestTab(currentTab, true);
                break;
            case R.id.tv_kecheng:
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
        // Must come before initViews and applyIntentExtras, because saveKeyword reads and writes
        // SafeSharePreferenceUtil without passing a context.
        SafeSharePreferenceUtil.init(this);
        initViews();
        applyIntentExtras();
    }
}

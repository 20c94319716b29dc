/*
 * Builds the "square" screen: a banner carousel, a city label, shortcut buttons and a ViewPager
 * with one SquareNewView page per subject, under a sticky layout with pull-to-refresh. The subject
 * list comes from a CMS request, and each successful response replaces expertSubjects, clears the
 * cached squareViews and installs a new MyPageAdapter, which builds the page views lazily in the
 * same order as the subjects. Refresh and load-more gestures are passed to the page currently
 * shown. Scrolling the sticky layout fades the title bar from transparent to white. The host
 * activity must be attached first, because every request and intent uses it.
 */
package com.bu54.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AreaListActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.H5MainActivity;
import com.bu54.activity.LiveCategoryEditActivity;
import com.bu54.activity.SearchActivity;
import com.bu54.activity.SearchTeachersActivity;
import com.bu54.bean.Area;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AppStartingResponseVO;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BGANormalRefreshViewHolder;
import com.bu54.view.BGARefreshLayout;
import com.bu54.view.BannerView;
import com.bu54.view.PagerSlidingTabStrip;
import com.bu54.view.SquareNewView;
import com.bu54.view.StickyNavLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场
 * The Class SquareListNewFragment.
 */
public class SquareListNewFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The view pager.
     */
    private ViewPager viewPager;

    /**
     * The page adapter.
     */
    private MyPageAdapter pageAdapter;
    /**
     * 轮播图
     */
    private BannerView bannerView;
    /**
     * 广告列表数据
     */
    private List<AdVo> adList;

    /**
     * 科目列表，所有页面的科目都从这里获取
     */
    private List<SearchItemVO> expertSubjects = new ArrayList<>();

    /**
     * Cached page views, where index i belongs to expertSubjects index i; it is cleared whenever
     * the subjects reload or the city changes, so the adapter rebuilds the views from the new
     * list.
     */
    private List<SquareNewView> squareViews = new ArrayList<>();

    private TextView cityText;
    private StickyNavLayout stickyNavLayout;
    private LinearLayout  contentLayout;

    /**
     * ARGB colour strings: the transparent colour is white with alpha 0, and semiWhiteColor is
     * white with alpha 0x4D (77 of 255, about 30%), the start colour of the search box background.
     */
    private int transparentColor = Color.parseColor("#00FFFFFF");
    private int whiteColor = Color.parseColor("#FFFFFF");
    private int semiWhiteColor = Color.parseColor("#4DFFFFFF");
    private View titleView;
    private View categoryView;
    private RelativeLayout searchLayout;
    private TextView searchText;
    private TextView findTeacherText;
    private TextView ecardText;
    private TextView oneToOneText;
    /**
     * Set in onAttach and used as the Context for every request, view and intent here; it is null
     * before the fragment is attached.
     */
    private BaseActivity activity;
    private PagerSlidingTabStrip tabStrip;
    private ImageView editIcon;
    private View title1View;
    private BGARefreshLayout refreshLayout;
    /**
     * Keeps the inflated hierarchy, so later onCreateView calls return the same views and pages
     * instead of inflating again.
     */
    private View rootView;

    /**
     * 请求专家页数据
     */
    private void loadExpertSubjects() {
        // Posts to the CMS server, and on success replaces the subject list and rebuilds the pager
        // around it.
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setObjId("String");
        HttpUtils_2.httpPost(activity, "search/expert/items", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                // A null response or one of another type leaves the current subjects and pages as
                // they are.
                if (object == null || !(object instanceof ExpertPageVO)) {
                    return;
                }
                ExpertPageVO page = (ExpertPageVO) object;
                if (page != null) {
                    expertSubjects = page.getSubjectname();
                }

                // The old page views belong to the old subject list, so they are dropped and the
                // new adapter recreates them on demand.
                squareViews.clear();
                // viewPager is null until onCreateView runs, so a response that arrives earlier
                // only stores the subjects, and onCreateView installs the adapter itself.
                if(viewPager != null){
                    // Clears the sticky layout's reference to the nested content, which pointed
                    // into the page views just discarded.
                    stickyNavLayout.mNestedContentView = null;
                    // Remembers the selected tab so the user stays on the same index after the
                    // rebuild, for example tab 3 of 5 stays on 3; if only 2 subjects come back,
                    // the position is not restored.
                    int current = viewPager.getCurrentItem();
                    pageAdapter = new MyPageAdapter();
                    viewPager.setAdapter(pageAdapter);
                    tabStrip.setViewPager(viewPager);
                    if (current < pageAdapter.getCount()) {
                        viewPager.setCurrentItem(current, false);
                    }
                }
            }
        });
    }

    /**
     * The public adapter.
     * 专家fragment数据适配器
     */
    public class MyPageAdapter extends PagerAdapter {
        /**
         * The object last passed to setPrimaryItem, that is the root view of the page currently
         * shown.
         */
        private View primaryItem;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null subject list gives an empty pager instead of an exception.
            return expertSubjects == null ? 0 : expertSubjects.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
            // notifyDataSetChanged, so updateAreaAndGrade always gets fresh pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip reads these titles, so tab labels follow the subject order.
            return expertSubjects.get(position).getSearchName();
        }

        public View getPrimaryItem() {
            return primaryItem;
        }

        /**
         * Unlike getPrimaryItem(), this ignores the recorded primary item and looks the view up by
         * index, the same as getRootView(int).
         */
        public View getPrimaryItem(int p) {
            return squareViews.get(p).getRootView();
        }

        public View getRootView(int p) {
            return squareViews.get(p).getRootView();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Lazy creation: the first instantiation on an empty cache builds one view per
            // subject, in subject order.
            if(squareViews.size() <= 0){
                for(SearchItemVO subject : expertSubjects){
                    squareViews.add(SquareNewView.newInstance(subject, activity));
                }
            }

            // Extends the cache from its current size up to the subject count. For example, with 3
            // cached views, 5 subjects and position 4, it adds indices 3 and 4.
            if (position >= squareViews.size()) {
                for(int i = squareViews.size(); i < expertSubjects.size(); i++){
                    SearchItemVO subject = expertSubjects.get(i);
                    squareViews.add(SquareNewView.newInstance(subject, activity));
                }
            }

            // Every instantiation calls requestSquare, so a page reloads its data each time the
            // pager recreates it, such as after it was destroyed off-screen or after a
            // POSITION_NONE rebuild.
            container.addView(squareViews.get(position).getRootView());
            // 加载数据
            squareViews.get(position).requestSquare();

            // The root view is also the key object for the page, which is why isViewFromObject
            // compares by identity.
            return squareViews.get(position).getRootView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page now shown before the base class handles the call.
            primaryItem = (View) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * 上报广告点击
     */
    private void saveAdClick(String id){
        // Reports a banner click by ad id; the response is ignored.
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(id);
        HttpUtils_2.httpPost(activity, "advertisement/save/adclickrate", HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {

            }
        });
    }


    /**
     * 监听ViewPage滑动事件
     */
    private void registerPageChangeListener() {
        // The listener is set on the tab strip, not the pager. Switching pages ends any refresh or
        // load-more in progress, so the indicator does not stay on a page that did not start it.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * 设置城市并配置标题栏
     */
    private void resolveSelectedCity(){
        // Uses the cached city selection first. If either its name or its code is empty and the
        // current location has both, it takes the location's values and stores them as the
        // selection.
        String cityCode = GlobalCache.getInstance().getSelectCityCode();
        String cityName = GlobalCache.getInstance().getSelectCityName();
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)) {
            if (!TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCity())
                    && !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
                cityCode = LocationUtil.getCurrentLocation().getCityCode();
                cityName = LocationUtil.getCurrentLocation().getCity();
                // 设置全局缓存
                GlobalCache.getInstance().setSelectCity(cityName, cityCode);
            }
        }

        // A separate teacher city. When it is unset, it is seeded from the city resolved above
        // with an empty third argument; when it is set, its name is the one shown. For example,
        // selected Beijing with an empty teacher city stores Beijing as the teacher city and shows
        // Beijing.
        String codeTeacherCity = GlobalCache.getInstance().getSelectTeacherCityCode();
        String nameTeacherCity = GlobalCache.getInstance().getSelectTeacherCityName();

        if (TextUtils.isEmpty(nameTeacherCity) || TextUtils.isEmpty(codeTeacherCity)) {
            GlobalCache.getInstance().setSelectTeacherCity(cityName,cityCode,"");
        } else {
            cityName = nameTeacherCity;
        }
        setTopAreaText(cityName);
    }

    /**
     * 打开E学卡
     */
    private void openECard(){
        Intent intent = new Intent(activity, H5MainActivity.class);
        // The user's token is appended to the e-card page URL as a query parameter.
        String url = HttpUtils_2.WAP_ADDRESS
                + "do/ecard/clist/?fromid=android&openid="
                + GlobalCache.getInstance().getToken();
        intent.putExtra("is_use_title", false);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "E学卡");
        intent.putExtra("isOneActivity", false);
        activity.startActivity(intent);
    }

    /**
     * 打开名师一对一
     */
    private void openOneToOne(){
        // Uses the cached one-to-one URL. If there is none, it fetches the start info, which saves
        // the URL and calls back into this method.
        String oneToOne = UtilSharedPreference.getStringValue(activity,
                "ONE_TO_ONE_URL");
        if(oneToOne == null || "".equals(oneToOne)) {
            getOneToOne();
        } else {
            Intent intent = new Intent(activity, H5MainActivity.class);
            intent.putExtra("is_use_title", true);
            intent.putExtra(H5MainActivity.FLAG_URL_FILED, oneToOne);
            intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "名师一对一");
            intent.putExtra("isOneActivity", false);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取名师一对一需要的数据
     */
    public void getOneToOne(){
        ZJsonRequest request = ZJsonRequest.getDefault();
        // Saves the URL even when it is empty, but only reopens when it is non-empty, so an empty
        // result does not start another fetch.
        HttpUtils_2.httpPost(activity, "api/start/info", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                if (object != null) {
                    // The cast assumes the callback returns an AppStartingResponseVO for this
                    // endpoint.
                    AppStartingResponseVO appStartingResponseVO = (AppStartingResponseVO) object;
                    UtilSharedPreference.saveString(activity, "ONE_TO_ONE_URL", appStartingResponseVO.getOtoUrl());
                    if (!TextUtils.isEmpty(appStartingResponseVO.getOtoUrl())) {
                        openOneToOne();
                    }
                }
            }
        });
    }

    /**
     * 获取是否使用沉浸式状态栏
     */
    public boolean isUseChenJinStatusBar() {
        // Decides whether the status bar height is subtracted from the scroll distance in the
        // title fade: never on Meizu, and otherwise only on API 19 (KitKat) or later.
        if (Build.BRAND.equalsIgnoreCase("Meizu")) { // 魅族不使用沉浸式状态栏
            return false;
        } else {
            // 4.4 (包括)以上都用沉浸式状态栏
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the city picker started in onClick. The page views are always rebuilt.
        // Banners are reloaded only when the picked city's name does not contain the displayed
        // text; for example, displayed "北京" and picked "北京市" count as the same city.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            squareViews.clear();
            stickyNavLayout.mNestedContentView = null;
            if (data != null) {
                Area result = (Area) data.getSerializableExtra("area");
                // The displayed name has had its trailing 市 removed by setTopAreaText, which is
                // why a contains test is used rather than equality.
                if (result != null && !result.getCityRealName().contains(cityText.getText().toString().trim())) {
                    MobclickAgent.onEvent(activity, "shouyemian_chengshiqiehuan_qiehuan");
                    updateAreaAndGrade();
                    setTopAreaText(result.getCityRealName());
                    requestBannerList();
                } else {
                    updateAreaAndGrade();
                }
            } else {
                updateAreaAndGrade();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a BaseActivity host; any other activity throws ClassCastException
        // here.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Passes load-more to the page at the current index, which squareViews shares with the
        // pager. It returns true even when no page exists.
        if (squareViews != null && squareViews.size() > 0) {
            int current = viewPager.getCurrentItem();
            squareViews.get(current).onBGARefreshLayoutBeginLoadingMore(refreshLayout);
        }
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Passes the refresh to the current page, then retries banners if none are loaded and
        // subjects if at most one is held.
        if (squareViews != null && squareViews.size() > 0) {
            int current = viewPager.getCurrentItem();
            squareViews.get(current).onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
        if(null == adList || adList.size() == 0){
            requestBannerList();
        }
        if(null == expertSubjects || expertSubjects.size() <= 1){
            loadExpertSubjects();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                MobclickAgent.onEvent(activity, "shouye_sousuokuang_click");
                // Stops the refresh indicators before leaving for another screen.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                Intent intent1 = new Intent(activity, SearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_city:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                MobclickAgent.onEvent(activity, "shouye_qiehuanchengshi_click");
                String currentAreaName = cityText.getText().toString().trim();
                Intent intent = new Intent(activity, AreaListActivity.class);
                intent.putExtra("changeCurrentArea", true);
                intent.putExtra("currentAreaName", currentAreaName);
                // The result comes back to onActivityResult, which handles only request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_edit:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                Intent intent2 = new Intent(activity, LiveCategoryEditActivity.class);
                // Request code 2; onActivityResult has no branch for it.
                startActivityForResult(intent2, 2);
                break;
            case R.id.tv_find_teacher:
                Intent findTeacher = new Intent(activity, SearchTeachersActivity.class);
                startActivity(findTeacher);
                break;
            case R.id.tv_oneToOne:
                openOneToOne();
                break;
            case R.id.tv_ecard:
                openECard();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadExpertSubjects answers through a callback. The loop here only sees subjects already
        // held when onCreate runs, and subjects from this request are built later by the adapter.
        if(squareViews.size() <= 0){
            loadExpertSubjects();
            for(SearchItemVO subject : expertSubjects){
                squareViews.add(SquareNewView.newInstance(subject, activity));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached root is detached from its old parent before being returned,
        // since a view can have only one parent.
        if (rootView == null) {
            RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.live_category_list_view_new, container, false);

            tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
            editIcon = (ImageView) root.findViewById(R.id.iv_edit);
            cityText = (TextView) root.findViewById(R.id.tv_city);
            title1View = root.findViewById(R.id.title1);
            titleView = root.findViewById(R.id.title);
            categoryView = root.findViewById(R.id.category);
            contentLayout = (LinearLayout) root.findViewById(R.id.ll);
            searchLayout = (RelativeLayout) root.findViewById(R.id.rl_search);
            bannerView = (BannerView) root.findViewById(R.id.bannerview);
            stickyNavLayout = (StickyNavLayout) root.findViewById(R.id.stickyNavLayout);
            // Scroll changes drive the title bar fade in scrollViewListener.
            stickyNavLayout.setScrollViewListener(scrollViewListener);
            searchText = (TextView) root.findViewById(R.id.tv_search);
            findTeacherText = (TextView) root.findViewById(R.id.tv_find_teacher);
            oneToOneText = (TextView) root.findViewById(R.id.tv_oneToOne);
            ecardText = (TextView) root.findViewById(R.id.tv_ecard);

            searchLayout.setOnClickListener(this);
            cityText.setOnClickListener(this);
            editIcon.setOnClickListener(this);
            title1View.setOnClickListener(this);
            findTeacherText.setOnClickListener(this);
            ecardText.setOnClickListener(this);
            oneToOneText.setOnClickListener(this);

            viewPager = (ViewPager) root.findViewById(R.id.vPager_Sc);
            refreshLayout = (BGARefreshLayout) root.findViewById(R.id.refreshLayout);
            // This fragment receives refresh and load-more gestures and forwards them to the
            // current page.
            refreshLayout.setDelegate(this);
            BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(activity, false);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
            // The status listener hides title1 while any refresh is running.
            refreshLayout.setOnRefreshStausListener(refreshStatusListener);

            // The city is resolved before the banner request, so the request reads the newly
            // selected city code.
            resolveSelectedCity();
            requestBannerList();
            registerPageChangeListener();

            // The adapter is installed here only if subjects already arrived; otherwise the
            // loadExpertSubjects callback installs it.
            if(expertSubjects != null && expertSubjects.size() > 0){
                pageAdapter = new MyPageAdapter();
                viewPager.setAdapter(pageAdapter);
                tabStrip.setViewPager(viewPager);
            }
            rootView = root;
        } else {
            if (rootView != null) {
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts. The banners are requested before the city is
        // re-resolved, so they use the city code cached up to that moment.
        requestBannerList();
        resolveSelectedCity();
        loadExpertSubjects();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any refresh animation left running when the screen goes out of view.
        refreshLayout.endLoadingMore();
        refreshLayout.endRefreshing();
    }

    /**
     * 获取Banner数据
     */
    public void requestBannerList(){
        // Asks for banners of type "1" and code "guangchang" for the selected city. onSuccess
        // stores the list, and onFinshed renders whatever adList holds.
        AdImgVO adImgVO = new AdImgVO();
        adImgVO.setType("1");
        adImgVO.setCode("guangchang");
        adImgVO.setArea_id(GlobalCache.getInstance().getSelectCityCode());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(adImgVO);
        HttpUtils_2.httpPost(activity, "api/teacherindex/banners/", request, new BaseRequestCallback(){
            @Override
            public void onFinshed(int code, Object object) {
                super.onFinshed(code, object);
                showBanner();
            }

            @Override
            public void onSuccess(int code, Object object) {
                // An unchecked cast; the response is taken to be a list of AdVo.
                adList = (ArrayList<AdVo>)object;
            }
        });
    }

    /**
     * Description：设置Banner的图片资源
     */
    public void showBanner(){
        // Image URLs are collected in adList order, so a banner position indexes straight back
        // into adList.
        if(!Util.isNullOrEmpty(adList)) {
            ArrayList<String> imgUrls = new ArrayList<String>();
            for (AdVo vo : adList) {
                imgUrls.add(vo.image_new);
            }
            bannerView.setImageUrl(imgUrls);
            bannerView.setOnBannerItemClickListenner(new BannerView.BannerViewItemClickListener() {
                @Override
                public void onBannerItemClickListenner(int position) {
                    // A click reports the ad id when present, and opens the ad URL in the H5
                    // activity with a share button when present; either may happen without the
                    // other.
                    AdVo adVo = adList.get(position);
                    if(!TextUtils.isEmpty(adVo.id)) {
                        saveAdClick(adVo.id);
                    }
                    if(!TextUtils.isEmpty(adVo.url)){
                        Intent intent = new Intent(activity, H5MainActivity.class);
                        intent.putExtra("banner", true);
                        intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
                        intent.putExtra(H5MainActivity.FLAG_URL_FILED, adVo.url);
                        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, adVo.title);
                        intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, adVo.remark);
                        intent.putExtra(H5MainActivity.SHARE_IMAGE_URL, adVo.thumbnail_img);
                        intent.putExtra("isOneActivity", true);
                        activity.startActivity(intent);
                    }
                }
            });

        }else {
            // With no ads, the banner is given null.
            bannerView.setImageUrl(null);
        }
    }

    public void setTopAreaText(String cityName) {
        if(!TextUtils.isEmpty(cityName)) {
            // Removes a trailing 市, so "北京市" is shown as "北京". Null or empty names skip the
            // substring step.
            if ("市".equalsIgnoreCase(cityName.substring(cityName.length() - 1))) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
        }
        cityText.setText(cityName);
    }

    public void updateAreaAndGrade(){
        // A fresh adapter plus POSITION_NONE forces every page to be rebuilt; the tab strip is
        // told as well so its titles match the new pages.
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Fades the title bar as the sticky layout scrolls, based on the vertical offset y.
     */
    StickyNavLayout.ScrollViewListener scrollViewListener = new StickyNavLayout.ScrollViewListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onScrollChanged(StickyNavLayout layout, int x, int y, int oldx, int oldy) {

            // delta is banner height plus content height, minus the status bar (only when
            // immersive) and the action bar height. For example, 400 + 200 - 60 - 120 = 420.
            int bannerHeight = bannerView.getMeasuredHeight();

            int statusBarHeight = GlobalCache.getInstance().getStatusBarHeight();
            int realStatusBarHeight = 0;
            if (isUseChenJinStatusBar()) {
                realStatusBarHeight = statusBarHeight;
            }
            //可以滑动的距离
            int delta = bannerHeight + contentLayout.getMeasuredHeight() - realStatusBarHeight - getResources().getDimensionPixelSize(R.dimen.actionbar_height);

            GradientDrawable searchDrawable = (GradientDrawable) searchLayout.getBackground();

            // At or past delta, the bar is fully opaque, with grey text and the grey city and
            // search icons.
            if(y >= delta){
                int bgColor = Util.evaluate(1.0f, transparentColor, whiteColor);
                titleView.setBackgroundColor(bgColor);
                cityText.setTextColor(Util.evaluate(1.0f, transparentColor, Color.parseColor("#666666")));
                searchText.setTextColor(Util.evaluate(1.0f, transparentColor, Color.parseColor("#BFBFBF")));
                int searchColor = Util.evaluate(1.0f, semiWhiteColor, Color.parseColor("#f0f0f0"));
                searchDrawable.setColor(searchColor);
                searchLayout.setBackgroundDrawable(searchDrawable);
                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.square_city_grade_icon_greg), null);
                searchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.square_search_top_one_icon), null, null, null);
            } else if(y != 0){
                float percent = (float)y / (float)delta;

                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.square_city_grade_icon), null);
                searchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.square_search_top_icon), null, null, null);
                int cityColor = Util.evaluate(percent, transparentColor, Color.parseColor("#666666"));
                cityText.setTextColor(cityColor);
                int searchTextColor = Util.evaluate(percent, transparentColor, Color.parseColor("#BFBFBF"));
                searchText.setTextColor(searchTextColor);
                int titleColor = Util.evaluate(percent, transparentColor, whiteColor);
                titleView.setBackgroundColor(titleColor);
                int searchColor = Util.evaluate(percent, semiWhiteColor, Color.parseColor("#f0f0f0"));
                searchDrawable.setColor(searchColor);
                searchLayout.setBackgroundDrawable(searchDrawable);
            } else {

                // At y = 0 the title bar is transparent, with white text and the semi-white search
                // box.
                cityText.setTextColor(whiteColor);
                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.square_city_grade_icon), null);

                titleView.setBackgroundColor(transparentColor);
                searchDrawable.setColor(semiWhiteColor);
                searchText.setTextColor(whiteColor);
                searchLayout.setBackgroundDrawable(searchDrawable);
                searchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.square_search_top_icon), null, null, null);

            }
        }
    };

    /**
     * Reacts to refresh status changes from the refresh layout.
     */
    BGARefreshLayout.OnRefreshStatusListener refreshStatusListener = new BGARefreshLayout.OnRefreshStatusListener() {
        @Override
        public void refreshStatus(BGARefreshLayout.RefreshStatus refreshStatus) {
            // title1 is visible only while the refresh layout is idle, and is hidden during any
            // other refresh state.
            if(refreshStatus == BGARefreshLayout.RefreshStatus.IDLE){
                title1View.setVisibility(View.VISIBLE);
            } else {
                title1View.setVisibility(View.INVISIBLE);
            }
        }
    };
}

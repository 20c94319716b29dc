/*
 * Shows a paged list of live-course channels: each page is a LiveNewView built from one GoodVO,
 * and the tabs take their titles from the same GoodVO list. The header shows the chosen city and
 * grade. onCreate loads the channel list from the local database and builds one page per channel.
 * onCreateView inflates and caches the layout, wires the clicks and attaches the adapter if
 * channels already exist. onStart refreshes the city, asks the server whether a bought course is
 * live now, registers a broadcast receiver and restarts the current page's timer. Results from the
 * city screen and the channel-edit screen, and an EventBus category event, replace the channel
 * list or rebuild the adapter. goodList and liveViews are shared by index, and clearing liveViews
 * makes the adapter rebuild every page from goodList.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.AreaSelectActivity;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.LiveCategoryEditActivity;
import com.bu54.activity.SearchActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.StudentCityBuriedPoint;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;
import com.bu54.view.LiveNewView;
import com.bu54.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseFragment implements View.OnClickListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private ImageView editButton;
    private TextView cityView;
    private TextView gradeView;
    private View rootView;

    private MyPageAdapter pageAdapter;
    private View titleView;
    private View titleView1;
    private View categoryView;

    /**
     * Channel list that sets the page count and the tab titles. It is replaced whole by database
     * loads, channel-edit results and EventBus events, and liveViews must line up with it index by
     * index.
     */
    private List<GoodVO> goodList = new ArrayList<GoodVO>();
    private BaseActivity activity;
    private RelativeLayout searchLayout;
    private TextView searchView;
    /**
     * Lets onStart skip reloading channels on the first start, because onCreate has just loaded
     * them.
     */
    boolean firstStart = true;

    /**
     * One page view per channel, at the same index as in goodList. Clearing it makes
     * instantiateItem rebuild all pages from the current goodList.
     */
    private List<LiveNewView> liveViews = new ArrayList<LiveNewView>();
    private TrailerLiveReceiver receiver;
    /**
     * One filter is kept for the fragment's life, and registerTrailerReceiver adds the action to
     * it on each call.
     */
    private IntentFilter filter = new IntentFilter();
    /**
     * Set when the edit screen returns new channels, so the next onStart does not reload the
     * stored list over them. instantiateItem resets it when it rebuilds the pages.
     */
    private boolean channelsChanged = false;
    private LinearLayout tiyanLayout;

    /**
     * The getActivity() checks make a call that arrives after detach, such as one from a network
     * callback, do nothing. getItemPosition returns POSITION_NONE, so notifying the adapter
     * rebuilds every page.
     */
    private void refreshViews() {
        if (pageAdapter != null && getActivity() != null) {
            pageAdapter.notifyDataSetChanged();
        }
        if (tabStrip != null && getActivity() != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Returns false for the Meizu brand on any version. Otherwise it returns true from KitKat (API
     * 19) on, so another device on API 18 gets false.
     */
    public boolean isUseChenJinStatusBar() {
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            return false;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        }
    }


    /**
     * 上报学生切换后的城市
     *
     * @param selectAreaData
     */
    private void reportCityBuriedPoint(AreaResponse selectAreaData) {
        // Runs only with a logged-in account. It sends the city code as a string together with the
        // user id, and both callbacks are empty, so the reply is ignored.
        if (GlobalCache.getInstance().getAccount() != null) {
            StudentCityBuriedPoint info = new StudentCityBuriedPoint();
            info.setArea_id("" + selectAreaData.getCity_code());
            info.setUser_id(GlobalCache.getInstance().getAccount().getUserId());
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(info);
            HttpUtils_2.httpPost(activity, "api/user/student/city/buriedpoint", request, new BaseRequestCallback() {

                @Override
                public void onFinshed(int responseCode, Object data) {

                }

                @Override
                public void onSuccess(int responseCode, Object data) {

                }

            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the area selection started from the city or grade label in onClick.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Old pages are dropped first, so the adapter rebuilt below creates fresh pages
                // for the new area.
                liveViews.clear();
                if (data != null) {
                    Serializable serializable = data.getSerializableExtra("selectAreaData");
                    if (serializable != null) {
                        AreaResponse selectAreaData = (AreaResponse) serializable;
                        // Compares by contains against the shown name, whose trailing 市 was
                        // removed. A chosen 北京市 contains the shown 北京, so it counts as the same
                        // city and only the grade label is refreshed.
                        if (!selectAreaData.getCity().contains(cityView.getText().toString().trim())) {
                            MobclickAgent.onEvent(activity, "shouyemian_chengshiqiehuan_qiehuan");
                            updateAreaAndGrade();
                            setCityName(selectAreaData.getCity());
                            reportCityBuriedPoint(selectAreaData);
                        } else {
                            updateAreaAndGrade();
                            setGrade();
                        }
                    } else {
                        updateAreaAndGrade();
                        setGrade();
                    }
                } else {
                    updateAreaAndGrade();
                    setGrade();
                }
            }
        }

        // Checked whatever the request code. The edit screen is started with request code 2 and
        // answers with result code 99. Setting channelsChanged keeps the next onStart from
        // reloading the stored channels over this list.
        if (resultCode == 99) {//直播（频道）页面 编辑频道回传数据
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("channelItems");
                goodList = (List<GoodVO>) serializable;
                liveViews.clear();
                channelsChanged = true;
                updateAreaAndGrade();
            }
        }
    }


    private void setCityName(String city) {
        // A trailing 市 is removed for display, so 北京市 shows as 北京. Either way the grade label is
        // refreshed too.
        setGrade();
        // The isEmpty check comes first, so the substring never runs on an empty string. A city of
        // just 市 shows as empty.
        if (!TextUtils.isEmpty(city) && "市".equalsIgnoreCase(city.substring(city.length() - 1))) {
            cityView.setText(city.substring(0, city.length() - 1));
        } else {
            cityView.setText(city);
        }
    }

    /**
     * With an account, it uses the user's stored channels, or asks the server if there are none
     * (the answer arrives later). Without one, it joins the two default groups, the true set
     * first. onCreate passes false because no views exist yet.
     */
    private void loadLiveCategory(boolean shouldRefresh) {

        if (GlobalCache.getInstance().getAccount() != null) {
            List<GoodVO> category = MetaDbManager.getInstance().getLiveCategory("" + GlobalCache.getInstance().getAccount().getUserId());
            if (category.size() <= 0) {
                requestLiveCategory(shouldRefresh);
            } else {
                goodList = category;
                if (shouldRefresh) {
                    refreshViews();
                }
            }
        } else {
            goodList = MetaDbManager.getInstance().getLiveCategory(true);
            goodList.addAll(MetaDbManager.getInstance().getLiveCategory(false));
            if (goodList.size() > 0 && shouldRefresh) {
                refreshViews();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view destruction. On re-creation it is taken off its
        // old parent before being returned, because adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            ViewGroup rootView = (LinearLayout) inflater.inflate(R.layout.fragment_live, container, false);
            this.rootView = rootView;
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
            editButton = (ImageView) rootView.findViewById(R.id.iv_edit);
            cityView = (TextView) rootView.findViewById(R.id.tv_city);
            gradeView = (TextView) rootView.findViewById(R.id.tv_grade);
            titleView1 = (View) rootView.findViewById(R.id.title1);
            titleView = (View) rootView.findViewById(R.id.title);
            categoryView = (View) rootView.findViewById(R.id.category);
            tiyanLayout = (LinearLayout) rootView.findViewById(R.id.show_tiyan_rl_xy);
            searchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search);

            searchView = (TextView) rootView.findViewById(R.id.tv_search);
            searchLayout.setOnClickListener(this);
            cityView.setOnClickListener(this);
            gradeView.setOnClickListener(this);
            editButton.setOnClickListener(this);
            titleView1.setOnClickListener(this);
            viewPager = (ViewPager) rootView.findViewById(R.id.vPager_Sc);
            initSelectedCity();
            setupPageListener();
            // The adapter is set here only if channels are already loaded. Otherwise the onFinshed
            // callback of requestLiveCategory sets it once data arrives.
            if (goodList != null && goodList.size() > 0) {
                pageAdapter = new MyPageAdapter();
                this.viewPager.setAdapter(pageAdapter);
                tabStrip.setViewPager(this.viewPager);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        // The flag defaults to true. The listener waits for the first layout pass so the layout
        // has a size, posts EVENT_TIYAN_SHOW, then removes itself so it fires only once.
        if (UtilSharedPreference.getBooleanValueDefaultTrue(getActivity(),
                "ISFIRST_OPEN_INDEX")) {
            ViewTreeObserver vto = tiyanLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    EventMessage msg = new EventMessage(EventConstant.EVENT_TIYAN_SHOW, null);
                    EventBus.getDefault().post(msg);
                    tiyanLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // Repeated outside the branch because the cached-view path skips the first registration.
        // onDestroyView unregisters, so each new view must register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event) {
        // This event carries the replacement channel list in getO().
        if (event.getState() == EventConstant.EVENT_UPDATA_CATEGORY) {
            goodList = (List<GoodVO>) event.getO();
            // As after a channel edit, the old page views go so the pages match the new titles.
            liveViews.clear();
            refreshViews();
        }
    }

    private void setupPageListener() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page keeps its timer running and refetches its top list. Every
                // other page's timer is stopped.
                if (null == liveViews || liveViews.size() <= 0) {
                    return;
                }
                for (int i = 0; i < liveViews.size(); i++) {
                    if (i == position) {
                        liveViews.get(i).startTimer();
                        liveViews.get(i).requestLiveTop();
                    } else {
                        liveViews.get(i).stopTimer();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds pages only when none exist. For a logged-in user with no stored channels,
        // goodList can still be empty here because the server request is asynchronous, so
        // instantiateItem builds the pages later.
        if (liveViews.size() <= 0) {
            loadLiveCategory(false);
            for (GoodVO goodVO : goodList) {
                liveViews.add(LiveNewView.newInstance(goodVO, activity));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        requestHasLive();
        initSelectedCity();
        refreshViews();
        // Later starts reload the stored channels and refresh the tabs, unless an edit result has
        // just supplied a list that must not be overwritten.
        if (firstStart) {
        } else {
            if (!channelsChanged) {
                loadLiveCategory(true);
            }
        }
        firstStart = false;
        registerTrailerReceiver();
        // The size check covers the case where pages are not built yet: the current item is 0 and
        // the list is empty, so get would throw.
        if (liveViews != null && liveViews.size() > viewPager.getCurrentItem()) {
            liveViews.get(viewPager.getCurrentItem()).onStart();
            liveViews.get(viewPager.getCurrentItem()).startTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every page timer stops and the receiver is unregistered, matching the start and the
        // registration in onStart.
        if (null != liveViews && liveViews.size() > 0) {
            for (int i = 0; i < liveViews.size(); i++) {
                liveViews.get(i).stopTimer();
            }
        }
        unregisterTrailerReceiver();
    }

    /**
     * Pages are the root views held in liveViews and titles come from goodList. Because
     * getItemPosition returns POSITION_NONE, each notifyDataSetChanged destroys and
     * re-instantiates all pages.
     */
    public class MyPageAdapter extends PagerAdapter {

        private View primaryView;

        @Override
        public int getCount() {
            // The count follows goodList, not liveViews. instantiateItem fills any page views that
            // are missing.
            return goodList == null ? 0 : goodList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return goodList.get(position).getGoodName();
        }


        public View getRootView(int position) {
            return liveViews.get(position).getRootView();
        }


        public View getPrimaryItem(int position) {
            return liveViews.get(position).getRootView();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built lazily. An empty list gets one view per channel, and a position past
            // the end gets the missing ones appended. With 5 channels and 3 views, position 3 adds
            // views for indices 3 and 4.
            if (liveViews.size() <= 0) {
                channelsChanged = false;
                for (GoodVO goodVO : goodList) {
                    liveViews.add(LiveNewView.newInstance(goodVO, activity));
                }
            }
            if (position >= liveViews.size()) {
                for (int i = liveViews.size(); i < goodList.size(); i++) {
                    liveViews.add(LiveNewView.newInstance(goodList.get(i), activity));
                }
            }
            container.addView(liveViews.get(position).getRootView());
            // The square content is requested each time a page is attached, including when a kept
            // view is re-added.
            liveViews.get(position).requestSquare();
            return liveViews.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The LiveNewView stays in liveViews and is reused the next
            // time that position is instantiated.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public View getPrimaryItem() {
            return primaryView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Keeps the view the pager currently treats as primary, which getPrimaryItem()
            // returns.
            primaryView = ((View) object);
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The city and the grade both open area selection with request code 1. The edit button
        // opens channel editing with code 2, and its answer comes back in onActivityResult with
        // result code 99. Search expects no result.
        switch (v.getId()) {
            case R.id.tv_city:
            case R.id.tv_grade:
                MobclickAgent.onEvent(activity, "shouye_qiehuanchengshi_click");
                String currentArea = cityView.getText().toString().trim();
                intent = new Intent(activity, AreaSelectActivity.class);
                intent.putExtra("changeCurrentArea", true);
                intent.putExtra("currentAreaName", currentArea);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_edit:
                intent = new Intent(activity, LiveCategoryEditActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_search:
                MobclickAgent.onEvent(activity, "shouye_sousuokuang_click");
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    private void requestLiveCategory(final boolean shouldRefresh) {

        // Dereferences the account, so callers call it only when one is logged in, as
        // loadLiveCategory does.
        activity.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData("" + GlobalCache.getInstance().getAccount().getUserId());
        HttpUtils_2.httpPost(activity, "api/live/get/my_channel", request, new BaseRequestCallback() {

            @Override
            public void onFinshed(int responseCode, Object data) {
                activity.dismissProgressDialog();
                super.onFinshed(responseCode, data);
                // Reads the channels back from the database rather than from the reply. If none
                // are stored, the defaults are stamped with the user id, saved and used instead.
                goodList = MetaDbManager.getInstance().getLiveCategory("" + GlobalCache.getInstance().getAccount().getUserId());
                if (goodList.size() <= 0) {
                    goodList = MetaDbManager.getInstance().getLiveCategory(true);
                    goodList.addAll(MetaDbManager.getInstance().getLiveCategory(false));
                    for (int i = 0; i < goodList.size(); i++) {
                        goodList.get(i).setUserId("" + GlobalCache.getInstance().getAccount().getUserId());
                    }
                    MetaDbManager.getInstance().insertOrUpdateLiveCategory(goodList, true);
                }
                // On a first load (shouldRefresh false) a new adapter is attached, because
                // onCreateView skipped it for an empty list. Otherwise the existing views are
                // refreshed.
                if (goodList.size() > 0) {
                    if (shouldRefresh) {
                        refreshViews();
                    } else {
                        if (viewPager != null) {
                            pageAdapter = new MyPageAdapter();
                            viewPager.setAdapter(pageAdapter);
                            tabStrip.setViewPager(viewPager);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(int responseCode, Object data) {
                if (data != null) {
                    if (data instanceof List) {
                        ArrayList<GoodVO> list = (ArrayList<GoodVO>) data;
                        // Only a non-empty reply is stored. A 推荐 channel with id -1 is put at
                        // index 0, so it becomes the first tab.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setUserId("" + GlobalCache.getInstance().getAccount().getUserId());
                            }
                            GoodVO goodVO = new GoodVO();
                            goodVO.setGoodId(-1);
                            goodVO.setGoodName("推荐");
                            goodVO.setUserId("" + GlobalCache.getInstance().getAccount().getUserId());
                            list.add(0, goodVO);
                            MetaDbManager.getInstance().insertOrUpdateLiveCategory(list, true);
                        }
                    }
                }
            }

        });
    }

    //注册直播开课trailerlive的广播接受者
    private void registerTrailerReceiver() {
        // Called on every onStart with a new receiver, and unregistered in onStop, so
        // registrations follow the start/stop cycle.
        receiver = new TrailerLiveReceiver();
        filter.addAction("broadcast_receiver_trailer_live");
        activity.registerReceiver(receiver, filter);
    }

    //注销广播接收者
    private void unregisterTrailerReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    class TrailerLiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A trailer-live broadcast repeats the check for a bought course that is live now.
            requestHasLive();
        }

    }

    /**
     * Keeps two selections. The general city is filled from the current location if it is missing.
     * The live city defaults to nationwide, 全国 with code 86, and the header always ends up showing
     * the live city.
     */
    private void initSelectedCity() {
        String selectCode = GlobalCache.getInstance().getSelectCityCode();
        if (TextUtils.isEmpty(GlobalCache.getInstance().getSelectCityName())
                || TextUtils.isEmpty(selectCode)) {
            if (!TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCity())
                    && !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
                setCityName(LocationUtil.getCurrentLocation().getCity());
                String cityCode = LocationUtil.getCurrentLocation().getCityCode();
                String cityName = LocationUtil.getCurrentLocation().getCity();
                GlobalCache.getInstance().setSelectCity(cityName, cityCode);
            }
        }


        String liveCode = GlobalCache.getInstance().getLiveSelectCityCode();
        String liveName = GlobalCache.getInstance().getLiveSelectCityName();
        if (TextUtils.isEmpty(liveName) || TextUtils.isEmpty(liveCode)) {
            liveName = "全国";
            GlobalCache.getInstance().saveLiveCurrentCityCode("全国", "86");
        }
        setCityName(liveName);
    }

    public void requestHasLive() {
        /**
         * 发送请求到服务器，检测用户当前是否有直播课程，如果有提示，没有则正常流程
         */
        if (GlobalCache.getInstance().isLogin()) {
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData("" + GlobalCache.getInstance().getAccount().getUserId());
            HttpUtils_2.httpPost(activity, "api/live/haslive", request, new BaseRequestCallback() {
                // Holds the dialog this callback showed, so the else branch can close it.
                private CustomDialog dialog;

                @Override
                public void onSuccess(int responseCode, Object data) {
                    // A reply that arrives after the fragment has left its activity shows nothing.
                    if (data != null && getActivity() != null) {
                        final LiveOnlineVO onlineVO = (LiveOnlineVO) data;
                        String teacher = onlineVO.getUser_nickname();
                        // A nickname such as 王老师 is cut to 王, and the message then adds 老师 back,
                        // giving 您购买的王老师课程正在直播！.
                        if (teacher.endsWith("老师")) {
                            teacher = teacher.substring(0, 1);
                        }
                        Resources res = getResources();
                        String message = "您购买的" + teacher + "老师课程正在直播！";
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage(message);
                        builder.setTitle(res.getString(R.string.dialog_tittle_notice));
                        builder.setNegativeButton(res.getString(R.string.cancle), null);
                        builder.setPositiveButton("查看直播", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This dialog is the button's parameter, which shadows the field.
                                // The clicked dialog closes before the room is joined.
                                if (dialog != null) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                                LiveUtil.judgeCanJoinLiveNew(activity, onlineVO.getRoom_id(), false);
                            }
                        });
                        dialog = builder.create();
                        dialog.show();
                    } else {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onError(int responseCode, String msg) {
                    // A failed check shows the server's message as a toast.
                    ToastUtils.show(activity, msg);
                }
            });
        }
    }

    /**
     * An empty stored grade shows as 不限. The leading " · " separates the grade from the city label
     * next to it.
     */
    public void setGrade() {
        String lastSelectGradeName = UtilSharedPreference.getStringValue(getContext(), "selectGradeName");
        if (TextUtils.isEmpty(lastSelectGradeName)) {
            gradeView.setText(" · " + "不限");
        } else {
            gradeView.setText(" · " + lastSelectGradeName);
        }
    }

    /**
     * Needs the pager from onCreateView. Setting a fresh adapter rebuilds all pages from goodList
     * and liveViews, and the tab strip is notified so its titles are redrawn.
     */
    public void updateAreaAndGrade() {
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }
}

/*
 * Drives the app's home screen: a city label, an auto-rotating ad banner with a dot indicator,
 * four navigation tiles and a grid of dynamic tiles filled by DynamicUIManager. onAttach builds
 * the manager with custom sizing for the first four tiles. onCreateView resolves the city, wires
 * clicks, starts a timer that posts to mHandler every five seconds to advance the banner, fills
 * the dynamic tiles and may offer a city switch. Gaining window focus sizes the banner and fetches
 * ads through getAdList, whose callback rebuilds the pager and dots. An area picked in
 * AreaSelectActivity is stored in mSelectArea, changes the label and triggers a new ad request.
 */
package com.bu54.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.AreaSelectActivity;
import com.bu54.CourseCardActivity;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.MessageActivity;
import com.bu54.MineActivity;
import com.bu54.R;
import com.bu54.SearchTeachersActivity;
import com.bu54.TeacherListActivity;
import com.bu54.adapter.ViewPagerAdAdapter;
import com.bu54.cache.Utils;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AppFuncResponseItemVo;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.DynamicUIManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View mLayoutSearch;
    private View mLayoutMessage;
    private View mLayoutMine;
    private View mLayoutCourse;
    /**
     * Set in onAttach and used for inflating, resources and intents; showAdDotPoint draws nothing
     * while it is null.
     */
    private Activity mActivity;
    private ViewPager mViewPagerAd;
    private LinearLayout mLinearLayoutAdLayout;
    private LinearLayout mLinearLayoutAdLayoutContent;
    private TextView mTextViewLocation;
    private RelativeLayout mLayoutContains;
    private RelativeLayout mLayoutOther;
    private RelativeLayout mLayoutBannerContent;
    private FragmentManager fragmentManager;
    /**
     * Index of the next banner page the handler will show; onPageSelected also writes it, so a
     * manual swipe moves where rotation continues from.
     */
    private int currentItem;
    /**
     * Non-null only while auto-rotation is scheduled; setTimerTask starts a timer only when this
     * is null, and onDetach cancels and clears it.
     */
    private Timer tm;
    /**
     * Number of pages the rotation cycles through; stays 3 until showAdList receives a non-empty
     * list and stores its size.
     */
    private int addListSize = 3;
    /**
     * The timer thread posts here rather than touching the pager itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 moves the banner pager to the current index, then advances it. Both run
            // on the UI thread, so the index is only touched here and in onPageSelected. With
            // addListSize 3 the pages requested are 0, 1, 2, 0, ...
            if (msg.what == 1) {
                mViewPagerAd.setCurrentItem(currentItem);
                if (currentItem < addListSize - 1) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
            }
        }
    };
    /**
     * Area chosen in AreaSelectActivity; while non-null it takes priority over the current
     * location for the area picker's name and for the banner request's area id.
     */
    private AreaResponse mSelectArea = null;

    /**
     * Created in onAttach, so it is null before the fragment is attached; onStart checks for that.
     */
    DynamicUIManager mDynamicUIManager;

    public DynamicUIManager getDynamicUIManager() {
        return mDynamicUIManager;
    }

    /**
     * Delegates to the other constructor, which ignores the color and only retains the instance,
     * so fields such as tm and mSelectArea outlive activity recreation.
     */
    public MainFragment() {
        this(R.color.white);
    }

    public MainFragment(int colorRes) {
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Anonymous subclass that lays out items 0 to 3 as a two-column grid and leaves every
        // later item to the default behaviour.
        mDynamicUIManager = new DynamicUIManager(mActivity) {

            @Override
            public View createItemView(AppFuncResponseItemVo resdata, int position) {
                // Items 1 and 2 use the short-tile layout, items 0 and 3 the tall-tile layout, and
                // positions above 3 use the superclass view.
                View content;
                if (position <= 3) {
                    if (position == 1 || position == 2) {
                        content = mActivity.getLayoutInflater().inflate(R.layout.item_dynamic_ui_main_2, null);
                    } else {
                        content = mActivity.getLayoutInflater().inflate(R.layout.item_dynamic_ui_main_1, null);
                    }
                } else {
                    content = super.createItemView(resdata, position);
                }
                return content;
            }

            @Override
            public void attachView2Parent(ViewGroup parent, View child, int position) {
                // Height left for the grid is the screen minus the status bar, banner, action bar
                // and five edge distances; width is split into two columns separated by three
                // paddings, e.g. screen 1080 with padding 20 gives (1080 - 60) / 2 = 510 per tile.
                int height = Utils.getScreenHeights(mActivity) - Utils.getStatusHeight(mActivity);
                int width = Util.getScreenWidth(mActivity);
                height = (int) (height
                        - mActivity.getResources().getDimension(R.dimen.height_mainactivity_banners)
                        - mActivity.getResources().getDimension(R.dimen.actionbar_height)
                        - mActivity.getResources().getDimension(R.dimen.edge_distance_normal) * 5);
                int padding = (int) mActivity.getResources().getDimension(R.dimen.padding_main_pager_bottom);
                width = (width - padding * 3) / 2;

                // The first four tiles form a 2x2 grid: tall tiles at 0 and 3, short tiles at 1 and 2
                int h;
                if (position == 0 || position == 3) {
                    // 444 + 281 = 725, so a tall and a short tile plus one padding fill the
                    // column; with height 1000 and padding 20, 980 * 444 / 725 = 600 and 980 * 281
                    // / 725 = 379, totalling 999 after integer truncation.
                    h = (height - padding) * 444 / 725;
                } else if (position == 1 || position == 2) {
                    h = (height - padding) * 281 / 725;
                } else {
                    super.attachView2Parent(parent, child, position);
                    return;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, h);
                // Each child needs an id so later tiles can refer to it in BELOW and RIGHT_OF
                // rules; items must be attached in order 0, 1, 2, 3 because the rules look up
                // children by index.
                child.setId(child.hashCode());

                // Item 0 gets no rule and sits top-left, item 1 is pinned to the right, item 2
                // goes under item 0, and item 3 goes under item 1 and right of item 2.
                if (position == 1) {
                    parent.getChildAt(0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.leftMargin = padding;

                } else if (position == 2) {
                    layoutParams.addRule(RelativeLayout.BELOW, parent.getChildAt(0).getId());
                    layoutParams.topMargin = padding;
                } else if (position == 3) {
                    layoutParams.addRule(RelativeLayout.BELOW, parent.getChildAt(1).getId());
                    layoutParams.topMargin = padding;
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, parent.getChildAt(2).getId());
                    layoutParams.leftMargin = padding;
                }
                parent.addView(child, layoutParams);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDynamicUIManager != null) {
            mDynamicUIManager.updatePushData();
        }
    }

    /**
     * The timer is a daemon; its first tick comes after five seconds and then every five seconds,
     * each posting message 1 to mHandler.
     */
    private void setTimerTask() {
        if (tm == null) {
            tm = new Timer(true);
            tm.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }, 5000, 5000);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (tm != null) {
            tm.cancel();
            tm = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the home layout, restores or derives the city, and starts the banner with an
        // empty adapter before ads arrive.
        fragmentManager = getFragmentManager();
        View vi = inflater.inflate(R.layout.main_pager_new, container, false);
        mTextViewLocation = (TextView) vi.findViewById(R.id.textview_location);
        vi.findViewById(R.id.layout_area).setOnClickListener(this);
        mViewPagerAd = (ViewPager) vi.findViewById(R.id.index_viewpager_ad);
        mLinearLayoutAdLayout = (LinearLayout) vi.findViewById(R.id.index_layout_adlayout);
        mLinearLayoutAdLayoutContent = (LinearLayout) vi.findViewById(R.id.index_layout_adlayout_content);
        mLayoutBannerContent = (RelativeLayout) vi.findViewById(R.id.layout_banners);
        mLayoutContains = (RelativeLayout) vi.findViewById(R.id.contains);
        mLayoutOther = (RelativeLayout) vi.findViewById(R.id.layout_other);
        // A stored city is used only when both its name and code are non-empty; otherwise the
        // located city is used if both its values are present, and otherwise the label and cache
        // get empty strings.
        String last_city_name = SafeSharePreferenceUtil.getString("city_name", "");
        String last_city_code = SafeSharePreferenceUtil.getString("city_code", "");
        if (!TextUtils.isEmpty(last_city_name) && !TextUtils.isEmpty(last_city_code)) {

        } else {
            if (!TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCity())
                    && !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
                mTextViewLocation.setText(LocationUtil.getCurrentLocation().getCity());
                last_city_code = LocationUtil.getCurrentLocation().getCityCode();
                last_city_name = LocationUtil.getCurrentLocation().getCity();
            }
        }
        mTextViewLocation.setText(last_city_name);
        GlobalCache.getInstance().setCurrentCityCode(last_city_name, last_city_code);

        // Keeps currentItem and the dots in step with the visible page; after a swipe to page 2 of
        // 3, the next tick stays on page 2 and then wraps the index to 0.
        mViewPagerAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                currentItem = position;
                showAdDotPoint(position);
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }


            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Placeholder adapter built with no ad list; showAdList later replaces it.
        mViewPagerAd.setAdapter(new ViewPagerAdAdapter(mActivity, null));
        showAdDotPoint(0);

        mLayoutSearch = vi.findViewById(R.id.layout_search);
        mLayoutMessage = vi.findViewById(R.id.layout_message);
        mLayoutMine = vi.findViewById(R.id.layout_mine);
        mLayoutCourse = vi.findViewById(R.id.layout_course);

        mLayoutSearch.setOnClickListener(this);
        mLayoutMessage.setOnClickListener(this);
        mLayoutMine.setOnClickListener(this);
        mLayoutCourse.setOnClickListener(this);

        // Opens the message screen once for a notification launch; removing the extra stops a
        // recreated view from opening it again.
        if (mActivity.getIntent().getBooleanExtra("notification", false)) {
            mActivity.getIntent().removeExtra("notification");
            Intent intent = new Intent(mActivity, MessageActivity.class);
            startActivity(intent);
        }

        vi.findViewById(R.id.layout_menu_search).setOnClickListener(this);

        // On first run, half a second after layout the flag is saved and the teacher search screen
        // opens, so it appears only once.
        boolean isFirst =
                UtilSharedPreference.getBooleanValue(mActivity, "searcher_tag");
        if (!isFirst) {
            vi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            UtilSharedPreference.saveBoolean(
                                    mActivity, "searcher_tag", true);
                            startActivity(new Intent(mActivity, SearchTeachersActivity.class));
                        }
                    });
                }
            }, 500);
        }

        setTimerTask();

        // Builds the "mainapp" tiles into mLayoutOther through the createItemView and
        // attachView2Parent overrides.
        mDynamicUIManager.fillView("mainapp", mLayoutOther);
        showCityDialog();
        return vi;
    }

    /**
     * Offers a city switch only when a stored city code exists, a located code exists and the two
     * differ.
     */
    private void showCityDialog() {
        String last_city_code = SafeSharePreferenceUtil.getString("city_code", "");
        if (!TextUtils.isEmpty(last_city_code)
                && !TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())
                && !LocationUtil.getCurrentLocation().getCityCode().equals(last_city_code)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setMessage("系统定位您现在在" + LocationUtil.getCurrentLocation().getCity() + ",是否切换到"
                    + LocationUtil.getCurrentLocation().getCity());
            builder.setTitle(mActivity.getResources().getString(R.string.dialog_tittle_notice));
            builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel),

                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }
                    });

            builder.setPositiveButton(mActivity.getResources().getString(R.string.change),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Accepting switches the label and GlobalCache to the located city and
                            // clears the four saved student search address keys.
                            mTextViewLocation.setText(LocationUtil.getCurrentLocation().getCity());
                            GlobalCache.getInstance().setCurrentCityCode(
                                    LocationUtil.getCurrentLocation().getCity(),
                                    LocationUtil.getCurrentLocation().getCityCode());
                            UtilSharedPreference.clearDataByKey(
                                    mActivity,
                                    "student_search_adress",
                                    "student_search_latitude",
                                    "student_search_longitude",
                                    "student_search_adress_detail");
                            if (dialog != null) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }
                    });

            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Intent intent;
            switch (v.getId()) {
                case R.id.layout_menu_search:
                    MobclickAgent.onEvent(mActivity, "homesearchteacher");
                    startActivity(new Intent(mActivity, TeacherListActivity.class));
                    break;

                case R.id.layout_area:
                    MobclickAgent.onEvent(mActivity, "homeselectcity");
                    String areaName;
                    // A previously selected area's city is preferred and is also written into the
                    // current location before being handed to the picker.
                    if (mSelectArea != null) {
                        areaName = mSelectArea.getCity();
                        LocationUtil.getCurrentLocation().setCity(areaName);
                    } else {
                        areaName = LocationUtil.getCurrentLocation().getCity();
                    }
                    intent = new Intent(mActivity, AreaSelectActivity.class);
                    intent.putExtra("currentAreaName", areaName);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.layout_message:
                    if (!GlobalCache.getInstance().isLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        intent = new Intent(mActivity, MessageActivity.class);
                        startActivity(intent);
                    }
                    MobclickAgent.onEvent(mActivity, "message");
                    break;
                case R.id.layout_mine:
                    if (!GlobalCache.getInstance().isLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        MobclickAgent.onEvent(mActivity, "usercenter");
                        intent = new Intent(mActivity, MineActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.layout_course:
                    if (!GlobalCache.getInstance().isLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1);
                    } else {
                        intent = new Intent(mActivity, CourseCardActivity.class);
                        startActivity(intent);
                    }
                    MobclickAgent.onEvent(mActivity, "tabbarkecheng");
                    MobclickAgent.onEvent(mActivity, "subjects");
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                AreaResponse areaData = (AreaResponse) data.getSerializableExtra("selectAreaData");
                if (areaData != null) {
                    mSelectArea = areaData;
                    mTextViewLocation.setText(areaData.getCity());
                    LocationUtil.getCurrentLocation().setCity(areaData.getCity());
                    getAdList();
                }
            }
        }
    }

    /**
     * Receives the banner response; a successful result is cast to a list of ads and shown, and
     * onFinshed clears requestingAdlist.
     */
    BaseRequestCallback onRequestAdList = new BaseRequestCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onSuccess(int flag, Object object) {
            try {
                List<AdVo> list = (List<AdVo>) object;
                showAdList(list);
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(int flag, String string) {
            super.onError(flag, string);

        }

        @Override
        public void onFinshed(int flag, Object object) {
            requestingAdlist = false;
        }
    };

    /**
     * True from the start of getAdList until the request's onFinshed callback.
     */
    boolean requestingAdlist = false;

    /**
     * Posts a banner request with type "1" and a fixed code, using the selected area's city code
     * when an area was picked and the located city code otherwise; the reply arrives in
     * onRequestAdList.
     */
    public void getAdList() {
        Log.d("fbb", "getAdList");
        requestingAdlist = true;
        AdImgVO vo = new AdImgVO();
        vo.setType("1");
        vo.setCode("release_3.0");
        if (mSelectArea != null) {
            vo.setArea_id(mSelectArea.getCity_code().toString());
        } else {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(mActivity, "api/teacherindex/banners/", zJsonRequest, onRequestAdList);
    }

    /**
     * A null or empty list leaves the current pages untouched; otherwise rotation length, adapter
     * and dots are all reset to the new list.
     */
    public void showAdList(List<AdVo> list) {
        if (list != null && list.size() > 0) {
            Log.d("fbb", "showAdList :" + list.size());
            addListSize = list.size();
            mViewPagerAd.setAdapter(new ViewPagerAdAdapter(mActivity, list));
            mLinearLayoutAdLayout.setVisibility(View.VISIBLE);
            showAdDotPoint(0);
        }
    }

    /**
     * Rebuilds the whole indicator on every call and draws dots only when there are two or more
     * pages; with 4 pages and position 2, dot 2 is selected and dots 0, 1 and 3 are not.
     */
    private void showAdDotPoint(int currentItem) {

        if (mActivity != null) {
            int padding = (int) mActivity.getResources().getDimension(R.dimen.padding_main_indictor);
            mLinearLayoutAdLayoutContent.removeAllViews();
            int viewPageCount = mViewPagerAd.getAdapter().getCount();
            if (viewPageCount > 1) {
                for (int i = 0; i < viewPageCount; i++) {
                    ImageView image = new ImageView(mActivity);
                    if (currentItem == i) {
                        image.setImageResource(R.drawable.img_dot_selected);
                    } else {
                        image.setImageResource(R.drawable.img_dot_unselected);
                    }

                    image.setPadding(padding, 0, padding, 0);
                    mLinearLayoutAdLayoutContent.addView(image, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Shortcut for moveTo without extra parameters.
     */
    public void moveTo(int index) {
        moveTo(index, null);
    }

    /**
     * Index 1 opens courses and 3 opens messages, both requiring login; 4 opens the mine screen
     * without a login check; any other index does nothing. params is attached only for courses and
     * only when non-empty.
     */
    public void moveTo(int index, String params) {
        Intent intent;
        switch (index) {
            case 1:
                if (!GlobalCache.getInstance().isLogin()) {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(mActivity, CourseCardActivity.class);
                    if (!TextUtils.isEmpty(params)) {
                        intent.putExtra(MainActivity.MOVE_FLAG_PARAMS, params);
                    }
                    startActivity(intent);
                }
                break;
            case 3:
                if (!GlobalCache.getInstance().isLogin()) {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(mActivity, MessageActivity.class);
                    startActivity(intent);
                }
                break;
            case 4:
                intent = new Intent(mActivity, MineActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            int width = mLayoutBannerContent.getWidth();
            if (width > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutBannerContent.getLayoutParams();
                layoutParams.height = width / 2;
                mLayoutBannerContent.setLayoutParams(layoutParams);
                mLayoutBannerContent.invalidate();
            }
            getAdList();
        }
    }
}

/*
 * Shows one live-section user's profile on three ViewPager pages: basic info, a paged list of
 * people that user follows, and a paged list of their live videos. The user comes from the intent,
 * either as a serialized profile or as an id that onStart uses to fetch details; either way both
 * lists then load from page 1. The follow, block and message buttons send requests whose callbacks
 * flip teacherProfile's "1"/"2" codes and update the local follow table and the chat SDK's block
 * list. Each handler reads teacherProfile, and per-list page counters and loading/refreshing flags
 * pair each XListView gesture with its callback.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.MyFollowDetailAdapter;
import com.bu54.adapter.MyFollowDetailVoideoAdapter;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CustomDialog;
import com.bu54.view.XListView;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播学生详情
 */
public class FollowPeopleDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private ImageView headImage;
    private TextView xuedouCountText;
    private TextView nameText;

    private ImageView exitButton;
    private TextView homeTab; // 主页
    private TextView followCountText; // 关注
    private TextView liveCountText; // 直播

    /**
     * Underline under the selected tab. initScreenWidth sizes it to a third of the screen, and
     * onPageScrolled moves it by changing its left margin.
     */
    private ImageView tabLine;

    private ViewPager viewPager;
    private PageViewAdapter pagerAdapter;
    private List<View> pageViews;

    private TextView followButton; // 关注，关闭关注
    private TextView blacklistButton; // 拉黑，解除拉黑
    private TextView messageButton; // 私信

    /**
     * Display width in pixels, set once in onCreate. The tab indicator's width and offsets are
     * thirds of this value.
     */
    private int screenWidth;

    /**
     * The profile shown on the page and read by every button handler. Callbacks change its
     * is_follow and is_myblack codes in place, so the buttons keep reflecting the latest state.
     */
    private TeacherProfileVO teacherProfile;

    // 主页页面
    private TextView sexText;
    private TextView schoolText;
    private TextView userIdText;

    // 关注页面
    private XListView followListView;
    private MyFollowDetailAdapter followAdapter;
    private LinearLayout followEmptyLayout;

    /**
     * True while a follow-list request is in flight. loadFollowList ignores calls while it is set,
     * and the callback's onFinshed clears it.
     */
    private boolean followLoading = false;
    /**
     * Makes the first follow-list load of this activity instance show the progress dialog. Later
     * pull gestures rely on the list's own spinner.
     */
    private boolean firstLoad = true;
    /**
     * Next page to request for the follow list. It resets to 1 on refresh and goes up by one only
     * after a full page of 10 arrives.
     */
    private int followPage = 1;
    private List<TeacherProfileVO> followList = new ArrayList<TeacherProfileVO>();
    /**
     * When set, the next successful follow-list response replaces followList instead of appending
     * to it. onSuccess clears it, so a failed request leaves it set for the next response.
     */
    private boolean followRefreshing;

    // 直播页面
    private XListView videoListView;
    private MyFollowDetailVoideoAdapter videoAdapter;
    private LinearLayout videoEmptyLayout; // 缺省页面

    /**
     * Video-list counterparts of the follow-list paging fields: in-flight guard, next page number,
     * accumulated rows and replace-on-next-response flag.
     */
    private boolean videoLoading = false;
    private int videoPage = 1;
    private List<LiveOnlineVO> videoList;
    private boolean videoRefreshing;

    /**
     * Index of the page selected in the ViewPager (0 info, 1 follows, 2 videos). onPageScrolled
     * uses it as the indicator's resting slot.
     */
    private int currentPage = 0;

    /**
     * Id from the "userId" extra. When it is non-empty, onStart fetches the profile from the
     * server instead of using the serialized one.
     */
    private String teacherUserId;

    /**
     * Index in followList of the row whose follow icon was last tapped. listFollowCallback uses it
     * to update that row once the server answers.
     */
    private int selectedPosition;

    /**
     * 为选择CURSOR提供ViewPager监听，当ViewPager的页面切换时更改CURSOR的位置
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each tab label gets the highlight color only when its index matches the selected
            // page, and every other label turns grey. The chosen index is stored for the indicator
            // math.
            Resources resources = getResources();
            int color_orangered = position == 0 ? resources.getColor(R.color.color_square_tag_background) :
                    resources.getColor(R.color.text_color_grey);
            homeTab.setTextColor(color_orangered);
            color_orangered = position == 1 ? resources.getColor(R.color.color_square_tag_background) :
                    resources.getColor(R.color.text_color_grey);
            followCountText.setTextColor(color_orangered);
            color_orangered = position == 2 ? resources.getColor(R.color.color_square_tag_background) :
                    resources.getColor(R.color.text_color_grey);
            liveCountText.setTextColor(color_orangered);

            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the indicator while the user drags. Its left margin is a third of the width
            // times the slot it is resting in, plus the fraction dragged. Example with a width of
            // 1080: resting on page 1 and dragging back toward page 0 with positionOffset 0.25
            // gives offset -0.75, so the margin is 360 * -0.75 + 360 = 90.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();

            // Only four (currentPage, position) pairs are handled: resting on a page and dragging
            // toward its right neighbour (offset = positionOffset), or toward its left neighbour
            // (offset = positionOffset - 1).
            double offset = 0;
            if (currentPage == 0 && position == 0) {
                offset = positionOffset;
            } else if (currentPage == 1 && position == 0) {
                offset = positionOffset - 1;
            } else if (currentPage == 1 && position == 1) {
                offset = positionOffset;
            } else if (currentPage == 2 && position == 1) {
                offset = positionOffset - 1;
            } else {
                // Any other pair, such as resting on page 2 with position 2, reapplies the
                // unchanged params and leaves the indicator where it is.
                tabLine.setLayoutParams(lp);
                return;
            }

            // The first term uses floating-point division and the second integer division. For a
            // width of 1081 they give 360.33 and 360 per slot.
            lp.leftMargin = (int) (screenWidth * 1.0 / 3 * (offset) + screenWidth / 3 *
                    (currentPage));

            tabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }
    };

    /**
     * Serves the three prebuilt page views in list order. It inflates nothing itself, so the page
     * count is the size of the list given to it.
     */
    class PageViewAdapter extends PagerAdapter {

        private List<View> pageViews;

        public PageViewAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views themselves, so destroying one only detaches it from the pager.
            // The view stays in pageViews and can be added again later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view to the container and returns the view itself as the page key.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the view as its own key.
            return arg0 == arg1;
        }

    }

    /**
     * The activity has two entry paths: a serialized profile under "TeacherProfileVO" (used when
     * this page reopens itself from the follow list) or a plain id under "userId".
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        teacherProfile = (TeacherProfileVO) i.getSerializableExtra("TeacherProfileVO");
        teacherUserId = i.getStringExtra("userId");
    }

    private void initViews() {

        // 头部
        headImage = (ImageView) findViewById(R.id.imageview_head);
        xuedouCountText = (TextView) findViewById(R.id.tv_xuedou_count);
        nameText = (TextView) findViewById(R.id.tv_username);

        exitButton = (ImageView) findViewById(R.id.iv_exit);

        // 切换标签
        homeTab = (TextView) findViewById(R.id.tv_zhuye);
        followCountText = (TextView) findViewById(R.id.tv_guanzhu_number);
        liveCountText = (TextView) findViewById(R.id.tv_zhibo_number);

        tabLine = (ImageView) findViewById(R.id.tab_line);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<View>();

        // 按钮
        followButton = (TextView) findViewById(R.id.tv_guanzhu_close_follow);
        blacklistButton = (TextView) findViewById(R.id.tv_guanzhu_lahei);
        messageButton = (TextView) findViewById(R.id.tv_guanzhu_sms);

        // Each page is inflated without a parent and kept in pageViews. The pager attaches them
        // only when PageViewAdapter instantiates them.
        View main_fragment = View.inflate(context, R.layout.follow_detail_info, null);
        sexText = (TextView) main_fragment.findViewById(R.id.tv_sex);
        schoolText = (TextView) main_fragment.findViewById(R.id.tv_school);
        userIdText = (TextView) main_fragment.findViewById(R.id.tv_userid);

        View follow_page = View.inflate(context, R.layout.fragment_follow, null);
        followListView = (XListView) follow_page.findViewById(R.id.listview);
        // initFollowList only configures followListView, so it can run before the empty-state
        // layout of the same page is looked up.
        initFollowList();
        followEmptyLayout = (LinearLayout) follow_page.findViewById(R.id.layout_null);

        View video_page = View.inflate(context, R.layout.follow_detail_video, null);
        videoListView = (XListView) video_page.findViewById(R.id.listview);
        videoEmptyLayout = (LinearLayout) video_page.findViewById(R.id.layout_null_video);
        initVideoList();

        pageViews.add(main_fragment);
        pageViews.add(follow_page);
        pageViews.add(video_page);

        // Pages go into the pager in the order info, follows, videos. The tab indices in
        // onPageSelected, onPageScrolled and onClick depend on that order.
        pagerAdapter = new PageViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        exitButton.setOnClickListener(this);

        homeTab.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        liveCountText.setOnClickListener(this);

        followButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    // 初始化页面-直播
    private void initVideoList() {
        // Load-more stays off until a response returns a full page of 10 rows. videoCallback turns
        // it on then.
        videoListView.setPullRefreshEnable(true);
        videoListView.setPullLoadEnable(false);
        videoListView.setXListViewListener(videoListListener);
        videoListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));

        // videoList is the activity's own store of rows. Each response appends to it and passes
        // the whole list to the adapter again.
        videoList = new ArrayList<LiveOnlineVO>();
        videoAdapter = new MyFollowDetailVoideoAdapter(this);
        videoListView.setAdapter(videoAdapter);
    }

    /**
     * Fetches the full profile by teacherUserId under a progress dialog. On success it replaces
     * teacherProfile, redraws the header and info page, and restarts both lists from page 1 so
     * they use the fetched user's id.
     */
    private void loadTeacherDetail() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(teacherUserId);

        showProgressDialog();
        HttpUtils_2.httpPost(this, "api/user/live/details/", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int taget_request, Object data) {
                        // A null response or one of another type changes nothing. The lists are
                        // then never requested on this path, and onFinshed only closes the dialog.
                        if (data != null && data instanceof TeacherProfileVO) {
                            teacherProfile = (TeacherProfileVO) data;
                            bindTeacherProfile();

                            // 关注页面
                            followPage = 1;
                            // Setting the refresh flags makes the first response replace any rows
                            // left from an earlier onStart instead of appending to them.
                            followRefreshing = true;
                            loadFollowList();

                            // 直播页面
                            videoPage = 1;
                            videoRefreshing = true;
                            loadVideoList();
                        }
                    }

                    @Override
                    public void onFinshed(int taget_request, Object data) {
                        dismissProgressDialog();
                    }

                }

        );
    }

    private BaseRequestCallback videoCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int taget_request, Object data) {
            // The list is cleared only once data comes back, so during a refresh the old rows stay
            // visible until the new ones arrive.
            if (videoRefreshing) {
                videoList.clear();
                videoRefreshing = false;
            }

            // Only a non-empty result updates the tab count and the rows. An empty first page
            // after a refresh leaves the list cleared, and onFinshed then shows the empty view.
            if (null != data && data instanceof SearchResultVO) {
                SearchResultVO vo = (SearchResultVO) data;
                List<LiveOnlineVO> resultList = vo.getResultList();
                if (!Util.isNullOrEmpty(resultList)) {
                    int size = resultList.size();
                    // 更新TAB
                    String txt = "直播 " + vo.getPageInfo().getTotal();
                    liveCountText.setText(txt);

                    videoList.addAll(resultList);
                    videoAdapter.setData(videoList);

                    // Page size is 10, so a full page means more may exist. Example: 10 rows on
                    // page 1 enables load-more and sets videoPage to 2, while 7 rows disables it
                    // and leaves the counter unchanged.
                    if (size >= 10) {
                        videoListView.setPullLoadEnable(true);
                        videoPage++;
                    } else {
                        videoListView.setPullLoadEnable(false);
                    }
                }
            }

        }

        @Override
        public void onFinshed(int taget_request, Object data) {
            super.onFinshed(taget_request, data);
            dismissProgressDialog();
            videoListView.stopRefresh();
            videoListView.stopLoadMore();

            // Runs after success or failure. It stops both pull spinners and picks the empty view
            // or the list from whatever videoList holds now.
            videoEmptyLayout.setVisibility(View.GONE);
            if (Util.isNullOrEmpty(videoList)) {
                videoEmptyLayout.setVisibility(View.VISIBLE);
                videoListView.setVisibility(View.GONE);
            } else {
                videoListView.setVisibility(View.VISIBLE);
            }

            // Releases the in-flight guard so the next refresh or load-more can send a request.
            videoLoading = false;
        }

        @Override
        public void onError(int taget_request, String errorMsg) {
            super.onError(taget_request, errorMsg);
        }
    };

    /**
     * Requests page videoPage of 10 of the profile user's live items from the CMS search endpoint.
     * It needs teacherProfile to be set, because it reads getUser_id() without a check.
     */
    private void loadVideoList() {
        if (!videoLoading) {
            // With no logged-in account no request is sent, but the flag below is still set.
            if (GlobalCache.getInstance().getAccount() != null) {
                ZJsonRequest request = ZJsonRequest.getDefault();
                SearchVO searchVO = new SearchVO();
                // The tag "6" and sellStatus "1" are sent as given to select the kind of search
                // results.
                searchVO.setTag("6");
                searchVO.setPage(videoPage);
                searchVO.setPageSize(10);
                KeyDicVO params = new KeyDicVO();
                params.setSellStatus("1");
                params.setUserId(teacherProfile.getUser_id());
                searchVO.setParams(params);
                request.setData(searchVO);
                HttpUtils_2.httpPost(context, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS,
                        request, videoCallback);

            }
            // The flag is set after httpPost, unlike in loadFollowList.
            videoLoading = true;
        }
    }

    /**
     * Handles follow-list pages the same way videoCallback handles videos: optional clear on
     * refresh, append, update the tab total, and enable load-more on a full page of 10.
     */
    private BaseRequestCallback followListCallback = new BaseRequestCallback() {
        private TeacherProfileVOList teacherList;

        @Override
        public void onSuccess(int taget_request, Object data) {
            if (followRefreshing) {
                followList.clear();
                followRefreshing = false;
            }

            if (data != null && data instanceof TeacherProfileVOList) {
                teacherList = (TeacherProfileVOList) data;
                // The tab total comes from the response, not from followList.size(), so it shows
                // the server's full count even when only the first pages are loaded.
                if (!Util.isNullOrEmpty(teacherList)) {
                    int total = teacherList.getTotal();
                    String txt = "关注 " + total;
                    followCountText.setText(txt);

                    List<TeacherProfileVO> list = teacherList.getList();
                    if (!Util.isNullOrEmpty(list)) {
                        followList.addAll(list);
                        followAdapter.setData(followList);

                        // Example: a first page of 10 rows moves followPage to 2 and enables
                        // load-more, and a later page of 4 rows disables it.
                        if (list.size() >= 10) {
                            followListView.setPullLoadEnable(true);
                            followPage++;
                        } else {
                            followListView.setPullLoadEnable(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onFinshed(int taget_request, Object data) {
            super.onFinshed(taget_request, data);
            dismissProgressDialog();
            followListView.stopRefresh();
            followListView.stopLoadMore();

            // The empty view is shown only when followList ends up empty, for instance after a
            // refresh whose response had no rows.
            followEmptyLayout.setVisibility(View.GONE);
            followListView.setVisibility(View.VISIBLE);
            if (Util.isNullOrEmpty(followList)) {
                followEmptyLayout.setVisibility(View.VISIBLE);
                followListView.setVisibility(View.GONE);
            }

            followLoading = false;
        }

        @Override
        public void onError(int taget_request, String errorMsg) {
            super.onError(taget_request, errorMsg);

        }

    };

    // 初始化页面-关注
    private void initFollowList() {
        // Pull-to-refresh is on from the start, and load-more waits for a full page (see
        // followListCallback).
        followListView.setPullRefreshEnable(true);
        followListView.setPullLoadEnable(false);
        followListView.setXListViewListener(followListListener);
        followListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));

        // A fresh list replaces the one made at field initialization. The callbacks and the click
        // listener all read this field, so they share it.
        followList = new ArrayList<TeacherProfileVO>();
        followAdapter = new MyFollowDetailAdapter(this);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // Position 0 is skipped and the rest are shifted down by one. Example: row
                // position 3 maps to followList index 2.
                if (position != 0) {
                    selectedPosition = position - 1;
                    // The same listener is given to the adapter, so a tap on the row's follow icon
                    // arrives with the icon as v. That sends status "00" to follow when is_follow
                    // is "1", and "01" to unfollow when it is "2".
                    if (v.getId() == R.id.iv_is_follow) {
                        // 关注
                        if ("1".equals(followList.get(selectedPosition).getIs_follow())) {
                            toggleListFollow("00", "api/user/followTeacher/",
                                    followList.get(selectedPosition).getUser_id());
                        }
                        // 取关
                        else if ("2".equals(followList.get(selectedPosition).getIs_follow())) {
                            toggleListFollow("01",
                                    "api/user/unfollowTeacher/",
                                    followList.get(selectedPosition).getUser_id());
                        }

                    } else {
                        TeacherProfileVO vo = followList.get(selectedPosition);
                        // 老师：2 学生：1
                        String role = vo.getRole();
                        // A tap elsewhere on the row opens a detail page chosen by role. "1"
                        // reopens this activity with only the serialized profile, so its onStart
                        // uses that profile directly. "2" opens the teacher page by id. An empty
                        // or other role does nothing.
                        if (!TextUtils.isEmpty(role)) {
                            if ("1".equals(role)) {
                                // flag 1.学生
                                Intent i = new Intent(context, FollowPeopleDetailActivity.class);
                                i.putExtra("TeacherProfileVO", vo);
                                startActivity(i);
                            } else if ("2".equals(role)) {
                                // flag 2.老师
                                Intent i = new Intent(context, TeacherDetailNew2Activity.class)
                                        .putExtra("teacherId",
                                                vo.getUser_id());
                                startActivity(i);
                            }
                        }
                    }
                }
            }
        };
        // Registered in both places so that row taps from the list and icon taps from the adapter
        // take the same path.
        followAdapter.setMItemOnClickLinstener(onItemClickListener);
        followListView.setOnItemClickListener(onItemClickListener);
        followListView.setAdapter(followAdapter);
    }

    /**
     * Pull gestures on the follow list. A refresh restarts from page 1 and replaces the rows, and
     * load-more asks for the page that followPage already points to.
     */
    private XListView.IXListViewListener followListListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            followPage = 1;
            followRefreshing = true;
            followListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
            loadFollowList();
        }

        @Override
        public void onLoadMore() {
            loadFollowList();
        }
    };

    /**
     * Copies teacherProfile into the header, the info page and the two action buttons. Empty
     * fields are mostly hidden or left as they were rather than cleared.
     */
    private void bindTeacherProfile() {
        if (!Util.isNullOrEmpty(teacherProfile)) {
            String imageUrl = teacherProfile.getAvatar_new();
            // With no avatar URL the header falls back to a default image picked by gender. With
            // no gender as well, the ImageView keeps its layout default.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance(context).DisplayHeadImage(true, imageUrl, headImage);
            } else {
                String gender = teacherProfile.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    ImageUtil.setDefaultTeacherHeader(headImage, gender);
                }
            }

            String name = teacherProfile.getNickname();
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }

            // A missing coin amount shows "0" rather than hiding the field.
            String xuedouCount = teacherProfile.getXuedou_amount();
            if (!TextUtils.isEmpty(xuedouCount)) {
                xuedouCountText.setText(xuedouCount);
            } else {
                xuedouCountText.setText("0");
            }

            // 主页
            String result = teacherProfile.getGender();
            if (!TextUtils.isEmpty(result)) {
                sexText.setVisibility(View.VISIBLE);
                // Gender codes compare case-insensitively. A non-empty value other than F or M
                // leaves the label visible with its earlier text.
                if ("F".equalsIgnoreCase(result)) {
                    sexText.setText("女");
                } else if ("M".equalsIgnoreCase(result)) {
                    sexText.setText("男");
                }
            } else {
                sexText.setVisibility(View.GONE);
            }

            // 年级
            result = teacherProfile.getGrade();
            if (!TextUtils.isEmpty(result)) {
                schoolText.setVisibility(View.VISIBLE);
                schoolText.setText(result);
            } else {
                schoolText.setVisibility(View.GONE);
            }

            // 学号
            result = teacherProfile.getUser_id();
            if (!TextUtils.isEmpty(result)) {
                userIdText.setVisibility(View.VISIBLE);
                userIdText.setText(result);
            } else {
                userIdText.setVisibility(View.GONE);
            }

            // 拉黑 1 未拉黑，2 已拉黑
            result = teacherProfile.getIs_myblack();
            // The blocked label and color are chosen by whether the code is "1". Any other
            // non-empty value shows the unblock text in grey.
            if (!TextUtils.isEmpty(result)) {
                blacklistButton.setText("1".equals(result) ? "拉黑" : "解除拉黑");
                blacklistButton.setTextColor("1".equals(result) ? getResources().getColor(
                        R.color.la_hei) : getResources().getColor(R.color.text_color_grey));
            } else {
                // An empty code is written back as "1" (not blocked) so that the blacklist button
                // handler, which acts only on "1" or "2", still works.
                teacherProfile.setIs_myblack("1");
                blacklistButton.setText("拉黑");
            }

            // 关注 1 未关注，2 已关注
            result = teacherProfile.getIs_follow();
            // Any non-empty value other than "1" shows the already-following label. An empty value
            // leaves the layout's text.
            if (!TextUtils.isEmpty(result)) {
                followButton.setText("1".equals(result) ? "关注" : "已关注");
            }
        }
    }

    /**
     * Requests page followPage of 10 follows of the profile user. The user id is added only when
     * the profile has a non-empty one.
     */
    private void loadFollowList() {
        if (!followLoading) {
            if (firstLoad) {
                firstLoad = false;
                showProgressDialog();
            }

            // Without a logged-in account nothing is sent, so the dialog and both pull spinners
            // are stopped here in place of the callback's onFinshed. followLoading is not set on
            // this path, so later calls can try again.
            if (GlobalCache.getInstance().getAccount() != null) {
                ZJsonRequest request = ZJsonRequest.getDefault();
                PageVO pageVO = new PageVO();
                if (!Util.isNullOrEmpty(teacherProfile)) {
                    String userId = teacherProfile.getUser_id();
                    if (!TextUtils.isEmpty(userId)) {
                        pageVO.setUserId(userId);
                    }
                }
                pageVO.setPage(followPage);
                pageVO.setPageSize(10);
                request.setData(pageVO);
                // Set before the call: offline, httpPost runs onFinshed at once and clears it.
                followLoading = true;
                HttpUtils_2.httpPost(this, "api/user/myfollow/userlist/", request,
                        followListCallback);
            } else {
                dismissProgressDialog();
                followListView.stopRefresh();
                followListView.stopLoadMore();
            }
        }
    }

    /**
     * Every way the page closes goes through finish, including the exit button, so the analytics
     * back event is logged once per close.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "zhiboxueshengxiangqingye_back");
        super.finish();
    }

    @Override
    public void onClick(View v) {

        Intent i;
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_zhuye:
                // Tab clicks only change the pager page. Colors and the indicator then update
                // through pageChangeListener.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_guanzhu_number:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_zhibo_number:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_guanzhu_close_follow: // 关注
                MobclickAgent.onEvent(this, "zhiboxueshengxiangqingye_guanzhu_click");
                // The request depends on the current follow code: "1" sends follow with status
                // "00", and "2" sends unfollow with status "01". Other values ignore the click.
                String result = teacherProfile.getIs_follow();
                if (!TextUtils.isEmpty(result)) {
                    // 关注
                    if ("1".equals(result)) {
                        toggleFollow("00", "api/user/followTeacher/");
                    } else if ("2".equals(result)) {
                        toggleFollow("01", "api/user/unfollowTeacher/");
                    }
                }
                break;
            case R.id.tv_guanzhu_lahei: // 拉黑
                MobclickAgent.onEvent(this, "zhiboxueshengxiangqingye_lahei_click");
                // Both block and unblock ask for confirmation first. The dialog cannot be closed
                // by an outside touch, and the cancel button does nothing else.
                String blackResult = teacherProfile.getIs_myblack();
                if (!TextUtils.isEmpty(blackResult)) {
                    // 拉黑
                    if ("1".equals(blackResult)) {
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                                context)
                                .setMessage("拉黑将解除您与TA的关注关系,对方不可以在关注您或私信您")
                                .setTitle("提示");

                        customBuilder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Status "2" asks the server to block. blacklistCallback
                                        // then reads the still-unchanged code "1" to know that a
                                        // block was done.
                                        setBlockStatus("2");
                                        if (dialog != null) {
                                            dialog.cancel();
                                            dialog.dismiss();
                                        }

                                    }
                                });

                        customBuilder.setNegativeButton("取消", null);
                        customBuilder.setRightGreen(false);
                        CustomDialog customDialog = customBuilder.create();
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();

                    }
                    // 解除拉黑
                    else if ("2".equals(blackResult)) {
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                                context
                        ).setTitle("提示")
                                .setMessage("您确定要解除拉黑此用户么？");

                        customBuilder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Status "1" asks the server to unblock, and the callback
                                        // sees code "2" and reverses the block.
                                        setBlockStatus("1");
                                        if (dialog != null) {
                                            dialog.cancel();
                                            dialog.dismiss();
                                        }

                                    }
                                });

                        customBuilder.setNegativeButton("取消", null);
                        customBuilder.setRightGreen(false);
                        CustomDialog customDialog = customBuilder.create();
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();

                    }
                }

                break;
            case R.id.tv_guanzhu_sms: // 私信
                MobclickAgent.onEvent(this, "zhiboxueshengxiangqingye_sixin_click");
                // Opens a private chat seeded with the profile's id, nickname, avatar and gender.
                // The role extra is fixed at 1.
                i = new Intent(this, ChatActivity.class);
                i.putExtra("userId", teacherProfile.getUser_id());
                i.putExtra("nick_name", teacherProfile.getNickname());
                i.putExtra("avatar", teacherProfile.getAvatar_new());
                i.putExtra("gender", teacherProfile.getGender());
                i.putExtra("role", 1); // 老师：2 学生：1
                startActivity(i);
                break;
        }
    }

    /**
     * Same pull behavior as followListListener, applied to the video list.
     */
    private XListView.IXListViewListener videoListListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            videoPage = 1;
            videoRefreshing = true;
            videoListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
            loadVideoList();
        }

        @Override
        public void onLoadMore() {
            loadVideoList();
        }
    };

    /**
     * Handles the header follow button's response. The current is_follow code still shows which
     * request was sent ("1" means follow, "2" means unfollow), so the code is flipped only after
     * this branch is chosen.
     */
    private BaseRequestCallback headerFollowCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int taget_request, Object data) {
            if ("1".equals(teacherProfile.getIs_follow())) {
                followButton.setText("已关注");
                // The event is posted with the profile before its code changes to "2". The local
                // follow table is then updated to match the server.
                EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_FOLLOW, teacherProfile));
                teacherProfile.setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(teacherProfile.getUser_id());
                blacklistButton.setText("拉黑");

                // Following also clears any block. The chat SDK's block list is changed on a
                // separate thread so that its call stays off the UI thread, and failures are only
                // printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(
                                   teacherProfile.getUser_id());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // The local block code is reset to "1" and the blacklist button is recolored to
                // match the label set above.
                teacherProfile.setIs_myblack("1");
                blacklistButton.setTextColor("1".equals(teacherProfile.getIs_myblack())
                        ? getResources().getColor(R.color.la_hei)
                        : getResources().getColor(R.color.text_color_grey));
            } else if ("2".equals(teacherProfile.getIs_follow())) {
                // Unfollowing returns the button to its follow label and removes the user from the
                // local follow table.
                followButton.setText("关注");
                teacherProfile.setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(teacherProfile.getUser_id());
            }
        }

        @Override
        public void onError(int taget_request, String errorMsg) {
            super.onError(taget_request, errorMsg);

        }

        @Override
        public void onFinshed(int taget_request, Object data) {
            super.onFinshed(taget_request, data);
            dismissProgressDialog();
        }

    };

    /**
     * Does for one follow-list row what headerFollowCallback does for the profile. The row is
     * found through selectedPosition, read when the response arrives.
     */
    private BaseRequestCallback listFollowCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int taget_request, Object data) {
            if ("1".equals(followList.get(selectedPosition).getIs_follow())) {
                followList.get(selectedPosition).setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(followList.get(selectedPosition).getUser_id());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(
                                    followList.get(selectedPosition).getUser_id());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                followList.get(selectedPosition).setIs_myblack("1");
            } else {
                // Codes other than "1" or "2" exit without refreshing the adapter.
                if (!"2".equals(followList.get(selectedPosition).getIs_follow())) {
                    return;
                }
                followList.get(selectedPosition).setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(followList.get(selectedPosition).getUser_id());
            }
            // followList is shared with the adapter, so notifying it redraws the changed row's
            // follow icon.
            followAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinshed(int taget_request, Object data) {
            super.onFinshed(taget_request, data);
            dismissProgressDialog();
        }

        @Override
        public void onError(int taget_request, String errorMsg) {
            super.onError(taget_request, errorMsg);

        }

    };

    /**
     * Sends a follow or unfollow for the profile user with a status code and endpoint from
     * onClick. A request for one's own id is refused with a toast before anything is sent.
     */
    private void toggleFollow(String isFollow, String api) {
        String userId = teacherProfile.getUser_id();
        if (Utils.isMyId(userId)) {
            ToastUtils.show(this, "关注失败");
            return;
        }
        showProgressDialog();
        if (!TextUtils.isEmpty(userId)) {
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO vo = new UserFollowVO();
            // Needs a logged-in account. The id is turned into a string by appending it to an
            // empty string.
            vo.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            vo.setUserId(userId);
            vo.setStatus(isFollow);
            request.setData(vo);
            HttpUtils_2.httpPost(context, api, request, headerFollowCallback);
        }
    }

    /**
     * List-row version of toggleFollow. The target id is given by the caller, and the response
     * goes to listFollowCallback.
     */
    private void toggleListFollow(String isFollow, String api, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (Utils.isMyId(userId)) {
                ToastUtils.show(this, "关注失败");
                return;
            }
            showProgressDialog();
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO vo = new UserFollowVO();
            vo.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            vo.setUserId(userId);
            vo.setStatus(isFollow);
            request.setData(vo);
            HttpUtils_2.httpPost(context, api, request, listFollowCallback);
        }

    }

    /**
     * Handles block and unblock responses. As in the follow callbacks, the unchanged is_myblack
     * code shows which request was sent.
     */
    private BaseRequestCallback blacklistCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int taget_request, Object data) {
            // The server answers with a string. Only "Success", in any letter case, counts as
            // done, and a null, empty or non-string response is ignored without a message.
            if (data != null && data instanceof String) {
                String result = (String) data;
                if (!TextUtils.isEmpty(result)) {
                    if ("Success".equalsIgnoreCase(result)) {
                        // After a block, the profile is marked blocked and unfollowed, the user is
                        // added to the chat SDK's block list on a worker thread, and the user is
                        // removed from the local follow table.
                        if ("1".equals(teacherProfile.getIs_myblack())) {
                            blacklistButton.setText("解除拉黑");
                            followButton.setText("关注");

                            // 本地拉黑对方
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        EMContactManager.getInstance().addUserToBlackList(
                                                teacherProfile.getUser_id(), true);
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            teacherProfile.setIs_myblack("2");

                            teacherProfile.setIs_follow("1");

                            MetaDbManager.getInstance(context).deleteFollow(
                                    teacherProfile.getUser_id());

                            blacklistButton.setTextColor(getResources().getColor(
                                    R.color.text_color_grey));
                        } else if ("2".equals(teacherProfile.getIs_myblack())) {
                            // After an unblock, only the block state is reverted. The follow state
                            // stays "1" until the user follows again.
                            blacklistButton.setText("拉黑");

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        EMContactManager.getInstance()
                                                .deleteUserFromBlackList(teacherProfile.getUser_id());
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            // 取消拉黑
                            teacherProfile.setIs_myblack("1");

                            blacklistButton.setTextColor(getResources().getColor(
                                    R.color.la_hei));
                        }
                    } else {
                        // Any other reply shows a failure toast that matches the action tried, and
                        // leaves every state unchanged.
                        if ("1".equals(teacherProfile.getIs_myblack())) {
                            ToastUtils.show(context, "亲，拉黑失败了");
                        } else if ("2".equals(teacherProfile.getIs_myblack())) {
                            ToastUtils.show(context, "亲，解除失败了");
                        }

                    }
                }
            }
        }

        @Override
        public void onError(int taget_request, String errorMsg) {
            super.onError(taget_request, errorMsg);
        }

        @Override
        public void onFinshed(int taget_request, Object data) {
            super.onFinshed(taget_request, data);
            dismissProgressDialog();
        }
    };

    /**
     * 拉黑或解除拉黑
     *
     * @param status
     */
    private void setBlockStatus(String status) {

        // Sends the block status ("2" block, "1" unblock) for the profile user under a progress
        // dialog. Blocking one's own id is refused with a toast.
        String userId = teacherProfile.getUser_id();
        if (!TextUtils.isEmpty(userId)) {
            if (Utils.isMyId(userId)) {
                ToastUtils.show(this, "拉黑失败");
                return;
            }
            showProgressDialog();
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO vo = new UserFollowVO();
            vo.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            vo.setUserId(userId);
            vo.setStatus(status);
            request.setData(vo);
            HttpUtils_2.httpPost(context, "api/user/addremove/blacklist/", request,
                    blacklistCallback);
        }
    }

    /**
     * The order here matters. Extras are read before the views are built. initScreenWidth runs
     * last because it needs tabLine, which initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent action bar is requested before super.onCreate.
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "zhiboxueshengxiangqingye_enter");
        setContentView(R.layout.activity_follow_people_detail);
        context = this;
        readIntentExtras();
        initViews();
        initScreenWidth();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so both paths reload the lists from page 1 with
        // the refresh flags set, replacing the rows instead of duplicating them.
        if (!TextUtils.isEmpty(teacherUserId)) { // 存在 userid
            loadTeacherDetail();
        } else {
            // 主页
            bindTeacherProfile();

            // 关注页面
            followPage = 1;
            // Without an id, the profile passed in the intent is bound and used for the list
            // requests directly.
            followRefreshing = true;
            loadFollowList();

            // 直播页面
            videoPage = 1;
            videoRefreshing = true;
            loadVideoList();
        }

    }

    /**
     * Reads the display width once and sizes the tab indicator to one third of it. Example: a
     * width of 1080 gives an indicator 360 pixels wide.
     */
    private void initScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = screenWidth / 3;
        tabLine.setLayoutParams(lp);

    }

}

/*
 * Shows a teacher's profile screen: a header with avatar, name, counters and follow and share
 * buttons above a three-page pager holding an info page, a fans list and an evaluations list.
 * onCreate reads the launch extras, checks whether a live screen is already open, builds and
 * scales the views, then sends four separate requests (live search, teacher detail, first fans
 * page, first praise page) whose callbacks fill the views as they return. The detail response sets
 * the bottom service bar, the follow state and most click listeners. The isWatchingLive flag, set
 * once at start, blocks live entry and service actions for the rest of the screen's life. Fans and
 * praise paging live in two PageVO objects that only their callbacks advance.
 */
package com.bu54.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.TDEvaluteAdapter;
import com.bu54.adapter.TDFansAdapter;
import com.bu54.adapter.TeacherDetailLiveAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.live.utils.LiveUtil;
import com.bu54.live.views.LiveActivity;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CmsTeacherSimpleVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PraiseListVO;
import com.bu54.net.vo.PraiseVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherGoodVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CustomDialog;
import com.bu54.view.ExpandableTextView;
import com.bu54.view.LMRecyclerView;
import com.bu54.view.MyListView;
import com.bu54.view.MyNestedScrollParent;
import com.bu54.view.RYDividerItemDecoration;
import com.bu54.view.TabView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailNew2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by readIntentExtras; the teacher id taken from them is sent in every
     * request and in the extras given to the screens that onClick opens.
     */
    public static final String EXTRA_TEACHERID = "teacherId";
    public static final String EXTRA_IS_MYFOllOW = "is_myfollow";
    public static final String EXTRA_IS_FROM_LIVE = "isFromLive";
    private View firstDivider;
    private View secondDivider;
    private View commentLine;
    private View classNumLine;
    private View blankView;
    private View titleFadeView;
    private View liveLineTop;
    private View liveLineBottom;
    private LinearLayout hotListLayout;
    /**
     * Last successful detail response, null until detailCallback runs. showLiveListOrAd, the fans
     * empty text and the follow event read it, so what they show depends on whether the detail has
     * arrived yet.
     */
    private TeacherDetail teacherDetail;
    private LinearLayout bottomLayout;
    private ImageView backIcon;
    private ImageView backIconTop;
    private ImageView menuIcon;
    private ImageView menuIconTop;
    private TextView schoolText;
    private TextView tagText;
    private TextView userIdText;

    private TextView popularityText;
    private TextView incomeText;
    private TextView classNumText;
    private TextView popularityTitleText;
    private TextView incomeTitleText;
    private TextView classNumTitleText;

    private TextView infoText;
    private TextView expandableText;
    private TextView profilesText;

    private LinearLayout tabLayout;
    private TabView tabView;
    private RelativeLayout topBar1;
    private RelativeLayout topBar;
    private RelativeLayout titleContainer;
    private ViewPager contentPager;
    private NestedScrollView infoPage;
    /**
     * Raw follow flag from the launch extra; used only in initViews to pick the follow button's
     * first look, with "2" giving the followed style, before the detail arrives.
     */
    private String myFollowFlag;
    private LMRecyclerView fansList;
    private LMRecyclerView evaluateList;
    private MyNestedScrollParent scrollParent;
    private ArrayList<View> pageViews;
    private Button followButton;
    private Button shareButton;
    private ImageView headImage;
    private TextView nameText;
    private String teacherUserId;
    /**
     * Current follow state. Set from is_follow in bindTeacherDetail and flipped by followCallback
     * after each successful request; onClick reads it to choose the follow or unfollow endpoint.
     */
    private boolean isFollowing;
    private View topTitleLayout;
    private TextView topNameText;
    private ExpandableTextView expandableAdText;
    private TextView hotTag1Text;
    private TextView hotTag2Text;
    private TextView hotTag3Text;
    private MyListView liveListView;
    private TextView liveCountText;
    private TextView liveDescText;
    private ImageView liveArrow;
    private LinearLayout offlineLayout;
    private LinearLayout liveLayout;
    private View phoneLine;
    private View bottomLine;
    /**
     * True only when the launch intent carries EXTRA_IS_FROM_LIVE together with a teacher id; it
     * switches the menu popup from opening a chat to returning a result to the caller.
     */
    private boolean fromLive = false;
    /**
     * Paging state for the fans list. loadFans sends it as it is and fansCallback advances its
     * page only after a full page arrives, so a short, empty or failed response leaves the same
     * page to be requested next time.
     */
    PageVO firstPage = new PageVO();
    /**
     * Paging state for the evaluations list, used the same way by loadPraise and praiseCallBack.
     */
    PageVO praisePage = new PageVO();

    /**
     * Fills up to three tag views from the teacher's good-at list. Entries with empty names are
     * dropped first, so a list whose names are all empty makes the good-at section visible but
     * hides the tag row. Example: names [a, "", b] become [a, b], so the first two tag views get a
     * and b and the third is left as it was.
     */
    private void showGoodAtTags(CmsTeacherSimpleVO goodAtTagResponse) {
        if (goodAtTagResponse != null && !Util.isNullOrEmpty(goodAtTagResponse.getList())) {
            infoPage.findViewById(R.id.layout_usergoodat).setVisibility(View.VISIBLE);
            ArrayList<String> hotTags = new ArrayList<>();
            for (TeacherGoodVO tag : goodAtTagResponse.getList()) {
                if (!TextUtils.isEmpty(tag.getGood_name())) {
                    hotTags.add(tag.getGood_name());
                }
            }
            if (Util.isNullOrEmpty(hotTags)) {
                hotListLayout.setVisibility(View.GONE);
            } else {
                hotListLayout.setVisibility(View.VISIBLE);
                //3个及以上，显示3个
                if (hotTags.size() > 2) {
                    hotTag1Text.setText(hotTags.get(0));
                    hotTag2Text.setText(hotTags.get(1));
                    hotTag3Text.setText(hotTags.get(2));
                    hotTag1Text.setVisibility(View.VISIBLE);
                    hotTag2Text.setVisibility(View.VISIBLE);
                    hotTag3Text.setVisibility(View.VISIBLE);
                } else if (hotTags.size() == 2) {
                    hotTag1Text.setText(hotTags.get(0));
                    hotTag2Text.setText(hotTags.get(1));
                    hotTag1Text.setVisibility(View.VISIBLE);
                    hotTag2Text.setVisibility(View.VISIBLE);
                } else if (hotTags.size() == 1) {
                    hotTag1Text.setText(hotTags.get(0));
                    hotTag1Text.setVisibility(View.VISIBLE);
                }
            }
        } else {
            hotListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the title bar in as the nested scroll parent scrolls. The fade runs from 0 to
     * fadeHeightMin, which is the header height minus a 44-unit title bar scaled by the UI
     * multiple, plus the status bar only when isUseChenJinStatusBar() returns true. Example:
     * header 600 px, multiple 2.0 and status bar 50 px give titleHeight 138 and fadeHeightMin 462,
     * so y = 231 sets alpha 0.5.
     */
    MyNestedScrollParent.ScrollViewListener scrollListener = new MyNestedScrollParent.ScrollViewListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onScrollChanged(MyNestedScrollParent scrollView,
                                    int x, int y, int oldx, int oldy) {
            //底色透明度随滚动渐变
            int titleContainerHeight = titleContainer.getHeight();
            int statusBarHeight = GlobalCache.getInstance().getStatusBarHeight();
            if (!isUseChenJinStatusBar()) {
                statusBarHeight = 0;
            }
            int titleHeight = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 44) + statusBarHeight;
            int fadeHeightMin = titleContainerHeight - titleHeight;

            if (y >= fadeHeightMin) {//titleBar完全显示
                topBar.setVisibility(View.GONE);
                topTitleLayout.setVisibility(View.VISIBLE);
                titleFadeView.setAlpha(1.0f);
            } else if (y > 0) {
                topBar.setVisibility(View.VISIBLE);
                topTitleLayout.setVisibility(View.INVISIBLE);
                float alpha = (float) y / (fadeHeightMin);
                titleFadeView.setAlpha(alpha);
            } else {//titleView完全显示，contentPager在原位
                topBar.setVisibility(View.VISIBLE);
                topTitleLayout.setVisibility(View.INVISIBLE);
                titleFadeView.setAlpha(0f);
            }
        }
    };

    /**
     * Handles the live search sent by requestSearchData. It sets the live count and section
     * visibility from the page total, sizes the live list to fit every returned row, and installs
     * an adapter and a click handler over the returned rows. A null response or a null result list
     * leaves the section as the layout defines it.
     */
    private BaseRequestCallback searchCallback = new BaseRequestCallback() {
        @Override
        public void onError(int errorcode, String errormessage) {
            super.onError(errorcode, errormessage);
        }

        @Override
        public void onSuccess(int what, Object orgin) {
            if (orgin == null) {
                return;
            }
            if (orgin instanceof SearchResultVO) {
                final SearchResultVO resultVO = (SearchResultVO) orgin;
                if (resultVO.getResultList() != null) {
                    final SearchVO pageInfo = resultVO.getPageInfo();
                    // A missing page info or total is shown as "0", which also hides the live
                    // section through showLiveListOrAd.
                    if (pageInfo != null && pageInfo.getTotal() != null) {
                        showLiveListOrAd(pageInfo.getTotal() + "");
                    } else {
                        showLiveListOrAd("0");
                    }

                    // The height is a fixed per-row size scaled by the UI multiple, times the row
                    // count, so the list is laid out in full inside the scrolling info page.
                    // Example: multiple 2.0 gives round(241.0) = 241 px per row, and three rows
                    // give 723 px.
                    double uiMultiple = GlobalCache.getInstance().getUiHeightMultiple();
                    int listHeight = (int) Math.round(120.5 * uiMultiple);
                    listHeight = listHeight * resultVO.getResultList().size();
                    ViewGroup.LayoutParams layoutParams = liveListView.getLayoutParams();
                    layoutParams.height = listHeight;
                    liveListView.setLayoutParams(layoutParams);

                    // The click handler reads rows from the same resultVO list the adapter shows,
                    // so a click position maps straight to a row.
                    TeacherDetailLiveAdapter adapter = new TeacherDetailLiveAdapter(TeacherDetailNew2Activity.this, resultVO.getResultList());
                    liveListView.setAdapter(adapter);
                    liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // isWatchingLive is fixed in onCreate, so while another live screen is
                            // open every tap only shows the prompt.
                            if (!isWatchingLive) {
                                LiveOnlineVO liveOnlineVO = resultVO.getResultList().get(position);
                                enterLive(liveOnlineVO);
                            } else {
                                LiveUtil.showPromptDialog(TeacherDetailNew2Activity.this, "您正在观看直播，暂不能支持此操作。");
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onFinshed(int what, Object orgin) {
            super.onFinshed(what, orgin);
        }
    };
    private boolean isWatchingLive = false;

    /**
     * Chooses how to open a live from its status and room fields, all compared as strings. Status
     * "3" opens the player directly. Otherwise a room with is_try_see "1", or with any room type
     * other than "2", is checked by room id, and the remaining case asks for a password first.
     * Example: status "1", is_try_see "0" and room_type "2" reach showPasswordDialog.
     */
    private void enterLive(LiveOnlineVO liveOnlineVO) {
        if ("3".equals(liveOnlineVO.getStatus())) {
            LiveUtil.startLivePlayer(TeacherDetailNew2Activity.this, liveOnlineVO);
        } else {
            if ("1".equals(liveOnlineVO.getIs_try_see()) || !"2".equals(liveOnlineVO.getRoom_type())) {
                LiveUtil.judgeCanJoinLiveNew(TeacherDetailNew2Activity.this, liveOnlineVO.getRoom_id(), false);
            } else {
                showPasswordDialog();
            }
        }
    }

    /**
     * Stores the detail and binds it to the views; a null result leaves teacherDetail null and the
     * views and click listeners unbound. The progress dialog opened by requestTeacherDetail is
     * closed in onFinshed.
     */
    private BaseRequestCallback detailCallback = new BaseRequestCallback() {
        @Override
        public void onError(int errorcode, String errormessage) {
            super.onError(errorcode, errormessage);
        }

        @Override
        public void onSuccess(int what, Object orgin) {
            // The result is cast without a type check, so any non-null result must be a
            // TeacherDetail.
            teacherDetail = (TeacherDetail) orgin;
            if (teacherDetail != null) {
                bindTeacherDetail(teacherDetail);
            }
        }

        @Override
        public void onFinshed(int what, Object orgin) {
            super.onFinshed(what, orgin);
            dismissProgressDialog();
        }
    };

    /**
     * Asks the CMS server for the first page of this teacher's lives, four per page, with sell and
     * live-status filters and a detail sort type; searchCallback gets the result. It depends on
     * readIntentExtras having set teacherUserId.
     */
    private void requestSearchData() {
        SearchVO searchVO = new SearchVO();
        searchVO.setTag("6");
        searchVO.setPage(1);
        searchVO.setPageSize(4);
        KeyDicVO dicVO = new KeyDicVO();
        dicVO.setSellStatus("1");
        dicVO.setLiveStatus("1,2,3");
        dicVO.setSortType("teadetail");
        dicVO.setUserId(teacherUserId);
        searchVO.setParams(dicVO);
        ZJsonRequest searchRequest = ZJsonRequest.getDefault();
        searchRequest.setData(searchVO);
        HttpUtils_2.httpPost(this, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, searchRequest, searchCallback);
    }

    /**
     * Completes a follow toggle. The new state is the inverse of isFollowing at response time, so
     * the value onClick used to pick the endpoint must still hold here. The local follow table is
     * updated to match, and a follow event carrying teacherDetail goes on the event bus only when
     * following, never on unfollow.
     */
    private BaseRequestCallback followCallback = new BaseRequestCallback() {
        @Override
        public void onError(int errorcode, String errormessage) {
            super.onError(errorcode, errormessage);
        }

        @Override
        public void onSuccess(int what, Object orgin) {
            dismissProgressDialog();
            if (isFollowing) {
                isFollowing = false;
                updateFollowButton(false);
                ToastUtils.show("取消关注成功");
                MetaDbManager.getInstance().deleteFollow(teacherUserId);
            } else {
                isFollowing = true;
                EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_FOLLOW, teacherDetail));
                updateFollowButton(true);
                ToastUtils.show("关注成功");
                MetaDbManager.getInstance().insertOrUpdateFollow(teacherUserId);
            }
        }

        @Override
        public void onFinshed(int what, Object orgin) {
            super.onFinshed(what, orgin);
            dismissProgressDialog();
        }
    };

    /**
     * Keeps requestLiveUpdate to one request in flight; it is reset in that request's onFinshed.
     */
    private boolean isUpdatingLive = false;

    /**
     * Posts a follow or unfollow for teacherUserId to address, with followstatus set by onClick to
     * "00" or "01". When the teacher id is the user's own, no request is sent and the progress
     * dialog opened by onClick is closed with a failure toast. The creator id comes from the
     * cached account, and onClick calls this only after checkLoggedIn succeeds.
     */
    private void requestFollow(final String address, String followstatus) {
        if (Utils.isMyId(teacherUserId)) {
            dismissProgressDialog();
            ToastUtils.show(this, "关注失败");
        } else {
            UserFollowVO followVO = new UserFollowVO();
            followVO.setUserId(teacherUserId);
            followVO.setCreateUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
            followVO.setStatus(followstatus);
            ZJsonRequest followRequest = ZJsonRequest.getDefault();
            followRequest.setData(followVO);
            HttpUtils_2.httpPost(this, address, followRequest, followCallback);
        }
    }

    /**
     * Shows the progress dialog and requests the teacher's profile. The student id is added only
     * when an account is cached, so a viewer who is not logged in sends the teacher id alone;
     * detailCallback closes the dialog.
     */
    private void requestTeacherDetail() {
        showProgressDialog();
        DetailRequest detailRequest = new DetailRequest();
        detailRequest.setUserId(teacherUserId);
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            detailRequest.setStudentId(account.getUserId() + "");
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(detailRequest);

        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", request, detailCallback);
    }

    /**
     * Sends a one-way notice before the confirmation screen opens from the offline service button;
     * the response body is ignored. It returns early when there is no id, and the isUpdatingLive
     * flag drops repeated taps while one request is pending.
     */
    private void requestLiveUpdate() {
        if (TextUtils.isEmpty(teacherUserId)) return;
        if (!isUpdatingLive) {
            isUpdatingLive = true;
            ZJsonRequest teacherIdRequest = ZJsonRequest.getDefault();
            teacherIdRequest.setData(teacherUserId);
            HttpUtils_2.httpPost(this, "api/live/update", teacherIdRequest, new BaseRequestCallback() {
                @Override
                public void onSuccess(int what, Object orgin) {
                }

                @Override
                public void onFinshed(int what, Object orgin) {
                    isUpdatingLive = false;
                }
            });
        }
    }

    /**
     * Set while a fans request is pending. loadFans returns early while it is true, and
     * onPageSelected leaves the empty-list text alone during a load.
     */
    private boolean isLoadingFans = false;

    /**
     * Requests the page of fans described by firstPage. Called once from onCreate and again by the
     * fans list's load-more listener; the flag turns overlapping calls into no-ops, so the same
     * page is not fetched twice at once.
     */
    private void loadFans() {
        if (isLoadingFans) return;
        isLoadingFans = true;
        ZJsonRequest fansListRequest = ZJsonRequest.getDefault();
        firstPage.setUserId(teacherUserId);
        firstPage.setPage(firstPage.getPage());
        firstPage.setPageSize(firstPage.getPageSize());
        fansListRequest.setData(firstPage);
        HttpUtils_2.httpPost(this, "api/user/followme/userlist/", fansListRequest, fansCallback);
    }

    /**
     * List given to the fans adapter in initInfoPage; fansCallback appends each page to it and
     * then calls notifyData. Nothing in this class clears it, so rows build up across pages.
     */
    private List<TeacherProfileVO> teacherFans = new ArrayList<>();

    /**
     * Appends a page of fans and decides whether more can load. A page at least pageSize long
     * advances firstPage and enables load-more; a shorter one disables it. Example: with pageSize
     * 10, ten rows move on to the next page and seven rows stop paging. An empty or wrong-typed
     * response changes neither.
     */
    private BaseRequestCallback fansCallback = new BaseRequestCallback() {
        @Override
        public void onError(int errorcode, String errormessage) {
            super.onError(errorcode, errormessage);
        }

        @Override
        public void onSuccess(int what, Object orgin) {
            if (orgin != null && orgin instanceof TeacherProfileVOList) {
                TeacherProfileVOList profileList = (TeacherProfileVOList) orgin;
                if (!Util.isNullOrEmpty(profileList)) {
                    List<TeacherProfileVO> list = profileList.getList();
                    if (!Util.isNullOrEmpty(list)) {
                        teacherFans.addAll(list);
                        fansList.notifyData();
                        if (list.size() >= firstPage.getPageSize()) {
                            firstPage.setPage(firstPage.getPage() + 1);
                            fansList.setLoadMoreEnable(true);
                        } else {
                            fansList.setLoadMoreEnable(false);
                        }
                    }
                }
            }
            // The empty text is set here only if the fans tab is showing when the response
            // arrives; otherwise onPageSelected sets it when the tab opens. The pronoun follows
            // the teacher's gender, so it stays 他 unless a detail with gender F has already
            // arrived.
            if (teacherFans.size() <= 0 && tabView.getCurrentIndex() == 1) {

                String manSex = "他";
                if (teacherDetail != null && "F".equalsIgnoreCase(teacherDetail.getGender())) {
                    manSex = "她";
                }

                // Html.fromHtml renders the b tag, so the word 关注 shows in bold inside the notice.
                Spanned spanApplyNotice = Html.fromHtml("马上点击<b>关注</b>，成为该" + manSex + "的头号粉丝吧！");

                fansList.setNoDataText(spanApplyNotice);
            }
        }

        @Override
        public void onFinshed(int what, Object orgin) {
            super.onFinshed(what, orgin);
            isLoadingFans = false;
        }
    };

    /**
     * Does for the evaluations request what isLoadingFans does for fans.
     */
    private boolean isLoadingPraise = false;

    /**
     * Same single-request guard and paging rule as loadFans. The page size is fixed at 10 in
     * readIntentExtras before the first call.
     */
    private void loadPraise() {
        if (isLoadingPraise) return;
        isLoadingPraise = true;
        ZJsonRequest praiseListRequest = ZJsonRequest.getDefault();
        praisePage.setPage(praisePage.getPage());
        praisePage.setPageSize(praisePage.getPageSize());
        praisePage.setUserId(teacherUserId);
        praiseListRequest.setData(praisePage);
        HttpUtils_2.httpPost(this, "onlineRecord/teacher/praise/list", HttpUtils_2.SERVER_ADDRESS_CMS, praiseListRequest, praiseCallBack);
    }

    /**
     * Mirrors fansCallback for evaluations. Rows are appended to praiseList, a full page advances
     * praisePage and keeps load-more on, and a shorter page turns it off. The empty text is set
     * here only while tab 2 is showing.
     */
    public BaseRequestCallback praiseCallBack = new BaseRequestCallback() {
        @Override
        public void onError(int errorcode, String errormessage) {
            super.onError(errorcode, errormessage);
        }

        @Override
        public void onSuccess(int what, Object orgin) {
            if (orgin != null && orgin instanceof PraiseListVO) {
                PraiseListVO voList = (PraiseListVO) orgin;
                List<PraiseVO> list = voList.getList();
                if (!Util.isNullOrEmpty(list)) {
                    praiseList.addAll(list);
                    evaluateList.notifyData();
                    if (list.size() >= praisePage.getPageSize()) {
                        praisePage.setPage(praisePage.getPage() + 1);
                        evaluateList.setLoadMoreEnable(true);
                    } else {
                        evaluateList.setLoadMoreEnable(false);
                    }
                }
            }
            if (praiseList.size() <= 0 && tabView.getCurrentIndex() == 2) {
                evaluateList.setNoDataText("TA还没有评论哦");
            }
        }

        @Override
        public void onFinshed(int what, Object orgin) {
            super.onFinshed(what, orgin);
            isLoadingPraise = false;
        }
    };

    /**
     * List given to the evaluation adapter; praiseCallBack appends to it, and nothing in this
     * class clears it.
     */
    private List<PraiseVO> praiseList = new ArrayList<>();

    /**
     * Copies the detail into the header, the counters, the follow button and the good-at tags.
     * Missing strings become "" through emptyIfNull, and each counter keeps its layout text when
     * its value is empty. Click listeners for the follow, menu, back, share and service controls
     * are attached only here, so those controls do nothing until a detail response succeeds, and
     * their handlers can read teacherDetail without a null check.
     */
    private void bindTeacherDetail(final TeacherDetail teacherDetail1) {
        applyServiceTypes(teacherDetail1);

        // The gender-based default header is set first, so the view shows a matching placeholder
        // when no avatar URL is present.
        ImageUtil.setDefaultTeacherHeader(headImage, teacherDetail1.getGender());

        if (!TextUtils.isEmpty(teacherDetail1.getAvatar_new())) {
            (ImageLoader.getInstance(this)).DisplayHeadImage(true, teacherDetail1.getAvatar_new(), headImage);
        }

        nameText.setText(emptyIfNull(teacherDetail1.getNickname()));
        topNameText.setText(emptyIfNull(teacherDetail1.getNickname()));
        schoolText.setText(emptyIfNull(teacherDetail1.getTitle_name()));
        // The id is joined to a string before emptyIfNull, so this line is never blanked.
        userIdText.setText("老师好ID:" + emptyIfNull(teacherDetail1.getUserId() + ""));
        tagText.setText(emptyIfNull(teacherDetail1.getMajor_name()));
        // Follower and page-view counts are shortened by formatCount; satisfaction is shown as
        // given.
        if (!TextUtils.isEmpty(emptyIfNull(teacherDetail1.getFollows()))) {
            classNumText.setText(formatCount(emptyIfNull(teacherDetail1.getFollows())));
        }
        if (!TextUtils.isEmpty(emptyIfNull(teacherDetail1.getSatisfaction()))) {
            incomeText.setText(emptyIfNull(teacherDetail1.getSatisfaction()));
        }
        if (!TextUtils.isEmpty(teacherDetail1.getPage_view())) {
            popularityText.setText(formatCount(emptyIfNull(teacherDetail1.getPage_view())));
        }

        // Only "1" marks the teacher as followed. Any other value, null included, shows the
        // unfollowed style but leaves isFollowing unchanged.
        if ("1".equals(teacherDetail1.getIs_follow())) {
            isFollowing = true;
            updateFollowButton(true);
        } else {
            updateFollowButton(false);
        }
        showGoodAtTags(teacherDetail1.getCsv());
        followButton.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        menuIconTop.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backIconTop.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
    }

    /**
     * This method shows or hides the live-list section from the total in count;
     * "0" is compared as a string. When there are no lives and the detail response has already
     * arrived with ad content, the ad moves from the expandable view to the plain profilesText. If
     * the detail arrives later, applyServiceTypes makes expandableAdText visible again.
     */
    private void showLiveListOrAd(String count) {
        if ("0".equals(count)) {
            infoPage.findViewById(R.id.layout_live_list).setVisibility(View.GONE);
            liveLineTop.setVisibility(View.GONE);
            liveLineBottom.setVisibility(View.GONE);
            if (teacherDetail != null && !TextUtils.isEmpty(teacherDetail.getAdContent())) {
                expandableAdText.setVisibility(View.GONE);
                if (profilesText != null) {
                    profilesText.setVisibility(View.VISIBLE);
                    profilesText.setText(teacherDetail.getAdContent());
                }
            }
        } else {
            infoPage.findViewById(R.id.layout_live_list).setVisibility(View.VISIBLE);
            liveLineTop.setVisibility(View.VISIBLE);
            liveLineBottom.setVisibility(View.VISIBLE);
        }
        // The count text is set in both branches, so the hidden section's label reads "0".
        liveCountText.setText(count);
    }

    /**
     * Restyles the follow button only and does not change isFollowing. The two states differ in
     * the label, in the last colour passed to Util.getCustomDrawable and in the text colour, which
     * swap between #50D8C0 and white.
     */
    private void updateFollowButton(boolean isFollowing) {
        if (isFollowing) {
            followButton.setText("已关注");
            followButton.setBackgroundDrawable(Util.getCustomDrawable(1.0, 40, "#50D8C0", "#50D8C0"));
            followButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            followButton.setText("+ 关注");
            followButton.setBackgroundDrawable(Util.getCustomDrawable(1.0, 40, "#50D8C0", "#FFFFFF"));
            followButton.setTextColor(Color.parseColor("#50D8C0"));
        }
    }

    /**
     * Maps null and "" alike to ""; any other string, blanks included, comes back unchanged.
     */
    private String emptyIfNull(String aString) {
        if (!TextUtils.isEmpty(aString))
            return aString;
        else
            return "";
    }

    /**
     * This method scans every open activity and sets isWatchingLive if a
     * LiveActivity or LiveBJActivity is alive. It runs once, in onCreate.
     */
    private void checkWatchingLive() {
        for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
            BaseActivity activity = Bu54Application.getInstance().getAllActivitys().get(i);
            if ((activity != null && activity instanceof LiveActivity) || activity instanceof LiveBJActivity) {
                isWatchingLive = true;
                // The scan stops at the first match, and nothing in this class clears the flag
                // afterwards.
                break;
            }
        }
    }

    /**
     * Shows the offline entry when the service type string contains "1" and the live entry when it
     * contains "4". These are substring tests, so "14" shows both. An empty service type returns
     * before the ad text or the bar is touched.
     */
    private void applyServiceTypes(TeacherDetail teacherDetail) {
        String serviceType = teacherDetail.getService_type();
        if (TextUtils.isEmpty(serviceType)) {
            return;
        }
        if (serviceType.contains("1")) {
            offlineLayout.setOnClickListener(this);
            bottomLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.VISIBLE);
        } else {
            offlineLayout.setVisibility(View.GONE);
        }
        if (serviceType.contains("4")) {
            liveLayout.setOnClickListener(this);
            bottomLayout.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.VISIBLE);
        } else {
            liveLayout.setVisibility(View.GONE);
        }
        // The ad text goes into the expandable view here; showLiveListOrAd may later move it to
        // profilesText when there are no lives.
        if (!TextUtils.isEmpty(teacherDetail.getAdContent())) {
            expandableAdText.setVisibility(View.VISIBLE);
            expandableAdText.setText(teacherDetail.getAdContent());
        } else {
            expandableAdText.setVisibility(View.GONE);
        }
        if (isWatchingLive) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        int bottomBarHeight = (int) (49 * GlobalCache.getInstance().getUiHeightMultiple());
        // This block overrides the visibility set above. The bar shows only if one of the two
        // services is present and no live screen is open. The bottom padding reserves the bar's
        // scaled 49-unit height, e.g. (int) 73.5 = 73 px at multiple 1.5, so the content does not
        // sit under the bar.
        if (serviceType.contains("4") || serviceType.contains("1")) {
            bottomLayout.setVisibility(isWatchingLive ? View.GONE : View.VISIBLE);
            scrollParent.setPadding(0, 0, 0, bottomBarHeight);
        } else {
            bottomLayout.setVisibility(View.GONE);
            scrollParent.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Shortens a count string into units of 万 from its leading digits, cutting off rather than
     * rounding. Examples: "9999" stays "9999"; "12345" gives "1.2万+"; "234567" gives "23.4万+";
     * "1234567" gives "123.4万+"; "12345678" keeps 8 − 7 = 1 leading digit and gives "1.23千万+".
     * Text that does not parse as an int, including values beyond int range, or any error while
     * slicing, returns the input unchanged.
     */
    private String formatCount(String p1) {
        try {
            int aInt = Integer.parseInt(p1);
            if (aInt < 10000) {
                return aInt + "";
            }
            char[] c = p1.toCharArray();
            if (aInt >= 10000 && aInt < 100000) {
                return c[0] + "." + c[1] + "万+";
            } else if (aInt >= 100000 && aInt < 1000000) {
                return c[0] + "" + c[1] + "." + c[2] + "万+";
            } else if (aInt >= 1000000 && aInt < 10000000) {
                return c[0] + "" + c[1] + "" + c[2] + "." + c[3] + "万+";
            } else if (aInt >= 10000000) {
                String digits = String.valueOf(aInt);
                int intLen = digits.length() - 7;
                return digits.substring(0, intLen) + "." + digits.substring(intLen, intLen + 2) + "千万+";
            }
        } catch (Exception e) {
        }
        return p1;
    }

    /**
     * This method reads the launch extras and sets the praise page size. The
     * from-live flag is read only when a teacher id was passed.
     */
    private void readIntentExtras() {
        praisePage.setPageSize(10);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TEACHERID)) {
            teacherUserId = intent.getStringExtra(EXTRA_TEACHERID);
            fromLive = intent.getBooleanExtra(EXTRA_IS_FROM_LIVE, false);
        }
        if (intent.hasExtra(EXTRA_IS_MYFOllOW)) {
            myFollowFlag = intent.getStringExtra(EXTRA_IS_MYFOllOW);
        }
    }


    /**
     * This method binds the views and applies the initial layout. initInfoPage
     * must run before liveListView and adjustLayoutSizes are touched, because those views live in
     * the inflated info page.
     */
    private void initViews() {
        titleContainer = (RelativeLayout) this.findViewById(R.id.rl_t);
        userIdText = (TextView) this.findViewById(R.id.tv_userid);
        topBar = (RelativeLayout) this.findViewById(R.id.rl_top);
        topBar1 = (RelativeLayout) this.findViewById(R.id.rl_top1);
        tabView = (TabView) this.findViewById(R.id.tabview);
        tabView.setDicitor_color(R.color.color_square_tag_background);
        topTitleLayout = this.findViewById(R.id.layout_top_title);
        topNameText = (TextView) this.findViewById(R.id.tvName1);
        followButton = (Button) findViewById(R.id.bt_follow);
        headImage = (ImageView) this.findViewById(R.id.iv_head);
        // A female placeholder shows until bindTeacherDetail replaces it by gender.
        headImage.setImageResource(R.drawable.icon_head_female);
        nameText = (TextView) this.findViewById(R.id.tv_name);
        scrollParent = (MyNestedScrollParent) this.findViewById(R.id.mysp_view);

        // Must run before the lookups below and the sizing. The info page is inflated on its own,
        // so at this point its views cannot be reached through this.findViewById.
        initInfoPage();

        bottomLayout = (LinearLayout) this.findViewById(R.id.rl_bottom_s_layout);
        offlineLayout = (LinearLayout) this.findViewById(R.id.ll_offonline);
        liveLayout = (LinearLayout) this.findViewById(R.id.ll_live);
        phoneLine = this.findViewById(R.id.phone_line);
        bottomLine = this.findViewById(R.id.bottom_line);
        firstDivider = this.findViewById(R.id.line1);
        secondDivider = this.findViewById(R.id.line2);
        classNumLine = this.findViewById(R.id.class_num_line);
        commentLine = this.findViewById(R.id.comment_line);
        blankView = this.findViewById(R.id.kongbai);
        titleFadeView = this.findViewById(R.id.kongbai1);
        // The title overlay starts fully transparent; scrollListener raises its alpha as the page
        // scrolls.
        titleFadeView.setAlpha(0f);
        backIcon = (ImageView) this.findViewById(R.id.iv_back);
        backIconTop = (ImageView) this.findViewById(R.id.iv_back1);
        menuIcon = (ImageView) this.findViewById(R.id.iv_menu);
        menuIconTop = (ImageView) this.findViewById(R.id.iv_menu1);
        schoolText = (TextView) this.findViewById(R.id.tv_school);
        tagText = (TextView) this.findViewById(R.id.tv_tag);
        shareButton = (Button) this.findViewById(R.id.bt_share);

        classNumText = (TextView) findViewById(R.id.textview_class_num);
        classNumTitleText = (TextView) findViewById(R.id.textview_class_title);

        incomeText = (TextView) findViewById(R.id.textview_total_income);
        incomeTitleText = (TextView) findViewById(R.id.textview_total_title);

        popularityText = (TextView) findViewById(R.id.tv_renqi_num);
        popularityTitleText = (TextView) findViewById(R.id.textview_reqi_title);

        tabLayout = (LinearLayout) findViewById(R.id.tab);
        if (GlobalCache.getInstance().isLogin()) {
            String teacherUserId2 = "" + GlobalCache.getInstance().getAccount().getUserId();
            boolean isMySelf = teacherUserId.equalsIgnoreCase(teacherUserId2);
        }

        // The compact title starts hidden; scrollListener shows it once the scroll reaches
        // fadeHeightMin.
        topTitleLayout.setVisibility(View.INVISIBLE);

        // Half a unit, scaled and rounded; at multiple 1.0, Math.round(0.5) gives 1 px.
        int dividerPx = (int) Math.round(0.5 * GlobalCache.getInstance().getUiHeightMultiple());
        liveListView.setDividerHeight(dividerPx);

        // Gives the follow button a first look from the launch extra; bindTeacherDetail restyles
        // it from the server value.
        updateFollowButton("2".equals(myFollowFlag));

        adjustLayoutSizes();
    }

    /**
     * Compares the cached account's id, as text, with userId; false when no account is cached or
     * userId is null.
     */
    private boolean isSelf(String userId) {
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && (account.getUserId() + "").equals(userId)) return true;
        return false;
    }

    /**
     * Inflates the three pager pages: the scrolling info page, whose inner views are looked up
     * inside it, and two recycler lists for fans and evaluations. The page order (0 info, 1 fans,
     * 2 evaluations) must match the tab titles in adjustLayoutSizes and the indexes checked in
     * onPageSelected and the list callbacks.
     */
    private void initInfoPage() {
        contentPager = (ViewPager) findViewById(R.id.vp_teacher_detail);
        infoPage = (NestedScrollView) LayoutInflater.from(this).inflate(R.layout.teacher_detail_item_information, null);
        infoText = (TextView) infoPage.findViewById(R.id.tv_info);
        hotListLayout = (LinearLayout) infoPage.findViewById(R.id.ll_hot_list);
        hotTag1Text = (TextView) infoPage.findViewById(R.id.tv_hot1);
        hotTag2Text = (TextView) infoPage.findViewById(R.id.tv_hot2);
        hotTag3Text = (TextView) infoPage.findViewById(R.id.tv_hot3);

        expandableAdText = (ExpandableTextView) infoPage.findViewById(R.id.expand_text_view);
        expandableText = (TextView) infoPage.findViewById(R.id.expandable_text);
        profilesText = (TextView) infoPage.findViewById(R.id.tv_profiles);
        liveLineTop = (View) infoPage.findViewById(R.id.live_line1);
        liveLineBottom = (View) infoPage.findViewById(R.id.live_line2);
        liveArrow = (ImageView) infoPage.findViewById(R.id.arrow_live);
        liveDescText = (TextView) infoPage.findViewById(R.id.live_des);
        liveCountText = (TextView) infoPage.findViewById(R.id.textview_liveCount);
        liveListView = (MyListView) infoPage.findViewById(R.id.lv_live);
        // Tapping anywhere on the live section goes through onClick and opens TeacherLiveActivity.
        infoPage.findViewById(R.id.layout_live_list).setOnClickListener(this);

        fansList = (LMRecyclerView) LayoutInflater.from(this).inflate(R.layout.recycler_view, null);
        fansList.setLayoutManager(new LinearLayoutManager(this));
        // The adapters get teacherFans and praiseList, the same lists the callbacks later append
        // to before calling notifyData.
        fansList.setAdapter(this, new TDFansAdapter(this, teacherFans));
        fansList.addItemDecoration(new RYDividerItemDecoration(this, 1, R.drawable.shape_td_line));
        evaluateList = (LMRecyclerView) LayoutInflater.from(this).inflate(R.layout.recycler_view, null);
        evaluateList.setLayoutManager(new LinearLayoutManager(this));
        evaluateList.setAdapter(this, new TDEvaluteAdapter(this, praiseList));
        evaluateList.addItemDecoration(new RYDividerItemDecoration(this, 1, R.drawable.shape_td_line));

        pageViews = new ArrayList<>();
        pageViews.add(infoPage);
        pageViews.add(fansList);
        pageViews.add(evaluateList);

        contentPager.setAdapter(new PageAdapter(pageViews));
        contentPager.setCurrentItem(0);
    }

    /**
     * Serves a fixed list of pre-built page views. Each view is its own page key, so
     * instantiateItem adds the view and returns it, isViewFromObject compares by identity, and
     * destroyItem removes it. The same instances come back whenever a page returns to range.
     */
    class PageAdapter extends PagerAdapter {

        private List<View> pageViews;

        public PageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Scales fixed design sizes by the UI height multiple: each value is a unit count times the
     * multiple, cast down to px, and hairlines use Math.round(0.5 × multiple). Several
     * LayoutParams objects go to two views at once (the back icons, the menu icons, share and
     * follow, the two counter separators, expandableText and profilesText), so each pair shares
     * one instance and a later change to it moves both.
     */
    private void adjustLayoutSizes() {
        //放大ui尺寸--------------------------


        float uiMultiple = GlobalCache.getInstance().getUiHeightMultiple();

        topNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiMultiple);

        RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        int bottomBarHeight = (int) (49 * uiMultiple);
        bottomBarParams.height = bottomBarHeight;
        bottomLayout.setLayoutParams(bottomBarParams);

        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        int lineHeight = (int) Math.round(0.5 * uiMultiple);
        lineParams.height = lineHeight;
        bottomLine.setLayoutParams(lineParams);

        LinearLayout.LayoutParams phoneLineParams = (LinearLayout.LayoutParams) phoneLine.getLayoutParams();
        int lineWidth = (int) Math.round(0.5 * uiMultiple);
        phoneLineParams.width = lineWidth;
        int lineHeight2 = (int) (15 * uiMultiple);
        phoneLineParams.height = lineHeight2;
        phoneLine.setLayoutParams(phoneLineParams);

        RelativeLayout.LayoutParams backIconParams = (RelativeLayout.LayoutParams) backIcon.getLayoutParams();
        int backIconLeftMargin = (int) (11 * uiMultiple);
        backIconParams.leftMargin = backIconLeftMargin;
        backIcon.setLayoutParams(backIconParams);
        backIconTop.setLayoutParams(backIconParams);

        RelativeLayout.LayoutParams moreIconParams = (RelativeLayout.LayoutParams) menuIcon.getLayoutParams();
        int moreIconRightMargin = (int) (10 * uiMultiple);
        moreIconParams.rightMargin = moreIconRightMargin;
        menuIcon.setLayoutParams(moreIconParams);
        menuIconTop.setLayoutParams(moreIconParams);

        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headImage.getLayoutParams();
        int headTopMargin = (int) (25 * uiMultiple);
        headParams.topMargin = headTopMargin;
        int headSize = (int) (70 * uiMultiple);
        headParams.width = headSize;
        headParams.height = headSize;
        headImage.setLayoutParams(headParams);

        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameText.getLayoutParams();
        int nameTopMargin = (int) (8 * uiMultiple);
        nameParams.topMargin = nameTopMargin;
        nameText.setLayoutParams(nameParams);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiMultiple);

        LinearLayout.LayoutParams collegeParams = (LinearLayout.LayoutParams) schoolText.getLayoutParams();
        collegeParams.topMargin = nameTopMargin;
        schoolText.setLayoutParams(collegeParams);
        schoolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);

        LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) tagText.getLayoutParams();
        tagParams.topMargin = nameTopMargin;
        tagText.setLayoutParams(tagParams);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);

        LinearLayout.LayoutParams userIdParams = (LinearLayout.LayoutParams) userIdText.getLayoutParams();
        userIdParams.topMargin = nameTopMargin;
        userIdText.setLayoutParams(userIdParams);
        userIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);

        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        int shareTopMargin = (int) (18 * uiMultiple);
        shareParams.topMargin = shareTopMargin;
        int shareHeight = (int) (35 * uiMultiple);
        shareParams.height = shareHeight;
        int shareWidth = (int) (140 * uiMultiple);
        shareParams.width = shareWidth;
        shareButton.setLayoutParams(shareParams);
        int sharePadding = (int) (1 * uiMultiple);
        shareButton.setPadding(0, sharePadding, 0, sharePadding);
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiMultiple);
        shareButton.setBackgroundDrawable(Util.getCustomDrawable(1.0, 40, "#50d8c0", "#50d8c0"));
        followButton.setLayoutParams(shareParams);
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiMultiple);
        followButton.setPadding(0, sharePadding, 0, sharePadding);

        LinearLayout.LayoutParams lineParams2 = (LinearLayout.LayoutParams) classNumLine.getLayoutParams();
        int lineHeight3 = (int) (20 * uiMultiple);
        lineParams2.height = lineHeight3;
        int lineWidth1 = (int) Math.round(0.5 * uiMultiple);
        lineParams2.width = lineWidth1;
        classNumLine.setLayoutParams(lineParams2);
        commentLine.setLayoutParams(lineParams2);

        LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        tabLayoutParams.topMargin = shareTopMargin;
        tabLayout.setLayoutParams(tabLayoutParams);

        classNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiMultiple);
        incomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiMultiple);
        popularityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiMultiple);
        classNumTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * uiMultiple);
        incomeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * uiMultiple);
        popularityTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * uiMultiple);

        LinearLayout.LayoutParams divParams = (LinearLayout.LayoutParams) firstDivider.getLayoutParams();
        int divHeight = (int) Math.round(0.5 * uiMultiple);
        divParams.height = divHeight;
        int firstDivTop = (int) (12 * uiMultiple);
        divParams.topMargin = firstDivTop;
        firstDivider.setLayoutParams(divParams);

        LinearLayout.LayoutParams divParams2 = (LinearLayout.LayoutParams) secondDivider.getLayoutParams();
        int secondDivHeight = (int) Math.round(0.5 * uiMultiple);
        divParams2.height = secondDivHeight;
        secondDivider.setLayoutParams(divParams2);

        LinearLayout.LayoutParams blankParams = (LinearLayout.LayoutParams) blankView.getLayoutParams();
        int blankHeight = (int) (11 * uiMultiple);
        blankParams.height = blankHeight;
        blankView.setLayoutParams(blankParams);

        LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        int tabHeight = (int) (40 * uiMultiple);
        tabParams.height = tabHeight;
        tabView.setLayoutParams(tabParams);

        // The titles set the page order that pageViews follows: info, fans, evaluations.
        int tabTitleSize = (int) (15 * uiMultiple);
        tabView.setText_size(tabTitleSize);
        tabView.setText_color(R.color.statelist_my_ask_phone_list);
        tabView.setTitles(new String[]{"资料", "粉丝", "评价"});
        tabView.setmHeight(tabHeight);
        tabView.setDicitorWidth(60);

        // Both title bars get the 44-unit height that scrollListener subtracts when it works out
        // the fade range.
        LinearLayout.LayoutParams topBar1Params = (LinearLayout.LayoutParams) topBar1.getLayoutParams();
        int topBar1Height = (int) (44 * uiMultiple);
        topBar1Params.height = topBar1Height;
        topBar1.setLayoutParams(topBar1Params);

        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.height = topBar1Height;
        topBar.setLayoutParams(topBarParams);

        LinearLayout.LayoutParams infoTextParams = (LinearLayout.LayoutParams) infoText.getLayoutParams();
        int infoTextTopMargin = (int) (13 * uiMultiple);
        infoTextParams.topMargin = infoTextTopMargin;
        infoTextParams.leftMargin = moreIconRightMargin;
        infoText.setLayoutParams(infoTextParams);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * uiMultiple);

        LinearLayout.LayoutParams hotTag1Params = (LinearLayout.LayoutParams) hotTag1Text.getLayoutParams();
        int hotHeight = (int) (25 * uiMultiple);
        hotTag1Params.height = hotHeight;
        hotTag1Params.topMargin = infoTextTopMargin;
        hotTag1Params.leftMargin = moreIconRightMargin;
        hotTag1Text.setLayoutParams(hotTag1Params);
        // The tag text size reuses firstDivTop, so it is 12 units × multiple; the other two tags
        // do the same.
        hotTag1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstDivTop);
        hotTag1Text.setBackgroundResource(R.drawable.shape_hot_title);

        LinearLayout.LayoutParams hotTag2Params = (LinearLayout.LayoutParams) hotTag2Text.getLayoutParams();
        hotTag2Params.height = hotHeight;
        hotTag2Params.topMargin = infoTextTopMargin;
        int hotTagLeftMargin = (int) (5 * uiMultiple);
        hotTag2Params.leftMargin = hotTagLeftMargin;
        hotTag2Text.setLayoutParams(hotTag2Params);
        hotTag2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstDivTop);
        hotTag2Text.setBackgroundResource(R.drawable.shape_hot_title);

        LinearLayout.LayoutParams hotTag3Params = (LinearLayout.LayoutParams) hotTag3Text.getLayoutParams();
        hotTag3Params.height = hotHeight;
        hotTag3Params.topMargin = infoTextTopMargin;
        hotTag3Params.leftMargin = hotTagLeftMargin;
        hotTag3Text.setLayoutParams(hotTag3Params);
        hotTag3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstDivTop);
        hotTag3Text.setBackgroundResource(R.drawable.shape_hot_title);

        LinearLayout.LayoutParams expandableTextParams = (LinearLayout.LayoutParams) expandableText.getLayoutParams();
        expandableTextParams.topMargin = moreIconRightMargin;
        expandableTextParams.leftMargin = moreIconRightMargin;
        expandableTextParams.rightMargin = moreIconRightMargin;
        expandableText.setLayoutParams(expandableTextParams);
        expandableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (14 * uiMultiple));

        profilesText.setLayoutParams(expandableTextParams);
        profilesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (14 * uiMultiple));

        LinearLayout.LayoutParams topLineParams = (LinearLayout.LayoutParams) liveLineTop.getLayoutParams();
        topLineParams.height = lineHeight;
        topLineParams.topMargin = moreIconRightMargin;
        liveLineTop.setLayoutParams(topLineParams);

        RelativeLayout.LayoutParams liveDesParams = (RelativeLayout.LayoutParams) liveDescText.getLayoutParams();
        liveDesParams.topMargin = infoTextTopMargin;
        liveDesParams.leftMargin = moreIconRightMargin;
        liveDescText.setLayoutParams(liveDesParams);
        // The text size reuses lineHeight2, i.e. 15 units × multiple.
        liveDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineHeight2);

        RelativeLayout.LayoutParams livearrowParams = (RelativeLayout.LayoutParams) liveArrow.getLayoutParams();
        livearrowParams.topMargin = (int) (17 * uiMultiple);
        livearrowParams.rightMargin = moreIconRightMargin;
        livearrowParams.height = infoTextTopMargin;
        livearrowParams.width = moreIconRightMargin;
        liveArrow.setLayoutParams(livearrowParams);

        RelativeLayout.LayoutParams liveCountParams = (RelativeLayout.LayoutParams) liveCountText.getLayoutParams();
        liveCountParams.topMargin = infoTextTopMargin;
        // The right margin reuses blankHeight, 11 units × multiple.
        liveCountParams.rightMargin = blankHeight;
        liveCountText.setLayoutParams(liveCountParams);
        liveCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (14 * uiMultiple));

        LinearLayout.LayoutParams bottomLineParams = (LinearLayout.LayoutParams) liveLineBottom.getLayoutParams();
        bottomLineParams.height = lineHeight;
        bottomLineParams.topMargin = infoTextTopMargin;
        liveLineBottom.setLayoutParams(bottomLineParams);
    }

    /**
     * Links the tab strip and the pager in both directions, routes scroll events to
     * scrollListener, and hooks load-more on both lists to loadFans and loadPraise. onPageSelected
     * also tells scrollParent which page view now takes nested scrolling.
     */
    private void bindListeners() {
        scrollParent.setScrollViewListener(scrollListener);
        tabView.setOnTabChangeListenner(new TabView.OnTabChangeListener() {
            @Override
            public void onTabChange(int index) {
                // Tab taps move the pager and onPageSelected moves the tab back, which keeps the
                // two in step.
                contentPager.setCurrentItem(index);
            }
        });
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                tabView.setCurrentIndex(i);
                // The cast holds because every page is a NestedScrollView or a recycler list.
                scrollParent.setCurrentContentView((ViewGroup) pageViews.get(i));
                switch (i) {
                    case 1:
                        // While a load is pending, the empty text is left alone; the callback sets
                        // it if the list is still empty and this tab is still showing.
                        if (!isLoadingFans) {
                            if (teacherFans.size() <= 0) {
                                String manSex = "他";
                                if (teacherDetail != null && "F".equalsIgnoreCase(teacherDetail.getGender())) {
                                    manSex = "她";
                                }
                                Spanned spanApplyNotice = Html.fromHtml("马上点击<b>关注</b>，成为该" + manSex + "的头号粉丝吧！");
                                fansList.setNoDataText(spanApplyNotice);
                            }
                        }
                        break;
                    case 2:
                        if (!isLoadingPraise) {
                            if (praiseList.size() <= 0) {
                                evaluateList.setNoDataText("TA还没有评论哦");
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Load-more on either list fetches the page already recorded in its PageVO.
        fansList.setOnLoadMoreListener(new LMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                loadFans();
            }
        });

        evaluateList.setOnLoadMoreListener(new LMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                loadPraise();
            }
        });
    }

    /**
     * Asks for a room password and passes it to LiveUtil.judgeCanJoinLiveNew with true as the last
     * argument, where enterLive passes a room id with false. An empty entry shows a toast and
     * keeps the dialog open, because the dismiss call is skipped. The soft keyboard is toggled 100
     * ms after show() through mBaseHandler, once the edit field has asked for focus.
     */
    private void showPasswordDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                TeacherDetailNew2Activity.this);
        View view = getLayoutInflater().inflate(
                R.layout.dialog_password_room, null);
        builder.setContentView(view);
        builder.setTitle("提示");
        builder.setShowXX(true);
        final EditText passwordEdit = (EditText) view.findViewById(R.id.et_password);
        passwordEdit.requestFocus();
        builder.setPositiveButton("进入",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.show("请输入房间密码");
                            return;
                        }
                        dialog.dismiss();
                        LiveUtil.judgeCanJoinLiveNew(TeacherDetailNew2Activity.this, password, true);
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.show();
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Builds a bottom sheet with a private-message button and, only when launched from a live
     * screen, an @ button. From a live screen both buttons finish this activity with teacherDetail
     * in the result, under code 11102 for the message button and 11101 for the @ button; otherwise
     * the message button opens ChatActivity for the teacher. The menu icons get listeners only
     * after the detail loads, so teacherDetail is set whenever this runs.
     */
    private void showMorePopup() {
        View dialogView = View.inflate(TeacherDetailNew2Activity.this,
                R.layout.dialog_circle_push, null);
        TextView buttonBitmap = (TextView) dialogView
                .findViewById(R.id.button_bitmap);
        TextView buttonRecode = (TextView) dialogView
                .findViewById(R.id.button_recode);
        TextView buttoncance = (TextView) dialogView
                .findViewById(R.id.buttoncance);
        View line = (View) dialogView
                .findViewById(R.id.line);
        buttonBitmap.setText("私信");
        buttonRecode.setText("@TA");
        // Outside a live context, the @ button and its separator are hidden and the remaining
        // button gets the rounded white background.
        if (!fromLive) {
            line.setVisibility(View.GONE);
            buttonRecode.setVisibility(View.GONE);
            buttonBitmap.setBackgroundResource(R.drawable.shape_background_roundconner_white_q);
        }
        final CustomDialog dialog = new CustomDialog.Builder(TeacherDetailNew2Activity.this)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view is set after show(); the window is then made full width, given a 0.5
        // dim amount and anchored to the bottom.
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);


        buttoncance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        buttonBitmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Login is checked after the dialog closes, so a tap while logged out both closes
                // the sheet and opens LoginActivity.
                if (!checkLoggedIn()) return;
                if (!fromLive) {
                    Intent intent = new Intent(TeacherDetailNew2Activity.this, ChatActivity.class);
                    intent.putExtra("userId", teacherDetail.getUserId() + "");
                    intent.putExtra("nick_name", teacherDetail.getNickname());
                    intent.putExtra("avatar", teacherDetail.getAvatar_new());
                    intent.putExtra("gender", teacherDetail.getGender());
                    intent.putExtra("role", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("teacherDetail", teacherDetail);
                    setResult(11102, intent);
                    finish();
                }
            }
        });

        buttonRecode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (fromLive) {
                    Intent intent = new Intent();
                    intent.putExtra("teacherDetail", teacherDetail);
                    setResult(11101, intent);
                    finish();
                } else {
                    return;
                }
            }
        });

    }

    /**
     * Returns true when logged in; otherwise starts LoginActivity and returns false, and callers
     * then return without acting.
     */
    private boolean checkLoggedIn() {
        boolean isLogin = GlobalCache.getInstance().isLogin();
        if (isLogin) {
            return true;
        } else {
            startActivity(new Intent(TeacherDetailNew2Activity.this,
                    LoginActivity.class));
            return false;
        }
    }

    /**
     * Returns true when there is no network, after showing a toast; the share case returns on
     * true.
     */
    public boolean InternetConnection() {
        if (!NetUtil.isNetConnected(this)) {
            ToastUtils.show("网络未连接，请检查网络");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests the share title, text, image and link for the given type and user id. The share
     * case of onClick passes type "2" and handles the ShareResponseVO.
     */
    private void requestShareInfo(String type, String id, BaseRequestCallback baseCallback) {
        SharerRequestVO sharerRequestVO = new SharerRequestVO();
        sharerRequestVO.setType(type);
        sharerRequestVO.setUser_id(id);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(sharerRequestVO);
        HttpUtils_2.httpPost(this, "/api/share/info", request, baseCallback);
    }

    /**
     * Records an analytics event on every finish, including back taps and the menu actions that
     * return a result.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "laoshixiangqingye_back");
        super.finish();
    }

    /**
     * Central click handler. Cases that open a screen with only the teacher id set intent and
     * extraName, then break to the shared tail, which adds teacherUserId under that name and
     * starts the screen; every other case handles itself and returns. Example: tapping the live
     * section sets up TeacherLiveActivity, adds the nickname, sets extraName to teacher_id and
     * falls through to the tail.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        String extraName;
        switch (v.getId()) {
            case R.id.ll_offonline:
                // Offline service is blocked while a live screen is open and when the teachers
                // view their own page. Otherwise a live update notice is sent and the confirmation
                // screen opens with the id under teacherId.
                if (isWatchingLive) {
                    LiveUtil.showPromptDialog(this, "您正在观看直播，暂不能支持此操作。");
                    return;
                }
                if (isSelf(teacherUserId)) {
                    ToastUtils.show(this, "您是老师，暂不支持该服务");
                    return;
                }
                requestLiveUpdate();
                intent = new Intent(this, RecomConfirmActivity.class);
                extraName = "teacherId";
                break;
            case R.id.ll_follow:
            case R.id.bt_follow:
                MobclickAgent.onEvent(this, "laoshixiangqingye_guanzhu_click");
                if (checkLoggedIn()) {
                    showProgressDialog();
                    String requestUrl;
                    String followState;
                    // The endpoint and status code come from the current state, and followCallback
                    // flips isFollowing once the request succeeds. The progress dialog opened
                    // above is closed by requestFollow or by followCallback.
                    if (isFollowing) {
                        requestUrl = "api/user/unfollowTeacher/";
                        followState = "01";
                    } else {
                        requestUrl = "api/user/followTeacher/";
                        followState = "00";
                    }
                    requestFollow(requestUrl, followState);
                }
                return;
            // Opens MyFocusTeachersActivity with the id under teacher only when logged in;
            // otherwise the tap does nothing.
            case R.id.class_num:
                if (GlobalCache.getInstance().isLogin()) {
                    intent = new Intent(this, MyFocusTeachersActivity.class);
                    extraName = "teacher";
                } else {
                    return;
                }

                break;
            case R.id.iv_back:
            case R.id.iv_back1:
                finish();
                return;
            case R.id.iv_menu:
            case R.id.iv_menu1:
                showMorePopup();
                return;
            case R.id.bt_share:
                MobclickAgent.onEvent(this, "laoshixiangqingye_fenxiang_click");
                // Returns on no network or a missing id before any dialog shows, so the progress
                // dialog appears only when a request is sent; that request's onFinshed closes it.
                if (InternetConnection()) return;
                if (TextUtils.isEmpty(teacherUserId)) {
                    return;
                }
                showProgressDialog();
                requestShareInfo("2", teacherUserId, new BaseRequestCallback() {
                    @Override
                    public void onError(int errorcode, String errormessage) {
                        // Shows the server message directly instead of calling the base onError.
                        ToastUtils.show(errormessage);
                    }

                    @Override
                    public void onSuccess(int what, Object orgin) {
                        if (orgin != null && orgin instanceof ShareResponseVO) {
                            ShareResponseVO shareResponseVO = (ShareResponseVO) orgin;
                            getmShareUtil().share(TeacherDetailNew2Activity.this, shareResponseVO.getShare_title(),
                                    shareResponseVO.getShare_info(), shareResponseVO.getAvater(), shareResponseVO.getShare_url());
                        }
                    }

                    @Override
                    public void onFinshed(int what, Object orgin) {
                        super.onFinshed(what, orgin);
                        dismissProgressDialog();
                    }
                });
                return;
            case R.id.layout_live_list:
                if (isWatchingLive) {
                    ToastUtils.show(getApplicationContext(), "非常抱歉！为了不影响您的课堂质量，暂不支持预览哦~");
                    return;
                }
                intent = new Intent(this, TeacherLiveActivity.class);
                intent.putExtra("teacher_nickname", nameText.getText().toString());
                extraName = "teacher_id";
                break;
            case R.id.ll_live:
                if (isWatchingLive) {
                    LiveUtil.showPromptDialog(this, "您正在观看直播，暂不能支持此操作。");
                    return;
                }
                MobclickAgent.onEvent(this, "laoshixiangqingye_enter");
                if (checkLoggedIn()) {
                    // teacherDetail is set here because liveLayout's listener is attached during
                    // the detail binding. is_prelive "0" shows a toast; "1" opens the schedule
                    // page with the teacher id in the query, plus the cached token or "" when
                    // there is none; other values do nothing.
                    String isPreLive = teacherDetail.getIs_prelive();
                    if ("0".equals(isPreLive)) {
                        ToastUtils.showLong(this, getResources().getString(R.string.teacher_detail_no_live_toast));
                    } else if ("1".equals(isPreLive)) {
                        String yuyueUrl = HttpUtils_2.H5_ADDRESS
                                + "do/tocoursetable/?user_id=" + teacherUserId
                                + "&fromid=android" + "&openid="
                                + (GlobalCache.getInstance().getToken() == null ? "" : GlobalCache.getInstance().getToken());
                        Intent yuyue = new Intent(this, ScheduleTabActivity.class);
                        yuyue.putExtra("url", yuyueUrl);
                        startActivity(yuyue);
                    }
                }
                return;
            default:
                return;
        }
        // Shared tail for the cases that break: the id goes in under the extra name that case
        // chose.
        intent.putExtra(extraName, teacherUserId);
        startActivity(intent);
    }

    /**
     * The order matters. Extras must be read before initViews, and the requests use teacherUserId.
     * checkWatchingLive must run before any callback or handler reads isWatchingLive. The views
     * must exist before the four requests go out, because their callbacks write straight into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "laoshixiangqingye_enter");
        setContentView(R.layout.activity_teacher_detail_new2);
        readIntentExtras();
        checkWatchingLive();

        initViews();
        requestSearchData();
        bindListeners();
        requestTeacherDetail();
        loadFans();
        loadPraise();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (GlobalCache.getInstance().isLogin()) {
            String teacherUserId2 = "" + GlobalCache.getInstance().getAccount().getUserId();
            boolean isMySelf = teacherUserId.equals(teacherUserId2);
        }
    }
}

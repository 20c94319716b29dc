/*
 * Shows one teacher's profile page and lets the viewer follow, share, save a QR image, or open the
 * consult and course screens. onCreate must run getIntentData before initViews and the requests,
 * because both the own-profile check and every request read mTeacherId. The detail response flows
 * through teacherDetailCallBack into setValue. setServiceType then uses the service-type string to
 * decide whether to also request teaching results or articles, and their callbacks fill those
 * sections. The callbacks are built in the instance initializer and share the activity's view
 * fields, while isFollow and protection carry state from the detail response to the follow button
 * and the protection screen.
 */
package com.bu54.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.ArticleListAdapter;
import com.bu54.adapter.PraiseAdapter;
import com.bu54.bean.Account;
import com.bu54.util.ShareUtil;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.CertTypeVO;
import com.bu54.net.vo.CmsTeacherSimpleVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PraiseListVO;
import com.bu54.net.vo.PraiseVO;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherGoodVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.Util;
import com.bu54.util.Utils;
import com.bu54.view.CustomDialog;
import com.bu54.view.HotkeysView;
import com.bu54.view.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家详情页面
 */
public class TeacherDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Analytics event keys passed to MobclickAgent.onEvent for entering the page, leaving it and
     * tapping each service entry. The share and follow event keys are written inline in onClick
     * instead.
     */
    private final String ZHUANJIAXIANGQINGYE_ENTER = "zhuanjiaxiangqingye_enter";
    private final String ZHUANJIAXIANGQINGYE_BACK = "zhuanjiaxiangqingye_back";
    private final String ZHUANJIAXIANGQINGYE_TUWENZIXUN_CLICK = "zhuanjiaxiangqingye_tuwenzixun_click";
    private final String ZHUANJIAXIANGQINGYE_DIANHUAZIXUN_CLICK = "zhuanjiaxiangqingye_dianhuazixun_click";
    private final String ZHUANJIAXIANGQINGYE_MIANSHOUKECHENG_ = "zhuanjiaxiangqingye_mianshoukecheng_click";
    /***
     * 服务类型
     * 1  当面课程
     * 2  在线答疑
     * 3  电话咨询
     */
    private final String SERVICETYPE_COURSEOFFLINE = "1";
    /**
     * These codes are matched with String.contains against the service-type string, so a value
     * such as "1,3" counts as both the first and the third type.
     */
    private final String SERVICETYPE_ASK_ONLINE = "2";
    private final String SERVICETYPE_ASK_PHONE = "3";

    /**
     * Intent extra key that carries the teacher id as a String; getIntentData reads it with
     * getStringExtra.
     */
    public static final String EXTRA_TEACHERID = "teacherId";

    /***
     * 专家Id
     */
    private String mTeacherId;

    /**
     * Header title bar that fades in as the page scrolls; mScrollViewListener drives its alpha and
     * visibility.
     */
    private View mTopTitle;
    private TextView mTextViewTopTeacherName;
    /**
     * Follow toggle. Its text flips between the follow and unfollow labels together with isFollow,
     * and initViews hides it when the viewer is this teacher.
     */
    private TextView mTextViewFocus;

    private ImageView mImageViewHead;
    private TextView mTextViewNickName;
    private ImageView mImageViewGender;
    private TextView mTextViewId;
    private TextView mTextViewTag;
    private TextView mTextViewClassNum;
    private TextView mTextViewTotal;
    private TextView mTextViewPingJia;
    /**
     * Shows the teacher's tag string with each comma replaced by the enumeration comma; setValue
     * fills it.
     */
    private TextView mTextViewSelfAss;
    private TextView mTextViewIntroduction;
    private HotkeysView mHotkeysViewGoodAt;
    private LinearLayout mLayoutPraise;
    /**
     * Containers filled at runtime with teaching-result rows, article rows and protection labels.
     * Only the teaching-result container is cleared first (in setEducationalValue); the others are
     * appended to.
     */
    private LinearLayout mLsyoutJXCG;
    private LinearLayout mLsyoutArticle;
    private LinearLayout mLayoutAuthInfo;
    private TextView mTextViewAdress;
    private ObservableScrollView mScrollView;
    /**
     * Header block whose height, minus the status bar and action bar, sets the scroll distance at
     * which the top title becomes fully opaque.
     */
    private LinearLayout mLinearLayoutBg;

    /***
     * 当面课程
     */
    private ImageView mImageViewCourseOffLine;
    private TextView mTextViewCourseOfflinePrice;

    /***
     * 在线答疑
     */
    private ImageView mImageViewAskOnline;
    private TextView mTextViewAskOnlinePrice;

    /***
     * 电话咨询
     */
    private ImageView mImageViewAskPhone;
    private TextView mTextViewAskPhonePrice;

    /**
     * True while the viewer follows this teacher. It is set when the detail response's is_follow
     * is "1", inverted by each successful follow or unfollow call, and it picks which endpoint
     * onClick calls.
     */
    private boolean isFollow;
    /**
     * Comma-joined ids built in setValue from the certification type followed by the protection
     * field. For example, cert "A" and protection "B,C" give "A,B,C". setProtection splits it, and
     * the protection screen receives it whole.
     */
    private String protection = "";
    /**
     * Snapshot of the QR dialog's image view, taken when share or save is tapped; shareMyInfo also
     * hands it to GlobalCache for the share flow.
     */
    private Bitmap bitmap2Code;
    /**
     * Path of the last QR image written by saveBitmapToSDCard.
     */
    private String mSavedImagePath;

    {
        // The listener and callback fields are assigned in this initializer, which runs before
        // onCreate. Their declarations at the end of the class carry no initializer, so Java does
        // not overwrite these values. Adding "= null" to those declarations would clear every
        // callback.
        mScrollViewListener = new ObservableScrollView.ScrollViewListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // Fades the top title in over the distance from the page top to where the header
                // would slide under the status bar and action bar. Example: header 600, status bar
                // 50 and action bar 150 give goalHeight 400. Then y 100 gives alpha 0.25, y 400 or
                // more is fully opaque, and y 0 or less hides the title.
                int headerHeight = mLinearLayoutBg.getHeight();
                int statusBarHeight = GlobalCache.getInstance()
                        .getStatusBarHeight();
                int actionbarHeight = (int) getResources().getDimension(
                        R.dimen.actionbar_height);
                final int goalHeight = headerHeight - statusBarHeight
                        - actionbarHeight;

                if (y >= goalHeight) {
                    mTopTitle.setVisibility(View.VISIBLE);
                    mTopTitle.setAlpha(1);
                } else if (y <= 0) {
                    mTopTitle.setVisibility(View.INVISIBLE);
                    mTopTitle.setAlpha(0);
                } else {
                    // The float cast is required, because integer division would give 0 for every
                    // y below goalHeight and the title would never fade in.
                    final float alpha = (float) y / goalHeight;
                    mTopTitle.setVisibility(View.VISIBLE);
                    mTopTitle.setAlpha(alpha);
                }
            }
        };

        // Receives the teacher detail; a null result leaves the page as laid out. onFinshed closes
        // the progress dialog that requestTeacherInfo opened.
        teacherDetailCallBack = new BaseRequestCallback() {

            @Override
            public void onSuccess(int retCode, Object obj) {
                TeacherDetail teacherValue = (TeacherDetail) obj;
                if (teacherValue != null) {
                    setValue(teacherValue);
                }
            }

            @Override
            public void onFinshed(int retCode, Object result) {
                super.onFinshed(retCode, result);
                dismissProgressDialog();
            }
        };

        // Fills the praise section only when the result is a PraiseListVO; null or other result
        // types are ignored.
        praiseCallBack = new BaseRequestCallback() {
            @Override
            public void onSuccess(int totalCount, Object obj) {
                if (obj != null) {
                    if (obj instanceof PraiseListVO) {
                        PraiseListVO result = (PraiseListVO) obj;
                        if (result != null) {
                            setPraiseValue(result);
                        }
                    }
                }
            }
        };

        // Expects a list of teaching-result images; a null or empty list leaves the results
        // section untouched.
        teachResultsCallBack = new BaseRequestCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int totalCount, Object obj) {
                if (obj != null) {
                    if (obj instanceof List<?>) {
                        List<TeachAchieveImgSVO> teachResultList = (List<TeachAchieveImgSVO>) obj;
                        if (!Util.isNullOrEmpty(teachResultList)) {
                            setEducationalValue(teachResultList);
                        }
                    }
                }
            }
        };

        // Follows the same pattern for articles, but the cast is to ArrayList, so it succeeds only
        // if the result is that concrete type.
        articleCallBack = new BaseRequestCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int totalCount, Object obj) {
                if (obj != null) {
                    if (obj instanceof List<?>) {
                        ArrayList<ArticleVO> articles = (ArrayList<ArticleVO>) obj;
                        if (!Util.isNullOrEmpty(articles)) {
                            setArticleValue(articles);
                        }
                    }
                }
            }
        };

        // Handles both follow and unfollow responses. A success simply inverts isFollow and the
        // button label, so it relies on the request having matched the isFollow value at the time
        // of the tap.
        followTeacherCallBack = new BaseRequestCallback() {

            @Override
            public void onSuccess(int totalCount, Object result) {
                dismissProgressDialog();
                if (isFollow == true) {
                    isFollow = false;
                    mTextViewFocus.setText("关注");
                    Toast.makeText(TeacherDetailActivity.this,
                            "取消关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    isFollow = true;
                    mTextViewFocus.setText("取消关注");
                    Toast.makeText(TeacherDetailActivity.this ,
                            "关注成功", Toast.LENGTH_SHORT).show();
                }
            }

            // On error, isFollow and the button label stay as they were, and the message passed to
            // onError is shown.
            @Override
            public void onError(int errcode, String errmsg) {
                super.onError(errcode, errmsg);
                Toast.makeText(TeacherDetailActivity.this,errmsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinshed(int errcode, Object result) {
                super.onFinshed(errcode, result);
                dismissProgressDialog();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-activity calls come before super.onCreate; the page uses its own title bar
        // (mTopTitle) instead of the action bar.
        useTransparentActionBar();
        hideActionBar();
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, ZHUANJIAXIANGQINGYE_ENTER);
        setContentView(R.layout.activity_teacher_detail);

        // The teacher id must be read before initViews, which compares it with the logged-in user,
        // and before the requests that send it. The praise request is sent right after the detail
        // request, without waiting for its result.
        getIntentData();
        initViews();
        setListener();
        requestTeacherInfo();
        requestOnlinePraise();

    }

    /**
     * Leaves mTeacherId null when the extra is absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TEACHERID)) {
            mTeacherId = intent.getStringExtra(EXTRA_TEACHERID);
        }
    }

    /**
     * Binds layout views to fields. The good-at keyword view is switched to multi-line here,
     * before setUserGoodAt gives it keywords.
     */
    private void initViews() {
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);

        mTopTitle = findViewById(R.id.layout_top_title);
        mTextViewTopTeacherName = (TextView) findViewById(R.id.textview_top_teacher_name);
        mTextViewFocus = (TextView) findViewById(R.id.button_focus);

        mLinearLayoutBg = (LinearLayout) findViewById(R.id.imageview_bg);
        mImageViewHead = (ImageView) findViewById(R.id.imageview_head);
        mTextViewNickName = (TextView) findViewById(R.id.textview_name);
        mImageViewGender = (ImageView) findViewById(R.id.imageview_gender);
        mTextViewId = (TextView) findViewById(R.id.textview_id);
        mTextViewTag = (TextView) findViewById(R.id.textview_tag);
        mTextViewClassNum = (TextView) findViewById(R.id.textview_class_num);
        mTextViewTotal = (TextView) findViewById(R.id.textview_total_income);
        mTextViewPingJia = (TextView) findViewById(R.id.tv_pingjia_num);

        mImageViewAskOnline = (ImageView) findViewById(R.id.imageview_ask_online);
        mImageViewAskPhone = (ImageView) findViewById(R.id.imageview_ask_phone);
        mImageViewCourseOffLine = (ImageView) findViewById(R.id.imageview_course_offline);

        mTextViewAskOnlinePrice = (TextView) findViewById(R.id.textview_ask_online_price);
        mTextViewAskPhonePrice = (TextView) findViewById(R.id.textview_ask_phone_price);
        mTextViewCourseOfflinePrice = (TextView) findViewById(R.id.textview_course_offline_price);

        mTextViewAdress = (TextView) findViewById(R.id.textview_adress);
        mTextViewSelfAss = (TextView) findViewById(R.id.hotkeysview_introduction);

        mHotkeysViewGoodAt = (HotkeysView) findViewById(R.id.hotkeysview_goodat);
        mHotkeysViewGoodAt.setShowMultiLine();
        mTextViewIntroduction = (TextView) findViewById(R.id.textview_introduction);

        mLayoutPraise = (LinearLayout) findViewById(R.id.layout_praise_content);
        mLsyoutJXCG = (LinearLayout) findViewById(R.id.layout_jxcg_content);
        mLsyoutArticle = (LinearLayout) findViewById(R.id.layout_article_content);
        mLayoutAuthInfo = (LinearLayout) findViewById(R.id.layout_authinfo);

        // 如果是老师本人则隐藏关注按钮
        if (GlobalCache.getInstance().isLogin()
                && mTeacherId.equalsIgnoreCase(""
                + GlobalCache.getInstance().getAccount().getUserId())) {
            mTextViewFocus.setVisibility(View.GONE);
        }
    }

    /**
     * Only the fixed entries get listeners here. The consult and offline-course entries are wired
     * later in setServiceType, and only when the viewer is not this teacher.
     */
    private void setListener() {
        mTextViewFocus.setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_share).setOnClickListener(this);
        findViewById(R.id.layout_2code).setOnClickListener(this);
        findViewById(R.id.layout_introduction).setOnClickListener(this);
        findViewById(R.id.layout_comment).setOnClickListener(this);
        findViewById(R.id.layout_jxcg).setOnClickListener(this);
        findViewById(R.id.layout_article).setOnClickListener(this);
        findViewById(R.id.layout_protection).setOnClickListener(this);
        mScrollView.setScrollViewListener(mScrollViewListener);
    }

    /**
     * Binds the detail response to the page. setServiceType runs first, because it starts the
     * follow-up request for teaching results or articles and fills the tag line.
     */
    private void setValue(TeacherDetail teacherValue) {

        setServiceType(teacherValue);

        // Gender "F" and "M" pick the icons; any other value leaves the layout's default icon.
        if ("F".equals(teacherValue.getGender())) {
            mImageViewGender.setImageResource(R.drawable.icon_weman);
        } else if ("M".equals(teacherValue.getGender())) {
            mImageViewGender.setImageResource(R.drawable.icon_man);
        }
        // The gender-based default avatar is set first, so a missing avatar URL or a slow load
        // still shows a placeholder.
        ImageUtil.setDefaultTeacherHeader(mImageViewHead,
                teacherValue.getGender());
        if (!TextUtils.isEmpty(teacherValue.getAvatar_new()))
            ImageLoader.getInstance(this).DisplayImage(true,
                    teacherValue.getAvatar_new(), mImageViewHead);
        mTextViewNickName.setText(setText(teacherValue.getNickname()));
        mTextViewTopTeacherName.setText(setText(teacherValue.getNickname()));
        mTextViewId.setText("ID:" + teacherValue.getUserId());
        // Joins the ad content and consult profile with a blank line; either one alone is used as
        // is, and both empty give an empty text. The introduction screen later receives this same
        // text from the view.
        String introduction = "";
        if (!TextUtils.isEmpty(teacherValue.getAdContent())) {
            introduction = teacherValue.getAdContent();
        }
        if (!TextUtils.isEmpty(teacherValue.getConsultProfile())) {
            if (TextUtils.isEmpty(introduction)) {
                introduction = teacherValue.getConsultProfile();
            } else {
                introduction += "\n\n" + teacherValue.getConsultProfile();
            }
        }
        mTextViewIntroduction.setText(introduction);

        mTextViewAdress.setText("地址：" + teacherValue.getDisplayAddr());

        if (!TextUtils.isEmpty(teacherValue.getTag())) {
            mTextViewSelfAss.setText(teacherValue.getTag()
                    .replace(",", "、"));
        }

        // setText maps null to "", so each stat view keeps its layout text when the value is null
        // or empty.
        if (!TextUtils.isEmpty(setText(teacherValue.getFollows()))) {
            mTextViewClassNum.setText(setText(teacherValue.getFollows()));
        }
        // 满意度
        if (!TextUtils.isEmpty(setText(teacherValue.getSatisfaction()))) {
            mTextViewTotal.setText(setText(teacherValue.getSatisfaction()));
        }
        // 评价
        if (!TextUtils.isEmpty(setText(teacherValue.getServices()))) {
            mTextViewPingJia.setText(setText(teacherValue.getServices()));
        }
        // Only "1" marks an existing follow; any other value leaves isFollow false and the default
        // label.
        if ("1".equals(teacherValue.getIs_follow())) {
            isFollow = true;
            mTextViewFocus.setText("取消关注");
        }
        // 安全保障
        if (!TextUtils.isEmpty(teacherValue.getCert_type())) {
            protection += teacherValue.getCert_type();
        }
        if (!TextUtils.isEmpty(teacherValue.getProtection())) {
            if (!TextUtils.isEmpty(protection)) {
                protection += ",";
            }
            protection += teacherValue.getProtection();
        }
        // The protection row and its divider are shown only when at least one id was collected;
        // setProtection then turns the ids into labels.
        if (!TextUtils.isEmpty(protection)) {
            findViewById(R.id.layout_protection).setVisibility(View.VISIBLE);
            findViewById(R.id.line_protection).setVisibility(View.VISIBLE);
            setProtection();
        }

    }

    /**
     * Picks one of three layouts from the service-type string: offline course only, consult only
     * (online and/or phone), or offline course plus consult. A null or empty string, or one
     * containing none of the three codes, leaves every service entry unconfigured and starts no
     * follow-up request.
     */
    private void setServiceType(TeacherDetail teacherValue) {
        String serviceStr = teacherValue.getService_type();

        if (TextUtils.isEmpty(serviceStr)) {
            return;
        }
        // 仅当面服务
        if (serviceStr.contains(SERVICETYPE_COURSEOFFLINE)
                && !serviceStr.contains(SERVICETYPE_ASK_ONLINE)
                && !serviceStr.contains(SERVICETYPE_ASK_PHONE)) {

            // 请求教学成果信息
            requestTeachResuts();

            // Offline-only teachers get the base-info and grade blocks and the famous tag;
            // teaching results are requested instead of articles.
            mImageViewCourseOffLine
                    .setImageResource(R.drawable.icon_course_offline);

            findViewById(R.id.layout_baseinfo).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_grade).setVisibility(View.VISIBLE);
            mTextViewTag.setText(setText(teacherValue.getFamous_tag()));

            TextView mTextViewTime = (TextView) findViewById(R.id.textview_jl);
            TextView mTextViewLevel = (TextView) findViewById(R.id.textview_leve);
            TextView mTextViewSubject = (TextView) findViewById(R.id.textview_subject);

            mTextViewTime.setText(teacherValue.getTechRangeId() + "年");
            mTextViewLevel.setText(teacherValue.getNewLevel());

            // The grade-subject label is the first two characters of the first grade row found for
            // the id, followed by the subject name. For example, grade name "ABCD" and subject
            // "Math" give "ABMath". This needs at least one matching grade row and a name of two
            // or more characters.
            String gradeSubject = "";
            if (!TextUtils.isEmpty(teacherValue.getGrade())) {
                MetaGrade metaGrade = (MetaGrade) MetaDbManager.getInstance(
                        this).getGradesByIdTest(teacherValue.getGrade())
                        .get(0);
                // 显示的是“高三。。。”等;所以截取前两个字符
                gradeSubject = metaGrade.getName().substring(0, 2);
            }
            if (!TextUtils.isEmpty(teacherValue.getSubject())) {
                String subjectName = MetaDbManager.getInstance(this)
                        .getSubjectName(teacherValue.getSubject());
                gradeSubject += subjectName;
            }

            mTextViewSubject.setText(setText(gradeSubject));

            // The starting-price suffix is appended, so setPriceColor colors the number and greys
            // the suffix.
            mTextViewCourseOfflinePrice.setText(setPriceColor(teacherValue
                    .getMs_price() + "起"));

            // 不是老师本人才可点击下单
            if (!GlobalCache.getInstance().isLogin()
                    || (GlobalCache.getInstance().isLogin() && !mTeacherId
                    .equalsIgnoreCase(""
                            + GlobalCache.getInstance().getAccount()
                            .getUserId()))) {
                findViewById(R.id.layout_course_offline).setOnClickListener(
                        this);
            }
        } else if (!serviceStr.contains(SERVICETYPE_COURSEOFFLINE)
                && (serviceStr.contains(SERVICETYPE_ASK_ONLINE) || serviceStr
                .contains(SERVICETYPE_ASK_PHONE))) {

            // 请求文章信息
            requestTeacherArticle();

            // Consult-only teachers show the agency and major line plus good-at keywords, and
            // request articles instead of teaching results; the grade block stays hidden.
            setUserGoodAt(teacherValue.getCsv());

            // Each consult type gets its icon and clickable entry on its own. The price is set
            // only when the auth-status object has a non-empty unit price; otherwise the layout's
            // price text stays.
            if (serviceStr.contains(SERVICETYPE_ASK_ONLINE)) {
                mImageViewAskOnline.setImageResource(R.drawable.icon_ask_online);
                if (teacherValue.getZxAuthStatus() != null
                        && !TextUtils.isEmpty(teacherValue.getZxAuthStatus()
                        .getUnitPrice())) {
                    mTextViewAskOnlinePrice.setText(setPriceColor(teacherValue
                            .getZxAuthStatus().getUnitPrice()));
                }
                if (!GlobalCache.getInstance().isLogin()
                        || (GlobalCache.getInstance().isLogin() && !mTeacherId
                        .equalsIgnoreCase(""
                                + GlobalCache.getInstance()
                                .getAccount().getUserId()))) {
                    findViewById(R.id.layout_ask_online)
                            .setOnClickListener(this);
                }

            }
            if (serviceStr.contains(SERVICETYPE_ASK_PHONE)) {
                mImageViewAskPhone.setImageResource(R.drawable.icon_ask_phone);
                if (teacherValue.getDhAuthStatus() != null
                        && !TextUtils.isEmpty(teacherValue.getDhAuthStatus()
                        .getUnitPrice())) {
                    mTextViewAskPhonePrice.setText(setPriceColor(teacherValue
                            .getDhAuthStatus().getUnitPrice()));
                }
                if (!GlobalCache.getInstance().isLogin()
                        || (GlobalCache.getInstance().isLogin() && !mTeacherId
                        .equalsIgnoreCase(""
                                + GlobalCache.getInstance()
                                .getAccount().getUserId()))) {
                    findViewById(R.id.layout_ask_phone)
                            .setOnClickListener(this);
                }
            }

        } else if (serviceStr.contains(SERVICETYPE_COURSEOFFLINE)
                && (serviceStr.contains(SERVICETYPE_ASK_ONLINE) || serviceStr
                .contains(SERVICETYPE_ASK_PHONE))) {
            // 请求文章信息
            requestTeacherArticle();

            // Teachers offering both combine the two layouts: good-at keywords and articles as in
            // the consult case, plus the base-info block and offline price, but without the grade
            // block or the teaching-results request.
            setUserGoodAt(teacherValue.getCsv());

            findViewById(R.id.layout_baseinfo).setVisibility(View.VISIBLE);
            mImageViewCourseOffLine
                    .setImageResource(R.drawable.icon_course_offline);
            mTextViewCourseOfflinePrice.setText(setPriceColor(teacherValue
                    .getMs_price() + "起"));

            if (!GlobalCache.getInstance().isLogin()
                    || (GlobalCache.getInstance().isLogin() && !mTeacherId
                    .equalsIgnoreCase(""
                            + GlobalCache.getInstance().getAccount()
                            .getUserId()))) {
                findViewById(R.id.layout_course_offline).setOnClickListener(
                        this);
            }

            if (serviceStr.contains(SERVICETYPE_ASK_ONLINE)) {
                mImageViewAskOnline.setImageResource(R.drawable.icon_ask_online);
                if (teacherValue.getZxAuthStatus() != null
                        && !TextUtils.isEmpty(teacherValue.getZxAuthStatus()
                        .getUnitPrice())) {
                    mTextViewAskOnlinePrice.setText(setPriceColor(teacherValue
                            .getZxAuthStatus().getUnitPrice()));
                }
                if (!GlobalCache.getInstance().isLogin()
                        || (GlobalCache.getInstance().isLogin() && !mTeacherId
                        .equalsIgnoreCase(""
                                + GlobalCache.getInstance()
                                .getAccount().getUserId()))) {
                    findViewById(R.id.layout_ask_online)
                            .setOnClickListener(this);
                }
            }
            if (serviceStr.contains(SERVICETYPE_ASK_PHONE)) {
                mImageViewAskPhone.setImageResource(R.drawable.icon_ask_phone);
                if (teacherValue.getDhAuthStatus() != null
                        && !TextUtils.isEmpty(teacherValue.getDhAuthStatus()
                        .getUnitPrice())) {
                    mTextViewAskPhonePrice.setText(setPriceColor(teacherValue
                            .getDhAuthStatus().getUnitPrice()));
                }
                if (!GlobalCache.getInstance().isLogin()
                        || (GlobalCache.getInstance().isLogin() && !mTeacherId
                        .equalsIgnoreCase(""
                                + GlobalCache.getInstance()
                                .getAccount().getUserId()))) {
                    findViewById(R.id.layout_ask_phone)
                            .setOnClickListener(this);
                }
            }

        }

    }

    /**
     * Null-safe text: returns "" for null or empty input, otherwise the same string.
     */
    private String setText(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Colors the price part in the comment-no-good color and the rest grey; the last matching rule
     * sets the split index. Examples: "30" stays fully colored, "100起" splits at 3 (number
     * colored, suffix grey), "50/次" splits at the slash (index 2), and the free or not-opened
     * labels split at 0 (all grey). A slash wins over the suffix because its check runs later.
     * Null or empty input returns null.
     */
    private SpannableStringBuilder setPriceColor(String str) {
        SpannableStringBuilder ssb = null;
        if (!TextUtils.isEmpty(str)) {
            int start = str.length();
            if ("免费".equals(str)
                    || "未开通".equals(str)) {
                start = 0;
            }
            if (str.contains("起")) {
                start = str.length() - 1;
            }
            if (str.contains("/")) {
                start = str.indexOf("/");
            }
            ssb = new SpannableStringBuilder(str);

            ForegroundColorSpan fcsRed = new ForegroundColorSpan(getResources()
                    .getColor(R.color.text_color_online_comment_no_good));
            ssb.setSpan(fcsRed, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan grey = new ForegroundColorSpan(getResources()
                    .getColor(R.color.text_color_light2));
            ssb.setSpan(grey, start, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ssb;

    }

    /**
     * Sets the tag line to the agency and major names separated by a space, and shows the good-at
     * block only when the list has entries. Blank good names are skipped, so a list holding only
     * blank names shows the block with no keywords set.
     */
    private void setUserGoodAt(CmsTeacherSimpleVO csv) {
        if (csv != null) {
            mTextViewTag.setText(csv.getAgency_name() + " "
                    + csv.getMajor_name());

            if (!Util.isNullOrEmpty(csv.getList())) {
                findViewById(R.id.layout_usergoodat).setVisibility(
                        View.VISIBLE);

                ArrayList<String> keys = new ArrayList<String>();
                for (TeacherGoodVO teacherGood : csv.getList()) {
                    if (!TextUtils.isEmpty(teacherGood.getGood_name())) {
                        keys.add(teacherGood.getGood_name());
                    }
                }

                if (!Util.isNullOrEmpty(keys)) {
                    mHotkeysViewGoodAt.setKeywords(keys);
                }
            }
        }
    }

    /***
     * 安全保障
     */
    private void setProtection() {
        // Matches each id in protection against the protection metadata table and adds one label
        // per match. Only the first four ids are checked, an id with no metadata row adds nothing,
        // and the break keeps only the first matching row. All labels share one Drawable and one
        // LayoutParams instance.
        List<CertTypeVO> mMetaProtection = MetaDbManager.getInstance(
                getApplication()).getProtectionNew();

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Applied as raw pixels, with no density conversion.
        layoutParams.rightMargin = 15;

        int colorId = getResources().getColor(R.color.text_color_black);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_auth);
        float textSize = getResources().getDimension(R.dimen.textsize_more13);

        String[] protections = protection.split(",");

        for (int i = 0; i < protections.length; i++) {
            if (i < 4) {
                for (int j = 0; j < mMetaProtection.size(); j++) {
                    if (protections[i].equalsIgnoreCase(mMetaProtection.get(j)
                            .getId())) {

                        TextView mTextView = new TextView(this);
                        mTextView.setGravity(Gravity.CENTER_VERTICAL);
                        // setCompoundDrawablesWithIntrinsicBounds also sets the bounds from the
                        // drawable's intrinsic size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
                        mTextView.setCompoundDrawablesWithIntrinsicBounds(
                                drawable, null, null, null);
                        mTextView.setTextColor(colorId);
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                textSize);
                        mTextView.setText(mMetaProtection.get(j).getProtection());
                        mLayoutAuthInfo.addView(mTextView, layoutParams);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Builds the QR dialog: an ImageView loaded from the thumbnail host, plus share and
     * save-to-album buttons that both snapshot the view into bitmap2Code when tapped.
     */
    private void show2CodeDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);

        final ImageView mImageView2Code;
        mImageView2Code = new ImageView(this);
        mImageView2Code.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mImageView2Code.measure(width, height);
        mImageView2Code.layout(0, 0, mImageView2Code.getMeasuredWidth(),
                mImageView2Code.getMeasuredHeight());
        mImageView2Code.buildDrawingCache();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 20;
        layoutParams.bottomMargin = 20;
        mImageView2Code.setLayoutParams(layoutParams);
        mImageView2Code.setPadding(0, 60, 0, 60);

        // The QR URL is the thumbnail host plus "/qrcode/teacher/<id>.jpg"; for example, id 123
        // gives THUMBNAIL_HOST + "/qrcode/teacher/123.jpg". With no teacher id nothing loads, and
        // the dialog shows an empty image.
        if (!TextUtils.isEmpty(mTeacherId)) {
            String teacher2CodePath = "/qrcode/teacher/" + mTeacherId + ".jpg";
            ImageLoader.getInstance(this).DisplayImage(false,
                    HttpUtils_2.THUMBNAIL_HOST + teacher2CodePath,
                    mImageView2Code);
        }

        builder.setContentView(mImageView2Code);

        builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The snapshot is taken at tap time, so it holds whatever the image view
                        // shows at that moment.
                        bitmap2Code = Utils.convertViewToBitmap(mImageView2Code);
                        shareMyInfo();
                        dialog.dismiss();
                    }
                }
        );

        builder.setNegativeButton("保存到相册", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving tries the media store first and falls back to a file under the
                        // external DCIM/Camera folder; either success triggers scanImage. A null
                        // snapshot does nothing and leaves the dialog open.
                        bitmap2Code = Utils.convertViewToBitmap(mImageView2Code);
                        if (bitmap2Code != null) {
                            if (saveBitmapToMedia(bitmap2Code)) {
                                Toast.makeText(TeacherDetailActivity.this,
                                        "保存成功",
                                        Toast.LENGTH_LONG).show();
                                scanImage();
                            } else {
                                if (saveBitmapToSDCard(bitmap2Code)) {
                                    Toast.makeText(TeacherDetailActivity.this,
                                            "保存成功",
                                            Toast.LENGTH_LONG).show();
                                    scanImage();
                                } else {
                                    Toast.makeText(TeacherDetailActivity.this,
                                            "保存失败", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                            dialog.dismiss();
                        }
                    }
                }
        );
        CustomDialog dialog = builder.create();
        // Tapping outside the dialog cancels it without saving or sharing.
        dialog.setCanceledOnTouchOutside(true);// 点击外部取消
        dialog.show();
    }

    /**
     * Shows progress, publishes the QR bitmap through GlobalCache.mShareBitmap, then fetches the
     * share title, text, avatar and URL for this teacher and passes them to ShareUtil. Unlike the
     * share button path, it does no network check first.
     */
    private void shareMyInfo() {
        showProgressDialog();

        GlobalCache.getInstance().mShareBitmap = bitmap2Code;

        requestShareContent("2", mTeacherId, new BaseRequestCallback() {
            @Override
            public void onSuccess(int totalCount, Object obj) {
                ShareResponseVO result = (ShareResponseVO) obj;
                new ShareUtil().share(TeacherDetailActivity.this, result.getShare_title(), result
                        .getShare_info(), result.getAvater(), result.getShare_url());
            }

            // These two methods lack @Override but match the BaseRequestCallback signatures
            // overridden with @Override in followTeacherCallBack, so they still override; this
            // onError does not call super.
            public void onError(int errcode, String errmsg) {
                Toast.makeText(TeacherDetailActivity.this,
                        errmsg, Toast.LENGTH_SHORT).show();
            }

            public void onFinshed(int errcode, Object result) {
                super.onFinshed(errcode, result);
                dismissProgressDialog();
            }
        });
    }

    /**
     * MediaStore insertImage returns the new item's URI string, or null on failure, which maps to
     * false. The title carries a timestamp in the 12-hour "hh" form.
     */
    private boolean saveBitmapToMedia(Bitmap b) {
        CharSequence timesp = DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA));
        String result = MediaStore.Images.Media.insertImage(
                this.getContentResolver(), b,
                "bu54Teacher2Dimen" +
                        timesp + ".jpg", "");
        if (TextUtils.isEmpty(result)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes a JPEG at quality 90 to DCIM/Camera on external storage, named with a 24-hour "kk"
     * timestamp, and records the path for scanImage only after the write finishes. Any exception,
     * such as the file failing to open, is logged and returns false.
     */
    private boolean saveBitmapToSDCard(Bitmap bitmap) {
        boolean flag = false;
        FileOutputStream fos = null;
        DateFormat df = new DateFormat();
        CharSequence timesp = df.format("yyyyMMdd_kkmmss",
                Calendar.getInstance(Locale.CHINA));
        try {
            String path = Environment.getExternalStorageDirectory()
                    + "/DCIM/Camera/" +
                    "bu54Teacher2Dimen" + timesp + ".jpg";
            fos = new FileOutputStream(path);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                flag = true;
                mSavedImagePath = path;
            }

        } catch (Exception e) {
            flag = false;
            LogUtil.d(e.getMessage());
        }
        return flag;
    }

    /**
     * Asks the media scanner to index the last saved file. When no file path has been recorded
     * yet, as after a media-store save, it passes the public DCIM directory path instead.
     */
    private void scanImage() {
        MediaScannerConnection.scanFile(
                this,
                new String[]{mSavedImagePath != null ? mSavedImagePath
                        : Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath()},
                null,
                null);
    }

    /**
     * Shows the total count with a suffix and appends one row per praise, each followed by a
     * 1-pixel divider. requestOnlinePraise asks for page size 3, so the preview holds that page's
     * items.
     */
    private void setPraiseValue(PraiseListVO result) {

        if (!Util.isNullOrEmpty(result.getList())) {
            findViewById(R.id.layout_praise).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.textview_praiseCount))
                    .setText(result.getTotal() + "条");

            PraiseAdapter adapter = new PraiseAdapter(this, true);
            for (PraiseVO mPraiseVO : result.getList()) {
                View mView = adapter.createView(mPraiseVO);
                mLayoutPraise.addView(mView);

                // 设置line
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(
                        R.color.teacher_list_press));
                line.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, 1));
                mLayoutPraise.addView(line);
            }
        }
    }

    /**
     * Rebuilds the teaching-results list. The first row hides its top divider, and every row hides
     * view_de. After each row is added, all current children get fresh listeners, so by the end
     * child i opens the full-screen viewer at position i with the whole list as JSON.
     */
    private void setEducationalValue(final List<TeachAchieveImgSVO> list) {
        findViewById(R.id.layout_results).setVisibility(View.VISIBLE);

        mLsyoutJXCG.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.teacher_allresult_item,
                    null);
            if (i == 0) {
                view.findViewById(R.id.view).setVisibility(View.GONE);
            }

            ImageView mImageView = (ImageView) view
                    .findViewById(R.id.image_result);
            TextView mTextContent = (TextView) view
                    .findViewById(R.id.text_content);
            view.findViewById(R.id.view_de).setVisibility(View.GONE);

            mTextContent.setText(list.get(i).getTitle());
            ImageLoader.getInstance(this).DisplayImage(false,
                    list.get(i).getUrl_new(), mImageView);
            mLsyoutJXCG.addView(view);

            for (int j = 0; j < mLsyoutJXCG.getChildCount(); j++) {
                final int index = j;
                mLsyoutJXCG.getChildAt(j).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!Util.isNullOrEmpty(list)) {
                                    Intent intent = new Intent(
                                            TeacherDetailActivity.this,
                                            CertificateBigPicActivity.class);
                                    intent.putExtra("moveto", index);
                                    intent.putExtra("images",
                                            createJson(list));
                                    intent.putExtra("title", "教学成果");
                                    startActivity(intent);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Turns the list into a JSON array for the big-picture viewer; for example, one item with URL
     * u and title t gives [{"image":"u","title":"","desc":"t"}]. putOpt skips a key whose value is
     * null, and a null or empty list returns "".
     */
    private String createJson(List<TeachAchieveImgSVO> list) {
        String json = "";
        if (list == null || list.size() == 0) {
            return json;
        }
        JSONArray jarr = new JSONArray();
        JSONObject jb = null;
        for (TeachAchieveImgSVO vo : list) {
            jb = new JSONObject();
            try {
                jb.putOpt("image", vo.getUrl_new());
                jb.putOpt("title", "");
                jb.putOpt("desc", vo.getTitle());

                jarr.put(jb);
            } catch (JSONException e) {
                LogUtil.d(e.getMessage());
            }
        }
        json = jarr.toString();
        return json;
    }

    /**
     * The count label uses the first item's total, not the list size. Each row gets a 1-pixel
     * divider, and tapping a row opens ArticleDetailActivity with that ArticleVO.
     */
    private void setArticleValue(ArrayList<ArticleVO> list) {
        findViewById(R.id.layout_wenzhang).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.textview_articleCount)).setText(list
                .get(0).getTotal() + "篇");

        ArticleListAdapter adapter = new ArticleListAdapter(this);
        for (final ArticleVO mArticleVO : list) {
            View mContentView = adapter.createContentView(mArticleVO, null);
            mLsyoutArticle.addView(mContentView);

            // 设置line
            View line = new View(this);
            line.setBackgroundColor(getResources().getColor(
                    R.color.teacher_list_press));
            line.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            mLsyoutArticle.addView(line);

            mContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mArticleDetailIntent = new Intent(
                            TeacherDetailActivity.this,
                            ArticleDetailActivity.class);
                    mArticleDetailIntent.putExtra("isOneActivity", true);
                    mArticleDetailIntent.putExtra("ArticleVO", mArticleVO);
                    startActivity(mArticleDetailIntent);
                }
            });
        }

    }

    /**
     * Routes every click registered in setListener and setServiceType. The follow and consult
     * actions require login through isLogined, which opens the login screen otherwise; the
     * offline-course entry has no login check here.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            // 返回
            case R.id.button_back:
                finish();
                break;

            // 简介
            case R.id.layout_introduction:
                Intent mIntroductionIntent = new Intent(this,
                        TeacherIntroductionActivity.class);
                mIntroductionIntent.putExtra("nikName",
                        mTextViewNickName.getText().toString());
                mIntroductionIntent.putExtra("introduction",
                        mTextViewIntroduction.getText().toString());
                startActivity(mIntroductionIntent);
                break;

            // 评论
            case R.id.layout_comment:
                Intent mPraiseIntent = new Intent(this, MyPraiseActivity.class);
                mPraiseIntent.putExtra("from_teacherDetail", true);
                mPraiseIntent.putExtra("teacherId", mTeacherId);
                startActivity(mPraiseIntent);
                break;

            // 文章
            case R.id.layout_article:
                mIntent = new Intent(this, TeacherArticleListActivity.class);
                mIntent.putExtra("teacherId", mTeacherId);
                startActivity(mIntent);

                break;

            // 分享
            case R.id.button_share:
                MobclickAgent.onEvent(this, "laoshixiangqingye_fenxiang_click");
                // InternetConnection returns true when offline (after a toast), so sharing goes
                // ahead only with a network and a non-empty teacher id.
                if (!InternetConnection()) {
                    if (!TextUtils.isEmpty(mTeacherId)) {
                        showProgressDialog();

                        requestShareContent("2", mTeacherId, new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int totalCount, Object obj) {
                                // This handler checks the result type before casting, whereas
                                // shareMyInfo's handler casts directly.
                                if (obj != null && obj instanceof ShareResponseVO) {
                                    ShareResponseVO result = (ShareResponseVO) obj;
                                    new ShareUtil().share(TeacherDetailActivity.this,
                                            result.getShare_title(),
                                            result
                                                    .getShare_info(), result.getAvater(), result
                                                    .getShare_url
                                                            ());
                                }

                            }

                            public void onError(int error, String msg) {
                                Toast.makeText(TeacherDetailActivity.this,
                                        msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                            public void onFinshed(int errcode, Object result) {
                                super.onFinshed(errcode, result);
                                dismissProgressDialog();
                            }
                        });
                    }
                }
                break;

            // 关注
            case R.id.button_focus:
                MobclickAgent.onEvent(this, "laoshixiangqingye_guanzhu_click");
                if (isLogined()) {
                    showProgressDialog();
                    // isFollow picks the unfollow or follow endpoint and its status code; the
                    // button text changes only when followTeacherCallBack reports success.
                    if (isFollow == true) {
                        requestFollowTeacher("api/user/unfollowTeacher/",
                                "01");
                    } else {
                        requestFollowTeacher("api/user/followTeacher/", "00");
                    }

                }
                break;
            // Passes the comma-joined protection ids unchanged, with the checkbox hidden.
            case R.id.layout_protection:
                mIntent = new Intent(this, SecurityServiceActivity.class)
                        .putExtra("cbVisible", false)
                        .putExtra(SecurityServiceActivity.PROTECTED_FILED,
                                protection);
                startActivity(mIntent);
                break;
            case R.id.layout_2code:
                // Opens the QR dialog without a login or network check; the image loads from the
                // thumbnail host.
                show2CodeDialog();
                break;

            case R.id.layout_ask_online:
                MobclickAgent.onEvent(this, ZHUANJIAXIANGQINGYE_TUWENZIXUN_CLICK);
                if (isLogined()) {

                    Intent onlineIntent = new Intent(this,
                            OnlineAskFirstActivity.class);
                    onlineIntent.putExtra("teacherId", mTeacherId);
                    onlineIntent.putExtra("teacherName",
                            mTextViewNickName.getText().toString());
                    startActivity(onlineIntent);
                }
                break;
            case R.id.layout_ask_phone:
                MobclickAgent.onEvent(this, ZHUANJIAXIANGQINGYE_DIANHUAZIXUN_CLICK);
                if (isLogined()) {
                    Intent phoneIntent = new Intent(this, AskPhoneActivity.class);
                    phoneIntent.putExtra("teacherId", mTeacherId);
                    phoneIntent.putExtra("teacherName",
                            mTextViewNickName.getText().toString());
                    startActivity(phoneIntent);
                }
                break;
            case R.id.layout_course_offline:
                // Goes straight to the order confirmation screen with the teacher id; this entry
                // only gets a listener when the viewer is not this teacher.
                MobclickAgent.onEvent(this, ZHUANJIAXIANGQINGYE_MIANSHOUKECHENG_);
                Intent intent = new Intent(this,
                        RecomConfirmActivity.class);
                intent.putExtra("teacherId", mTeacherId);
                startActivity(intent);
                break;

        }
    }

    /**
     * Returns whether a user is logged in; when none is, it starts LoginActivity as a side effect,
     * and the caller skips its action.
     */
    private boolean isLogined() {
        if (GlobalCache.getInstance().isLogin()) {
            return true;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
    }

    /**
     * Sends the teacher id, plus the viewer's id when an account exists, to the privacy-filtered
     * detail endpoint; the progress dialog opened here closes in teacherDetailCallBack.onFinshed.
     */
    private void requestTeacherInfo() {
        showProgressDialog();

        DetailRequest request = new DetailRequest();
        request.setUserId(mTeacherId);
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            request.setStudentId(account.getUserId() + "");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);

        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest,
                teacherDetailCallBack);
    }

    /**
     * Requests page 1 with page size 3 from the CMS server, which feeds the short praise preview.
     */
    private void requestOnlinePraise() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        PageVO request = new PageVO();
        request.setUserId(mTeacherId);
        request.setPage(1);
        request.setPageSize(3);

        zJsonRequest.setData(request);

        HttpUtils_2.httpPost(this, "onlineRecord/teacher/praise/list", HttpUtils_2.SERVER_ADDRESS_CMS,
                zJsonRequest,
                praiseCallBack);
    }

    /**
     * The body is the bare teacher id string, with objId set to "String", instead of a request
     * object.
     */
    private void requestTeachResuts() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mTeacherId);
        zJsonRequest.setObjId("String");

        HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid", zJsonRequest,
                teachResultsCallBack);
    }

    /**
     * Only the teacher id is set on an otherwise empty ArticleVO; the list comes from the CMS
     * server.
     */
    private void requestTeacherArticle() {
        ArticleVO request = new ArticleVO();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        request.setTeacherId(mTeacherId);
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "article/list", HttpUtils_2.SERVER_ADDRESS_CMS, zJsonRequest,
                articleCallBack);
    }

    /**
     * Uses the logged-in account's user id as the follower, so it must only be called after
     * isLogined returns true, as onClick does.
     */
    private void requestFollowTeacher(String URI, String status) {
        UserFollowVO request = new UserFollowVO();
        request.setUserId(mTeacherId);
        request.setCreateUserId(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));
        request.setStatus(status);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, URI, zJsonRequest, followTeacherCallBack);
    }

    /**
     * Shared by both share paths; the type and user id form the request body, and the caller's
     * callback handles the returned ShareResponseVO.
     */
    private void requestShareContent(String type, String user_id, BaseRequestCallback callback) {
        SharerRequestVO vo = new SharerRequestVO();
        vo.setType(type);
        vo.setUser_id(user_id);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(this, "/api/share/info", zJsonRequest, callback);
    }

    /**
     * Returns true when the device has no connection, after showing a toast, and false when
     * connected; callers treat true as a reason to stop.
     */
    public boolean InternetConnection() {
        // 没有网络
        if (!NetUtil.isNetConnected(this)) {
            Toast.makeText(this, "网络未连接，请检查网络",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Every exit through finish, including the back button, records the leave event before
     * closing.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, ZHUANJIAXIANGQINGYE_BACK);
        super.finish();
    }

    /**
     * Has package access and is attached to the scroll view in setListener; its value comes from
     * the instance initializer.
     */
    ObservableScrollView.ScrollViewListener mScrollViewListener;

    private BaseRequestCallback teacherDetailCallBack;

    /**
     * Unlike the other callbacks, this one is public.
     */
    public BaseRequestCallback praiseCallBack;

    private BaseRequestCallback teachResultsCallBack;

    private BaseRequestCallback articleCallBack;

    private BaseRequestCallback followTeacherCallBack;
}

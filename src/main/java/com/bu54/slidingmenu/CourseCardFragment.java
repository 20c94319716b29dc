/*
 * Shows the signed-in user's course cards in a paged pull-to-refresh list. The user's booking
 * records sit above that list as a header of stacked rows. onRefresh reads the login state,
 * requests page 1 of course cards and requests the whole booking list; the callbacks fill shared
 * fields and then call updateUI, which switches the empty view, notifies the adapter and stops the
 * list's refresh and load-more animations. Load-more asks for further pages through mCurrentPager.
 * Booking rows lead teachers to dialogs that set a class or report a home visit, which post to the
 * server and reload the bookings, while other users go to an order detail screen. onAttach has to
 * run first, because it stores the activity that every other method uses and reads an order id
 * that later opens the matching card's detail.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.CourseCardDetailActivity;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.MyOrderdDetailYuyueCard;
import com.bu54.R;
import com.bu54.SearchTeachersActivity;
import com.bu54.SetClassActivity;
import com.bu54.adapter.ListAdapterCourseCard;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;
import com.bu54.view.bu54Dialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 课程卡页
 */
public class CourseCardFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Inflated once and reused. onCreateView only builds the view tree when this is null, so
     * listeners and the adapter are set up a single time across view recreations.
     */
    private View contentView;

    private ScrollView mScrollView;

    private XListView mListView;

    private Button mButtonCourseSchedule; // 课程表

    private View mLayoutNoCourseCard;

    private View mLayoutNoCourseCardBg;

    private Button mButtonChoiceTeacher;

    private TextView mTextViewNoCourseDesc;

    private LinearLayout mLayoutYuyueCards;

    private ListAdapterCourseCard listAdapterCourseCard;

    /**
     * The same list object is handed to the adapter and is only ever cleared or appended to, never
     * reassigned, so notifyDataSetChanged in updateUI is enough to show its new contents.
     */
    private ArrayList<TeacherCardRecordVO> mCourseCardData = new ArrayList<TeacherCardRecordVO>();

    /**
     * Stays null until the first booking response arrives, and is set back to null when onRefresh
     * finds no logged-in account. updateUI treats null the same as an empty list.
     */
    private ArrayList<TeacherCardRecordVO> mYuyueCardData;

    private ImageView mButtonBack;

    private Toast mToast;

    private LayoutInflater inflater;

    private Activity mActivity;

    private BuProcessDialog pd;

    private CustomDialog mYuyueFaildialog;// 上门失败原因dialog

    /**
     * Items asked for per page. A page that returns fewer than this is taken as the last one and
     * turns off pull-to-load.
     */
    private int mPagerSize = 10;

    /**
     * Page number that the next load-more request asks for. It is reset to 1 and then advanced to
     * 2 on every refresh.
     */
    private int mCurrentPager = 1;
    /**
     * Order id read from the host activity's intent in onAttach. When set, updateUI opens the
     * first loaded card with this order id and then clears it.
     */
    String yuyueOrderId;

    private Account account;

    /**
     * mActivity is already set here because onAttach runs before onCreateView. The role check
     * further down picks which empty-state background and which hint and button show for teachers
     * versus other users.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_course_card_list,
                    container, false);
            mScrollView = (ScrollView) contentView.findViewById(R.id.scrollview_content);
            mListView = (XListView) contentView
                    .findViewById(R.id.listview_course_card);
            mButtonCourseSchedule = (Button) contentView
                    .findViewById(R.id.button_course_shedule);
            mButtonBack = (ImageView) contentView
                    .findViewById(R.id.button_back);

            mLayoutNoCourseCard = contentView
                    .findViewById(R.id.layout_nocoursecard);

            mLayoutNoCourseCardBg = contentView
                    .findViewById(R.id.layout_nocoursecard_bg);

            mButtonChoiceTeacher = (Button) contentView.findViewById(R.id.button_choice_teacher);

            mTextViewNoCourseDesc = (TextView) contentView.findViewById(R.id.textview_nocourse_desc);

            // The container is built in code rather than inflated. It gets
            // AbsListView.LayoutParams because it becomes a ListView header, and ListView needs
            // its children to carry that type of layout params.
            mLayoutYuyueCards = new LinearLayout(mActivity);
            mLayoutYuyueCards.setOrientation(LinearLayout.VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            mLayoutYuyueCards.setLayoutParams(params);


            mButtonCourseSchedule.setOnClickListener(this);
            mButtonBack.setOnClickListener(this);
            mButtonChoiceTeacher.setOnClickListener(this);

            // Both pull gestures report back to this fragment: pulling down calls onRefresh and
            // pulling up calls onLoadMore.
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);

            listAdapterCourseCard = new ListAdapterCourseCard(mActivity, mCourseCardData);
            listAdapterCourseCard.setmFragment(this);
            // The header is added before setAdapter, an order that older platform versions require
            // for ListView headers.
            mListView.addHeaderView(mLayoutYuyueCards);
            mListView.setAdapter(listAdapterCourseCard);
            mListView.setOnItemClickListener(listAdapterCourseCard);

            // account is assigned here if already logged in when the view is first built, and
            // again on every refresh, which follows a login or logout. While it is null, every
            // request method below silently does nothing.
            if (GlobalCache.getInstance().isLogin()) {
                account = GlobalCache.getInstance().getAccount();
                if (account.isTeacher()) {
                    mButtonChoiceTeacher.setVisibility(View.GONE);
                    mTextViewNoCourseDesc.setVisibility(View.GONE);
                    mLayoutNoCourseCardBg.setBackgroundResource(R.drawable.bg_tea_nocoursecard);
                } else {
                    mButtonChoiceTeacher.setVisibility(View.VISIBLE);
                    mTextViewNoCourseDesc.setVisibility(View.VISIBLE);
                    mLayoutNoCourseCardBg.setBackgroundResource(R.drawable.bg_stu_nocoursecard);
                }
                // The dialog opened here is closed by dismissProgressDialog when the first course
                // card request finishes, in the refresh callback's onFinshed.
                showProgressDialog();
            }


        }
        showUmengPagerPath(false);

        return contentView;
    }

    /**
     * contentView outlives the fragment's view, so it is detached from its old parent here.
     * Without this, the next onCreateView would hand back a view that still has a parent, and
     * adding it again would throw.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (contentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
        }
    }

    /**
     * The inflater is taken from the activity that onAttach stored. fillYuyueCardView and
     * showTeacherYuyueCardDialog inflate their rows and dialog content through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = mActivity.getLayoutInflater();
    }

    /**
     * Every start, including a return from another screen, reloads both the course cards and the
     * bookings from page 1.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 请求数据
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewClassSubjectFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewClassSubjectFragment");
    }

    /**
     * The order id is read before super.onAttach, so it is available to the first updateUI after
     * data arrives.
     */
    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        yuyueOrderId = mActivity.getIntent().getStringExtra(MainActivity.MOVE_FLAG_PARAMS);
        super.onAttach(activity);
        // The redirect to login does not stop this fragment. It keeps attaching with no account,
        // so no data is requested until a refresh after login.
        if (!GlobalCache.getInstance().isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Public entry point for a full reload. It is the same as a pull-down refresh.
     */
    public void requestData() {
        // 请求数据
        onRefresh();
    }

    /**
     * Posts the user id, as a string, to fetch every booking in one request with no paging. The
     * result goes to mYuyueCallBack. Nothing is sent when account is null.
     */
    private void requestAllYuyueCard() {
        if (account != null) {
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(account.getUserId() + "");
            String url = "/api/propose/list/version4";
            HttpUtils_2.httpPost(mActivity, url, zJsonRequest, mYuyueCallBack);
        }
    }

    /**
     * Replaces the booking list with the server response, rebuilds the header rows from it, and
     * then updates the empty state. On error nothing changes, so the header keeps whatever rows it
     * showed before.
     */
    private BaseRequestCallback mYuyueCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            mYuyueCardData = (ArrayList<TeacherCardRecordVO>) object;
            fillYuyueCardView();
            updateUI();
        }

        public void onError(int status, String msg) {
        }

        public void onFinshed(int status, Object object) {

        }


    };

    /**
     * Handles load-more pages. A successful page is appended to the existing cards. For example,
     * with a page size of 10 a reply of 7 items also switches pull-to-load off.
     */
    private BaseRequestCallback mCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            ArrayList<TeacherCardRecordVO> courseCardData = (ArrayList<TeacherCardRecordVO>) object;
            if (courseCardData != null) {
                mCourseCardData.addAll(courseCardData);
                if (courseCardData.size() < mPagerSize) {
                    mListView.setPullLoadEnable(false);
                }
            }
            updateUI();
        }

        // Undoes the page advance made in requestCourseCard, so the next load-more asks for the
        // same page again. It also stops the footer animation, because updateUI is not reached on
        // this path.
        public void onError(int status, String msg) {
            mCurrentPager--;
            mListView.stopLoadMore();
        }

        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
        }


    };

    /**
     * The endpoint is chosen by the account's role: teachers post to the student list URL and
     * everyone else to the teacher list URL. The body is a PageVO carrying the page, the page size
     * and the user id.
     */
    private void requestCourseCard(int currentPager, int pagerSize) {
        if (account != null) {

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            PageVO pageVO = new PageVO();
            pageVO.setPage(currentPager);
            pageVO.setPageSize(pagerSize);
            pageVO.setUserId(account.getUserId() + "");
            zJsonRequest.setData(pageVO);
            String url = "";
            if (account.isTeacher()) {
                url = "/api/user/coursecard/student/lists";
            } else {
                url = "/api/user/coursecard/teacher/lists";
            }
            // The page counter advances as soon as a request is sent, and steps back if it fails.
            // For example, after a refresh mCurrentPager is 2, the first load-more requests page 2
            // and leaves it at 3.
            mCurrentPager++;
            HttpUtils_2.httpPost(mActivity, url, zJsonRequest, mCallBack);
        }
    }


    /**
     * Clears the header first so that each booking response replaces the rows rather than adding
     * to them. account is dereferenced for each row; onRefresh sets mYuyueCardData to null before
     * calling this when account is null, so the loop does not run in that case.
     */
    private void fillYuyueCardView() {
        mLayoutYuyueCards.removeAllViews();
        if (mYuyueCardData != null) {
            if (mYuyueCardData.size() < 0) {
                return;
            }

            for (final TeacherCardRecordVO yuyue : mYuyueCardData) {
                View view = inflater.inflate(R.layout.item_yuyue_card, null);
                View content = view.findViewById(R.id.content);


                TextView textviewState = (TextView) content.findViewById(R.id.textview_yuyue_state);

                TextView textviewCourseName = (TextView) content.findViewById(R.id.textview_subject);
                // Each row is labelled "nickname(subject)" when a nickname exists and otherwise
                // just the subject name looked up from the local metadata database. Both role
                // branches below produce the same text.
                String subjectName = MetaDbManager.getInstance(mActivity).getSubjectName(yuyue.getSubject());
                if (account.isTeacher()){//老师
                    if (!TextUtils.isEmpty(yuyue.getNickname())){
                        textviewCourseName.setText(yuyue.getNickname()+"("+subjectName+")");
                    }else{
                        textviewCourseName.setText(subjectName);
                    }
                }else{
                    if (!TextUtils.isEmpty(yuyue.getNickname())){
                        textviewCourseName.setText(yuyue.getNickname()+"("+subjectName+")");
                    }else{
                        textviewCourseName.setText(subjectName);
                    }
                }
                textviewState.setText(yuyue.getStatus());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 1-pixel bottom margin between rows.
                param.bottomMargin = 1;


                content.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "coursecard_yuyue");
                        // Teacher taps branch on status_code. On "1" the contact flag decides: "0"
                        // opens the set-class dialog, whose refuse action triggers a full refresh,
                        // and "1" opens SetClassActivity for a result. On "3" the issuccess flag
                        // picks the visit-result dialog or the success prompt. Any other code
                        // opens the read-only detail dialog.
                        if (account.isTeacher()) {
                            if ("1".equalsIgnoreCase(yuyue.getStatus_code())) {
                                if ("0".equalsIgnoreCase(yuyue.getContact())) {//未联系
                                    MobclickAgent.onEvent(mActivity, "myCourseCard_nowContact");
                                    new bu54Dialog(mActivity, CourseCardFragment.this).showSetClassDiolog(yuyue, new bu54Dialog.RefuseListener() {
                                        @Override
                                        public void onRefuse() {
                                            onRefresh();
                                        }
                                    });
                                } else if ("1".equalsIgnoreCase(yuyue.getContact())) {
                                    MobclickAgent.onEvent(mActivity, "myCourseCard_setCourseT");
                                    Intent intent = new Intent(mActivity, SetClassActivity.class);
                                    intent.putExtra("orderId", yuyue.getOrder_id());
                                    // Request code 60005 pairs with the check in onActivityResult,
                                    // which refreshes when this screen returns result 60006.
                                    startActivityForResult(intent, 60005);
                                }

                            } else if ("3".equalsIgnoreCase(yuyue.getStatus_code())) {
                                MobclickAgent.onEvent(mActivity, "myCourseCard_dropinPop");
                                if ("0".equalsIgnoreCase(yuyue.getIssuccess())) {//为0 弹框是否上门成功
                                    showTeacherYuyueCardDialog(yuyue, yuyue.getStatus());
                                } else if ("1".equalsIgnoreCase(yuyue.getIssuccess())) {

                                    showShangMenSuccessDialog();

                                }
                            } else {
                                showTeacherYuyueCardDialog(yuyue, yuyue.getStatus());
                            }

                        } else {
                            // Non-teachers open the order detail screen with request code 0. Only
                            // a result of 60004 from it causes a reload.
                            Intent intent = new Intent(mActivity, MyOrderdDetailYuyueCard.class);
                            intent.putExtra("orderId", yuyue.getOrder_id());
                            startActivityForResult(intent, 0);
                        }
                    }
                });
                mLayoutYuyueCards.addView(view, param);
            }
        }
    }

    /**
     * Builds the booking detail dialog. Text fields are overwritten only when the record has a
     * value, so empty fields keep whatever the layout shows. The hours line is the raw total with
     * a unit suffix appended.
     */
    private void showTeacherYuyueCardDialog(final TeacherCardRecordVO yuyue, String title) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(
                mActivity);
        View view = inflater.inflate(R.layout.layout_yuyue_card_detail, null);

        TextView textviewTitle = (TextView) view
                .findViewById(R.id.textview_title);
        TextView textviewUserName = (TextView) view
                .findViewById(R.id.textview_username);
        TextView textviewCourseTime = (TextView) view
                .findViewById(R.id.textview_course_time);
        TextView textviewCourseAddress = (TextView) view
                .findViewById(R.id.textview_address);
        TextView textviewPhone = (TextView) view.findViewById(R.id.textview_phone);
        TextView textviewHours = (TextView) view.findViewById(R.id.textview_hours);
        View buttonCancel = view.findViewById(R.id.button_cancel);
        View buttonPhone = view.findViewById(R.id.button_phone);
        View buttonMsg = view.findViewById(R.id.button_msg);

        textviewTitle.setText(title);
        if (!TextUtils.isEmpty(yuyue.getNickname())) {
            textviewUserName.setText(yuyue.getNickname());
        }
        if (!TextUtils.isEmpty(yuyue.getDoor_time())) {
            textviewCourseTime.setText(yuyue.getDoor_time());
        }
        if (!TextUtils.isEmpty(yuyue.getAddress())) {
            textviewCourseAddress.setText(yuyue.getAddress());
        }
        if (!TextUtils.isEmpty(yuyue.getPhone())) {
            textviewPhone.setText(yuyue.getPhone());
        }
        textviewHours.setText(yuyue.getTotal_hours() + "小时");

        builder.setContentView(view);

        // 根据状态显示不同的对话框按钮
        if ("3".equalsIgnoreCase(yuyue.getStatus_code())) {
            builder.setPositiveButton("上门成功",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MobclickAgent.onEvent(mActivity, "myCourseCard_homeSuccess");
                            requestShangMenSuccess(yuyue.getOrder_id());
                        }
                    });
            builder.setNegativeButton("上门失败",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MobclickAgent.onEvent(mActivity, "myCourseCard_homeDefeat");
                            showYuyueFailReasonDialog(yuyue);
                        }
                    });
        } else {
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
        }

        // The dialog is created before the in-layout buttons get their listeners, because the
        // cancel button needs this instance to dismiss it.
        final CustomDialog dialog = builder.create();
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.call(mActivity, yuyue.getPhone());
            }
        });

        // Opens a chat with the booking's student. The role extra is fixed at 1 and goes with the
        // student id, nickname and avatar.
        buttonMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, ChatActivity.class);
                i.putExtra("userId", yuyue.getStudent_id());
                i.putExtra("nick_name", yuyue.getNickname());
                i.putExtra("avatar", yuyue.getAvatar_new());
                i.putExtra("role", 1);
                startActivity(i);
            }
        });

        dialog.show();
    }


    /**
     * 显示上门成功dialog
     */
    private void showShangMenSuccessDialog() {
        String title = "温馨提示";
        String content = "老师辛苦了，请告知家长支付课时费用或进行课程确认哦！";
        new bu54Dialog(mActivity).showDialogPrompt(title, content, R.drawable.icon_smile);

    }

    /**
     * 显示上门失败原因dialog.
     */
    private void showYuyueFailReasonDialog(final TeacherCardRecordVO yuyue) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(
                mActivity);

        View view = mActivity.getLayoutInflater().inflate(
                R.layout.dialog_bumanyi_content, null);
        final EditText mEditTextReason = (EditText) view
                .findViewById(R.id.edittext_reason);
        mEditTextReason.setHint("请输入上门失败的理由");
        builder.setContentView(view);

        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(mEditTextReason.getText())) {
                    MobclickAgent.onEvent(mActivity, "myCourseCard_homeDefeatSubmit");
                    requestBumanyi(yuyue.getOrder_id(), mEditTextReason.getText().toString());

                } else {
                    Toast.makeText(mActivity, "请输入上门失败的理由", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mYuyueFaildialog = builder.create();
        mYuyueFaildialog.show();
    }

    /**
     * On success only the bookings are reloaded, not the course cards, and then the thank-you
     * prompt is shown. Errors are shown with the application context, which does not depend on
     * this fragment still being attached.
     */
    private BaseRequestCallback ShangMenSuccessCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            requestAllYuyueCard();
            showShangMenSuccessDialog();
        }

        public void onError(int status, String msg) {
            Toast.makeText(Bu54Application.getInstance().getBaseContext(), msg,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Closes the progress dialog that requestShangMenSuccess opened, whether the request
            // succeeded or failed.
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };


    /**
     * 请求上门成功
     *
     * @param id
     */
    private void requestShangMenSuccess(String id) {
        // The order id alone is the request payload. The progress dialog shown next stays up until
        // ShangMenSuccessCallBack's onFinshed.
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(id);

        String url = "/api/update/yuyue/success";
        showProgressDialog();
        HttpUtils_2.httpPost(mActivity, url, zJsonRequest, ShangMenSuccessCallBack);
    }

    /**
     * Success reloads the bookings and closes the failure-reason dialog; errors only toast the
     * server's message.
     */
    private BaseRequestCallback bumanyiCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            requestAllYuyueCard();
            mYuyueFaildialog.dismiss();
        }

        public void onError(int status, String msg) {
            Toast.makeText(Bu54Application.getInstance().getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };

    /**
     * 请求上门不满意
     *
     * @param id
     * @param value
     */
    private void requestBumanyi(String id, String value) {
        // The order id and the typed reason go in one TableColValueVO, which is posted to a
        // generic table-content update endpoint.
        TableColValueVO colValue = new TableColValueVO();
        colValue.setId(id);
        colValue.setValue(value);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(colValue);

        String url = "/api/update/table/content";
        showProgressDialog();
        HttpUtils_2.httpPost(mActivity, url, zJsonRequest, bumanyiCallBack);
    }

    /**
     * The empty view appears only when both the course cards and the bookings are null or empty.
     * For example, zero cards with one booking still hides it, so the booking header stays
     * visible.
     */
    private void updateUI() {


        if ((mCourseCardData == null || mCourseCardData.size() == 0) && (mYuyueCardData == null || mYuyueCardData.size() == 0)) {
            mLayoutNoCourseCard.setVisibility(View.VISIBLE);
        } else {
            mLayoutNoCourseCard.setVisibility(View.GONE);
            listAdapterCourseCard.notifyDataSetChanged();
            // When opened with an order id, the first loaded course card whose order id matches
            // (ignoring case) is opened in its detail screen. The id is then cleared so later
            // updates do not open it again.
            if (!TextUtils.isEmpty(yuyueOrderId)) {
                for (int i = 0; i < mCourseCardData.size(); i++) {
                    TeacherCardRecordVO cardRecordVO = mCourseCardData.get(i);
                    if (yuyueOrderId.equalsIgnoreCase(cardRecordVO.getOrder_id())) {
                        Intent intent = new Intent(mActivity, CourseCardDetailActivity.class);
                        intent.putExtra("teacherCard", cardRecordVO);
                        yuyueOrderId = null;
                        startActivityForResult(intent, 0);
                        break;
                    }
                }
            }
        }
        // Both list animations are stopped on every call, whichever request triggered it.
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                mActivity.finish();
                break;
            // Dials with only the activity as an argument, unlike the booking dialog, which passes
            // a phone number.
            case R.id.button_call:
                Util.call(mActivity);
                break;
            case R.id.button_choice_teacher:
                // 点击选择老师按钮
                startActivity(new Intent(mActivity, SearchTeachersActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 显示Toast.
     *
     * @param msg
     */
    private void showToast(String msg) {
        if (mActivity == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Any open progress dialog is closed first, so at most one is tracked in pd at a time. Without
     * an activity nothing is shown.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        if (mActivity != null) {
            pd = BuProcessDialog.showDialog(mActivity);
        }
    }

    /**
     * pd is cleared after cancel, so a second call, for example from another request's onFinshed,
     * does nothing.
     */
    private void dismissProgressDialog() {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 60004 reloads everything whatever the request code was, with a progress dialog
        // that the refresh callback closes.
        if (resultCode == 60004) {
            // 刷新数据
            showProgressDialog();
            requestData();
        }
        if (requestCode == 60005 && resultCode == 60006) {
            onRefresh();
        }

    }

    /**
     * Sizes a ListView to the total height of all its rows, so it does not scroll on its own. Each
     * row is measured unconstrained and the dividers between rows are added, plus a fixed edge
     * dimension. For example, 3 rows of 100px with a 2px divider give 300 + 2×2 = 304px, plus the
     * edge distance.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            params.height += mActivity.getResources().getDimensionPixelSize(R.dimen.edge_distance_longer);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onRefresh() {
        // Login state is read again on every refresh, so a logout empties both lists and the
        // header, and a new login starts using the new account. With no account, both requests
        // that follow return without sending anything.
        account = GlobalCache.getInstance().isLogin() ? GlobalCache.getInstance().getAccount() : null;
        if (account == null) {
            mCourseCardData.clear();
            mYuyueCardData = null;
            fillYuyueCardView();
            updateUI();
        }
        refreshCourseCard();
        requestAllYuyueCard();
    }

    /**
     * Resets paging to page 1 and advances the counter to 2 as the request is sent. Unlike
     * load-more, the reply replaces the card list instead of appending to it. Pull-to-load is
     * enabled only when a full page arrives, and a null reply disables it.
     */
    private void refreshCourseCard() {
        if (account != null) {
            mCurrentPager = 1;

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            PageVO pageVO = new PageVO();
            pageVO.setPage(mCurrentPager);
            pageVO.setPageSize(mPagerSize);
            pageVO.setUserId(account.getUserId() + "");
            zJsonRequest.setData(pageVO);
            String url = "";
            if (account.isTeacher()) {
                url = "/api/user/coursecard/student/lists";
            } else {
                url = "/api/user/coursecard/teacher/lists";
            }
            mCurrentPager++;
            HttpUtils_2.httpPost(mActivity, url, zJsonRequest, new BaseRequestCallback() {

                @Override
                public void onSuccess(int status, Object object) {
                    ArrayList<TeacherCardRecordVO> courseCardData = (ArrayList<TeacherCardRecordVO>) object;
                    if (courseCardData != null) {
                        mCourseCardData.clear();
                        mCourseCardData.addAll(courseCardData);
                        if (courseCardData.size() < mPagerSize) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    updateUI();
                }

                // Only a network error produces a toast here. The page counter is not stepped back
                // and the pull animations are not stopped on this path.
                public void onError(int status, String msg) {
                    if ("httpNetError".equalsIgnoreCase(msg)) {
                        Toast.makeText(mActivity, "httpNetError", Toast.LENGTH_SHORT).show();
                    }
                }

                public void onFinshed(int status, Object object) {
                    dismissProgressDialog();
                }


            });
        }
    }

    @Override
    public void onLoadMore() {
        requestCourseCard(mCurrentPager, mPagerSize);
    }
}

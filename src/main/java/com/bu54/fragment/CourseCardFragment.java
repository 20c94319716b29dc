/*
 * Shows the signed-in user's course cards in a pull-to-refresh list, with proposal cards stacked
 * as header views above them. onRefresh runs from onStart, requestData and some activity results,
 * and each run shows a progress dialog and sends two requests in parallel: the first page of
 * teacher cards and the proposal list. Each successful response updates its list and calls
 * refreshUi, which switches the signed-in, signed-out and empty layouts and opens the order passed
 * in the launching intent. When the plan feature is on, refreshUi also fetches teaching plans for
 * every order id; those plans fill planMap, go to the adapter and rebuild the header cards.
 * Load-more appends later pages using pageIndex.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.CourseCardDetailActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MainActivity;
import com.bu54.activity.MyOrderdDetailYuyueCard;
import com.bu54.activity.SearchTeachersActivity;
import com.bu54.activity.SetClassActivity;
import com.bu54.activity.TeacherPlanDetailActivity;
import com.bu54.adapter.ListAdapterCourseCard;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.db.MetaDbManager;
import com.bu54.manager.LoginManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PlanVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.XListView;
import com.bu54.view.bu54Dialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseCardFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private BaseActivity activity;

    private View rootView;
    private LayoutInflater layoutInflater;
    private XListView listView;
    private ListAdapterCourseCard adapter;
    private LinearLayout headerLayout;

    private View emptyView;

    private View unloginLayout;
    private View loginLayout;
    private Button loginButton;

    private View choiceTeacherButton;
    private View seeCourseButton;
    private CustomDialog dialog;

    private View offlineSearchLayout;
    /**
     * teacherCards is the list handed to the adapter's constructor; it is only cleared and
     * refilled in place, never reassigned. proposeCards is drawn as header views by
     * buildCardViews, not through the adapter.
     */
    private ArrayList<TeacherCardRecordVO> teacherCards = new ArrayList<TeacherCardRecordVO>();
    private ArrayList<TeacherCardRecordVO> proposeCards = new ArrayList<TeacherCardRecordVO>();

    /**
     * pageIndex is the 1-based page that the next load-more will request. After a refresh sends
     * page 1 it holds 2, and each load-more sends the current value and adds one once it succeeds.
     */
    private int pageSize = 10;
    private int pageIndex = 1;

    /**
     * Order id taken from the host's launch intent in onAttach; refreshUi opens it once it appears
     * in teacherCards and then nulls it.
     */
    String orderIdToOpen;

    /**
     * On login a full refresh runs; on logout both lists are emptied and refreshUi switches to the
     * signed-out layout.
     */
    LoginManager.OnLoginCallBack loginCallback = new LoginManager.OnLoginCallBack() {
        @Override
        public void onLoginSuccess(Account account) {
            Log.d("bbb", "coursecard onLoginSuccess");
            requestData();
        }

        @Override
        public void onLoginFail(String how) {

        }

        @Override
        public void onLoginByOther() {
        }

        @Override
        public void onLogOutSuccess(String how) {
            Log.d("bbb", "coursecard onLogOut");
            teacherCards.clear();
            proposeCards.clear();
            refreshUi();
        }

        @Override
        public void onLogOutError(String how) {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.activity = (BaseActivity) activity;

        orderIdToOpen = this.activity.getIntent().getStringExtra(MainActivity.MOVE_FLAG_PARAMS);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. When it is reused, it must first leave
        // its old parent, because a View may have only one parent and attaching it again would
        // throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_card_list, container, false);
            listView = (XListView) rootView.findViewById(R.id.listview_course_card);
            offlineSearchLayout = (View) rootView.findViewById(R.id.layout_search_offline_teacher);
            emptyView = (View) rootView.findViewById(R.id.layout_nocoursecard);
            loginButton = (Button) rootView.findViewById(R.id.button_login);
            unloginLayout = rootView.findViewById(R.id.layout_unlogin);
            loginLayout = rootView.findViewById(R.id.layout_login);
            seeCourseButton = rootView.findViewById(R.id.button_see_course);
            choiceTeacherButton = rootView.findViewById(R.id.button_choice_teacher2);

            // Vertical container that holds the proposal cards and is added to the list as a
            // header, so the proposals scroll together with the paged cards.
            headerLayout = new LinearLayout(activity);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            // AbsListView.LayoutParams are used because the header's parent is the list view
            // itself.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headerLayout.setLayoutParams(params);

            ((TextView) rootView.findViewById(R.id.tv_p)).setText("暂时没有课程记录哦~\n快去找名师安排课程吧！");
            loginButton.setText("去找老师");
            loginButton.setOnClickListener(this);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setXListViewListener(CourseCardFragment.this);
            adapter = new ListAdapterCourseCard(activity, teacherCards);
            adapter.setmFragment(CourseCardFragment.this);
            // The header is added before setAdapter, which ListView requires on older Android
            // releases.
            listView.addHeaderView(headerLayout);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            offlineSearchLayout.setOnClickListener(this);

            seeCourseButton.setOnClickListener(this);
            choiceTeacherButton.setOnClickListener(this);
        } else {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }

        // Chooses between the signed-in and signed-out layouts from the cached login state; when
        // signed out the lists are emptied so refreshUi shows the empty state.
        boolean isLogin = GlobalCache.getInstance().isLogin();
        if (isLogin) {
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            requestData();
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            offlineSearchLayout.setVisibility(View.GONE);
            teacherCards.clear();
            proposeCards.clear();
            refreshUi();
        }

        showUmengPagerPath(false);
        return rootView;
    }

    /**
     * With no account it only dismisses the progress dialog that onRefresh showed. Otherwise it
     * posts the user id as text, and proposeCallback handles the reply.
     */
    private void loadProposeList() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            activity.dismissProgressDialog();
            return;
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        String userId = "" + account.getUserId();
        request.setData(userId);
        HttpUtils_2.httpPost(activity, "/api/propose/list/version4", request,
                proposeCallback);
    }

    /**
     * Requests one page of teacher cards to append; it does nothing when signed out. The reply
     * adds the items to the end of teacherCards rather than replacing them.
     */
    private void loadTeacherCards(int page, int pageSize) {
        if (!GlobalCache.getInstance().isLogin()) {
            return;
        }
        Account account = GlobalCache.getInstance().getAccount();

        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO pageVO = new PageVO();
        pageVO.setPage(page);
        pageVO.setPageSize(pageSize);
        pageVO.setUserId("" + account.getUserId());
        request.setData(pageVO);
        // The page counter advances when the response succeeds, not when the request is sent.
        HttpUtils_2.httpPost(activity, "/api/user/coursecard/teacher/lists",
                request, new BaseRequestCallback() {

                    @Override
                    public void onFinshed(int statusCode, Object obj) {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void onError(int statusCode, String monitor) {
                        Context context = Bu54Application.getInstance().getBaseContext();
                        Toast.makeText(context, monitor, Toast.LENGTH_SHORT).show();
                        // On error pageIndex is not advanced, so the next pull asks for the same
                        // page again.
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(int statusCode, Object obj) {
                        // pageIndex advances before the body is checked, so a null result still
                        // moves to the next page.
                        CourseCardFragment.this.pageIndex++;
                        ArrayList<TeacherCardRecordVO> beans = (ArrayList<TeacherCardRecordVO>) obj;
                        if (beans != null) {
                            teacherCards.addAll(beans);

                            // A short page marks the end of the data: 7 items with pageSize 10
                            // turns load-more off until onRefresh turns it back on.
                            if (beans.size() < CourseCardFragment.this.pageSize) {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        refreshUi();
                    }
                });
    }

    /**
     * Maps an order id to its teaching plan. loadPlanDetails clears and refills it on each
     * non-null reply; buildCardViews and the adapter read it.
     */
    private HashMap<String, PlanVO> planMap = new HashMap<>();

    /**
     * Clears the header and inflates one card per proposal. It runs after the proposal load and
     * again after the plan load, so each card's plan link reflects the latest planMap.
     */
    private void buildCardViews() {
        headerLayout.removeAllViews();
        if (proposeCards == null || proposeCards.size() < 0) {
            return;
        }

        for (final TeacherCardRecordVO card : proposeCards) {
            View stubView = layoutInflater.inflate(R.layout.item_yuyue_card,
                    null);
            View item_yuyue_card = stubView.findViewById(R.id.content);
            TextView ding52Yuyue = (TextView) item_yuyue_card
                    .findViewById(R.id.textview_yuyue_state);
            TextView subjectName = (TextView) item_yuyue_card
                    .findViewById(R.id.textview_subject);
            TextView planTextView = (TextView) item_yuyue_card
                    .findViewById(R.id.textview_teacher_plan);
            ImageView imageViewHeader = (ImageView) item_yuyue_card
                    .findViewById(R.id.imageview_header);

            // The title is the subject name looked up by subject code, with the nickname in front
            // when one is present: nickname "Nick" and subject "Math" give "Nick(Math)".
            String subject = MetaDbManager.getInstance(activity).getSubjectName(
                    card.getSubject());
            if (!TextUtils.isEmpty(card.getNickname())) {
                subject = card.getNickname() + "(" + subject + ")";
            }
            subjectName.setText(subject);
            // The avatar is loaded only for a non-empty URL; otherwise the layout's own image
            // stays.
            if (!TextUtils.isEmpty(card.avatar_new)) {
                ImageLoader.getInstance(activity).DisplayImage(
                        card.avatar_new, imageViewHeader);
            }
            ding52Yuyue.setText(card.getStatus());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 1-pixel bottom margin leaves a thin gap between stacked cards.
            params.bottomMargin = 1;

            item_yuyue_card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A teacher sets the hours of a contacted proposal; SetClassActivity answers 60006 to 60005.
                    if (GlobalCache.getInstance().getAccount().isTeacher() && "1".equals(card.getStatus_code())
                            && "1".equals(card.getContact())) {
                        Intent setClass = new Intent(activity, SetClassActivity.class);
                        setClass.putExtra("orderId", card.getOrder_id());
                        startActivityForResult(setClass, 60005);
                        return;
                    }

                    // In every other case the order detail opens, and the PlanVO is attached only
                    // when a plan id exists with status sended or viewed, the same rule the plan
                    // link below uses. For request code 0, onActivityResult reacts only to result
                    // 60004.
                    Intent intent = new Intent(activity, MyOrderdDetailYuyueCard.class);
                    intent.putExtra("orderId", card.getOrder_id());
                    if (planMap != null) {
                        PlanVO vo = planMap.get(card.getOrder_id());
                        if (vo != null && !TextUtils.isEmpty(vo.planId)) {
                            if ("sended".equalsIgnoreCase(vo.planStatus)
                                    || "viewed".equalsIgnoreCase(vo.planStatus)) {
                                intent.putExtra("PlanVO", vo);
                            }
                        }
                    }
                    startActivityForResult(intent, 0);
                }
            });

            headerLayout.addView(stubView, params);
            // The plan link is made visible only for status sended or viewed. Its click listener
            // is set for any plan with an id, so for other statuses it keeps the layout's own
            // visibility.
            if (planMap != null) {
                final PlanVO vo = planMap.get(card.getOrder_id());
                if (vo != null && !TextUtils.isEmpty(vo.planId)) {
                    if ("sended".equalsIgnoreCase(vo.planStatus)
                            || "viewed".equalsIgnoreCase(vo.planStatus)) {
                        planTextView.setVisibility(View.VISIBLE);
                        planTextView.setText("查看教学计划");
                    }
                    planTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(activity, TeacherPlanDetailActivity.class);
                            intent.putExtra("PLANDETAIL_MODE", 2);
                            intent.putExtra("PlanVO", vo);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * On success proposeCards is replaced as a whole, and a null or empty reply leaves it empty.
     * The headers are then rebuilt before refreshUi, so the empty check sees the new list. Errors
     * show nothing.
     */
    private BaseRequestCallback proposeCallback = new BaseRequestCallback() {

        @Override
        public void onFinshed(int statusCode, Object obj) {
            activity.dismissProgressDialog();
        }

        @Override
        public void onError(int statusCode, String monitor) {
        }

        @Override
        public void onSuccess(int statusCode, Object obj) {
            proposeCards.clear();
            if (obj != null) {
                ArrayList<TeacherCardRecordVO> beans = (ArrayList<TeacherCardRecordVO>) obj;
                if (beans != null && beans.size() > 0) {
                    proposeCards.addAll(beans);
                }
            }
            buildCardViews();
            refreshUi();
        }
    };
    /**
     * On success this reloads the proposal list and shows the teacher prompt dialog; on error it
     * toasts the server message.
     */
    private BaseRequestCallback refreshCallback = new BaseRequestCallback() {
        @Override
        public void onFinshed(int statusCode, Object obj) {
            super.onFinshed(statusCode, obj);
            activity.dismissProgressDialog();
        }

        @Override
        public void onError(int statusCode, String monitor) {
            Context context = Bu54Application.getInstance().getBaseContext();
            Toast.makeText(context, monitor, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Object obj) {
            loadProposeList();
            showTeacherTiredDialog();
        }
    };
    /**
     * On success this reloads the proposal list and closes the dialog field.
     */
    private BaseRequestCallback dismissCallback = new BaseRequestCallback() {
        @Override
        public void onFinshed(int statusCode, Object obj) {
            super.onFinshed(statusCode, obj);
            activity.dismissProgressDialog();
        }

        @Override
        public void onError(int statusCode, String monitor) {
            Context context = Bu54Application.getInstance().getBaseContext();
            Toast.makeText(context, monitor, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Object obj) {
            loadProposeList();
            dialog.dismiss();
        }
    };

    private void showTeacherTiredDialog() {
        new bu54Dialog(activity).showDialogPrompt("温馨提示",
                "老师辛苦了，请告知家长支付课时费用或进行课程确认哦！",
                R.drawable.img_happy);
    }

    /**
     * The login layouts are set first. The empty check then overrides offlineSearchLayout, so it
     * is hidden whenever both lists are empty, even when signed in.
     */
    private void refreshUi() {
        if (GlobalCache.getInstance().isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            offlineSearchLayout.setVisibility(View.VISIBLE);
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            offlineSearchLayout.setVisibility(View.GONE);
        }
        // The list view stays visible if proposals alone exist, because they live in its header.
        if ((teacherCards == null || teacherCards.size() == 0) &&
                (proposeCards == null || proposeCards.size() == 0)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            offlineSearchLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            offlineSearchLayout.setVisibility(View.VISIBLE);
            // The adapter is notified because teacherCards was changed in place.
            adapter.notifyDataSetChanged();
            if(!TextUtils.isEmpty(orderIdToOpen)) {
                TeacherCardRecordVO teacherCardRecordVO = null;
                for (int i = 0; i < teacherCards.size(); i++) {
                    teacherCardRecordVO = teacherCards.get(i);
                    // Only teacherCards are searched for the pending order, not proposal cards.
                    // The pending order is opened only once.
                    if (orderIdToOpen.equalsIgnoreCase(teacherCardRecordVO.getOrder_id())) {
                        orderIdToOpen = null;
                        // The matching card goes to the detail screen with request code 0.
                        Intent intent = new Intent(activity, CourseCardDetailActivity.class);
                        intent.putExtra("teacherCard", teacherCardRecordVO);
                        startActivityForResult(intent, 0);
                        break;
                    }
                }
            }

            // Plans are fetched only when the feature flag is on. loadPlanDetails' reply does not
            // call refreshUi, so this does not loop.
            if(Bu54Application.getInstance().isTeacherPlanOpen()) {
                loadPlanDetails();
            }
        }
        // Both indicators are stopped whichever request led here, and on the empty path too.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    // 刷新课程卡列表页
    private void reloadFirstPage() {
        // With no account, the lists are emptied and the signed-out state is shown instead of
        // sending a request.
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null) {
            activity.dismissProgressDialog();
            teacherCards.clear();
            proposeCards.clear();
            refreshUi();
            return;
        }
        // Page 1 is sent and pageIndex is set to 2 before the reply arrives, unlike load-more,
        // which advances only on success.
        pageIndex = 1;
        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO pageVO = new PageVO();
        pageVO.setPage(pageIndex);
        pageVO.setPageSize(pageSize);
        pageVO.setUserId("" + account.getUserId());
        request.setData(pageVO);
        pageIndex++;
        HttpUtils_2.httpPost(activity, "/api/user/coursecard/teacher/lists",
                request, new BaseRequestCallback() {
                    @Override
                    public void onFinshed(int statusCode, Object obj) {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void onError(int statusCode, String monitor) {
                        // Only the "httpNetError" monitor message is toasted; other errors are
                        // silent.
                        if ("httpNetError".equalsIgnoreCase(monitor)) {
                            Toast.makeText(activity, "httpNetError",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Object obj) {

                        ArrayList<TeacherCardRecordVO> bean = (ArrayList<TeacherCardRecordVO>) obj;
                        // Page 1 replaces the whole list rather than appending to it.
                        teacherCards.clear();
                        if (bean != null) {
                            teacherCards.addAll(bean);

                            if (bean.size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        refreshUi();
                    }
                });
    }

    /**
     * The cached rootView is detached here so the next onCreateView can attach it to a new
     * container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 60004 refreshes for any request code. 60006 from the class-setting screen
        // (request 60005) and RESULT_OK from login (request 3008) also refresh.
        if (resultCode == 60004) {
            requestData();
        }

        if (requestCode == 60005 && resultCode == 60006) {
            onRefresh();
        }
        if (requestCode == 3008 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Three of these controls open teacher search. The see-course button opens login only when
     * signed out, and a successful login returns through request code 3008.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_login:
                // 去找老师
                intent = new Intent(activity, SearchTeachersActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_search_offline_teacher:
                // 线下寻找老师
                intent = new Intent(activity, SearchTeachersActivity.class);
                startActivity(intent);
                break;
            case R.id.button_see_course:
                //查看课程
                if (!LoginManager.getInstance().isLogin()) {
                    Intent loginIntent = new Intent(activity, LoginActivity.class);

                    startActivityForResult(loginIntent, 3008);

                }
                break;
            case R.id.button_choice_teacher2:
                intent = new Intent(activity, SearchTeachersActivity.class);
                startActivity(intent);
                break;
            case R.id.button_call:
                Util.call(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Load-more is turned back on because a short page may have turned it off. The progress dialog
     * goes up before both requests go out, and each request's onFinshed dismisses it.
     */
    @Override
    public void onRefresh() { // 下拉刷新
        listView.setPullLoadEnable(true);
        activity.showProgressDialog();
        reloadFirstPage();
        loadProposeList();
    }

    @Override
    public void onLoadMore() {
        loadTeacherCards(pageIndex, pageSize);

    }

    @Override
    public void onStart() {
        // Refreshes each time the fragment starts, including when it returns from other screens.
        super.onStart();
        onRefresh();
    }

    public void requestData() {
        // Public entry point for a full refresh, used by the login callback and by result 60004.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPlanDetails() {
        // Sends the order ids of both lists to the plan server address. A null reply keeps the old
        // planMap and only hands it to the adapter again.
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(collectOrderIds());
        HttpUtils_2.httpPost(activity, "teachplan/order/detail", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int statusCode, Object obj) {
                if (obj != null) {
                    ArrayList<PlanVO> vos = (ArrayList<PlanVO>) obj;
                    planMap.clear();
                    // A later plan with the same orderId overwrites an earlier one.
                    for (int i = 0; i < vos.size(); i++) {
                        PlanVO planVO = vos.get(i);
                        planMap.put(planVO.orderId, planVO);
                    }
                    adapter.setPlanMap(planMap);
                    adapter.notifyDataSetChanged();
                    buildCardViews();
                } else {
                    adapter.setPlanMap(planMap);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Teacher card ids come first, then proposal ids; duplicates are kept, and empty lists give an
     * empty result.
     */
    private ArrayList<String> collectOrderIds() {
        ArrayList<String> orders = new ArrayList<String>();
        if (teacherCards != null && teacherCards.size() > 0) {
            for (int i = 0; i < teacherCards.size(); i++) {
                orders.add(teacherCards.get(i).order_id);
            }
        }
        if (proposeCards != null && proposeCards.size() > 0) {
            for (int i = 0; i < proposeCards.size(); i++) {
                orders.add(proposeCards.get(i).order_id);
            }
        }
        return orders;
    }

    /**
     * 更新ListView 高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();


        // Each row is measured with an unspecified size (0 means UNSPECIFIED) and the heights are
        // summed. Dividers between rows and a fixed dimension are then added: 3 rows of 100px with
        // 2px dividers give 300 + 4 + that dimension.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // The list view must already have layout params, or writing the height fails.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
                + activity.getResources().getDimensionPixelSize(
                R.dimen.edge_distance_longer);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.setLayoutParams(params);
    }
}

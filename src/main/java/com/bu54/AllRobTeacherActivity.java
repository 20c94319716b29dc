/*
 * Shows a paged list of teachers fetched from a search endpoint, filtered by values passed in the
 * launching Intent, and lets the user ask to have a teacher found for them by phone. onCreate
 * copies the extras into fields, builds the action bar and list, shows a progress dialog and calls
 * getTeacherList. setRequestData then turns those fields into the search request. listCallback
 * appends each returned page to mList, which backs the adapter, advances pageIndex, resizes the
 * ListView and dismisses the progress dialog. The bottom button opens a dialog that either dials a
 * fixed number or posts a grab-teacher request; its success callback shows a result dialog that
 * closes the screen.
 */
package com.bu54;

import com.bu54.activity.*;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.AllRobTeacherAdapter;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.BaseRequestCallback;
import com.bu54.view.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomActionbar;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有老师列表
 */
public class AllRobTeacherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action bar helper; it is set up in initActionBar, and its left slot acts as the back button
     * handled in onClick.
     */
    private CustomActionbar mcustab = new CustomActionbar();
    private Button mButton;
    /**
     * Number dialed by the call button in the recommendation dialog.
     */
    private final String CUSTOMER_SERVICE_NUMBER = "4000000000";
    /**
     * Filter values copied from the Intent extras by getIntentData; they stay null when an extra
     * is absent, and setRequestData skips null or empty ones.
     */
    private String date;
    private String mobileNum;
    private String stuType;
    private String subjectCode;
    private String gradeCode;
    private String latitude;
    private String longitude;
    /**
     * The price bounds default to empty strings because setRequestData always sends them, even
     * when no extra supplied them.
     */
    private String priceMx = "";
    private String priceMi = "";
    private String adress;
    private String gender;

    /**
     * Set by pull-to-refresh so that the next successful page replaces mList instead of being
     * appended to it; listCallback clears it again after use.
     */
    private boolean isRefresh;

    private ListView mListView;
    /**
     * Shared by the adapter and the item click listener, so a list position always maps to the
     * same entry in both.
     */
    private List<SearchResponse> mList = new ArrayList<SearchResponse>();
    private AllRobTeacherAdapter mAdapter;
    /**
     * 1-based page to request next; it is incremented only when a non-empty page arrives, so an
     * empty or failed response leaves the next request on the same page.
     */
    private int pageIndex = 1;
    /**
     * Sent as the count per page in every search request.
     */
    private static final int PAGE_SIZE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allrob_teacher);
        // Extras must be read before getTeacherList, because setRequestData reads these fields;
        // the views must exist before any response arrives, because listCallback uses mButton and
        // mAdapter.
        getIntentData();
        initActionBar();
        initViews();
        showProgressDialog();
        getTeacherList();
    }

    /**
     * Each extra is copied only when present, so a missing key keeps the field's default (null, or
     * "" for the prices).
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("subjectcode")) {
            subjectCode = intent.getStringExtra("subjectcode");
        }
        if (intent.hasExtra("gradecode")) {
            gradeCode = intent.getStringExtra("gradecode");
        }
        if (intent.hasExtra("latitude")) {
            latitude = intent.getStringExtra("latitude");
        }
        if (intent.hasExtra("longitude")) {
            longitude = intent.getStringExtra("longitude");
        }
        if (intent.hasExtra("priceMax")) {
            priceMx = intent.getStringExtra("priceMax");
        }
        if (intent.hasExtra("priceMin")) {
            priceMi = intent.getStringExtra("priceMin");
        }
        if (intent.hasExtra("mobile")) {
            mobileNum = intent.getStringExtra("mobile");
        }
        if (intent.hasExtra("stuType")) {
            stuType = intent.getStringExtra("stuType");
        }
        if (intent.hasExtra("gender")) {
            gender = intent.getStringExtra("gender");
        }
        if (intent.hasExtra("date")) {
            date = intent.getStringExtra("date");
        }
        if (intent.hasExtra("adress")) {
            adress = intent.getStringExtra("adress");
        }

    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("老师列表");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.getrightlay().setVisibility(View.GONE);
    }

    private void initViews() {
        mButton = (Button) findViewById(R.id.button);
        mListView = (ListView) findViewById(R.id.listview);
        // The click listener reads mList by position, which matches the adapter built from the
        // same list.
        mListView.setOnItemClickListener(itemOnclik);
        mAdapter = new AllRobTeacherAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mButton.setOnClickListener(this);
        findViewById(R.id.button_search).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The back slot and the search button both just close this screen, returning to whatever
        // screen launched it.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.button_search:
                this.finish();
                break;
            case R.id.button:
                // Records an analytics event before opening the recommendation dialog.
                MobclickAgent.onEvent(AllRobTeacherActivity.this, "dbmy");
                showRecommendedDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stops both the refresh and load-more animations of an XListView; the refresh time label is
     * updated only after a refresh.
     */
    private void onLoad(XListView v, boolean isRefresh) {
        v.stopRefresh();
        v.stopLoadMore();
        if (isRefresh == true) {
            v.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }

    private void showRecommendedDialog() {
        View v = View.inflate(this, R.layout.dialog_recommended, null);

        final EditText mEditMobile = (EditText) v.findViewById(R.id.view_mobilenum);
        Button mButtonCall = (Button) v.findViewById(R.id.buttoncall);
        Button mButtonOK = (Button) v.findViewById(R.id.buttonok);

        // The phone box is shown only when no mobile number came in the Intent; the OK handler
        // below makes the same check to decide where the number comes from.
        if (TextUtils.isEmpty(mobileNum)) /*未填写手机号码,显示手机号码编辑框*/ {
            mEditMobile.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Held in a final local so the button listeners can close the dialog.
        final AlertDialog create = builder.setView(v).create();

        create.show();

        mButtonCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AllRobTeacherActivity.this, "bwtjzdddh");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + CUSTOMER_SERVICE_NUMBER));
                // FLAG_ACTIVITY_NEW_TASK starts the dialer as a separate task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                if (create != null) {
                    create.dismiss();
                    create.cancel();
                }
            }
        });

        mButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A number supplied by the Intent is sent without validation; only typed input is
                // checked.
                if (!TextUtils.isEmpty(mobileNum)) /*如果已经填写手机号码*/{
                    requestGrabTeacher(mobileNum);
                    if (create != null) {
                        create.dismiss();
                        create.cancel();
                    }
                } else /*如果没有填写手机号码*/{

                    // The input is trimmed before each check. An empty or invalid number only
                    // shows a toast and leaves the dialog open so the user can correct it.
                    if (TextUtils.isEmpty(mEditMobile.getText().toString().trim())) {
                        Toast.makeText(AllRobTeacherActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (!isValidMobileNo(mEditMobile.getText().toString().trim())) {
                        Toast.makeText(AllRobTeacherActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        requestGrabTeacher(mEditMobile.getText().toString().trim());

                        if (create != null) {
                            create.dismiss();
                            create.cancel();
                        }
                    }
                }

            }
        });
    }

    /**
     * Accepts exactly 11 digits starting with 1. Because ^ and $ anchor the pattern, find()
     * behaves like a full match: "13800000000" passes, while "23800000000" or a 10-digit string
     * fails.
     */
    private boolean isValidMobileNo(String MobileNo) {
        String regExp = "^[1]\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);
        return m.find();
    }

    private void showResult() {
        // Shown after a successful grab request; its OK button closes the dialog and then finishes
        // the activity.
        View layout = View.inflate(this, R.layout.dialog_grabteacher_result, null);
        Button button = (Button) layout.findViewById(R.id.dialog_grab_ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog create = builder.setView(layout).create();
        create.show();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (create != null) {
                    create.dismiss();
                    create.cancel();
                }

                AllRobTeacherActivity.this.finish();
            }
        });

    }

    /**
     * Copies only the non-empty filters onto the request. The price bounds are always set,
     * possibly as "". The Intent coordinates are used only when both are present; otherwise both
     * come from the current location, so a request never mixes the two sources.
     */
    private void setRequestData(SearchRequest rq) {
        if (!TextUtils.isEmpty(subjectCode))/*科目*/ {
            rq.setSubject(subjectCode);
        }
        if (!TextUtils.isEmpty(gradeCode))/*年级*/ {
            rq.setGrade(gradeCode);
        }
        if (!TextUtils.isEmpty(gender))/*性别*/ {
            rq.setGender(gender);
        }
        if (!TextUtils.isEmpty(stuType))/*类型*/ {
            rq.setRtype(stuType);
        }
        if (!TextUtils.isEmpty(adress))/*地址*/ {
            rq.setAddress(adress);
        }
        if (!TextUtils.isEmpty(date))/*时间*/ {
            rq.setDoor_time(date);
        }
        if (!TextUtils.isEmpty(mobileNum))/*电话*/ {
            rq.setPhone(mobileNum);
        }
        rq.setPrice_max(priceMx);
        rq.setPrice_min(priceMi);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            rq.setLat(latitude);
            rq.setLon(longitude);
        } else {
            // Concatenating with "" converts the double coordinate to its string form.
            rq.setLat(LocationUtil.getCurrentLocation().getLatitude() + "");
            rq.setLon(LocationUtil.getCurrentLocation().getLongitude() + "");
        }
    }

    /**
     * Builds a student profile from the current city, the account's Chinese name when one exists,
     * the given phone number and the current location as BigDecimal coordinates, then posts it
     * with suCallBack as the handler. It ignores any latitude or longitude that came in the
     * Intent.
     */
    private void requestGrabTeacher(String mobile) {
        StudentProfileSVO request = new StudentProfileSVO();
        request.setArea(LocationUtil.getCurrentLocation().getCity());
        // The account is checked for null before its name is read, so a visitor without an account
        // still produces a request, just without a name.
        if(GlobalCache.getInstance().getAccount()!=null && !TextUtils.isEmpty(GlobalCache.getInstance().getAccount().getChinaName())) {
            request.setC_name(GlobalCache.getInstance().getAccount().getChinaName());
        }
        request.setPri_mobile(mobile);
        request.setFrom_id("android");
        request.setLatitude(BigDecimal.valueOf(LocationUtil.getCurrentLocation().getLatitude()));
        request.setLongitude(BigDecimal.valueOf(LocationUtil.getCurrentLocation().getLongitude()));

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("StudentProfileSVO");
        HttpUtils_2.httpPost(this, "api/student/help/second/grab/teacher", zJsonRequest, suCallBack);
    }

    /**
     * Requests page pageIndex of PAGE_SIZE teachers with style "1" and the cached current city
     * code, then applies the Intent filters. The token is attached only when one is cached. The
     * response arrives in listCallback.
     */
    public void getTeacherList() {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setC(PAGE_SIZE);
        searchRequest.setP(pageIndex);
        searchRequest.setStyle("1");
        searchRequest.setArea(GlobalCache.getInstance().getCurrentCityCode());

        setRequestData(searchRequest);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(searchRequest);

        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }

        zJsonRequest.setObjId("SearchRequest");
        HttpUtils_2.httpPost(this, "api/search/", zJsonRequest, listCallback);
    }


    /**
     * Refresh restarts from page 1 and flags isRefresh so the old rows are replaced. Load more
     * simply re-requests pageIndex, which already points past the last page received.
     */
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            isRefresh = true;
            getTeacherList();
        }

        @Override
        public void onLoadMore() {

            getTeacherList();
        }
    };

    /**
     * listView的监听事件
     */
    private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Uses the row position to pick the teacher id passed to the detail screen.
            String teacher_id = mList.get(position).getUser_id();
            Intent i = new Intent(AllRobTeacherActivity.this,
                    TeacherDeatailActivity.class);
            i.putExtra("teacherId", teacher_id);
            AllRobTeacherActivity.this.startActivity(i);
        }
    };

    /**
     * Handles the grab-teacher post: a success opens the result dialog, and an error is left to
     * the base callback.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {

            showResult();

        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
        }

        @Override
        public void onFinshed(int status, Object object) {

        }

    };

    private BaseRequestCallback listCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            // A null or empty list falls to the else branch, which shows the empty-state views
            // instead of touching mList.
            List<SearchResponse> list = (List<SearchResponse>) object;

            if (list != null && list.size() > 0) {
                // A non-empty page reveals the bottom bar and the recommendation button.
                findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                mButton.setVisibility(View.VISIBLE);
                // After a refresh the old rows are cleared first, so page 1 is not appended after
                // stale data.
                if (isRefresh) {
                    mList.clear();
                    isRefresh = false;
                }
                mList.addAll(list);
                if (list.size() < 10) {

                }
                mAdapter.setmList(mList);
                // The ListView is resized after every data change because its height is fixed by
                // setListViewHeight, not by the list itself.
                setListViewHeight(mListView);
                // Example: after page 1 arrives, pageIndex becomes 2, so the next load-more call
                // fetches rows 13 to 24.
                pageIndex++;
            } else {

                // Any empty page, not only the first, reveals the empty icon and the
                // customer-service bar.
                findViewById(R.id.search_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_bottom_service).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
        }

        // Dismisses the progress dialog that onCreate showed before the first request.
        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };

    /**
     * Sums the measured height of every row, with measure(0, 0) passing unspecified size specs,
     * and adds one divider between each pair of rows. Example: 3 rows of 100 px with a 2 px
     * divider give 300 + 2 × 2 = 304 px. The ListView then becomes tall enough to show every row
     * without scrolling itself.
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
            listView.setLayoutParams(params);
        }
    }


}

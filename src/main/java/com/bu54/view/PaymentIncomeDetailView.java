/*
 * A LinearLayout that shows a paged, pull-to-refresh list of account records for the signed-in
 * user, choosing one of three server endpoints from an integer viewType. viewType 0–2 posts to the
 * pay-detail endpoint, 6 to the bursary list, and other values above 2 to the xuedou list. Both
 * pull-to-refresh and load-more go through loadData. The shared page counter, refreshing flag and
 * dataList decide whether a response replaces the rows or appends to them. In every callback,
 * onFinshed stops the list animations, toggles the empty layout and tells the DataListener whether
 * rows exist, while setTotalView styles the header total by viewType.
 */
package com.bu54.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.MainActivity;
import com.bu54.activity.PaymentIncomeItemDetailActivity;
import com.bu54.adapter.PaymentDetailAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.XuedouAccountListVO;
import com.bu54.net.vo.XuedouAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PaymentIncomeDetailView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Set by the two-argument constructor or read from styled attribute index 0 (default 0). It
     * picks the endpoint, header visibility, total styling and whether rows open a detail screen.
     */
    private int viewType;

    private PaymentDetailAdapter adapter;
    /**
     * Rows accumulated across pages. They are cleared only inside onSuccess while a refresh is
     * pending.
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * 1-based page to request next. A refresh resets it to 1, and it only advances when a full
     * page arrives.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set by onRefresh and cleared by onSuccess or onError. It makes the next successful response
     * replace dataList instead of appending, and it blocks a second refresh while one is pending.
     */
    private boolean refreshing;
    private XListView listView;
    private RelativeLayout topLayout;
    private TextView totalDesView;
    private TextView totalValueView;
    private DataListener dataListener;

    /**
     * Handles /xuedou/list responses, which arrive as an XuedouAccountListVO holding a total and a
     * row list.
     */
    private final BaseRequestCallback xuedouCallback = new BaseRequestCallback() {
        @Override
        public void onError(int code, String errrorMsg) {
            super.onError(code, errrorMsg);
            refreshing = false;
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            // With no rows loaded, the header total is reset to "0" rather than left at an earlier
            // value.
            if (dataList == null || dataList.size() <= 0) {
                setTotalView("0");
            }
            listView.stopRefresh();
            listView.stopLoadMore();

            // The empty layout is hidden first and shown again only when dataList has no rows.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(dataList)) {
                if (dataListener != null) {
                    dataListener.setHaveData(false);
                }
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            } else {
                if (dataListener != null) {
                    dataListener.setHaveData(true);
                }
            }

        }

        @Override
        public void onSuccess(int code, Object result) {
            // The clear happens before the type check, so a refresh whose result is not an
            // XuedouAccountListVO still empties the list.
            if (refreshing) {
                dataList.clear();
                refreshing = false;
            }

            if (result == null || !(result instanceof XuedouAccountListVO)) {
                return;
            }

            XuedouAccountListVO vo = (XuedouAccountListVO) result;
            List<XuedouAccountVO> list;
            if (vo.getInfo() != null) {
                setTotalView(vo.getInfo().getTotal_amount());
            }
            list = vo.getList();
            // An empty page leaves pull-load enabled or disabled as it was, unlike the other two
            // callbacks.
            if (!Util.isNullOrEmpty(list)) {
                dataList.addAll(list);
                adapter.setmList(dataList);
                // With pageSize 10, a 10-row page moves page from 1 to 2 and enables load-more. A
                // 7-row page disables load-more and leaves page unchanged.
                if (list.size() >= pageSize) {
                    listView.setPullLoadEnable(true);
                    page++;
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }

    };

    /**
     * Handles bursary responses, which arrive as a plain List of rows with no separate total.
     */
    private final BaseRequestCallback bursaryCallback = new BaseRequestCallback() {
        @Override
        public void onError(int code, String errrorMsg) {
            super.onError(code, errrorMsg);
            refreshing = false;
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            listView.stopRefresh();
            listView.stopLoadMore();

            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(dataList)) {
                if (dataListener != null) {
                    dataListener.setHaveData(false);
                }
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            } else {
                if (dataListener != null) {
                    dataListener.setHaveData(true);
                }
            }
        }

        @Override
        public void onSuccess(int code, Object result) {
            if (refreshing) {
                dataList.clear();
                refreshing = false;
            }
            if (result != null && result instanceof List<?>) {
                List<?> list = (List<?>) result;
                if (list != null && list.size() > 0) {
                    if (refreshing) {
                        dataList.clear();
                        refreshing = false;
                    }
                    if (list.size() >= pageSize) {
                        listView.setPullLoadEnable(true);
                        page ++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    dataList.addAll(list);
                    adapter.setmList(dataList);
                } else {
                    listView.setPullLoadEnable(false);
                    if (dataList == null || dataList.size() == 0) {
                        Toast.makeText(getContext(), "您还没有助学金记录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Used from code; viewType is given directly and no attributes are read.
     */
    public PaymentIncomeDetailView(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        initWithAttributes(null);
    }

    /**
     * Used from XML; viewType comes from the PaymentIncomeDetailView styleable.
     */
    public PaymentIncomeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttributes(attrs);
    }

    public PaymentIncomeDetailView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithAttributes(attrs);
    }

    /**
     * Keeps the total text from showing blank: null or "" becomes "0".
     */
    private String valueOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        return value;
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        totalDesView = (TextView) findViewById(R.id.tv_total_des);
        totalValueView = (TextView) findViewById(R.id.tv_total_value);
        // The listener has no action. Setting it makes the header clickable.
        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The header is hidden for 0, 3 and 6. setTotalView also does nothing for these values (0
        // and 3 return early, 6 matches no branch).
        if (viewType == 0 || viewType == 3 || viewType == 6) {
            topLayout.setVisibility(GONE);
        } else {
            topLayout.setVisibility(VISIBLE);
        }

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(refreshListener);

        // Opens MainActivity with MOVE_FLAG 4, clearing the activities above it.
        findViewById(R.id.bt_look_live).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra(MainActivity.MOVE_FLAG, 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
    }

    private void initWithAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PaymentIncomeDetailView);
            // Index 0 of the styleable, defaulting to 0, which selects the pay-detail endpoint
            // with the header hidden.
            viewType = a.getInt(0, 0);
            a.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // initViews must run before initList, because initList uses the listView that initViews
        // finds.
        View layout = inflater.inflate(R.layout.payment_income_detail_view, null);
        addView(layout);
        initViews();
        initList();
    }

    private void initList () {
        // Nothing in this method calls loadData. The first fetch is left to the list's refresh
        // handling.
        listView.startRefresh();
        adapter = new PaymentDetailAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
    }

    /**
     * Dispatches by viewType. For example, 6 goes to the bursary endpoint, 3, 4, 5 and anything
     * above 6 go to xuedou, and every value up to 2 (including negatives) goes to pay detail.
     */
    private void loadData() {

        if (viewType > 2) {
            if (viewType == 6) {
                loadBursaryData();
            } else {
                loadXuedouData();
            }

        } else {
            getAllPaymentAndIncome();
        }
    }

    /**
     * Without an account or a non-empty user id, no request is sent, so no callback runs.
     */
    private void loadBursaryData () {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || TextUtils.isEmpty(account.getUserId())) {
            return;
        }
        if (account == null) {
            return;
        }
        PageVO pageVO = new PageVO();
        pageVO.setUserId(account.getUserId() + "");
        pageVO.setPage(page);
        pageVO.setPageSize(pageSize);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(pageVO);
        HttpUtils_2.httpPost(getContext(),"/api/user/reward/student/bursaryTListJson/", request, bursaryCallback);
    }

    private void loadXuedouData () {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || TextUtils.isEmpty(account.getUserId())) {
            return;
        }
        UserInfoRequest reqVO = new UserInfoRequest();
        reqVO.setUserId(account.getUserId() + "");
        reqVO.setCurrentPage(page);
        reqVO.setPageSize(pageSize);
        // Maps the view types onto the server's type codes: 3 becomes "0", 4 becomes "1" and 5
        // becomes "2".
        reqVO.setType(String.valueOf(viewType - 3));
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(reqVO);
        HttpUtils_2.httpPost(getContext(), "/xuedou/list", request, xuedouCallback);
    }

    private final XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull that arrives while a refresh is pending only stops the header animation and
            // sends nothing.
            if (refreshing) {
                listView.stopRefresh();
                return;
            }
            page = 1;
            refreshing = true;
            listView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
            loadData();
        }

        @Override
        public void onLoadMore() {
            // Uses the current page and leaves refreshing untouched, so the result is appended to
            // the existing rows.
            loadData();
        }
    };

    private void getAllPaymentAndIncome() {
        Account account = GlobalCache.getInstance().getAccount();
        // Only a null account is checked here. An empty user id is still sent.
        if (account == null) {
            return;
        }
        PageVO pageVO = new PageVO();
        pageVO.setUserId(account.getUserId() + "");
        pageVO.setPage(page);
        pageVO.setPageSize(pageSize);
        // Passes viewType as text; for example 1 becomes "1".
        pageVO.setParams(viewType + "");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(pageVO);
        HttpUtils_2.httpPost(getContext(), "api/userPay/detailPay/", request, new BaseRequestCallback() {
            @Override
            public void onError(int code, String errrorMsg) {
                refreshing = false;
                super.onError(code, errrorMsg);
            }

            @Override
            public void onFinshed(int code, Object result) {
                super.onFinshed(code, result);
                String total = "0";
                // The total is read from the first accumulated row, so it reflects the first page
                // even after load-more.
                if (dataList != null && dataList.size() > 0) {
                    total = ((DetailPayAccountsResponse)dataList.get(0)).getTotal_amount();
                }
                setTotalView(total);
                listView.stopRefresh();
                listView.stopLoadMore();

                findViewById(R.id.layout_null).setVisibility(View.GONE);
                if (Util.isNullOrEmpty(dataList)) {
                    if (dataListener != null) {
                        dataListener.setHaveData(false);
                    }
                    findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                } else {
                    if (dataListener != null) {
                        dataListener.setHaveData(true);
                    }
                }
            }

            @Override
            public void onSuccess(int code, Object result) {
                if (result != null && result instanceof List<?>) {
                    List<DetailPayAccountsResponse> list = (List<DetailPayAccountsResponse>) result;
                    if (list != null && list.size() > 0) {
                        // Each non-empty page also sets the total from its own first row.
                        DetailPayAccountsResponse payAccounts = list.get(0);
                        setTotalView(payAccounts.getTotal_amount());
                        if (refreshing) {
                            dataList.clear();
                            refreshing = false;
                        }
                        if (list.size() >= pageSize) {
                            listView.setPullLoadEnable(true);
                            page ++;
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        dataList.addAll(list);
                        adapter.setmList(dataList);
                    } else {
                        listView.setPullLoadEnable(false);
                        if (dataList == null || dataList.size() == 0) {
                            Toast.makeText(getContext(), "您还没有交易记录", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Cleared on every successful response, including empty or non-list results, so a
                // later page always appends.
                refreshing = false;
            }


        });
    }

    /**
     * Expense types 1 and 4 are red with a minus sign; income types 2 and 5 are green with a plus
     * sign. Only 1 and 2 append the 元 unit. For example, viewType 2 with total "" shows "+0元", and
     * viewType 4 with "12" shows "-12".
     */
    private void setTotalView(String total) {

        if (viewType == 0 || viewType == 3) {
            return;
        }

       if (viewType == 1) {
           totalValueView.setTextColor(Color.parseColor("#f16363"));
           totalDesView.setTextColor(Color.parseColor("#f16363"));
           totalDesView.setText("总支出");
           totalValueView.setText("-" + valueOrZero(total) + "元");
       } else if (viewType == 2) {
           totalValueView.setTextColor(Color.parseColor("#22d4b5"));
           totalDesView.setTextColor(Color.parseColor("#22d4b5"));
           totalDesView.setText("总收入");
           totalValueView.setText("+" + valueOrZero(total) + "元");
       } else if (viewType == 4) {
           totalValueView.setTextColor(Color.parseColor("#f16363"));
           totalDesView.setTextColor(Color.parseColor("#f16363"));
           totalDesView.setText("总支出");
           totalValueView.setText("-" + valueOrZero(total));
       } else if (viewType == 5) {
           totalValueView.setTextColor(Color.parseColor("#22d4b5"));
           totalDesView.setTextColor(Color.parseColor("#22d4b5"));
           totalDesView.setText("总收入");
           totalValueView.setText("+" + valueOrZero(total));
       }
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open a detail screen only for viewType 0–2.
        if (viewType > 2) {
            return;
        }
        // Position 0 is not a data row, so adapter items are looked up at position - 1.
        if (position == 0) {
            return;
        }
        Object o = adapter.getItem(position - 1);
        if (o == null) {
            return;
        }
        if (o instanceof DetailPayAccountsResponse) {
            DetailPayAccountsResponse payAccounts = (DetailPayAccountsResponse)o;
            Intent intent = new Intent(getContext(), PaymentIncomeItemDetailActivity.class);
            // The detail activity receives the record id as a String extra named "id".
            intent.putExtra("id", String.valueOf(payAccounts.getId()));
            getContext().startActivity(intent);
        }

    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Notified at the end of each request whether dataList has any rows.
     */
    public interface DataListener {
        void setHaveData(boolean haveData);
    }
}

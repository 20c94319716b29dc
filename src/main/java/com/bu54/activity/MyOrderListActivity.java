/*
 * Shows the signed-in user's pay orders as a paged list with pull-to-refresh, load-more and an
 * empty-state view. Every load goes through loadOrderList with a type code: 0 is a full reload
 * with a progress dialog, 1 is a pull refresh and 2 is a next-page load. The code decides whether
 * to clear or append rows, which indicator to stop and whether to roll back the page number on
 * error. The list adapter receives the Handler, and messages on it open the cancel or delete
 * confirmation dialogs or trigger a reload. A confirmed cancel or delete posts its own request,
 * and on success it reloads the list from page 1.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.MyOrderListAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, XListView.IXListViewListener {
    private CustomTitle titleBar;
    private XListView orderListView;
    private MyOrderListAdapter orderAdapter;
    private LinearLayout emptyLayout;

    private Activity activity;
    private String userId;

    /**
     * Backing list shared with the adapter by reference, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<PayOrderResponseVO> orders = new ArrayList<PayOrderResponseVO>();
    /**
     * Current page; set to 1 before reloads and refreshes, and raised before load-more.
     */
    private int page = 1;

    /**
     * Handed to MyOrderListAdapter in onCreate; message code 1 opens the cancel dialog and code 5
     * opens the delete dialog, each with an order id in obj, while code 6 reloads the list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showDialog((String) msg.obj);
                    break;
                case 5:
                    showDialogDel((String) msg.obj);
                    break;
                case 6:
                    reloadOrders();
                    break;
            }
        }

    };


    @Override
    public void finish() {
        MobclickAgent.onEvent(this,
                "mianshoukecheng_back");
        super.finish();
    }

    /**
     * A full reload from page 1 behind a progress dialog, used on open, after activity results and
     * after a cancel or delete succeeds.
     */
    private void reloadOrders() {
        showProgressDialog();
        page = 1;
        loadOrderList(userId, 0);
    }

    /**
     * Reloads page 1 without a progress dialog, since the pull-refresh header already shows
     * progress.
     */
    private void refreshOrders() {
        page = 1;
        loadOrderList(userId, 1);
    }

    @Override
    public void onRefresh() {
        refreshOrders();
    }

    @Override
    public void onLoadMore() {
        loadMoreOrders();
    }


    private void initTitleBar() {
        titleBar.setTitleText("订单");
        titleBar.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,
                "mianshoukecheng_enter");
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.my_order_list);
        setContentView(titleBar.getMViewGroup());

        initTitleBar();
        emptyLayout = (LinearLayout) findViewById(R.id.layout_noarticle);
        orderListView = (XListView) findViewById(R.id.all_order_List);
        activity = MyOrderListActivity.this;

        findViewById(R.id.tv_search_teacher).setOnClickListener(this);

        Account account = GlobalCache.getInstance().getAccount();
        // Without an account the method returns before the adapter and listeners are set up, so
        // nothing is ever loaded.
        if (account == null) {
            return;
        }
        userId = account.getUserId();
        orderAdapter = new MyOrderListAdapter(activity, orders, handler);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(orderAdapter);
        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(false);
        orderListView.setXListViewListener(this);
        reloadOrders();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Result code 60002 is passed back to this screen's caller before closing, while 60003
        // only reloads the list.
        if (result == 60002) {
            setResult(60002);
            finish();
        } else if (result == 60003) {
            reloadOrders();
        }
        super.onActivityResult(request, result, data);
    }

    /**
     * The type parameter selects how the result is applied: 0 and 1 replace the rows, 2 appends
     * them, and onFinshed stops the matching pull indicator.
     */
    private void loadOrderList(String userId, final int type) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        UserInfoRequest param = new UserInfoRequest();
        param.setPageSize(10);
        param.setCurrentPage(page);
        param.setStatue("0" + "," + "1" + "," + "2" + "," + "5");// 支持多个用，分隔
        param.setUserId("" + userId);
        request.setData(param);

        BaseRequestCallback requestCallback = new BaseRequestCallback() {
            @Override
            public void onFinshed(int statusCode, Object retObj) {
                // Called for every type, even though only a type-0 reload opened the dialog.
                dismissProgressDialog();
                if (type == 1) {
                    orderListView.stopRefresh();
                }
                if (type == 2) {
                    orderListView.stopLoadMore();
                }
                // An empty result also turns off load-more, so only pull-to-refresh can fetch
                // again.
                if (orders.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    orderListView.setPullLoadEnable(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Object retObj) {
                // The response is cast directly to PayOrderResponseParam, so any other return type
                // throws here.
                List<PayOrderResponseVO> temp = ((PayOrderResponseParam) retObj)
                        .getPayOrderList();
                if (type == 0 || type == 1) {
                    orders.clear();
                }
                if (temp == null || temp.size() == 0) {
                    orderListView.setPullLoadEnable(false);
                } else {
                    orders.addAll(temp);
                    // A full page of 10 orders leaves load-more enabled; a shorter page marks the
                    // end of the list.
                    if (temp.size() >= 10) {
                        orderListView.setPullLoadEnable(true);
                    } else {
                        orderListView.setPullLoadEnable(false);
                    }
                }
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (type == 2) {
                    // Undoes the increment in loadMoreOrders so that a retry asks for the same
                    // page again. For example, page 2 becomes 3 for the request, and a failure
                    // sets it back to 2.
                    page--;
                    Toast.makeText(MyOrderListActivity.this, errorMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        HttpUtils_2.httpPost(activity, "api/user/pay/Order/list", request,
                requestCallback);

    }

    /**
     * Shared by every cancel request; on success it reloads from page 1 through reloadOrders.
     */
    private BaseRequestCallback cancelCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int statusCode, Object retObj) {
            Toast.makeText(MyOrderListActivity.this, "取消订单成功", Toast.LENGTH_SHORT)
                    .show();
            reloadOrders();
        }

        @Override
        public void onFinshed(int statusCode, Object retObj) {
            dismissProgressDialog();

        }
    };

    private void cancelOrder(String userId, boolean showDialog, String orderId) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        UserInfoRequest param = new UserInfoRequest();
        param.setPayOrderIds(orderId);
        param.setUserId("" + userId);
        request.setData(param);

        // The dialogs call this with false, so no progress dialog appears until the reload after a
        // success.
        if (showDialog) {
            showProgressDialog();
        }
        HttpUtils_2.httpPost(MyOrderListActivity.this,
                "api/second/user/pay/Order/del", request, cancelCallback);

    }

    private BaseRequestCallback deleteCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int statusCode, Object retObj) {
            Toast.makeText(MyOrderListActivity.this, "删除订单成功", Toast.LENGTH_SHORT)
                    .show();
            reloadOrders();
        }

        @Override
        public void onFinshed(int statusCode, Object retObj) {
            dismissProgressDialog();

        }
    };

    /**
     * Deletion uses a different request object and endpoint from cancellation, and sends status
     * "1" along with the order and user ids.
     */
    private void deleteOrder(String userId, boolean showDialog, String orderId) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        PayOrderVO param = new PayOrderVO();
        param.setOrder_id(orderId);
        param.setUser_id("" + userId);
        param.setStatus("1");
        request.setData(param);

        if (showDialog) {
            showProgressDialog();
        }
        HttpUtils_2.httpPost(MyOrderListActivity.this,
                "/api/second/user/del/payorder", request, deleteCallback);
    }

    /**
     * Called only from onLoadMore; loadOrderList's error path reverses this increment.
     */
    private void loadMoreOrders() {
        page++;
        loadOrderList(userId, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id is the title bar's back area, which initTitleBar attaches to this listener.
            case R.id.ab_standard_leftlay:
                activity.finish();
                break;
            case R.id.notice_no_internet:
                // Devices above SDK level 10 open the general settings screen, and older ones open
                // the wireless settings screen.
                if (Build.VERSION.SDK_INT > 10) {
                    activity.startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));
                } else {
                    activity.startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
                break;

            case R.id.tv_search_teacher:
                Intent intent01 = new Intent(MyOrderListActivity.this,
                        MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and closes the
                // screens above it, and MOVE_FLAG 2 is passed along to it.
                intent01.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent01.putExtra(MainActivity.MOVE_FLAG, 2);
                startActivity(intent01);
                break;

            case R.id.button_delete:
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Returning false leaves every touch event to the view's own handling.
        return false;
    }

    /**
     * 取消订单对话框
     */
    public void showDialog(final String orderId) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(
                R.string.title_activity_submit_delete_order));
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        // The negative button only closes the dialog, with no request sent.
        builder.setNegativeButton(
                getResources().getString(R.string.not_cancle),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.setPositiveButton(
                getResources().getString(R.string.sure_cancle),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel request is sent before the dialog is closed, and its callback
                        // reloads the list.
                        cancelOrder(userId, false, orderId);
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 删除订单对话框
     */
    public void showDialogDel(final String orderId) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要删除该订单吗？删除后，将无法恢复");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton("暂不删除",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.setPositiveButton("确定删除",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same pattern as the cancel dialog, but it calls deleteOrder, whose
                        // callback shows a separate toast and then reloads the list.
                        deleteOrder(userId, false, orderId);
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

}

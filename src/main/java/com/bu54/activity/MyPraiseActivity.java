/*
 * Lists the current user's reviews from the CMS server ten per page and lets the user delete one
 * after confirming. loadPraises posts currentPage, and praiseCallBack appends the results,
 * advancing the page and enabling load-more only when a full page of ten arrives. Pull-to-refresh
 * resets the page to 1 and sets refreshing, so the next successful response clears the list before
 * appending. Tapping an item stores its index in selectedPosition; the shared delete dialog's
 * confirm then calls deletePraise, whose callback removes that index from praiseList.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.PraiseAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PraiseListVO;
import com.bu54.net.vo.PraiseVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPraiseActivity extends BaseActivity {
    private XListView listView;
    private CustomDialog deleteDialog;

    private PraiseAdapter praiseAdapter;
    /**
     * Backing list for the adapter. Pages are appended here and the same list is handed back to
     * the adapter after every change.
     */
    private List<PraiseVO> praiseList = new ArrayList<PraiseVO>();

    /**
     * Next page to request, starting at 1. It advances only after a full page arrives and resets
     * to 1 on refresh.
     */
    private int currentPage = 1;
    /**
     * Set by onRefresh and cleared by the first success or by an error. It tells onSuccess to
     * clear old items before adding new ones.
     */
    private boolean refreshing;
    /**
     * Set while a list request runs; cleared in onFinshed.
     */
    private boolean loading;
    /**
     * Index into praiseList of the last tapped item. deletePraise and the delete callback both
     * read it, so the list must not change between the tap and the reply.
     */
    private int selectedPosition;
    private CustomTitle titleBar;

    private  final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onLoadMore() {
            // Requests currentPage, which onSuccess has already moved past the last full page it
            // received.
            loadPraises();
        }

        @Override
        public void onRefresh() {
            // A pull while a request is still running only stops the animation; no second request
            // is sent.
            if (refreshing || loading) {
                listView.stopRefresh();
                return;
            }
            // The page is reset before the request so that the refresh fetches page 1.
            currentPage = 1;
            refreshing = true;
            loadPraises();
        }
    };

    private  final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectedPosition = position;
            showDeleteDialog();
        }
    };

    public BaseRequestCallback praiseCallBack = new BaseRequestCallback() {

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // On error the flag is cleared without clearing the list, so a failed refresh keeps
            // the old items.
            refreshing = false;
        }

        @Override
        public void onFinshed(int type, Object result) {
            super.onFinshed(type, result);
            dismissProgressDialog();
            loading = false;
            listView.stopRefresh();
            listView.stopLoadMore();
            // The empty-state layout is hidden and then shown again only when no items remain
            // after the response.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(praiseList)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(int type, Object result) {
            // Old items are cleared only once a refresh succeeds. Load-more stays off until the
            // new page's size has been checked.
            if (refreshing) {
                praiseList.clear();
                praiseAdapter.setmList(praiseList);
                listView.setPullLoadEnable(false);
                refreshing = false;
            }
            // Returning here after a refresh leaves the list empty, and onFinshed then shows the
            // empty layout.
            if (result == null || !(result instanceof PraiseListVO)) {
                return;
            }
            PraiseListVO praiseResponse = (PraiseListVO) result;
            if (praiseResponse == null) {
                return;
            }
            List<PraiseVO> list = praiseResponse.getList();
            if (Util.isNullOrEmpty(list)) {
                return;
            }
            praiseList.addAll(list);
            praiseAdapter.setmList(praiseList);

            // A page of 10 items moves currentPage from 1 to 2 and enables load-more, while a page
            // of 7 disables it. If the last page holds exactly 10 items, one more load returns
            // nothing and the list stays as it is.
            if (list.size() >= 10) {
                listView.setPullLoadEnable(true);
                currentPage++;
            } else {
                listView.setPullLoadEnable(false);
            }
        }

    };


    private void initTitleBar() {
        titleBar.setTitleText("我的评价");
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listViewListener);
        praiseAdapter = new PraiseAdapter(this);
        praiseAdapter.setViewClick(itemClickListener);
        listView.setAdapter(praiseAdapter);
    }


    private void showDeleteDialog() {
        // The dialog is built once and reused for every delete. Touches outside it do not close
        // it.
        if (deleteDialog == null) {
            deleteDialog = new CustomDialog.Builder(this)
                    .setMessage("您确定删除吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The delete request starts before the dialog is dismissed. It
                                    // uses the selectedPosition stored by the item tap.
                                    deletePraise();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).create();
            deleteDialog.setCanceledOnTouchOutside(false);
        }
        deleteDialog.show();
    }

    /**
     * 分页加载我的评价
     */
    private void loadPraises() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO pageVo = new PageVO();
        pageVo.setPage(currentPage);
        pageVo.setPageSize(10);
        // Without a logged-in account no request is sent and loading stays false. The progress
        // dialog is still dismissed, because onFinshed will not run.
        if (GlobalCache.getInstance().getAccount() == null) {
            dismissProgressDialog();
            return;
        }
        pageVo.setUserId(GlobalCache.getInstance().getAccount().getUserId()
                + "");
        request.setData(pageVo);
        // Set just before posting; praiseCallBack.onFinshed clears it.
        loading = true;
        HttpUtils_2.httpPost(this, "onlineRecord/praise/list",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, praiseCallBack);
    }

    public BaseRequestCallback praiseDeleteCallBack = new BaseRequestCallback() {
        public void onFinshed(int type, Object result) {
            super.onFinshed(type, result);
            dismissProgressDialog();
        }

        ;

        public void onSuccess(int type, Object result) {
            // Removes the entry at the tapped index and refreshes the adapter from the same list.
            praiseList.remove(selectedPosition);
            praiseAdapter.setmList(praiseList);
            Toast.makeText(MyPraiseActivity.this, "删除成功", Toast.LENGTH_SHORT)
                    .show();

        }

        ;

        public void onError(int code, String msg) {
            super.onError(code, msg);
        }

        ;

    };

    /**
     * 根据评价id删除我的评价
     */
    private void deletePraise() {
        showProgressDialog();

        ZJsonRequest request = ZJsonRequest.getDefault();
        // Sends only the praise id of the tapped item as the request data.
        request.setData(praiseList.get(selectedPosition).getPraiseId());
        request.setObjId("String");
        HttpUtils_2.httpPost(this, "onlineRecord/praise/delete",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, praiseDeleteCallBack);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.activity_myexceptional_new);
        setContentView(titleBar.getMViewGroup());
        initTitleBar();
        initListView();
        // The progress dialog shown here is dismissed in onFinshed, or at once when there is no
        // account.
        showProgressDialog();
        loadPraises();
    }
}

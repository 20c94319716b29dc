package com.bu54.activity;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.vo.LiveShareBenefitVOList;

/**
 * One page of ShareHaveMoneyActivity's benefit records: page 1 replaces the list, later pages
 * add to it; a full page (10) allows loading more. The header shows the order count and amount.
 */
public class ShareBenefitListCallback extends BaseRequestCallback {

    private final ShareHaveMoneyActivity activity;

    public ShareBenefitListCallback(ShareHaveMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int status, Object result) {
        if (!(result instanceof LiveShareBenefitVOList)) {
            return;
        }
        LiveShareBenefitVOList page = (LiveShareBenefitVOList) result;
        activity.headerTextFirst.setText(page.getOrder_count());
        activity.headerTextSecond.setText(page.getAmount());
        if (activity.page == 1) {
            activity.mList.clear();
        }
        if (page.getList() != null) {
            activity.mList.addAll(page.getList());
        }
        activity.hasMore = page.getList() != null && page.getList().size() >= 10;
        activity.listView.setPullLoadEnable(activity.hasMore);
        activity.page++;
        activity.adapter.setList(activity.mList);
    }

    @Override
    public void onFinshed(int status, Object result) {
        activity.isLoding = false;
        activity.dismissProgressDialog();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}

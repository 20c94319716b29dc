package com.bu54.activity;

import com.bu54.view.XListView;

/**
 * ShareHaveMoneyActivity's list: a pull reloads from page 1, loading more asks for the next page.
 */
public class ShareHaveMoneyRefreshListener implements XListView.IXListViewListener {

    private final ShareHaveMoneyActivity activity;

    public ShareHaveMoneyRefreshListener(ShareHaveMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.loadData();
    }

    @Override
    public void onLoadMore() {
        activity.loadData();
    }
}

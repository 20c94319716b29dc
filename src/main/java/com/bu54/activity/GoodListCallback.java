/*
 * On a list answer it writes the list, a new adapter and the list view's adapter straight into the
 * activity's fields; OneItemClickListener later indexes that same goodList by tapped position. The
 * progress dialog closes in onFinshed.
 */
package com.bu54.activity;

import com.bu54.adapter.OnlineSelectAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.vo.GoodVO;

import java.util.List;

/**
 * The top-level consultation types ("auth/good/list") fill level 1 of the type picker.
 */
public class GoodListCallback extends BaseRequestCallback {

    private final OnlineSelectAskOneActivity activity;

    public GoodListCallback(OnlineSelectAskOneActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int status, Object result) {
        // An answer that is not a List leaves goodList and the list view unchanged.
        if (result instanceof List) {
            activity.goodList = (List<GoodVO>) result;
            activity.adapter = new OnlineSelectAdapter(activity, activity.goodList);
            activity.listView.setAdapter(activity.adapter);
        }
    }

    @Override
    public void onFinshed(int status, Object result) {
        activity.dismissProgressDialog();
    }
}

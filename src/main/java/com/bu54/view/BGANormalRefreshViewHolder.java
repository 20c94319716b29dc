/*
 * Lazily builds a pull-to-refresh header of a spinner and a text line, plus an optional load-more
 * footer that starts hidden. The change methods then swap the header's text and spinner visibility
 * for each refresh status. getRefreshHeaderView must run before any change method, since those
 * methods use the spinner and text it creates.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (and, when enabled, the load-more footer) of a {@link BGARefreshLayout}: a spinner
 * and a line of text that follow the refresh status.
 */
public class BGANormalRefreshViewHolder {

    private final Context context;
    private final boolean loadingMoreEnabled;
    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerView;

    /**
     * The flag decides whether getLoadMoreFooterView builds a footer or returns null.
     */
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }

    /**
     * Converts dp to pixels and truncates toward zero; for example, 15 dp at density 2 gives 30
     * px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds the header on the first call only, and later calls return the same cached view. The
     * closing changeToIdle gives the new header its starting text.
     */
    View getRefreshHeaderView() {
        if (headerView == null) {
            headerView = new LinearLayout(context);
            headerView.setGravity(Gravity.CENTER);
            headerView.setPadding(0, dp(15), 0, dp(15));
            headerProgress = new ProgressBar(context);
            headerView.addView(headerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
            headerText = new TextView(context);
            headerText.setTextColor(Color.GRAY);
            headerText.setPadding(dp(8), 0, 0, 0);
            headerView.addView(headerText);
            changeToIdle();
        }
        return headerView;
    }

    /** The footer shown while loading more, or null when the footer is turned off. */
    View getLoadMoreFooterView() {
        if (!loadingMoreEnabled) {
            return null;
        }
        if (footerView == null) {
            footerView = new LinearLayout(context);
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(0, dp(10), 0, dp(10));
            footerView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(20), dp(20)));
            TextView text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setText("加载中...");
            text.setPadding(dp(8), 0, 0, 0);
            footerView.addView(text);
            // The footer is created hidden.
            footerView.setVisibility(View.GONE);
        }
        return footerView;
    }

    /**
     * Throws NullPointerException if getRefreshHeaderView has not yet built headerProgress and
     * headerText.
     */
    void changeToIdle() {
        headerProgress.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
    }

    void changeToPullDown() {
        headerProgress.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
    }

    void changeToReleaseRefresh() {
        headerProgress.setVisibility(View.GONE);
        headerText.setText("释放更新");
    }

    /**
     * This is the only status that shows the spinner; the other three hide it.
     */
    void changeToRefreshing() {
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText("加载中...");
    }
}

/*
 * A pull-to-refresh header and a load-more footer. The header's visible height is its layout
 * height, 0 when closed. Its fixed 60 dp content is pinned to the bottom, so growing the height
 * reveals it. Touch moves grow or shrink the header; releasing it past full height starts a
 * refresh. resetHeaderHeight then animates the height through the Scroller, and computeScroll
 * applies it each frame. The host must call stopRefresh and stopLoadMore to clear the busy flags
 * set before its listener runs.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its
 * height and letting go calls {@link IXListViewListener#onRefresh()}; scrolling to the end (or
 * tapping the footer) calls {@link IXListViewListener#onLoadMore()}. The views are built in code.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * NORMAL shows the pull hint, READY (pulled past full height) the release hint, LOADING the
     * spinner and loading hint.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Finger movement is divided by this, so the header grows slower than the drag: a 90 px move
     * adds 50 px of height.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked and the next event
     * seeds it.
     */
    private float lastY = -1;
    private final Scroller scroller;
    /**
     * Set while the scroller animates the header, so computeScroll only resizes the header for
     * scrolls started by resetHeaderHeight.
     */
    private boolean scrollBackHeader;
    /**
     * The caller's listener; the list stays registered as the real one and forwards both callbacks
     * here.
     */
    private OnScrollListener scrollListener;
    private IXListViewListener listViewListener;

    private LinearLayout headerView;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * Full content height; pulling beyond it arms a refresh, and during a refresh the header
     * settles back to it.
     */
    private int headerHeight;
    private int headerState = STATE_NORMAL;
    private boolean enablePullRefresh = true;
    /**
     * True from the start of a refresh until stopRefresh; it keeps the header open and blocks
     * load-more.
     */
    private boolean pullRefreshing;

    private LinearLayout footerView;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Registers through super, because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
        initViews(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        headerHeight = dp(60);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.BOTTOM);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.INVISIBLE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(dp(10), 0, 0, 0);
        headerHint = new TextView(context);
        headerHint.setTextColor(Color.GRAY);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        // The header starts collapsed; this height is what the touch code grows and shrinks.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = new TextView(context);
        footerHint.setTextColor(Color.GRAY);
        footerHint.setText("查看更多");
        footerHint.setPadding(dp(8), 0, 0, 0);
        footerView.addView(footerHint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Load-more starts off, so the footer stays hidden until setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last item.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            pullLoading = false;
            // Padding and every child are cleared too; enabling restores the 12 dp padding and the
            // hint.
            footerView.setVisibility(View.GONE);
            footerView.setPadding(0, 0, 0, 0);
            for (int i = 0; i < footerView.getChildCount(); i++) {
                footerView.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(0, dp(12), 0, dp(12));
            footerHint.setVisibility(View.VISIBLE);
            setFooterLoading(false);
        }
    }

    private void setFooterLoading(boolean loading) {
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerHint.setText(loading ? "加载中..." : "查看更多");
    }

    /** Shows the header in its refreshing state and calls the listener's onRefresh (callers load this way). */
    public void startRefresh() {
        // The flag is set before onRefresh runs, so a stopRefresh called from inside the listener
        // still finds it set and closes the header.
        pullRefreshing = true;
        setHeaderState(STATE_LOADING);
        setHeaderVisibleHeight(headerHeight);
        // Jumps to the top so the opened header is on screen.
        setSelection(0);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void startLoadMore() {
        // Only one load at a time, and none while a refresh runs: footer taps and reaching the end
        // then do nothing.
        if (!enablePullLoad || pullLoading || pullRefreshing) {
            return;
        }
        pullLoading = true;
        setFooterLoading(true);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        headerState = state;
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            headerHint.setText("松开刷新数据");
        } else if (state == STATE_LOADING) {
            headerHint.setText("正在加载...");
        } else {
            headerHint.setText("下拉刷新");
        }
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // setHeaderVisibleHeight clamps at 0, so dragging up closes the header and stops there.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // During a refresh the header keeps its loading state; otherwise it flips between READY
        // and NORMAL at full height.
        if (enablePullRefresh && !pullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        // Holds the list at its top so the drag resizes the header instead of scrolling rows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing to animate when the header is closed, or when it is refreshing and no taller
        // than full height, where it stays open.
        if (height == 0 || (pullRefreshing && height <= headerHeight)) {
            return;
        }
        // Example: a refreshing header released at 100 px with a 60 px full height scrolls by -40
        // to 60; otherwise it scrolls to 0.
        int finalHeight = pullRefreshing ? headerHeight : 0;
        scrollBackHeader = true;
        // The scroller only computes values; invalidate starts the draw loop in which
        // computeScroll applies them.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN was seen for this gesture, the first event seeds lastY so its delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top of the list; a closed header opens on a downward move, an open
                // one follows the finger both ways.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Released past full height: the refresh starts here, and resetHeaderHeight
                    // then settles the header at its full height.
                    if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The event still reaches ListView, so ordinary scrolling and clicks work alongside the
        // header.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Applies the animated height and requests another frame until the scroller reports it
            // has finished.
            if (scrollBackHeader) {
                setHeaderVisibleHeight(scroller.getCurrY());
            }
            postInvalidate();
        } else {
            scrollBackHeader = false;
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Reaching the footer while idle loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && enablePullLoad && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            // The adapter count includes the header and footer: with 10 rows it is 12, and loading
            // starts when position 11 is visible. The last check means an empty list never asks
            // for more.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Implemented by the host; each callback must be answered with stopRefresh or stopLoadMore, or
     * later loads stay blocked.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

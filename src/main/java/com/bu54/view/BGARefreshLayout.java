/*
 * Turns a downward drag on content that sits at its top into a refresh. onInterceptTouchEvent
 * takes over the gesture only after the drag passes the touch slop. onTouchEvent then reveals the
 * header by changing its top padding and moves the status from PULL_DOWN to RELEASE_REFRESH.
 * Releasing while armed calls beginRefreshing, which pins the header and tells the delegate;
 * touches then go to the superclass until endRefreshing hides the header. Each status change goes
 * through changeStatus, which updates the holder and the listener. Until setRefreshViewHolder
 * supplies a header, both touch methods simply defer to the superclass.
 */
package com.bu54.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A pull-to-refresh container around one content view. Pulling the content down from its top
 * shows the holder's header; releasing past the header's height starts a refresh, reported to the
 * delegate, until {@link #endRefreshing()}. Loading more is started by {@link #beginLoadingMore()}
 * and ended by {@link #endLoadingMore()}. Status changes go to the status listener.
 */
public class BGARefreshLayout extends LinearLayout {

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    /**
     * Finger travel is divided by this, so the header moves at 1/1.8 of the drag: a 180 px drag
     * reveals 100 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private BGANormalRefreshViewHolder refreshViewHolder;
    private BGARefreshLayoutDelegate delegate;
    private OnRefreshStatusListener refreshStatusListener;
    private View headerView;
    private View footerView;
    private View contentView;
    /**
     * Measured once in setRefreshViewHolder. Its negative is the top padding that hides the
     * header, and a pull of at least this much arms the refresh.
     */
    private int headerHeight;
    private RefreshStatus status = RefreshStatus.IDLE;
    private boolean loadingMore;
    /**
     * -1 means no drag origin is recorded; intercept resets it on actions other than down and
     * move, and onTouchEvent resets it on up and cancel.
     */
    private float downY = -1;
    private float lastY;
    private final int touchSlop;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The platform's minimum finger travel before a move counts as a drag; intercepting only
        // beyond it leaves taps and small jitters to the children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last inflated child is the content. The header is later inserted at index 0 and the
        // footer appended at the end, so they sit around it.
        contentView = getChildAt(getChildCount() - 1);
        if (contentView instanceof StickyNavLayout) {
            ((StickyNavLayout) contentView).setRefreshLayout(this);
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnRefreshStausListener(OnRefreshStatusListener listener) {
        this.refreshStatusListener = listener;
    }

    /**
     * Removing the previous header and footer first lets the holder be replaced without stacking
     * old views.
     */
    public void setRefreshViewHolder(BGANormalRefreshViewHolder holder) {
        if (headerView != null) {
            removeView(headerView);
        }
        if (footerView != null) {
            removeView(footerView);
        }
        refreshViewHolder = holder;
        headerView = holder.getRefreshHeaderView();
        // Measured with unspecified specs so the header's natural height is known before any
        // layout; the negative padding depends on it.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A negative top padding equal to the header's height pushes the header fully above the
        // visible area.
        setHeaderPadding(-headerHeight);
        footerView = holder.getLoadMoreFooterView();
        if (footerView != null) {
            addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setHeaderPadding(int top) {
        if (headerView != null) {
            headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
        }
    }

    private void changeStatus(RefreshStatus newStatus) {
        // This early return means the holder and the listener hear only real transitions, not
        // every ACTION_MOVE at the same status.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        if (refreshViewHolder != null) {
            switch (newStatus) {
                case PULL_DOWN:
                    refreshViewHolder.changeToPullDown();
                    break;
                case RELEASE_REFRESH:
                    refreshViewHolder.changeToReleaseRefresh();
                    break;
                case REFRESHING:
                    refreshViewHolder.changeToRefreshing();
                    break;
                default:
                    refreshViewHolder.changeToIdle();
                    break;
            }
        }
        if (refreshStatusListener != null) {
            refreshStatusListener.refreshStatus(newStatus);
        }
    }

    /** Whether the content is at its top, so that a pull down means refresh. */
    private boolean isContentAtTop() {
        // With no content there is nothing to scroll, so any pull counts as a pull from the top.
        if (contentView == null) {
            return true;
        }
        if (contentView instanceof StickyNavLayout) {
            return contentView.getScrollY() <= 0 && ((StickyNavLayout) contentView).isContentViewToTop();
        }
        // canScrollVertically with -1 is false when the content cannot scroll further up, that is,
        // when it is at its top.
        return !ViewCompat.canScrollVertically(contentView, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, gestures go to the children, so scrolling cannot move the pinned
        // header.
        if (headerView == null || status == RefreshStatus.REFRESHING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The move must go downward, by more than the slop, from the recorded down point.
                // Upward moves, and content that is not at its top, leave the events to the child.
                if (downY != -1 && ev.getY() - downY > touchSlop && isContentAtTop()) {
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                downY = -1;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null || status == RefreshStatus.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no down point was recorded, the first move becomes the origin, so the pull
                // starts from zero instead of jumping.
                if (downY == -1) {
                    downY = ev.getY();
                }
                // Example with a 100 px header: a 90 px drag gives pulled 50, padding -50, half
                // the header shown, and PULL_DOWN. A 200 px drag gives about 111, padding 11, and
                // RELEASE_REFRESH.
                float pulled = (ev.getY() - downY) / PULL_RATIO;
                lastY = ev.getY();
                if (pulled > 0) {
                    setHeaderPadding((int) (pulled - headerHeight));
                    changeStatus(pulled >= headerHeight ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN);
                    return true;
                }
                // Dragging back above the origin hides the header again and returns the status to
                // IDLE.
                setHeaderPadding(-headerHeight);
                changeStatus(RefreshStatus.IDLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Only a release while armed starts a refresh; a shorter pull snaps the header
                // back.
                if (status == RefreshStatus.RELEASE_REFRESH) {
                    beginRefreshing();
                } else {
                    setHeaderPadding(-headerHeight);
                    changeStatus(RefreshStatus.IDLE);
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void beginRefreshing() {
        // Padding 0 keeps the whole header visible for as long as the refresh lasts.
        setHeaderPadding(0);
        changeStatus(RefreshStatus.REFRESHING);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        // Outside a refresh this does nothing, so calling it again has no effect.
        if (status == RefreshStatus.REFRESHING) {
            setHeaderPadding(-headerHeight);
            changeStatus(RefreshStatus.IDLE);
        }
    }

    /** Whether this list has been scrolled to its end and more may be loaded now. */
    public boolean shouldHandleRecyclerViewLoadingMore(RecyclerView recyclerView) {
        // Returns false while loading or refreshing, without a delegate, or for an empty list, so
        // a load is never started twice or on a list with no items.
        if (loadingMore || status == RefreshStatus.REFRESHING || delegate == null
                || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }
        // canScrollVertically with 1 is false once the list cannot scroll further down, meaning
        // its end is reached.
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    public void beginLoadingMore() {
        if (loadingMore || delegate == null) {
            return;
        }
        // The flag and the footer change only when the delegate returns true; a false answer
        // leaves loading free to be tried again.
        if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            loadingMore = true;
            if (footerView != null) {
                footerView.setVisibility(VISIBLE);
            }
        }
    }

    public void endLoadingMore() {
        // Nothing happens unless a load is in progress, so the footer is hidden only once.
        if (loadingMore) {
            loadingMore = false;
            if (footerView != null) {
                footerView.setVisibility(GONE);
            }
        }
    }

    public interface BGARefreshLayoutDelegate {
        /** A refresh has begun. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** More should be loaded; true if loading has begun (end it with endLoadingMore). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    public interface OnRefreshStatusListener {
        void refreshStatus(RefreshStatus refreshStatus);
    }
}

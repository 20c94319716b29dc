/*
 * Vertical layout that scrolls itself to collapse a top header above a category bar and a
 * ViewPager, then leaves further scrolling to the current page's RecyclerView. As a
 * nested-scrolling parent it takes pre-scroll deltas from that list. Moving content up scrolls the
 * layout until scrollLimit; moving it down expands the header only once the list can't scroll
 * further up. scrollLimit starts as header height minus status and action bar heights, and shrinks
 * when the list is shorter than the pager. Flings run through an OverScroller drained in
 * computeScroll, and scrollTo clamps every position into 0..scrollLimit.
 */
package com.bu54.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.bu54.R;
import com.bu54.fragment.SquareListNewFragment;
import com.bu54.util.GlobalCache;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private View topView;
    private View categoryView;
    private ViewPager viewPager;
    public View mNestedContentView;//内部的嵌套滑动的View，ScrollView，NestedScrollView，RecyclerView等

    private int lastFlingVelocity;//记录上次的Fling的速度值
    private long lastFlingTime;//记录上次的Fling的时间戳

    private OverScroller scroller;

    private int scrollLimit;//Y轴最大的可滑动距离
    /**
     * Full collapsible height taken from the header; scrollLimit is reset to it and may later be
     * lowered below it in onNestedPreScroll.
     */
    private int topScrollRange;
    /**
     * Optional; while null, shouldHandleLoadingMore returns false early and scrollListener never
     * begins loading more.
     */
    public BGARefreshLayout mRefreshLayout;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children stack in order header, category bar, pager; onMeasure relies on child 0 being
        // the header.
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
    }

    /**
     * 滑倒底部
     */
    public void scrollToBottom() {
        if (this.viewPager == null) {
            return;
        }
        if (mNestedContentView == null) {
            // Resolves the current page's list lazily so contentRecyclerView is set before it is
            // scrolled.
            updateContentView(-1);
        }
        BGARefreshScrollingUtil.scrollToBottom(contentRecyclerView);

    }
    /**
     * 设置下拉刷新控件，以更好处理滚动事件
     */
    public void setRefreshLayout(BGARefreshLayout refreshLayout) {
        this.mRefreshLayout = refreshLayout;
    }

    /**
     * 确定当前的嵌套内容View，始终返回false
     */
    public boolean shouldHandleLoadingMore() {
        if (mRefreshLayout == null) {
            return false;
        }

        // Its only effect is resolving the current content view when both a refresh layout and a
        // pager are present.
        if (this.viewPager != null) {
            if (mNestedContentView == null) {
                updateContentView(-1);
            }
        }
        return false;
    }

    /**
     * 判断是否滑动到最顶部
     */
    public boolean isContentViewToTop() {
        boolean isToTop = false;
        if (this.viewPager != null) {
            // Without a pager this reports false.
            isToTop = isPagerContentAtTop();
        }
        return isToTop;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.top);
        categoryView = findViewById(R.id.category);

        // The pager must exist under this id and be a ViewPager, otherwise inflation fails with
        // the exception below.
        View vPager = findViewById(R.id.vPager_Sc);

        if (!(vPager instanceof ViewPager)) {
            throw new RuntimeException(
                    "id_stickynavlayout_viewpager show used by ViewPager !");
        }
        viewPager = (ViewPager) vPager;
        // Switching pages re-points the nested content to the new page's list and re-evaluates the
        // collapse position.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateContentView(position);
            }
        });
    }

    /**
     * Last page content that was a RecyclerView; it keeps its old value when new content is some
     * other view.
     */
    RecyclerView contentRecyclerView;
    /**
     * An index of -1 asks the adapter for its current primary item, any other index for that page;
     * the adapter must be a MyPageAdapter or the cast fails.
     */
    private void updateContentView(final int index) {
        if(viewPager.getAdapter() == null){
            return ;
        }
        if (index < 0) {
            mNestedContentView = ((SquareListNewFragment.MyPageAdapter) viewPager.getAdapter()).getPrimaryItem();
        }else{
            mNestedContentView = ((SquareListNewFragment.MyPageAdapter) viewPager.getAdapter()).getPrimaryItem(index);
        }

        Log.e("leike3", "mViewPager.getCurrentItem()  =====   " + viewPager.getCurrentItem());
        if (mNestedContentView instanceof RecyclerView) {
            contentRecyclerView = (RecyclerView) mNestedContentView;
            //注册RecyclerView滑动监听
            contentRecyclerView.removeOnScrollListener(scrollListener);
            contentRecyclerView.addOnScrollListener(scrollListener);
            int statusBarHeight = GlobalCache.getInstance().getStatusBarHeight();
            int statusbarH = !isUseChenJinStatusBar() ? 0 : statusBarHeight;
            int actionBarH = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
            // Example: header 600px, status bar 60, action bar 120 gives 420 when the status bar
            // counts, 480 when it does not.
            scrollLimit = topScrollRange = topView.getMeasuredHeight() - statusbarH - actionBarH;
            // Only rows currently laid out are summed, so this is the height of the visible rows.
            int contentHeight = 0;
            for (int i = 0; i < contentRecyclerView.getChildCount(); i++) {
                contentHeight = contentHeight + contentRecyclerView.getChildAt(i).getMeasuredHeight();
            }
            // Spare pager space below the rows. With range 420 and pager 1000: rows of 700 give
            // delta 300 and an animation to 120; rows of 500 give 500 ≥ 420 and an animation to 0.
            int delta = viewPager.getMeasuredHeight() - contentHeight;
            if (delta > 0) {
                if (topScrollRange <= delta) {
                    smoothScrollTo(0);
                }else{
                    smoothScrollTo(topScrollRange - delta);
                }
            }
        }

    }

    /**
     * 判断ViewPager当前页的列表是否已经滑到顶端
     */
    private boolean isPagerContentAtTop() {
        boolean ret = true;
        if (mNestedContentView == null) {
            updateContentView(-1);
        }
        // No list found is treated as being at the top, so the header may expand.
        if(contentRecyclerView == null){
            return true;
        }
        Log.e("leike5", "isViewPagerContentViewToTop");
        // Being unable to scroll up (-1) means nothing above is hidden.
        ret = !ViewCompat.canScrollVertically(contentRecyclerView, -1);
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //topView高度不设限,这样就达到了自适应高度的目的,不影响顶部伸缩的动画
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Pager height is the layout height minus the category bar and both bars, so with the
        // header fully collapsed the category bar and pager fill the space under the bars.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int statusBarHeight = GlobalCache.getInstance().getStatusBarHeight();
        int statusbarH = isUseChenJinStatusBar() ? statusBarHeight : 0;
        int actionBarH = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        params.height = getMeasuredHeight()//整体高度
                        - categoryView.getMeasuredHeight() - statusbarH - actionBarH;
        // The three heights added up can exceed the parent's height; that overflow is what
        // scrolling the layout reveals.
        setMeasuredDimension(getMeasuredWidth(), topView.getMeasuredHeight() + categoryView.getMeasuredHeight() + viewPager.getMeasuredHeight());
    }

    /**
     * summary: Fling with an initial velocity().
     * @param velocityY Initial velocity in the y direction (in pixels per second)
     */
    public void fling(int velocityY) {
        // The fling starts at the current scrollY, with Y bounded to 0..scrollLimit; computeScroll
        // applies the positions frame by frame.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, scrollLimit);
        invalidate();
    }


    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves to its current Y and invalidates to get the
        // next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Log.e("StickyNavLayout", "onNestedFling");
        // Non-negative velocity flings the layout itself unless the header is already fully
        // collapsed. Returning false either way leaves the child free to fling too.
        if (velocityY >= 0) {
            if (getScrollY() >= scrollLimit) {
                return false;
            }
            fling((int) velocityY);
        }else{

            // The target is cast to RecyclerView. Its own fling velocity and time are recorded,
            // and when it comes to rest at its first row the fling is continued in this layout
            // with a decayed velocity.
            RecyclerView contentRecylcerView = (RecyclerView) target;
            contentRecylcerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    lastFlingVelocity = velocityY;
                    lastFlingTime = System.currentTimeMillis();
                    return false;
                }
            });
            contentRecylcerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if(layoutManager instanceof LinearLayoutManager){
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            if (firstVisibleItemPosition == 0) {

                                View childAt = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                                int[] screenPoint = new int[2];
                                childAt.getLocationInWindow(screenPoint);

                                // This reduces to the first row's top being at or below window Y
                                // 0.
                                if (screenPoint[1] + childAt.getHeight() >= childAt.getHeight()) {

                                    long time = System.currentTimeMillis() - lastFlingTime;
                                    Log.e("leike2", "time === " + time);
                                    // rate is |v|/10 ms, and the velocity is scaled by 1 -
                                    // elapsed/rate, floored at 0. For v = -3000, rate is 300:
                                    // after 150 ms fling(-1500), after 300 ms or more fling(0). A
                                    // recorded velocity of 0 also yields 0.
                                    long rate = Math.abs(lastFlingVelocity) / 10;
                                    Log.e("leike2", "time1 === " + rate);

                                    fling((int) (lastFlingVelocity * Math.max(0, 1 - time * 1.0 / rate)));
                                }
                            }
                            // Both one-shot listeners are dropped once the list is idle, so the
                            // next downward fling installs fresh ones.
                            recyclerView.removeOnScrollListener(this);
                            recyclerView.setOnFlingListener(null);

                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }

        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Log.e("StickyNavLayout", "onNestedPreFling");
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Log.e("StickyNavLayout", "onNestedPreScroll");
        // When the list is at either end, scrollLimit is recomputed from spare pager space. With
        // range 420, delta 300 gives 120, and delta 500 gives -80, clamped to 0. A delta of 0 or
        // less leaves the previous limit in place.
        if(!ViewCompat.canScrollVertically(target, 1) || !ViewCompat.canScrollVertically(target, -1)){
            RecyclerView rv = (RecyclerView) target;
            int contentHeight = 0;
            for (int i = 0; i < rv.getChildCount(); i++) {
                contentHeight = contentHeight + rv.getChildAt(i).getMeasuredHeight();
            }
            int delta = viewPager.getMeasuredHeight() - contentHeight;
            if (delta > 0) {
                scrollLimit = topScrollRange - delta;
                if (scrollLimit < 0) {
                    scrollLimit = 0;
                }
            }
        }
        Log.e("StickyNavLayout", "onNestedPreScroll");
        boolean toDown = (dy > 0 && getScrollY() < scrollLimit);
        boolean toUp = (dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1));

        if (toDown || toUp) {
            scrollBy(0, dy);
            // The full dy is reported consumed, so the list gets none of this step.
            consumed[1] = dy;//这里注意,没有消耗dx
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.e("StickyNavLayout", "onNestedScroll");
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        Log.e("StickyNavLayout", "onNestedScrollAccepted");
    }

    @Override
    public int getNestedScrollAxes() {
        Log.e("StickyNavLayout", "getNestedScrollAxes");
        return SCROLL_AXIS_NONE;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        Log.e("StickyNavLayout", "onStartNestedScroll");
        // Every nested scroll is accepted whatever its axes, so pre-scroll and fling callbacks
        // always reach this layout.
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Log.e("StickyNavLayout", "onStopNestedScroll");
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy, the fling and the animator all come through here, so this clamp bounds every
        // scroll. Skipping an unchanged y avoids a redundant onScrollChanged.
        if (y < 0) {
            y = 0;
        }
        if (y > scrollLimit) {
            y = scrollLimit;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }


    /**
     * Forwarded each change from onScrollChanged; null disables forwarding.
     */
    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(StickyNavLayout scrollView,
                             int x, int y, int oldx, int oldy);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change restores both range and limit from the header, dropping any limit lowered
        // in onNestedPreScroll.
        int statusBarHeight = GlobalCache.getInstance().getStatusBarHeight();
        int statusbarH = !isUseChenJinStatusBar() ? 0 : statusBarHeight;
        int actionBarH = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        int topHeight = topView.getMeasuredHeight();
        scrollLimit = topScrollRange = topHeight - statusbarH - actionBarH;
    }


    /**
     * Decides whether the status bar height is subtracted. It returns false for one device brand,
     * otherwise true from API 19 on.
     */
    public boolean isUseChenJinStatusBar() {
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            return false;
        }

        int currentapiVersion = Build.VERSION.SDK_INT;
        return currentapiVersion >= Build.VERSION_CODES.KITKAT;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void smoothScrollTo(int y){
        // A 500 ms animation from the current scrollY to y; each frame goes through scrollTo, so
        // the end point is clamped to 0..scrollLimit.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getScrollY(), y);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                scrollTo(0,value);
            }
        });
        valueAnimator.start();
    }

    /**
     * 滑动监听。用于上拉加载更多
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When the list stops or is settling, the refresh layout decides whether the
                    // list has reached the point where loading more should begin.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING){
                        if (mRefreshLayout != null &&  mRefreshLayout.shouldHandleRecyclerViewLoadingMore(recyclerView)) {
                            mRefreshLayout.beginLoadingMore();
                        }
                    }
                }
            };
}

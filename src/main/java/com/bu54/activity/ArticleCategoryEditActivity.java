/*
 * Lets the user move article channels between a reorderable grid of chosen channels and a grid of
 * the rest, then saves the chosen order when the screen closes. onCreate builds the title bar,
 * finds both grids and loads the two lists from the local database, and the two adapters then hold
 * those same lists and change them in place, so moves made through the drag adapter land in
 * userList. A tap appends the channel to the other adapter with its last cell blank, waits 50 ms
 * for layout, then flies a snapshot of the tapped cell to that spot in an overlay; at the end the
 * blank is revealed and the source entry removed. The animating flag blocks a second move while
 * one runs. Each finish saves the order to the server (when logged in) and to the database, and
 * returns the list as a result.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.ArticleCategoryDragAdapter;
import com.bu54.adapter.ArticleCategoryOtherAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;
import com.bu54.view.DragGrid;
import com.bu54.view.OtherGridView;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryEditActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomTitle titleBar;
    ArrayList<GoodVO> userList;
    List<GoodVO> noUserList;
    private DragGrid dragGrid;
    private OtherGridView otherGrid;
    ArticleCategoryDragAdapter dragAdapter;
    ArticleCategoryOtherAdapter otherAdapter;
    /**
     * Set while a move is in flight, and onItemClick ignores taps until it is cleared, because
     * each adapter keeps just one pending removal and one hidden last cell at a time.
     */
    boolean animating = false;

    /**
     * Adds child to root and places it by margins, so the (x, y) in position becomes its offset
     * from the top-left of root; root here is a LinearLayout covering the window, which is why
     * LinearLayout params are used.
     */
    private View addViewWithMargins(ViewGroup root, View child, int[] position) {
        int x = position[0];
        int y = position[1];

        root.addView(child);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        child.setLayoutParams(layoutParams);
        return child;
    }

    /**
     * Copies the view's current pixels into a new ImageView. The cache is destroyed first so it is
     * redrawn fresh, and the bitmap is copied with createBitmap because the cache bitmap is
     * released once caching is switched off again.
     */
    private ImageView getImageViewFromView(View v) {
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = v.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmap);
        return iv;
    }


    /**
     * Flies a snapshot from oldLocation to newLocation over 300 ms in a temporary overlay, then
     * completes the move. targetGrid is the grid the item is leaving: a DragGrid means it left the
     * chosen grid, so the other adapter's blank last cell is shown and the drag adapter's pending
     * removal is applied, and the reverse otherwise. That removal relies on setRemove having been
     * called on the source adapter before the animation ends.
     */
    private void animateItemToGrid(View v, final int[] oldLocation, int[] newLocation, final GoodVO good, final GridView targetGrid) {
        int[] viewLocation = new int[2];
        v.getLocationInWindow(viewLocation);
        final ViewGroup viewRoot = createOverlayLayout();
        final View view = addViewWithMargins(viewRoot, v, viewLocation);

        TranslateAnimation translateAnim = new TranslateAnimation(oldLocation[0], newLocation[0], oldLocation[1], newLocation[1]);
        translateAnim.setDuration(300L);
        AnimationSet set = new AnimationSet(true);
        // The snapshot is not kept at its end position; onAnimationEnd takes it and its overlay
        // away.
        set.setFillAfter(false);
        set.addAnimation(translateAnim);


        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the snapshot and the full-window overlay must be removed, or the overlay
                // would stay attached over the content.
                viewRoot.removeView(view);
                ((ViewGroup) getWindow().getDecorView()).removeView(viewRoot);
                if (targetGrid instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    dragAdapter.remove();
                } else {
                    dragAdapter.setVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                animating = false;


            }
        });

    }


    /**
     * Callback for the order save; it adds nothing to the base class handling of errors and
     * completion.
     */
    private BaseRequestCallback requestCallback = new BaseRequestCallback() {

        public void onError(int statuCode, String message) {
            super.onError(statuCode, message);

        }

        public void onSuccess(int statusCode, Object obj) {

        }

        public void onFinshed(int statusCode, Object responseString) {
            super.onFinshed(statusCode, responseString);


        }

    };

    /**
     * Posts the ids of goods, in list order, to the CMS order-save endpoint with the session
     * token. Guests (no account) send nothing; an empty list is still posted for a logged-in user.
     */
    private void saveOrder(ArrayList<GoodVO> goods) {
        ZJsonRequest req = ZJsonRequest.getDefault();
        if (GlobalCache.getInstance().getAccount() != null) {
            ArrayList<Integer> goodIds = new ArrayList<>();
            for (int i = 0; i < goods.size(); i++) {
                goodIds.add(goods.get(i).getGoodId());
            }

            req.setData(goodIds);
            req.setToken(GlobalCache.getInstance().getToken());
            HttpUtils_2.httpPost(ArticleCategoryEditActivity.this, "article/category/list/order/save", HttpUtils_2.SERVER_ADDRESS_CMS, req, requestCallback);
        }

    }

    /**
     * Sets the title texts and click handlers, then wraps the activity layout in the title bar's
     * view group and makes that the content view, so initViews can only find the grids after this
     * runs.
     */
    private void initTitleBar() {
        titleBar.setTitleText("频道设定");
        titleBar.setRightText("完成");

        titleBar.getleftlay().setOnClickListener(this);
        titleBar.getrightlay().setOnClickListener(this);

        titleBar.setContentLayout(R.layout.article_category_edit);
        this.setContentView(titleBar.getMViewGroup());
    }

    /**
     * Logged-in users get their chosen and other channels by user id; guests get them by a boolean
     * flag. The adapters keep these same list objects, so adding, removing or reordering through
     * them changes userList and noUserList directly, which saveChannels relies on. One listener
     * serves both grids and tells them apart by view id.
     */
    private void loadData() {
        if (GlobalCache.getInstance().getAccount() != null) {
            userList = MetaDbManager.getInstance(this).getArticleCategory(GlobalCache.getInstance().getAccount().getUserId() + "");
            noUserList = MetaDbManager.getInstance(this).getArticleCategoryNoUser(GlobalCache.getInstance().getAccount().getUserId() + "");
        } else {
            userList = MetaDbManager.getInstance(this).getArticleCategory(true);
            noUserList = MetaDbManager.getInstance(this).getArticleCategory(false);
        }

        dragAdapter = new ArticleCategoryDragAdapter(this, userList);
        dragGrid.setAdapter(dragAdapter);

        otherAdapter = new ArticleCategoryOtherAdapter(this, noUserList);
        otherGrid.setAdapter(otherAdapter);


        otherGrid.setOnItemClickListener(this);

        dragGrid.setOnItemClickListener(this);

    }

    private void initViews() {

        dragGrid = (DragGrid) findViewById(R.id.dgv);
        otherGrid = (OtherGridView) findViewById(R.id.odg);
        dragGrid.setListener(new DragGrid.RefreshViewListener() {

            public void refresh() {

            }
        });
    }

    /**
     * Adds a full-window LinearLayout on top of the decor view to host the flying snapshot;
     * animateItemToGrid removes it when the animation ends.
     */
    private ViewGroup createOverlayLayout() {
        ViewGroup rootContainer = (ViewGroup) getWindow().getDecorView();

        LinearLayout animationLayout = new LinearLayout(this);
        animationLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootContainer.addView(animationLayout);

        return animationLayout;
    }

    /**
     * For [A, B, C] the server gets the ids of B and C; with one channel or none it gets an empty
     * list. The database is given the whole list, first channel included, together with the
     * current login state.
     */
    private void saveChannels() {
        ArrayList<GoodVO> rechannel = new ArrayList<>();

        // the first channel is fixed and is not part of the saved order
        if (this.userList != null && userList.size() > 1) {
            for (int i = 1; i < userList.size(); i++) {
                rechannel.add(userList.get(i));
            }
        }

        saveOrder(rechannel);

        MetaDbManager.getInstance(this).
                insertOrUpdateArticleCategory(userList, GlobalCache.getInstance().isLogin());

    }

    /**
     * Saves first, then hands the chosen list back to the caller under the key channelItems with
     * result code 99.
     */
    private void finishWithResult() {
        saveChannels();

        Intent intent = new Intent();

        intent.putExtra("channelItems", userList);
        setResult(99, intent);
    }

    /**
     * Both title buttons call this, so either one saves and sets the result before the screen
     * closes.
     */
    @Override
    public void finish() {
        finishWithResult();

        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_rightlay:
                finish();
                // 完成键
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 5);

        initTitleBar();

        initViews();
        // loadData must follow initViews, since it sets adapters on the grids that initViews looks
        // up.
        loadData();
    }

    /**
     * Moves a channel to the other grid. In the chosen grid only calls with id -100, which the
     * drag adapter's delete icon makes, do anything, and position 0 cannot be moved; any tap in
     * the other grid moves that item into the chosen grid.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v,
                            final int position, final long id) {
        if (animating) {
            return;
        }
        switch (parent.getId()) {
            case R.id.dgv:
                if (id == -100) {// delete button tapped: animate the channel to the other grid
                    if (position == 0)
                        return;


                    final ImageView iv = getImageViewFromView(v);
                    if (iv == null)
                        return;
                    // Set before the 50 ms wait so taps made during the wait are ignored too.
                    animating = true;
                    TextView tv = (TextView) v.findViewById(R.id.text_item);
                    final int[] currentViewLocation = new int[2];
                    tv.getLocationInWindow(currentViewLocation);
                    final GoodVO good = ((ArticleCategoryDragAdapter) parent.getAdapter()).getItem(position);
                    // keep the newly added last item blank until the animation ends
                    otherAdapter.setVisible(false);
                    if (GlobalCache.getInstance().getAccount() != null) {
                        good.setUserId("");
                    } else {
                        good.setMineIndex(-1);
                    }
                    otherAdapter.addItem(good);
                    // After 50 ms the new item is taken to be the last visible child, and its
                    // window position is the animation's end point. On any exception, such as a
                    // missing child, the animation is skipped and the move is completed at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int visibleCount = otherGrid.getLastVisiblePosition();
                                View visibleView = otherGrid.getChildAt(visibleCount);
                                int[] newLocation = new int[2];
                                visibleView.getLocationInWindow(newLocation);

                                animateItemToGrid(iv, currentViewLocation, newLocation, good, dragGrid);
                                // Only blanks the source cell now; the entry itself is removed in
                                // onAnimationEnd, so positions in the chosen grid do not shift
                                // mid-flight.
                                dragAdapter.setRemove(position);

                            } catch (Exception e) {
                                // Reaches the same end state as a finished animation without
                                // running it: the appended cell is revealed, the source entry
                                // removed and taps unblocked. setRemove must come before remove,
                                // which deletes at remove_position.
                                dragAdapter.setRemove(position);
                                otherAdapter.setVisible(true);
                                otherAdapter.notifyDataSetChanged();
                                dragAdapter.remove();
                                animating = false;
                            }
                        }
                    }, 50L);
                }
                break;

            case R.id.odg:
                final ImageView iv1 = getImageViewFromView(v);
                if (iv1 != null) {
                    animating = true;
                    TextView tv = (TextView) v.findViewById(R.id.text_item);
                    final int[] currentViewLocation = new int[2];
                    tv.getLocationInWindow(currentViewLocation);
                    final GoodVO good = ((ArticleCategoryOtherAdapter) parent.getAdapter()).getItem(position);
                    // keep the newly added last item blank until the animation ends
                    dragAdapter.setVisible(false);
                    // A logged-in user's id is written onto the channel; a guest's mineIndex is
                    // set to -1, the same value the removal path uses.
                    if (GlobalCache.getInstance().getAccount() != null) {
                        good.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
                    } else {
                        good.setMineIndex(-1);
                    }
                    dragAdapter.addItem(good);
                    // Mirror of the removal path: waits for the chosen grid to lay out the
                    // appended item, then flies the snapshot to it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int visibleCount = dragGrid.getLastVisiblePosition();
                                View visibleView = dragGrid.getChildAt(visibleCount);
                                int[] newLocation = new int[2];
                                visibleView.getLocationInWindow(newLocation);

                                animateItemToGrid(iv1, currentViewLocation, newLocation, good, otherGrid);
                                // Blanks the source cell in the other grid; otherAdapter.remove()
                                // in onAnimationEnd deletes it.
                                otherAdapter.setRemove(position);

                            } catch (Exception e) {
                                // Fallback in the same order as the removal path, so
                                // otherAdapter.remove() finds a position set.
                                otherAdapter.setRemove(position);
                                dragAdapter.setVisible(true);
                                dragAdapter.notifyDataSetChanged();
                                otherAdapter.remove();
                                animating = false;
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

}

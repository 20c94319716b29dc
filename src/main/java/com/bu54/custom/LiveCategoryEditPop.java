/*
 * Shows a full-screen popup for editing live categories as two grids: the user's chosen categories
 * (a draggable grid) and the remaining ones. Both lists are loaded from the local database, keyed
 * by the logged-in user id, or by a boolean flag for guests. Tapping a cell moves its category to
 * the other grid. In edit mode the tap works on the user grid; otherwise it works on the remaining
 * grid. A bitmap snapshot of the tapped cell flies across a temporary overlay on the window's
 * decor view. The source adapter commits its removal only when that animation ends. Every dismiss
 * saves the user list locally, posts it to the server when logged in, and hands it to the
 * RefreshUIListener.
 */
package com.bu54.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.LiveCategoryDragAdapter;
import com.bu54.adapter.LiveCategoryOtherAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.DragGrid;
import com.bu54.view.OtherGridView;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryEditPop extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    private ImageView iv_edit;
    LiveCategoryDragAdapter userAdapter;
    LiveCategoryOtherAdapter otherAdapter;

    List<GoodVO> otherChannelList;

    private Activity mContext;
    ArrayList<GoodVO> userChannelList;

    /**
     * True from animation start to animation end; onItemClick and the edit toggle ignore input
     * during that time, so two moves cannot overlap.
     */
    boolean isMove = false;

    private LinearLayout add_dialog_livecategoryedit;

    private TextView edit_live_category_dialog;

    private DragGrid userGridView;

    private OtherGridView otherGridView;

    private RefreshUIListener refreshUIListener;

    /**
     * Toggled by the edit label; it decides which grid reacts to taps and whether user-grid items
     * show their edit state.
     */
    private boolean isEdit = false;

    /**
     * Vertical offset added to both y coordinates in MoveAnim.
     */
    private int top_pop;

    /**
     * initView must run before initData, because initData attaches adapters to the grids that
     * initView looks up.
     */
    public LiveCategoryEditPop(Activity context, int top,RefreshUIListener refreshListener) {
        super(context);
        mContext = context;
        top_pop = top;
        this.refreshUIListener = refreshListener;
        initView();
        initData();
    }

    private void initData() {

         // With an account, both lists are queried by user id; as a guest the same query is split
         // by a true/false flag instead.
         if(GlobalCache.getInstance().getAccount()!=null){
             userChannelList = MetaDbManager.getInstance(mContext).getLiveCategory(GlobalCache.getInstance().getAccount().getUserId()+"");
             otherChannelList = MetaDbManager.getInstance(mContext).getLiveCategoryNoUser(GlobalCache.getInstance().getAccount().getUserId()+"");
         } else {
            userChannelList = MetaDbManager.getInstance(mContext).getLiveCategory(true);
            otherChannelList = MetaDbManager.getInstance(mContext).getLiveCategory(false);
         }

              userAdapter = new LiveCategoryDragAdapter(mContext, userChannelList);
              userGridView.setAdapter(userAdapter);
              userGridView.setOnItemClickListener(this);
              otherAdapter = new LiveCategoryOtherAdapter(mContext, otherChannelList);
              otherGridView.setAdapter(otherAdapter);
              otherGridView.setOnItemClickListener(this);

    }

    private void initView() {

        View popWindow_view = View.inflate(mContext, R.layout.dialog_livecategoryedit, null);
        add_dialog_livecategoryedit = (LinearLayout) popWindow_view.findViewById(R.id.add_dialog_livecategoryedit);
        // Stays hidden until showAsDropDown makes it visible and plays its entry animation.
        add_dialog_livecategoryedit.setVisibility(View.GONE);
        View popupWindow = View.inflate(mContext, R.layout.article_category_edit, null);
        add_dialog_livecategoryedit.addView(popupWindow);
        setContentView(popWindow_view);
        setBackgroundDrawable(null);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Window animation is turned off; the entry and exit effects are run on the inner layout
        // by showAsDropDown and dismissPop.
        setAnimationStyle(0);

        userGridView = (DragGrid) popupWindow.findViewById(R.id.dgv);
        otherGridView = (OtherGridView) popupWindow.findViewById(R.id.odg);
        iv_edit = (ImageView) popWindow_view.findViewById(R.id.iv_edit);
        edit_live_category_dialog = (TextView) popWindow_view
                .findViewById(R.id.edit_live_category_dialog);
        // A tap on the background closes the popup through dismissPop, under the same guards as
        // the edit icon.
        popWindow_view.findViewById(R.id.bg).setOnClickListener(this);

        userGridView.setListener(new DragGrid.RefreshViewListener() {
            @Override
            public void refresh() {

            }
        });
        iv_edit.setOnClickListener(this);
        edit_live_category_dialog.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            final int position, long id) {
        if (isMove)
            return;
        switch (parent.getId()) {
        case R.id.dgv:
            // Position 0 can never be moved out; saveChannel also leaves index 0 out of the list
            // sent to the server.
            if (isEdit && position != 0) {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view
                            .findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);

                    final LiveCategoryDragAdapter channel = ((LiveCategoryDragAdapter) parent
                            .getAdapter());
                    final GoodVO goodVO = channel.getItem(position);
                    // The remaining adapter's visibility flag stays false until onAnimationEnd
                    // sets it back and refreshes, while the snapshot is still flying.
                    otherAdapter.setVisible(false);
                    // When logged in, the item's user id is cleared on its way out of the user
                    // list; as a guest, its mine index is set to -1.
                    if(GlobalCache.getInstance().getAccount()!=null){
                        goodVO.setUserId("");
                    }else{
                        goodVO.setMineIndex(-1);
   
                    }
                    otherAdapter.addItem(goodVO);

                    final int[] endLocation = new int[2];
                    // With more than one item, the grid already has a laid-out last child to
                    // measure as the target.
                    if (otherAdapter.getCount() != 1) {
                        otherGridView.getChildAt(
                                otherGridView.getLastVisiblePosition())
                                .getLocationInWindow(endLocation);
                        MoveAnim(moveImageView, startLocation, endLocation,
                                goodVO, userGridView);
                        // Only records the position; the item is actually removed by
                        // userAdapter.remove() when the animation ends.
                        userAdapter.setRemove(position);
                    } else {
                        // The first item of the other grid is not laid out yet; wait briefly before locating it
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    otherGridView.getChildAt(
                                            otherGridView.getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation,
                                            endLocation, goodVO,
                                            userGridView);
                                    userAdapter.setRemove(position);
                                } catch (Exception localException) {
                                    otherAdapter.setVisible(true);
                                    otherAdapter.notifyDataSetChanged();
                                    userAdapter.setRemove(position);
                                    userAdapter.remove();
                                }

                            }
                        }, 50L);
                    }
                }
            }
            break;
        case R.id.odg:
            // The remaining grid reacts only outside edit mode, so adding and removing never
            // happen in the same mode.
            if (!isEdit) {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view
                            .findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final LiveCategoryOtherAdapter channel = ((LiveCategoryOtherAdapter) parent
                            .getAdapter());
                    GoodVO goodVO = channel.getItem(position);

                    userAdapter.setVisible(false);
                    if(GlobalCache.getInstance().getAccount()!=null){
                        // Marks the item as belonging to the current account before it joins the
                        // user list.
                        goodVO.setUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
                    }else{
                        goodVO.setMineIndex(-1);
 
                    }
                    userAdapter.addItem(goodVO);
                    final int[] endLocation = new int[2];
                    userGridView.getChildAt(userGridView.getLastVisiblePosition())
                            .getLocationInWindow(endLocation);
                    MoveAnim(moveImageView, startLocation, endLocation, goodVO, otherGridView);
                    // As with the user grid, removal from the remaining grid is deferred to
                    // otherAdapter.remove() at animation end.
                    otherAdapter.setRemove(position);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Floats the snapshot from the tapped cell to the target cell over 300 ms, adding top_pop to
     * both y values. For example, start (100, 200), end (40, 600) and top_pop 150 animate x from
     * 100 to 40 and y from 350 to 750. With fillAfter false, the view does not keep its end
     * position, but onAnimationEnd removes it anyway.
     */
    private void MoveAnim(View moveView, int[] startLocation,
            int[] endLocation, final GoodVO moveChannel,
            final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView,
                initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0] , endLocation[0], startLocation[1]  + top_pop, endLocation[1] + top_pop);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes both the floating view and its overlay layout from the decor view, so no
                // leftover layers remain after each move.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) mContext.getWindow().getDecorView()).removeView(moveViewGroup);
                // A DragGrid source means the move went from the user grid to the remaining grid,
                // so that side is revealed and the user adapter commits its pending removal;
                // otherwise the roles are swapped.
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }

        });

    }

    /**
     * Attaches the snapshot to the overlay as a wrap-content child whose margins place it at
     * initLocation in window coordinates.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Adds a new full-size LinearLayout to the activity's decor view to serve as a drawing layer
     * above the popup; onAnimationEnd removes it again.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    private ImageView getView(View view) {
        // Discarding the old cache first makes the snapshot reflect the cell as currently drawn.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void dismiss() {
        isEdit = false;
        edit_live_category_dialog.setText(mContext.getResources().
                getString(R.string.dialog_livecategory_edit));
        userAdapter.setIsEditItem(false);
        save();
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        add_dialog_livecategoryedit.setVisibility(View.VISIBLE);
        add_dialog_livecategoryedit.setAnimation(AnimationUtils.loadAnimation(
                mContext, R.anim.animation_livecategorydeitdialog_show));
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_45);
        anim.setFillAfter(true);
        iv_edit.setAnimation(anim);
        super.showAsDropDown(anchor);
    }

    /**
     * Shared callback for the channel upload; success needs no UI change, since the list has
     * already been stored locally.
     */
    private BaseRequestCallback callBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object obj) {

        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
        }

        @Override
        public void onFinshed(int resultCode, Object obj) {
            super.onFinshed(resultCode, obj);
        }
    };

    /**
     * Only a logged-in account is uploaded: each category's good id becomes an Integer in the
     * posted list, along with the session token. As a guest, nothing is sent.
     */
    private void requestData(ArrayList<GoodVO> channelList) {

        ZJsonRequest request = ZJsonRequest.getDefault();
        if(GlobalCache.getInstance().getAccount()!=null){
            ArrayList<Integer> savedChannelList = new ArrayList<Integer>();

            for(int i=0;i<channelList.size();i++){
                savedChannelList.add(Integer.valueOf(channelList.get(i).getGoodId()));
            }

            request.setData(savedChannelList);
            request.setToken(GlobalCache.getInstance().getToken());
            HttpUtils_2.httpPost(mContext, "api/live/save/my_channel", request, callBack);
        }

    }

    public interface RefreshUIListener {
        public void refreshPriorityUI(ArrayList<GoodVO> value);
    }

    /**
     * The listener receives the full user list, including the fixed first item that saveChannel
     * leaves out of the upload.
     */
    private void save() {
        saveChannel();
        refreshUIListener.refreshPriorityUI(userChannelList);
    }

    /**
     * Rotates the icon back and plays the exit animation; the actual dismiss waits for that
     * animation to finish.
     */
    private void dismissPop(){
        iv_edit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_45_0));
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animation_livecategorydeitdialog_dismiss);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        add_dialog_livecategoryedit.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                // Closing is allowed only outside edit mode, with no move animation running and no
                // drag in progress in the user grid.
                if(!isEdit && !isMove && userGridView.getDragImageView()==null)
                dismissPop();
                break;
            case R.id.bg:
                if( !isEdit && !isMove && userGridView.getDragImageView()==null)
                dismissPop();
                break;
            case R.id.edit_live_category_dialog:
                // Switching modes is blocked during a move animation, so the mode cannot change
                // halfway through a transfer.
                if(!isMove){
                    if (isEdit) {
                            edit_live_category_dialog.setText(mContext.getResources().
                                    getString(R.string.dialog_livecategory_edit));
                            isEdit = false;
                            userAdapter.setIsEditItem(false);
                    } else {
                        edit_live_category_dialog.setText(mContext.getResources().getString(R.string.complete));
                        isEdit = true;
                        userAdapter.setIsEditItem(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void saveChannel() {
        ArrayList<GoodVO> myChannel = new ArrayList<GoodVO>();
        // Index 0 is skipped. For example, [A, B, C] uploads [B, C], and a null or one-item list
        // uploads an empty list.
        if (userChannelList != null && userChannelList.size() > 1) {
            for (int i = 1; i < userChannelList.size(); i++) {
                myChannel.add(userChannelList.get(i));
            }
        }
        requestData(myChannel);
         // The local database receives the whole list, first item included, together with the
         // current login state.
         MetaDbManager.getInstance(mContext)
                 .insertOrUpdateLiveCategory(userChannelList, GlobalCache.getInstance().isLogin());
    }
}

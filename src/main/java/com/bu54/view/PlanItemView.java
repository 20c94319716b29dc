/*
 * Renders one lesson-plan row with an order badge, a title and a list of course entries that opens
 * and closes under it. The adapter passes in a `PlanUIData` through `setData`, which must happen
 * before any click or `fillJiangyi`/`updateUI` call. `updateUI` then switches the row between edit
 * mode and browse mode. Clicking the row or the switch builds the course children on first open.
 * It then animates the list height through `smoothOpenJingyi`, and the open state lives in the
 * shared `planData.expand` rather than in the view. Tapping a course starts `H5MainActivity` with
 * that course's URL.
 */
package com.bu54.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.H5MainActivity;
import com.bu54.adapter.TeacherPlanListAdapter;
import com.bu54.net.vo.CourseVO;
import com.bu54.net.vo.PlanItemVO;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * A `RelativeLayout` that wraps one inflated `view_plan_item` layout, handling clicks from the row
 * body and from the open/close switch itself.
 */
public class PlanItemView extends RelativeLayout implements View.OnClickListener {
    public TextView mTextViewTitleOrder;
    public TextView mTextViewPlanName;
    public View mLeftLine;
    /**
     * Pixel width of the normal badge bitmap; half of it is the left margin that centres the
     * vertical lines and the course list under the badge.
     */
    private int iconWidth;
    public View mLayoutPlan;
    public LinearLayout mLayoutJiangyi;
    public TextView mButtonAddContent;
    public LinearLayout mLayoutEditButtons;
    public View mButtonEdit;
    public View mButtonOrder;
    public View mButtonDel;
    public View mBottomLine;
    public CheckBox mSwitchBtnJiangyi;
    /**
     * Row model shared with the adapter; its `expand` flag holds the open state, so the state
     * follows the data when rows are reused.
     */
    private TeacherPlanListAdapter.PlanUIData planData;
    /**
     * Extra indent added to course names, on top of half the icon width.
     */
    private int itemLeftMargin;
    /**
     * When true, course pages are opened with an extra that requests the send-to-email right
     * button.
     */
    private boolean rightActionBarShown = false;

    public PlanItemView(Context context) {
        super(context);
        initView();
    }

    public PlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sizes the badge from the bitmap, aligns the lines and list, and starts the course list
     * collapsed at height 0.
     */
    private void initView() {
        // Only the bitmap's pixel size is used, so the badge text box, left line and bottom line
        // all line up with the icon whatever drawable later becomes the background.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_jiaoyan_jiang_normal);
        iconWidth = bd.getBitmap().getWidth();
        itemLeftMargin = (int) getResources().getDimension(R.dimen.margin_left_plan_item);
        int iconHeight = bd.getBitmap().getHeight();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.view_plan_item, null);
        mLayoutPlan = parentView.findViewById(R.id.layout_plan_item);
        mTextViewTitleOrder = (TextView) parentView.findViewById(R.id.textview_title_order);
        mTextViewPlanName = (TextView) parentView.findViewById(R.id.textview_plan_item_name);
        mButtonAddContent = (TextView) parentView.findViewById(R.id.button_add_content);
        mLeftLine = parentView.findViewById(R.id.left_line);
        mBottomLine = parentView.findViewById(R.id.bottom_line);
        mLayoutJiangyi = (LinearLayout) parentView.findViewById(R.id.layout_jiangyi_list);
        mSwitchBtnJiangyi = (CheckBox) parentView.findViewById(R.id.switch_btn_jiangyi);
        mLayoutEditButtons = (LinearLayout) parentView.findViewById(R.id.layout_edit_buttons);
        mButtonEdit = parentView.findViewById(R.id.button_edit);
        mButtonOrder = parentView.findViewById(R.id.button_order);
        mButtonDel = parentView.findViewById(R.id.button_del);

        mTextViewTitleOrder.setWidth(iconWidth);
        mTextViewTitleOrder.setHeight(iconHeight);
        RelativeLayout.LayoutParams lineViewParams = (RelativeLayout.LayoutParams) mLeftLine.getLayoutParams();
        // Example: a 60 px wide icon gives a 30 px margin, which puts the line under the middle of
        // the badge.
        lineViewParams.leftMargin = iconWidth / 2;
        mLeftLine.setLayoutParams(lineViewParams);

        RelativeLayout.LayoutParams bottomLineParams = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
        bottomLineParams.leftMargin = iconWidth / 2;
        mBottomLine.setLayoutParams(bottomLineParams);

        LinearLayout.LayoutParams listviewParams = (LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
        listviewParams.leftMargin = iconWidth / 2;
        // A height of 0 keeps the list hidden until it is opened.
        listviewParams.height = 0;
        mLayoutJiangyi.setLayoutParams(listviewParams);
        mSwitchBtnJiangyi.setOnClickListener(this);
        mLayoutPlan.setOnClickListener(this);
        addView(parentView);
    }

    /**
     * Expanded height is computed as child count times one row height rather than measured. For
     * example, 3 courses with a 48 px row dimension give 144 px, which is the end value of the
     * open animation.
     */
    private int getExpandedHeight() {
        return mLayoutJiangyi.getChildCount() * (int) getContext().getResources().getDimension(R.dimen.height_normal_lieaner);
    }

    /**
     * Opens or closes the course list at once, with no animation. Opening sets `WRAP_CONTENT` and
     * closing sets 0. The check against the current laid-out height makes repeated calls with the
     * same flag do nothing.
     */
    public void OpenJingyi(boolean flag) {
        LinearLayout.LayoutParams listViewLP;
        if (flag) {
            if (mLayoutJiangyi.getHeight() != 0) {
                return;
            }
            listViewLP = (LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
            listViewLP.leftMargin = iconWidth / 2;
            listViewLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (mLayoutJiangyi.getHeight() == 0) {
                return;
            }
            listViewLP = (LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
            listViewLP.leftMargin = iconWidth / 2;
            listViewLP.height = 0;
        }
        mLayoutJiangyi.setLayoutParams(listViewLP);
        // Requests a redraw after the height change; this works from any thread.
        postInvalidate();
    }

    /**
     * Adds one child row per course to the list. It is called only while the list has no children,
     * so rows are not added twice. It returns early when no data is set, and leaves the title
     * unchanged when `teachName` is empty.
     */
    public void fillJiangyi() {
        if (planData == null || planData.realData == null) {
            return;
        }
        final PlanItemVO planItemVO = planData.realData;
        final ArrayList<CourseVO> courses = planItemVO.courses;
        if (!TextUtils.isEmpty(planItemVO.teachName)) {
            mTextViewPlanName.setText(planItemVO.teachName);
        }

        if (courses != null && courses.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < courses.size(); i++) {
                final CourseVO courseVO = courses.get(i);
                View childView = inflater.inflate(R.layout.item_listview_jiangyi, null);
                TextView textViewJiangyi = (TextView) childView.findViewById(R.id.textview_jiangyi_name);
                RelativeLayout.LayoutParams checkBoxLP = (RelativeLayout.LayoutParams) textViewJiangyi.getLayoutParams();
                // Example: an icon half-width of 30 plus an item margin of 24 puts course names 54
                // px in, past the vertical line.
                checkBoxLP.leftMargin = iconWidth / 2 + itemLeftMargin;
                textViewJiangyi.setLayoutParams(checkBoxLP);
                textViewJiangyi.setText(courseVO.courseName);
                mLayoutJiangyi.addView(childView);
                // Each listener captures its own `courseVO`, so every row opens its own URL.
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), H5MainActivity.class);
                        intent.putExtra(H5MainActivity.FLAG_URL_FILED, courseVO.url);
                        // The flag is read at click time, so a later `showRightActionBar` call
                        // affects rows that were already built.
                        if (rightActionBarShown) {
                            intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SEND_TO_EMAIL);
                        }
                        intent.putExtra("isOneActivity", true);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    public void switchJiangyiOpenState() {
    }

    @Override
    public void onClick(View view) {
        // Both branches toggle `planData.expand` after starting the animation. A click on the row
        // body also flips the switch's checked state by hand, while the switch flips its own.
        switch (view.getId()) {
            case (R.id.layout_plan_item):
                if (planData.expand) {
                    smoothOpenJingyi(false, 200L);
                } else {
                    // Children are built lazily on first open, so `getExpandedHeight` counts them
                    // before the animation starts.
                    if (mLayoutJiangyi.getChildCount() == 0) {
                        fillJiangyi();
                    }
                    smoothOpenJingyi(true, 200L);
                }
                planData.expand = !planData.expand;
                mSwitchBtnJiangyi.setChecked(!mSwitchBtnJiangyi.isChecked());
                break;
            // The switch is a `CheckBox`, so its checked state has already changed before this
            // runs.
            case (R.id.switch_btn_jiangyi):
                if (planData.expand) {
                    smoothOpenJingyi(false, 200L);
                } else {
                    if (mLayoutJiangyi.getChildCount() == 0) {
                        fillJiangyi();
                    }
                    smoothOpenJingyi(true, 200L);
                }
                planData.expand = !planData.expand;
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(TeacherPlanListAdapter.PlanUIData planData) {
        this.planData = planData;
    }

    public void setOrderTitle(String title) {
        mTextViewTitleOrder.setText(title);
    }

    public void showRightActionBar(boolean show) {
        this.rightActionBarShown = show;
    }

    /**
     * Animates the list height between 0 and the computed expanded height. A duration under 100
     * falls back to the instant `OpenJingyi`. Otherwise the animator always runs 300 ms, whatever
     * duration is passed. It returns without animating when the list is already in the requested
     * state, judged by its laid-out height.
     */
    public void smoothOpenJingyi(boolean flag, long duration) {
        if (duration < 100) {
            OpenJingyi(flag);
            return;
        }
        int[] sizes;
        if (flag) {
            if (mLayoutJiangyi.getHeight() != 0) {
                return;
            }
            // Opening runs from 0 up to the computed height, and the layout param stays at that
            // fixed pixel value afterwards instead of `WRAP_CONTENT`.
            sizes = new int[]{0, getExpandedHeight()};
        } else {
            if (mLayoutJiangyi.getHeight() == 0) {
                return;
            }
            sizes = new int[]{getExpandedHeight(), 0};
        }
        // Each animation frame writes the current value into the list's layout params, which
        // triggers a new layout pass.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(sizes);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int vAlue = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams listViewLP = (LinearLayout.LayoutParams) mLayoutJiangyi.getLayoutParams();
                listViewLP.height = vAlue;
                mLayoutJiangyi.setLayoutParams(listViewLP);
            }
        });

        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Edit mode shows the edit buttons, collapses the list instantly and removes both click
     * listeners, so rows can't open while editing. Browse mode restores the listeners, hides edit
     * controls and reapplies the stored `expand` state without animation. In both modes the badge
     * uses the empty icon when there are no courses.
     */
    public void updateUI(boolean editMode) {
        if (planData == null || planData.realData == null) {
            return;
        }
        final PlanItemVO planItemVO = planData.realData;
        if (editMode) {
            mLayoutEditButtons.setVisibility(View.VISIBLE);
            mSwitchBtnJiangyi.setVisibility(View.GONE);
            OpenJingyi(false);
            mSwitchBtnJiangyi.setOnClickListener(null);
            mLayoutPlan.setOnClickListener(null);
            // An empty plan shows the add-content button in place of the title while editing.
            if (planItemVO.courses == null || planItemVO.courses.size() <= 0) {
                mButtonAddContent.setVisibility(VISIBLE);
                mTextViewPlanName.setVisibility(GONE);
            } else {
                mButtonAddContent.setVisibility(GONE);
                mTextViewPlanName.setVisibility(VISIBLE);
            }
        } else {
            mSwitchBtnJiangyi.setOnClickListener(this);
            mLayoutPlan.setOnClickListener(this);
            mLayoutEditButtons.setVisibility(GONE);
            mButtonAddContent.setVisibility(GONE);
            // A row rebound in the expanded state needs its children built before `OpenJingyi`
            // gives it `WRAP_CONTENT` height.
            if (planData.expand && mLayoutJiangyi.getChildCount() == 0) {
                fillJiangyi();
            }
            OpenJingyi(planData.expand);
            if (planItemVO.courses == null || planItemVO.courses.size() <= 0) {
                // With no courses there is nothing to open, so the switch is hidden.
                mSwitchBtnJiangyi.setVisibility(View.GONE);
            } else {
                mSwitchBtnJiangyi.setVisibility(View.VISIBLE);
            }
        }

        if (planItemVO.courses != null && planItemVO.courses.size() > 0) {
            mTextViewTitleOrder.setBackgroundResource(R.drawable.icon_jiaoyan_jiang_normal);
            if (!TextUtils.isEmpty(planItemVO.teachName)) {
                mTextViewPlanName.setText(planItemVO.teachName);
            }
        } else {
            mTextViewTitleOrder.setBackgroundResource(R.drawable.icon_jiaoyan_jiang_empty);
        }
    }
}

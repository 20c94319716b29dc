/*
 * Arranges a RadioGroup's buttons in wrapping rows sized so that two minimum-width buttons fit
 * across, using the edge_distance_long dimension as the gap between buttons, between rows and
 * above the first row. onMeasure and onLayout apply that minimum width and walk the visible
 * children with the same row arithmetic. No minimum height is set, and the measured height adds 2f
 * + 1 for the top offset and space below.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.bu54.R;

public class FlowRadioGroup1 extends RadioGroup
{
    private Context context;

    public FlowRadioGroup1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public FlowRadioGroup1(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Positions follow the running right edge and row index: no gap before the first button, gap f
     * between neighbours, and a wrapped button restarts at left 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int mchildCount = getChildCount();
        int mSelfWidth = r - l;//获取自己的宽  
        int mChildrenLeft = 0;
        int mChildrenTop = 0;

        float f = context.getResources()
                .getDimension(R.dimen.edge_distance_long);

        for (int index = 0; index < mchildCount; index++)
        {
            // 获取子view  
            View childView = getChildAt(index);

            if (childView.getVisibility() != View.GONE)
            {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // The cast to int happens before halving, and the extra 1 px keeps two buttons
                // plus one gap within the width. Example: width 500, f 20: 480 / 2 - 1 = 239, and
                // 239 + 20 + 239 = 498.
                childView.setMinimumWidth((int) (mSelfWidth - f) / 2 - 1);
                if (mChildrenLeft == 0)
                {
                    mChildrenLeft = mChildrenLeft + childWidth;
                }
                else
                {
                    mChildrenLeft = (int) (mChildrenLeft + (childWidth + f));
                }
                // 判断是否超越流式布局的宽度，换行，超出大小回让第一个显示在新行  
                if (mChildrenLeft > mSelfWidth)
                {
                    mChildrenLeft = childWidth;
                    mChildrenTop++;
                }
                // Bottom of the current row: the heights and gaps of rows above, plus a top offset
                // f. Example: height 40, f 20: row 0 spans 20 to 60 and row 1 spans 80 to 120.
                int bottom = mChildrenTop * childHeight + childHeight
                        + mChildrenTop * (int) f + (int) f;
                // Every combination of the two comparisons is listed, so each visible button gets
                // laid out.
                if ((mChildrenLeft != childWidth && bottom != childHeight)
                        || (mChildrenLeft == childWidth && bottom != childHeight)
                        || (mChildrenLeft != childWidth && bottom == childHeight)
                        || (mChildrenLeft == childWidth && bottom == childHeight))
                {
                    int left = mChildrenLeft - childWidth;
                    int right = mChildrenLeft;
                    childView.layout(left, bottom - childHeight, right, bottom);
                }
            }
        }
    }

    /**
     * Same arithmetic as onLayout, applied to sizes measured with spec 0 (UNSPECIFIED); the
     * minimum width set after measuring reaches the measured size only on a later pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mMeasureWidthSpace = 0;// 测量流式布局宽度  
        int mMeasureHeightSpace = 0;// 测量的高度  
        int mRow = 0;// 当前行数
        int mMeasureWidthMore = MeasureSpec.getSize(widthMeasureSpec);// 总宽度  

        float f = context.getResources()
                .getDimension(R.dimen.edge_distance_long);

        int mchildCount = getChildCount();
        for (int index = 0; index < mchildCount; index++)
        {
            // 获取子view  
            View childView = getChildAt(index);
            if (childView.getVisibility() != View.GONE)
            {
                // 测量子view的大小  
                childView.measure(0, 0);
                childView.setMinimumWidth((int) (mMeasureWidthMore - f) / 2 - 1);
                // 获取子view的宽高  
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                if (mMeasureWidthSpace == 0)
                {
                    mMeasureWidthSpace = mMeasureWidthSpace + childWidth;
                }
                else
                {
                    mMeasureWidthSpace = (int) (mMeasureWidthSpace + (childWidth + f));
                }
                // 判断是否超越流式布局的宽度，换行，超出大小回让第一个显示在新行  
                if (mMeasureWidthSpace > mMeasureWidthMore)
                {
                    mMeasureWidthSpace = childWidth;
                    mRow++;
                }
                // Height tracks the row of the last visible button and leaves out the top offset
                // f.
                mMeasureHeightSpace = mRow * childHeight + childHeight + (int) f * mRow;
            }
        }

        // Adding 2f + 1 makes room for that top offset and f below the last row, with 1 px spare.
        // Example: two rows of 40, f 20: 100 + 41 = 141, while the last row ends at 120.
        setMeasuredDimension(mMeasureWidthMore,
                mMeasureHeightSpace + (int) (2 * f + 1));
    }
}

/*
 * Arranges a RadioGroup's buttons in wrapping rows sized so that four minimum-width buttons fit
 * across one row, using the edge_distance_normal dimension as the gap between buttons, between
 * rows and above the first row. onMeasure and onLayout each set the buttons' minimum height and
 * width, then walk the visible children with the same row arithmetic, so the reported height
 * covers the rows placed in onLayout.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.bu54.R;

public class FlowRadioGroup extends RadioGroup
{
    private Context context;

    public FlowRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public FlowRadioGroup(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * The running right edge is 0 only at the start, so no gap goes before the first button. After
     * a wrap the edge restarts at the button's own width, so each row starts at left 0 and later
     * buttons in it are preceded by gap f.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int mchildCount = getChildCount();
        int mSelfWidth = r - l;//获取自己的宽  
        int mChildrenLeft = 0;
        int mChildrenTop = 0;

        float f = context.getResources()
                .getDimension(R.dimen.edge_distance_normal);

        for (int index = 0; index < mchildCount; index++)
        {
            // 获取子view  
            View childView = getChildAt(index);

            if (childView.getVisibility() != View.GONE)
            {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                childView.setMinimumHeight((int) context.getResources()
                        .getDimension(R.dimen.edge_distance_longer_35dp));
                // Minimums set here change measured sizes only on a later measure, so the
                // positions below still use the current measured width. Example: width 400, f 10:
                // (400 - 40) / 4 = 90, and four 90-wide buttons plus three gaps take 390.
                childView.setMinimumWidth((int) (mSelfWidth - f * 4.0) / 4);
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
                // Each row sits one gap below the last, and the first row is offset f from the
                // top. Example: height 40, f 10: row 0 spans 10 to 50 and row 1 spans 60 to 100.
                int bottom = mChildrenTop * childHeight + childHeight
                        + mChildrenTop * (int) f + (int) f;
                // The four cases cover every combination of the two comparisons, so every visible
                // button is laid out.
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
     * Children are measured with spec 0 (UNSPECIFIED) before their minimums are applied, and the
     * height is the bottom of the last row counted without the top offset used in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mMeasureWidthSpace = 0;// 测量流式布局宽度  
        int mMeasureHeightSpace = 0;// 测量的高度  
        int mRow = 0;// 当前行数
        int mMeasureWidthMore = MeasureSpec.getSize(widthMeasureSpec);// 总宽度  

        float f = context.getResources()
                .getDimension(R.dimen.edge_distance_normal);

        int mchildCount = getChildCount();
        for (int index = 0; index < mchildCount; index++)
        {
            // 获取子view  
            View childView = getChildAt(index);
            if (childView.getVisibility() != View.GONE)
            {
                // 测量子view的大小  
                childView.measure(0, 0);
                childView.setMinimumHeight((int) context.getResources()
                        .getDimension(R.dimen.edge_distance_longer_35dp));
                childView.setMinimumWidth((int) (mMeasureWidthMore - f * 4.0) / 4);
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
                mMeasureHeightSpace = mRow * childHeight + childHeight + (int) f * mRow;
            }
        }

        // The added 3f + 1 covers the top offset from onLayout plus room below. Example: two rows
        // of height 40, f 10: 40 + 40 + 10 = 90, plus 31 gives 121, while the last row ends at
        // 100.
        setMeasuredDimension(mMeasureWidthMore,
                mMeasureHeightSpace + (int) (3 * f + 1));
    }
}

/*
 * Lays out child views left to right in rows, wrapping to a new row when the next child would pass
 * the view's width, and builds those children as clickable text chips from a list of data objects.
 * onMeasure and onLayout repeat the same row arithmetic with the shared paddingX and paddingY
 * gaps, so the height reported when measuring matches where children end up. setKeywords tags each
 * chip with its source object and makes this view the click handler; onClick then hands that
 * object to the ChildSelectListener.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchHistoryResponse;
import com.bu54.net.vo.TeacherDetailVO;
import com.bu54.util.Util;

import java.util.List;

public class FlowLinearLayout extends LinearLayout implements View.OnClickListener
{

    /**
     * Both gaps start at 20 px, but each constructor replaces them with the edge_distance_normal
     * dimension.
     */
    private int     paddingY = 20;// 子view之间y轴的间距
    private int     paddingX = 20;// 子view之间x轴的间距
    private Context context;

    public interface ChildSelectListener
    {
        void onChildSelect(Object o);
    }

    /**
     * Receives the tag object of a clicked chip; while null, clicks are ignored.
     */
    private ChildSelectListener mViewSelectListener;

    public FlowLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.paddingY = (int) this.context.getResources()
                .getDimension(R.dimen.edge_distance_normal);
        this.paddingX = (int) this.context.getResources()
                .getDimension(R.dimen.edge_distance_normal);
    }

    public FlowLinearLayout(Context context)
    {
        this(context, null);
        this.context = context;
        this.paddingY = (int) this.context.getResources()
                .getDimension(R.dimen.edge_distance_normal);
        this.paddingX = (int) this.context.getResources()
                .getDimension(R.dimen.edge_distance_normal);
    }

    public ChildSelectListener getChildSelectListener()
    {
        return mViewSelectListener;
    }

    public int getPX()
    {
        return paddingX;
    }

    public int getPY()
    {
        return paddingY;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the data object stored by setKeywords, so the listener gets the item itself
        // rather than the displayed text.
        Object id = v.getTag();
        if (mViewSelectListener != null)
        {
            mViewSelectListener.onChildSelect(id);
        }
    }

    /**
     * Places each visible child by tracking the running right edge of the current row and the row
     * index. Row positions come from the current child's height, so rows line up only when
     * children share one height. Coordinates are relative to this view, starting at 0,0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int mchildCount = getChildCount();
        int mSelfWidth = r - l;//获取自己的宽  
        int mChildrenLeft = 0;
        int mRow = 0;// 当前行数
        for (int index = 0; index < mchildCount; index++)
        {
            // 获取子view  
            View childView = getChildAt(index);

            if (childView.getVisibility() != View.GONE)
            {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                mChildrenLeft += childWidth;
                // 加上子view的间隔  
                if (index != 0)
                {
                    // The gap goes before every child except index 0, counted by position in the
                    // child list, not by visibility.
                    mChildrenLeft += paddingX;
                }
                // Bottom edge for the current row before gaps: (row + 1) * height.
                int mChildrenTop = mRow * childHeight + childHeight;
                // 判断是否超越流式布局的宽度，换行，超出大小回让第一个显示在新行  
                if (mChildrenLeft > mSelfWidth)
                {
                    mRow++;
                    mChildrenTop = paddingY * mRow + (mRow * childHeight + childHeight);
                    mChildrenLeft = childWidth;
                }
                else if (mRow > 0)
                {
                    // Later chips on a wrapped row get the same vertical gap total as the chip
                    // that opened the row.
                    mChildrenTop += paddingY * mRow;
                }
                int left = mChildrenLeft - childWidth;
                int top = mChildrenTop - childHeight;
                int right = mChildrenLeft;
                int bottom = mChildrenTop;
                childView.layout(left, top, right, bottom);
            }

        }
    }

    /**
     * Uses the same row arithmetic as onLayout; the height is the bottom of the last visible
     * child, or 0 when none is visible, and the width is the size from widthMeasureSpec whatever
     * its mode. When that size is 0, each visible child exceeds it and takes its own row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mMeasureWidthSpace = 0;// 测量流式布局宽度  
        int mMeasureHeightSpace = 0;// 测量的高度  
        int mRow = 0;// 当前行数
        int mMeasureWidthMore = MeasureSpec.getSize(widthMeasureSpec);// 总宽度  

        int mchildCount = getChildCount();
        for (int index = 0; index < mchildCount; index++)
        {
            // 获取子view  
            View childView = getChildAt(index);
            // A spec of 0 means UNSPECIFIED with size 0, so each child reports its natural size,
            // not limited by this view's width.
            if (childView.getVisibility() != View.GONE)
            {
                // 测量子view的大小  
                childView.measure(0, 0);
                // 获取子view的宽高  
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                mMeasureWidthSpace += childWidth;
                // 加上子view的间隔  
                if (index != 0)
                {
                    mMeasureWidthSpace += paddingX;
                }
                // 获取行的高度和宽度  
                mMeasureHeightSpace = mRow * childHeight + childHeight;
                // 判断是否超越流式布局的宽度，换行，超出大小回让第一个显示在新行  
                if (mMeasureWidthSpace > mMeasureWidthMore)
                {
                    // After a wrap the running width restarts at this child's width, as in
                    // onLayout, and the height jumps to the new row's bottom plus one gap per row
                    // above.
                    mMeasureWidthSpace = childWidth;
                    mRow++;
                    mMeasureHeightSpace = mRow * childHeight + childHeight + paddingY * mRow;
                }
                else if (mRow > 0)
                {
                    mMeasureHeightSpace += paddingY * mRow;
                }
            }
        }

        setMeasuredDimension(mMeasureWidthMore, mMeasureHeightSpace);
    }

    public void setChildSelectListener(ChildSelectListener listener)
    {
        mViewSelectListener = listener;
    }

    /**
     * Replaces all children with one chip per item; when Util.isNullOrEmpty reports the list as
     * empty, the existing chips stay in place. Horizontal chip padding is the edge_distance_normal
     * dimension and vertical padding is half of it.
     */
    public void setKeywords(List<Object> keywords)
    {

        float f = context.getResources()
                .getDimension(R.dimen.edge_distance_normal);

        if (!Util.isNullOrEmpty(keywords))
        {
            this.removeAllViews();
            for (Object keyword : keywords)
            {
                TextView textView = new TextView(context);
                textView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_flowlinearlayout_bg));
                textView.setTextColor(Color.parseColor("#BFBFBF"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setPadding((int) f, (int) (f / 2), (int) f, (int) (f / 2));
                // Only these three types supply text; an item of any other type still gets a chip,
                // a tag and click handling, but no text.
                if (keyword instanceof LiveOnlineVO)
                {
                    String text = ((LiveOnlineVO) keyword).getO_title();
                    textView.setText(text);
                }
                else if (keyword instanceof TeacherDetailVO)
                {
                    String text = ((TeacherDetailVO) keyword).getNickname();
                    textView.setText(text);
                }
                else if (keyword instanceof SearchHistoryResponse)
                {
                    String text = ((SearchHistoryResponse) keyword).getShowKeyWord();
                    textView.setText(text);
                }
                // The item itself becomes the tag that onClick passes to the listener.
                textView.setTag(keyword);
                textView.setOnClickListener(this);
                this.addView(textView);
            }
        }
    }

    /**
     * Both setters only store the new gap; it shows once something triggers a new measure and
     * layout pass.
     */
    public void setPX(int paddingX)
    {
        this.paddingX = paddingX;
    }

    public void setPY(int paddingY)
    {
        this.paddingY = paddingY;
    }
}

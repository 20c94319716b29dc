/*
 * Adds a small reminder badge to a radio button, drawn after the normal button whenever the remind
 * visibility is VISIBLE. The badge is either a plain dot or a number on a tag background. Each
 * badge is drawn by building a throwaway LinearLayout that holds a TextView, measuring and laying
 * it out at canvas size, shifting the canvas and drawing the layout onto it. setRemindText and
 * setRemindVisibility redraw at once; a change made with setRemindType shows on the next redraw.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bu54.R;

public class RadioButtonWithTitle1 extends RadioButton
{
    /**
     * Selects which badge onDraw draws; onDraw compares the enum constants themselves and never
     * reads the int type.
     */
    public enum RemindType
    {
        DOT(1), CIRCLE(2);
        
        private int type;
        
        RemindType(int type)
        {
            this.type = type;
        }
        
        public int getType()
        {
            return type;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }
    }

    Paint paint;
    /**
     * Only the left offset of the circle badge uses this value: the badge starts circleSize pixels
     * left of the centre x that onDraw computes.
     */
    int   circleSize = 20;
    
    /**
     * Pixel size from the textsize_small dimen, applied to the badge number's TextView.
     */
    int textSize;
    /**
     * Pixel size from the radius_dot dimen; it is both the dot's width and height and its offset
     * from x.
     */
    int dotSize;
    
    public RadioButtonWithTitle1(Context context)
    {
        super(context);
        init();
    }
    
    public RadioButtonWithTitle1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public RadioButtonWithTitle1(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Every constructor calls this, so the dimens are read once per instance.
     */
    private void init()
    {
        this.paint = new Paint();
        paint.setTextSize(25);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        textSize = (int) getResources().getDimension(R.dimen.textsize_small);
        dotSize = (int) getResources().getDimension(R.dimen.radius_dot);
    }
    
    /**
     * Only left and top are used. Measuring with EXACTLY at full canvas size makes the
     * LinearLayout fill the canvas, while the child keeps its fixed dotSize square at the
     * top-left. The translate then moves that square to (left, top).
     */
    private void drawDot(int left, int top, int right, int bottom, Canvas canvas)
    {
        LinearLayout ly = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        TextView txtview = new TextView(getContext());
        txtview.setLayoutParams(layoutParams);
        txtview.setVisibility(View.VISIBLE);
        txtview.setBackgroundResource(R.drawable.contacts_num_tag);
        ly.addView(txtview);
        ly.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(canvas
                .getHeight(), MeasureSpec.EXACTLY));
        ly.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.translate(left, top);
        ly.draw(canvas);
    }
    
    /**
     * The guard reads the remindText field rather than the text parameter; onDraw passes that same
     * field, so null, empty or "0" draws nothing.
     */
    private void drawCircleText(int left, int top, int right, int bottom, String text, Paint paint, Canvas canvas)
    {
        if (TextUtils.isEmpty(remindText) || "0".equals(remindText))
        {
            return;
        }
        // No layout params are set here, so the LinearLayout's default wrap-content params size
        // the tag to fit its text.
        TextView txtview = new TextView(getContext());
        txtview.setText(text);
        LinearLayout ly = new LinearLayout(getContext());
        txtview.setVisibility(View.VISIBLE);
        txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtview.setTextColor(Color.WHITE);
        txtview.setGravity(Gravity.CENTER);
        txtview.setBackgroundResource(R.drawable.contacts_num_tag);
        ly.addView(txtview);
        ly.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(canvas
                .getHeight(), MeasureSpec.EXACTLY));
        ly.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.translate(left, top);
        ly.draw(canvas);
    }

    /**
     * Stays null until setRemindText is called, so a CIRCLE badge stays hidden until then.
     */
    private String     remindText       = null;
    /**
     * Only VISIBLE shows a badge; INVISIBLE, the default, and GONE both hide it.
     */
    private int        remindVisibility = View.INVISIBLE;
    private RemindType remindType       = RemindType.DOT;
    
    public String getRemindText()
    {
        return remindText;
    }
    
    public RemindType getRemindType()
    {
        return remindType;
    }
    
    public int getRemindVisibility()
    {
        return remindVisibility;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The button is drawn first, so the badge always lies on top of it.
        if (remindVisibility == View.VISIBLE)
        {
            Rect rect = getBackground().getBounds();
            
            // x is the midpoint between the background's right edge and the view's width. For
            // example, a right edge of 150 in a 200-wide view gives x = 175.
            int x = rect.right + ((getWidth() - rect.right) / 2);
            if (remindType == RemindType.CIRCLE)
            {
                drawCircleText(x - circleSize, 0, x + circleSize, circleSize, remindText, paint, canvas);
            }
            else if (remindType == RemindType.DOT)
            {
                // With dotSize 10 and x 175, the dot is drawn at left 165 and top 5.
                drawDot(x - dotSize, dotSize / 2, x + dotSize / 2, dotSize, canvas);
            }
        }
    }
    
    public void setRemindText(String remindText)
    {
        this.remindText = remindText;
        invalidate();
    }
    
    public void setRemindType(RemindType remindType)
    {
        this.remindType = remindType;
    }
    
    public void setRemindVisibility(int remindVisibility)
    {
        this.remindVisibility = remindVisibility;
        invalidate();
    }
    
}

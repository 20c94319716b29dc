/*
 * Draws one drawable as a square the size of its minimum width, and forces the view's measured
 * size to that square. setRotateAngle sets a lasting rotation about the icon's centre and redraws.
 * doBackRotate plays a 300 ms tilt of 10° to either side, using animations prepared in the
 * constructor. Only the AttributeSet constructor exists, so the view is built from a layout.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.bu54.R;

public class RotateableView extends View {

	private float rotateAngle;
	private Drawable icon;
	private int iconSize;
	private RotateAnimation leftRotateAnimation;
	private RotateAnimation rightRotateAnimation;
	public RotateableView(Context context, AttributeSet attrs) {
		super(context, attrs);

		icon = context.getResources().getDrawable(R.drawable.image_introduction_tag);
		// The minimum width serves as both width and height. At 60 px the pivot is (30, 30).
		iconSize = icon.getMinimumWidth();
		// This four-argument form takes the pivot in absolute pixels. fillAfter is not set, so the
		// view springs back to its original angle once the tilt ends.
		leftRotateAnimation = new RotateAnimation(0, -10, iconSize/2, iconSize/2);
		leftRotateAnimation.setInterpolator(new AccelerateInterpolator());
		leftRotateAnimation.setDuration(300);
		
		rightRotateAnimation = new RotateAnimation(0, 10, iconSize/2, iconSize/2);
		rightRotateAnimation.setInterpolator(new AccelerateInterpolator());
		rightRotateAnimation.setDuration(300);
	}
    
    public void doBackRotate(int direction)
    {
    	RotateAnimation ra = null;
    	// Positive tilts clockwise, negative counterclockwise, and zero does nothing.
    	if (direction > 0) {
    		ra = rightRotateAnimation;
    	} else if (direction < 0) {
    		ra = leftRotateAnimation;
    	} else {
    		return;
    	}
    	startAnimation(ra);
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.rotate(rotateAngle, iconSize/2, iconSize/2);
        
        icon.setBounds(0, 0, iconSize, iconSize);
        icon.draw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever size super measured with the icon square.
        setMeasuredDimension(iconSize, iconSize);
    }
    
    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
        invalidate();
    }
	
}

/*
 * Lets the user drag the child with id controll_ui horizontally across this layout. On release the
 * child is animated to the left edge (x 0) or the right edge (width - 1). dispatchTouchEvent first
 * offers each event to that child while its x is under 100. Events the child does not consume, and
 * all events once its x is 100 or more, drive handleTouch and also go to the child with id
 * av_video_layer_ui. Both children are found in onLayout, which must run before any touch arrives.
 */
package com.bu54.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class TouchMoveLayout extends RelativeLayout{
	
	public static final int STATUS_IDEL_MOVNG = 1;
	public static final int STATUS_IDEL_ANIMING = 2;
	public static final int STATUS_IDEL_ORIG = 0;
	public static final int STATUS_IDEL_RIGHT = 3;
	private int status = 0;
	/**
	 * Copies of the gesture's first and latest events; both are recycled and cleared on ACTION_UP.
	 */
	private MotionEvent downEvent;
	private MotionEvent lastEvent;
	/**
	 * configChanged, animationEnded and needsSnap must all be true before finishSettle acts; it
	 * then clears configChanged and needsSnap.
	 */
	private boolean configChanged = false; 
	private boolean animationEnded = false;
	private boolean needsSnap = false;
	/**
	 * Lets onSizeChanged skip the first sizing, so only later size changes ask for a snap.
	 */
	private boolean firstLayout = true;
	private View controlView;
	private View videoLayerView;
	VelocityTracker velocityTracker;
	
	
	public TouchMoveLayout(Context context){
		super(context);
		init();
	}
	
	public TouchMoveLayout(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public TouchMoveLayout(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init();
	}

	private void init() {
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateTo(float startX,float endX){
		// Moves the control view's x from startX to endX over 300 ms, slowing toward the end.
		ValueAnimator va = ValueAnimator.ofFloat(startX,endX);
		va.setDuration(300);
		va.setInterpolator(new DecelerateInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				float tx = (Float) va.getAnimatedValue();
				controlView.setX(tx);
			}
		});
		va.addListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Setting the flag and then calling finishSettle makes a re-pin after a
				// configuration change wait until the snap animation is done.
				animationEnded = true;
				finishSettle();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animationEnded = false;
			}
			
		});
		va.start();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleTouch(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:{
			trackVelocity(event);
			downEvent = MotionEvent.obtain(event);
			break;
		}
		case MotionEvent.ACTION_UP:{
			trackVelocity(event);
			float vx=getTouchVelocityX();
			float vy=getTouchVelocityY();
			snapToEdge(downEvent,event,vx,vy);
			if(downEvent!=null) downEvent.recycle();
			if(lastEvent!=null) lastEvent.recycle();
			downEvent=null;
			lastEvent = null;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			trackVelocity(event);
			if(downEvent!=null){
				// Delta is previous x minus current x, so a finger moving right gives a negative
				// delta, which moveContent subtracts to move the view right.
				float deltaX=lastEvent==null?downEvent.getX()-event.getX():lastEvent.getX()-event.getX();
				float deltaY=lastEvent==null?downEvent.getY()-event.getY():lastEvent.getY()-event.getY();
				moveContent(downEvent,event,deltaX,deltaY);
			}
			if(lastEvent!=null) lastEvent.recycle();
			lastEvent=MotionEvent.obtain(event);
			break;
		}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void moveContent(MotionEvent down, MotionEvent last, float deltaX,
			float deltaY) {
		// Only mostly horizontal moves apply. The new x is clamped to 0 through width - 1; for
		// example, on a 1080-wide layout a target of 1200 becomes 1079.
		if(Math.abs(deltaX) > Math.abs(deltaY)){
			if (controlView.getX()-deltaX>=0 && (controlView.getX()-deltaX<getWidth())) {
				controlView.setX(controlView.getX()-deltaX);
			}else if (controlView.getX()-deltaX < 0) {
				controlView.setX(0);
			}else if (controlView.getX()-deltaX >= getWidth()) {
				controlView.setX(getWidth()-1);
			}
		}
	}
	private void finishSettle(){
		if(configChanged && animationEnded && needsSnap){
			// A child left at x 0 stays there; any other position is pinned to the new right edge.
			if(controlView.getX() != 0) {
				controlView.setX(getWidth()-1);
			}
			needsSnap = false;
			configChanged = false;
		}
	}
	
	private void trackVelocity(MotionEvent event){
		if(velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void snapToEdge(MotionEvent downEvent, MotionEvent upEvent, float vx,
			float vy) {
		// Already resting on an edge, so no animation is started.
		if(controlView.getX() == 0 || controlView.getX() == getWidth() - 1) return;
		float startX,endX;
		// Velocity is in pixels per second because of computeCurrentVelocity(1000). A fling faster
		// than 1000 goes in the fling's direction whatever the position.
		if(Math.abs(vx) > 1000){
			if(vx > 0){
				startX = controlView.getX();
				endX = getWidth() - 1;
			}else {
				startX = controlView.getX();
				endX = 0;
			}
		}else{
			// On a slow release moving right, the view returns to 0 unless it is past one third of
			// the width. Moving left, it goes to the right edge only beyond two thirds, and zero
			// velocity returns it to 0. Example: width 900, x 400, vx 200 gives 400 ≥ 300, so it
			// animates to 899.
			if(vx > 0){
				if(controlView.getX() < getWidth()/3){
					startX = controlView.getX();
					endX = 0;
				}else{
					startX = controlView.getX();
					endX = getWidth() -1;
				}
			}else if(vx < 0){
				if(controlView.getX() > getWidth() * 2/3){
					startX = controlView.getX();
					endX = getWidth() -1;
				}else{
					startX = controlView.getX();
					endX = 0;
				}
			}
			else {
				startX = controlView.getX() ;
				endX = 0;
			}
		}
		animateTo(startX,endX);
	}
	
	private float getTouchVelocityX(){
		if(velocityTracker == null) return 0;
		velocityTracker.computeCurrentVelocity(1000);
		return velocityTracker.getXVelocity();
	}
	private float getTouchVelocityY(){
		if(velocityTracker == null) return 0;
		velocityTracker.computeCurrentVelocity(1000);
		return velocityTracker.getYVelocity();
	}
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean dispatchTouchEvent(MotionEvent event) {
		// the control view handles the event only while it is near the left edge
		if(controlView.getX() >= 100 || !controlView.dispatchTouchEvent(event)){
			handleTouch(event);
			videoLayerView.dispatchTouchEvent(event);
		}
		// Always returns true, so this layout takes every touch sequence.
		return true;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change alone does nothing until onSizeChanged sets needsSnap and any
		// running animation ends.
		configChanged = true;
		finishSettle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (controlView == null) {
			// Looked up once after the first layout and cached.
			controlView = this.findViewById(R.id.controll_ui);
		}
		if (videoLayerView == null) {
			videoLayerView = this.findViewById(R.id.av_video_layer_ui);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(!firstLayout) needsSnap = true;
		firstLayout = false;
		finishSettle();
	}
}

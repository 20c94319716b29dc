/*
 * A button that, 3 seconds after construction, plays one ripple. An ObjectAnimator drives
 * setRadius from 50dp to the view's diagonal over 200 ms. Each setRadius call rebuilds a
 * radial-gradient shader and redraws; when the animation ends the radius goes back to 0 and the
 * alpha to 1. centerX and centerY are never assigned, so they stay 0, and because onDraw
 * translates the canvas to the view's centre, the circle is centred on the view.
 */
package com.bu54.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import com.nineoldandroids.view.ViewHelper;

@SuppressLint("ClickableViewAccessibility")
public class RippleView extends Button{

	private Paint paint;
	private float radius;
	private float centerX, centerY;
	private float maxRadius;
	private RadialGradient shader;

	private float density;
	private float rippleAlpha = 0.7f; 
	private int rippleColor = Color.parseColor("#50D8C0");
	private ObjectAnimator animator;
	private Path clipPath;
	private boolean hover = true;

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		clipPath = new Path();
		init();
	}

	//dp->px
	private int dpToPx(int dp){
		// The 0.5 rounds to nearest. 50dp at density 2 gives 100.5, which truncates to 100.
		return (int)(dp * density+0.5f);
	}

	/**
	 * Scales only the alpha channel. #50D8C0 has alpha 255, so a factor of 0.2 gives 51.
	 */
	public int adjustAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	public void init()
	{
		// Handler() binds to the constructing thread's Looper, so the view must be built on a
		// thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				start();
			}
		}, 3000);
		
		density = getContext().getResources().getDisplayMetrics().density; 
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAlpha(100);
		// The gradient then runs from the color at alpha 51 at the centre to the fully opaque
		// color at the radius.
		setRippleColor(rippleColor,0.2f);

	}
	
	@Override
	protected void onDraw (Canvas canvas) 
	{
		super.onDraw(canvas);
		if(isInEditMode()){  
			return;  
		}
		canvas.translate(getMeasuredWidth()/2, getMeasuredHeight()/2); // 将坐标中心偏移使圆在中间显示
		canvas.save(); 
		clipPath.reset();
		clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW); // 将画布裁剪为一个圆形
		canvas.clipPath(clipPath);
		canvas.restore();
		canvas.drawCircle(centerX, centerY, radius, paint);

	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A 300x400 view gives 500. start reads this value, so it is 0 if the view has not been
		// sized yet.
		maxRadius = (float) Math.sqrt(w * w + h * h); // 勾股定理求出最大半径

	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public void setRadius(float radius) { // ObjectAnimator通过ObjectAnimaotr.ofFloat传入的参数final setXxx();进行动画

		this.radius = radius;
		// With a radius of 0 no shader is built, since a RadialGradient needs a positive radius;
		// the old shader stays and the circle draws with zero size.
		if (this.radius > 0) {
			shader = new RadialGradient(centerX,
					centerY, this.radius,
					adjustAlpha(rippleColor, rippleAlpha), rippleColor,
					Shader.TileMode.MIRROR);
			paint.setShader(shader);
		}

		invalidate(); // 每次通知View刚更新UI
	}

	public void setRippleColor(int color, float alpha) { // 设置渐变色
		this.rippleColor = color;
		this.rippleAlpha = alpha;
	}

	public void start() {
		animator = ObjectAnimator.ofFloat(this, "radius", dpToPx(50),
				maxRadius); // 改变画笔的半径值，setRadius(float radius);

		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator()); //加速减速插入器
		// Only the end callback acts: it hides the circle and restores full opacity.
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				setRadius(0f);
				ViewHelper.setAlpha(RippleView.this, 1f);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationStart(Animator arg0) {

			}
		});
		animator.start();
	}

}

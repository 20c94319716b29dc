/*
 * Runs a scrolling comment overlay: customShow queues an avatar, name and text, and a Timer posts
 * a tick every 1.5 to 2 seconds to a Handler bound to the thread that created the view. Each tick
 * takes one queued entry, builds a row view for it on a random text line, and slides it from the
 * right edge until it is fully past the left edge, removing it at the end. When a tick finds the
 * queue empty the timer is cancelled, and the next customShow starts a new one. Line height and
 * line count come from measuring a sample row and are refreshed on window focus changes.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.chat.utils.SmileUtils;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CustomBarrage extends RelativeLayout {
	private Random random = new Random(System.currentTimeMillis());// 定义随机数
	/**
	 * Milliseconds each item takes to cross; copied into every item's moveSpeed.
	 */
	private int moveDuration = 5000;// 每个弹幕运动时间
	private int maxDuration = 10000;
	private int measuredHeight = 0; // 当前弹幕高度
	private int lineHeight = 0;// 每行的高度
	private int lineCount = 0;// 总共有行数
	/**
	 * Pending entries, each a map with keys imageUrl, name and text, shown in arrival order.
	 */
	private LinkedList<HashMap<String, String>> messageQueue = new LinkedList<HashMap<String, String>>();
	/**
	 * Non-null only while a round of display is running.
	 */
	private Timer timer = null;
	private Context context;
	

	public CustomBarrage(Context context) {
		this(context, null);
	}

	public CustomBarrage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomBarrage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private TranslateAnimation createAnimation(final BarrageTextItem item, int x) {
		// Ends at minus the item's width so the item has fully left before removal; setFillAfter
		// holds it there until onAnimationEnd removes it.
		TranslateAnimation mAnimation = new TranslateAnimation(x, -item.BarrageMeasuredWidth, 0, 0);
		mAnimation.setDuration(item.moveSpeed);// 设置动画运动时间
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setFillAfter(true);

		return mAnimation;
	}

	private int getRandomTime() {
		// Uniform from 1500 to just under 2000 ms.
		return (int) (500 * Math.random() + 1500);
	}

	private void showItem(final BarrageTextItem item) {
		// Start at the layout's inner right edge.
		int startX = this.getRight() - this.getLeft() - this.getPaddingLeft();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Rows are stacked from the top; the offset is a row index times lineHeight.
		lp.topMargin = item.verticalPos;
		addView(item.inflate, lp);
		Animation am = createAnimation(item, startX);
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 在view的动画结束后，要及时地清除它
				item.inflate.clearAnimation();
				removeView(item.inflate);
			}
		});
		item.inflate.startAnimation(am);

	}

	public class BarrageTextItem {
		public LinearLayout inflate;
		public TextView textView;
		public TextView tvName;
		public String text;
		public String name;
		public int moveSpeed;
		public int BarrageMeasuredWidth;
		public int verticalPos;
		public ImageView ivICon;
		public int textSize;
		public String imageUrl;
		private LinearLayout.LayoutParams layoutParams;

		public BarrageTextItem() {
			this.inflate = (LinearLayout) View.inflate(context, R.layout.barrage_custom_item, null);
			this.ivICon = (ImageView) inflate.findViewById(R.id.iv_icon);
			this.textView = (TextView) inflate.findViewById(R.id.tv_title);
			
			this.tvName = (TextView) inflate.findViewById(R.id.tv_name);
		}

		public BarrageTextItem(HashMap<String, String> map) {
			this.text = map.get("text");
			this.name = map.get("name");
			this.imageUrl = map.get("imageUrl");
			
			this.inflate = (LinearLayout) View.inflate(context, R.layout.barrage_custom_item, null);
			this.textView = (TextView) inflate.findViewById(R.id.tv_title);
			this.ivICon = (ImageView) inflate.findViewById(R.id.iv_icon);
			this.tvName = (TextView) inflate.findViewById(R.id.tv_name);
			textView.setText(SmileUtils.getSmiledText(context, text));
			tvName.setText(name);
			if(!TextUtils.isEmpty(imageUrl)){
				ImageLoader.getInstance(context).DisplayHeadImage(true, imageUrl, ivICon);
			}
			// Widths come from the bounds of the text under the text view's own paint.
			int mtextWidth = (int) getTextWidth(this, text, textSize);
			int mNameWidth = (int) getTextWidth(this, name, textSize);
			ivICon.measure(0, 0);
			layoutParams = (LinearLayout.LayoutParams) ivICon.getLayoutParams();
			int width = layoutParams.width;
			
			// Total travel width is the text width plus the name width plus the icon's layout
			// width plus a fixed 22dp.
			this.BarrageMeasuredWidth = mtextWidth + mNameWidth + width + Util.dip2px(context, 22);// 测量总宽度
			this.moveSpeed = moveDuration;// 每个弹幕速度

			// Fallback for when onWindowFocusChanged has not yet measured the rows.
			if (lineCount == 0) { // 默认初始化，只进入一次
				measuredHeight = getMeasuredHeight();// 当前弹幕高度
				inflate.measure(0, 0); // 按照规则生成View
				lineHeight = inflate.getMeasuredHeight();// 一行的高度
				lineCount = measuredHeight / lineHeight;// 获得总行数
			}
			// Example: height 300 and row height 60 give 5 rows, so the offset is one of 0, 60,
			// 120, 180 or 240.
			this.verticalPos = maxRandom(lineCount) * lineHeight;// 随机分配行数
		}

	}

	/**
	 * 注意，因为都不在UI线程，所以不能够直接访问消息队列，用此handler，来将队列的操作抛到UI线程来做
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, String> map = messageQueue.pollFirst(); // 出队列
			// A tick while the grandparent is not visible consumes and drops the entry; the cast
			// requires this view to sit two levels inside a RelativeLayout.
			if(null != map && ((RelativeLayout) getParent().getParent()).getVisibility() != VISIBLE){
				return ;
			}
			if (null != map) {
				BarrageTextItem item = new BarrageTextItem(map);
				showItem(item);// 展示的方法
			} else {// 如果到这里没有要显示的，说明这一轮的弹幕结束，释放Timer，下次有的时候再setTimer
				// Stop ticking; scheduleTimer makes a fresh timer on the next customShow.
				if (null != timer) {
					timer.cancel();
					timer = null;
				}
			}
		};
	};

	public void customShow(String url, String name, String text) { // 入口方法
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imageUrl", url);
		map.put("name", name);
		map.put("text", text);
		messageQueue.add(map);
		scheduleTimer(); // 在有弹幕的时候可以设置Timer，进行显示
	}

	private void scheduleTimer() {
		// Only one timer runs at a time; delay and period are each drawn once, so ticks within one
		// round are evenly spaced.
		if (null == timer) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() { // 每1500-2000毫秒往上层扔一个消息
					// Runs on the timer thread, so only a message is sent; the queue and views are
					// touched in handleMessage.
					handler.sendEmptyMessage(0);
				}
			}, getRandomTime(), getRandomTime());
		}
	}

	public float getTextWidth(BarrageTextItem barrageTextItem, String text, float textSize) {// 根据字号大小获得弹幕宽度
		Rect rect = new Rect();
		barrageTextItem.textView.getPaint().getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	/**
	 * Last row returned by maxRandom, shared across all items.
	 */
	public int upNum = 0; // 上一次取出的数

	public int maxRandom(int maxValue) { // 在最大值内，随机返回一个不同于上次的数
		if (maxValue == 0) {
			return 0;
		}
		if (1 == maxValue) {
			return 0;
		}
		// With two or more rows this draws again until the value differs from upNum, so two
		// consecutive items never share a line.
		while (true) {
			int value = random.nextInt(maxValue);
			if (value == upNum) {// 如果一样重新取值
				continue;
			}
			upNum = value;
			return upNum;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		measuredHeight = getMeasuredHeight();
		// Row height comes from a sample row with the default head image, so it matches a real
		// item.
		lineHeight = getLineHeight();
		lineCount = measuredHeight / lineHeight;

	}

	private int getLineHeight() {
		BarrageTextItem item = new BarrageTextItem();
		item.ivICon.setImageResource(R.drawable.icon_head_unlogin);
		// Zero measure specs are unspecified, giving the row's natural size.
		item.inflate.measure(0, 0);
		return item.inflate.getMeasuredHeight();
	}

}

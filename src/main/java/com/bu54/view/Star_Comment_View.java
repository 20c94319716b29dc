/*
 * A row of five tappable star images used as a rating control: setStar rebuilds the row with the
 * first N stars in the selected image, and tapping a star fills it and every star before it. The
 * tapped index plus one becomes the rating that getStart returns. setImageRes changes the images
 * used from then on.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.R;

public class Star_Comment_View extends LinearLayout {

	private Context context;
	/** 选中时的图片id */
	private int frontRes;

	/** 未选中时的图片id */
	private int backRes;
	/**
	 * Current rating: 1 to 5 after a tap, or whatever number setStar was last given.
	 */
	private int start = 0;
	private int padding;

	public Star_Comment_View(Context context) {
		super(context);
		initResources(context);
	}

	public Star_Comment_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	/**
	 * Recreates all five children, each tagged with its index; for example start 3 shows indices 0
	 * to 2 selected and 3 to 4 unselected.
	 */
	private void updateStars(int start) {
		removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView iv_album = new ImageView(context);
			iv_album.setImageResource(frontRes);
			LayoutParams pl = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iv_album.setTag(i);
			iv_album.setOnClickListener(starClick);
			// Each star gets the full padding on its left and right and half of it on top and
			// bottom.
			pl.setMargins(padding, padding / 2, padding, padding / 2);
			addView(iv_album, pl);
		}
		for (int i = 0; i < 5; i++) {
			View v = getChildAt(i);
			if (v instanceof ImageView) {
				ImageView imageView = (ImageView) v;
				int n = (Integer) imageView.getTag();
				if (n < start) {
					imageView.setImageResource(frontRes);
				} else {
					imageView.setImageResource(backRes);
				}
			}
		}
		this.start = start;
	}

	public OnClickListener starClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int n = (Integer) v.getTag();
			for (int i = 0; i <= 5; i++) {
				View vv = getChildAt(i);
				if (vv instanceof ImageView) {
					ImageView imageView = (ImageView) vv;
					int n1 = (Integer) imageView.getTag();
					if (n1 <= n) {
						imageView.setImageResource(frontRes);
					} else {
						imageView.setImageResource(backRes);
					}
				}
			}
			// Tags are zero-based, so tapping the third star (tag 2) gives a rating of 3.
			start = n + 1;

		}
	};

	/** 初始化图片 */
	private void initResources(Context context) {
		this.context = context;
		padding = context.getResources().getDimensionPixelSize(
				R.dimen.edge_distance_short);
		frontRes = R.drawable.comment_front;
		backRes = R.drawable.comment_back;
	}

	public int getStart() {
		return start;
	}

	/** 设置图片资源 */
	public void setImageRes(int frontRes, int backRes) {
		this.frontRes = frontRes;
		this.backRes = backRes;
	}

	/** 设置评级 */
	public void setStar(int num) {
		updateStars(num);
	}


}

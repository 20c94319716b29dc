/*
 * Stacks a zoomable image view under a border overlay, both filling the layout, and forwards
 * cropping to the image view; setType creates both children and must run before clip or
 * setHorizontalPadding.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{
	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;
	/**
	 * Crop shape id passed to both child views.
	 */
	private int type = 1;
	/**
	 * Kept so setType can apply it to the children it creates; defaults to 20.
	 */
	private int horizontalPadding = 20;

	private Context context;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 裁切图片
	 */
	public Bitmap clip()
	{
		// Requires setType to have run first, since that is where the image view is created.
		return getmZoomImageView().clip();
	}

	public int getType() {
		return type;
	}

	public ClipZoomImageView getmMZoomImageView() {
		return getmZoomImageView();
	}

	public ClipZoomImageView getmZoomImageView() {
		return zoomImageView;
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		this.getmZoomImageView().setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	public void setType(int type) {
		this.type = type;
		// Each call creates and adds a new pair of children; the border view is added last so it
		// draws above the image.
		zoomImageView = new ClipZoomImageView(context);
		zoomImageView.setType(type);
		setmZoomImageView(zoomImageView);
		borderView = new ClipImageBorderView(context);
		borderView.setType(type);
		LayoutParams params= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(this.getmZoomImageView(), params);
		this.addView(borderView, params);
		
		this.getmZoomImageView().setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	public void setmZoomImageView(ClipZoomImageView zoomImageView) {
		this.zoomImageView = zoomImageView;
	}
}

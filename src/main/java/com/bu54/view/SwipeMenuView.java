/*
 * Builds a row of tappable cells, one for each SwipeMenuItem of the given SwipeMenu, and reports
 * taps to a listener. The constructor walks the menu items in order and gives each cell its list
 * position as its view id. onClick then passes that id back as the item index. A tap is forwarded
 * only when a listener is set and the SwipeMenuLayout given to setLayout reports itself open, so
 * setLayout must be called before such a tap arrives. The stored position is kept for callers and
 * is not read here.
 */
package com.bu54.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener{
	private SwipeMenuLayout swipeMenuLayout;
	private OnSwipeItemClickListener onSwipeItemClickListener;
	private SwipeMenuListView listView;
	private SwipeMenu menu;
	private int position;

	public SwipeMenuView(SwipeMenu menu,SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// The counter becomes each cell's view id, so the first item gets id 0, the second id 1,
		// and so on.
		int i = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addMenuItem(item, i);
			i++;
		}
	}
	private ImageView createIconView(SwipeMenuItem item) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(item.getIcon());
		return imageView;
	}
	private void addMenuItem(SwipeMenuItem item, int i) {
		// Each cell takes the item's own width and the full height of this row; the cell is
		// vertical, so the icon sits above the title.
		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(i);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		// An item with neither an icon nor a non-empty title still gets an empty clickable cell
		// showing its background.
		if (item.getIcon() != null) {
			parent.addView(createIconView(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitleView(item));
		}
	}

	
	private TextView createTitleView(SwipeMenuItem item) {
		TextView textView = new TextView(getContext());
		textView.setText(item.getTitle());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(item.getTitleSize());
		textView.setTextColor(item.getTitleColor());
		return textView;
	}
	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onSwipeItemClickListener;
	}
	public int getPosition() {
		return position;
	}
	@Override
	public void onClick(View v) {
		// Taps while the menu is closed are dropped; v.getId() is the index assigned in
		// addMenuItem.
		if(onSwipeItemClickListener != null && swipeMenuLayout.isOpen()){
			onSwipeItemClickListener.onItemClick(this, menu, v.getId());
		}
	}
	public void setLayout(SwipeMenuLayout swipeMenuLayout) {
		this.swipeMenuLayout = swipeMenuLayout;
	}
	public void setOnSwipeItemClickListener(
			OnSwipeItemClickListener onSwipeItemClickListener) {
		this.onSwipeItemClickListener = onSwipeItemClickListener;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public static interface OnSwipeItemClickListener{
		void onItemClick(SwipeMenuView view,SwipeMenu menu,int index);
	}
}

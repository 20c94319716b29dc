/*
 * Drives a reorderable list of plan items, each wrapped in a PlanUIData, with an edit mode and
 * drag animations. Row views come from a fixed pool built in the constructor, not from the list
 * view's own recycling. A drag works on two lists: copyList snapshots uiData, exchangeCopy moves
 * items within that snapshot, and pastList writes the snapshot back, while exchange moves items in
 * uiData directly. During a drag the caller sets the hidden drop position, the row height and a
 * direction flag, and getView then hides the drop slot and slides the rows beside it.
 */
package com.bu54.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.net.vo.CourseVO;
import com.bu54.net.vo.PlanItemVO;
import com.bu54.view.PlanItemView;

import java.util.ArrayList;

public class TeacherPlanListAdapter extends BaseAdapter {

	/**
	 * The rows as shown; getCount, getItem and getData all read this list.
	 */
	private ArrayList<PlanUIData> uiData = new ArrayList<PlanUIData>();
	/**
	 * Snapshot used while dragging. It holds the same PlanUIData objects, not copies of them.
	 */
	private ArrayList<PlanUIData> copyData = new ArrayList<PlanUIData>();
	private boolean editMode = false;
	private BaseActivity activity;
	
	/**
	 * Pool of cacheSize inflated row views, each tagged with its PlanItemView.
	 */
	private ArrayList<View> contentViewCache = new ArrayList<View>();
	private int cacheSize = 20;
	
	/**
	 * Row to hide during a drag; -1 hides none.
	 */
	private int invisiblePosition = -1;
	private int currentDragPosition = -1;
	private boolean animate = true;
	private int height;
	private boolean rightActionBarShown = false;
	private boolean dropItemShown = false;
	private boolean sameDragDirection = true;
	/**
	 * Drag direction for the animations: 1 slides the rows below the hidden slot up, 0 slides the
	 * rows above it down, and -1 turns both off.
	 */
	private int lastFlag = -1;

	public boolean isHidden;
	
	public TeacherPlanListAdapter(BaseActivity a) {
		this.activity = a;
		initContentViewCache();
	}
	
	public void addData(PlanItemVO data) {
		uiData.add(new PlanUIData(data));
	}

	/**
	 * Replaces the entry at index with data. The index must already exist, and data must be a
	 * PlanUIData or the cast throws.
	 */
	public void addDragItem(int index, Object data) {
		Log.i("DragListAdapter", "start" + index);
		Object obj = uiData.get(index);
		uiData.remove(index);
		uiData.add(index, (PlanUIData) data);
	}

	/**
	 * Copies references only, so an expand flag changed on an item shows in both lists.
	 */
	public void copyList() {
		copyData.clear();
		for (PlanUIData uidata : uiData) {
			copyData.add(uidata);
		}
	}

	/**
	 * Moves one item from the start position to the end position. The item is inserted before the
	 * old entry is removed, and this shifts indexes, hence the +1. Example with [A,B,C,D]:
	 * exchange(1,3) adds B at 4, giving [A,B,C,D,B], then removes index 1, giving [A,C,D,B].
	 * exchange(3,1) adds D at 1, giving [A,D,B,C,D], then removes index 4, giving [A,D,B,C].
	 * Setting animate turns drag animation back on for the next redraw.
	 */
	public void exchange(int startPostion, int endPosition) {

		System.out.println(startPostion + "--" + endPosition);
		Object startObject = getItem(startPostion);
		System.out.println(startPostion + ("========") + endPosition);
		Log.d("ON", "startPostion ====" + " " + startPostion);
		Log.d("ON", "endPosition ====" + " " + endPosition);

		if (startPostion < endPosition) {
			uiData.add(endPosition + 1, (PlanUIData) startObject);
			uiData.remove(startPostion);
		} else {
			uiData.add(endPosition, (PlanUIData) startObject);
			uiData.remove(startPostion + 1);
		}
		animate = true;
	}


	/**
	 * Makes the same move as exchange but on the snapshot, so copyList must have been called
	 * first.
	 */
	public void exchangeCopy(int startPostion, int endPosition) {
		System.out.println(startPostion + "--" + endPosition);
		Object startObject = getCopyItem(startPostion);
		System.out.println(startPostion + ("========") + endPosition);
		Log.d("ON", "startPostion ====" + " " + startPostion);
		Log.d("ON", "endPosition ====" + " " + endPosition);

		if (startPostion < endPosition) {
			copyData.add(endPosition + 1, (PlanUIData) startObject);
			copyData.remove(startPostion);
		} else {
			copyData.add(endPosition, (PlanUIData) startObject);
			copyData.remove(startPostion + 1);
		}
		animate = true;
		
	}

	/**
	 * Slides a view from its own place to an absolute offset over 100 ms and holds it there after
	 * the end. The second setInterpolator call replaces the first, so the motion accelerates.
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, x,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * The reverse slide: it starts at the absolute offset and ends at the view's own place, with
	 * the same timing.
	 */
	public Animation getToSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(TranslateAnimation.ABSOLUTE, x, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, y, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
	
			

	@Override
	public Object getItem(int arg0) {
		return uiData.get(arg0);
	}

	public Object getCopyItem(int arg0) {
		return copyData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getCount() {
		return uiData.size();
	}
	
	public ArrayList<PlanUIData> getUIData() {
		return uiData;
	}

	/**
	 * Unwraps the items in display order, so the result reflects any reordering done so far.
	 */
	public ArrayList<PlanItemVO> getData() {
		ArrayList<PlanItemVO> realDataList = new ArrayList<PlanItemVO>();
		for (int i = 0; i < uiData.size(); i++) {
			realDataList.add(uiData.get(i).realData);
		}
		
		return realDataList;
	}
	
	/**
	 * 获取除指定位置外已经选择的讲义ID
	 * @param index
	 * @return
	 */
	public ArrayList<Integer> getSelectedJiangyiIds(int index) {
		// Ids are collected in row order. Duplicates across rows are kept, and ids of zero or less
		// are skipped.
		ArrayList<Integer> jiangyiIds = new ArrayList<Integer>();
		
		for (int i = 0; i < uiData.size(); i++) {
			if (index != i) {
				PlanItemVO data = uiData.get(i).realData;
				if (data != null && data.courses != null) {
					ArrayList<CourseVO> courses = data.courses;
					for (int j = 0; j < courses.size(); j++) {
						CourseVO course = courses.get(j);
						if (course != null && course.courseId > 0) {
							jiangyiIds.add(course.courseId);
						}
					}
				}
			}
		}
		return jiangyiIds;
	}
	
	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		final int position = arg0;
		 // The convertView passed in is ignored. Each row takes the pooled view at its position
		 // modulo cacheSize, so with 20 views row 23 uses view 3, the same view as row 3.
		 convertView = contentViewCache.get(arg0%cacheSize);
		PlanItemView item = (PlanItemView) convertView.getTag();
		
		final PlanUIData data = uiData.get(arg0);
		// Stores the row's current position in the item so that it matches the displayed order.
		data.realData.position = position;
		// Clears the child views left by the row that last used this pooled view before setData
		// fills it again.
		item.mLayoutJiangyi.removeAllViews();
		item.setData(data);
		item.updateUI(editMode);
		// A new listener on every bind ties the delete button to this row's item. The removal
		// compares references, since PlanUIData keeps Object's equals.
		item.mButtonDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				uiData.remove(data);
				notifyDataSetChanged();
			}
		});
		// Shows a 1-based lesson number; for example, position 0 is titled lesson 1.
		item.setOrderTitle("第" + (position + 1) + "讲");
		// Reset to visible first, because the pooled view may have been hidden as an earlier drop
		// slot.
		convertView.findViewById(R.id.layout_plan_item).setVisibility(View.VISIBLE);

		if (animate) {
			 if (position == invisiblePosition && !dropItemShown) { //隐藏已拖放的位置
			 convertView.findViewById(R.id.layout_plan_item).setVisibility(View.INVISIBLE);
			 }
			// Example with invisiblePosition 2: when lastFlag is 1, rows 3 onward slide by -height
			// (upward); when lastFlag is 0, rows 0 and 1 slide by +height.
			if (lastFlag != -1) {
				if (lastFlag == 1) {
					if (position > invisiblePosition) {
						convertView.startAnimation(getFromSelfAnimation(0,
								-height));
					}
				} else if (lastFlag ==0) {
					if (position < invisiblePosition) {
						convertView.startAnimation(getFromSelfAnimation(0,
								height));
					}
				}
			}
		}
		return convertView;
	}
	
	
	/**
	 * Builds the pool of views and applies the current right action bar setting to each one;
	 * calling it again throws away the old pool.
	 */
	public void initContentViewCache() {
		contentViewCache.clear();
		for (int i = 0; i < cacheSize; i++) {
			View convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_listview_plan, null);
			PlanItemView item = (PlanItemView) convertView.findViewById(R.id.planitem);
			convertView.setTag(item);
			item.showRightActionBar(rightActionBarShown);
			contentViewCache.add(convertView);
		}
	}
	
	
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Restores uiData from the snapshot taken by copyList, keeping any moves made by exchangeCopy.
	 */
	public void pastList() {
		uiData.clear();
		for (PlanUIData uidata : copyData) {
			uiData.add(uidata);
		}
	}

	public void setCurrentDragPosition(int currentDragPosition) {
		this.currentDragPosition = currentDragPosition;
	}

	/**
	 * Wraps each item in a new PlanUIData, which resets the expand flags. It does not redraw, so
	 * notifyDataSetChanged must follow.
	 */
	public void setData(ArrayList<PlanItemVO> sourceData) {
		uiData.clear();
		for (int i = 0; i < sourceData.size(); i++) {
			uiData.add(new PlanUIData(sourceData.get(i)));
		}
	}
	
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}
	
	/**
	 * Row height in pixels, used as the slide distance for the drag animations.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @param invisiblePosition
	 *            需要隐藏的位置
	 */
	public void setInvisiblePosition(int invisiblePosition) {
		this.invisiblePosition = invisiblePosition;
	}

	public void setIsSameDragDirection(boolean b) {
		sameDragDirection = b;
	}
	public void setLastFlag(int flag) {
		lastFlag = flag;
	}

	/**
	 * When true, getView leaves the drop slot visible.
	 */
	public void showDropItem(boolean showDropItem) {
		this.dropItemShown = showDropItem;
	}
	
	/**
	 * 是否显示右边菜单
	 * @param visibility
	 */
	public void showRightActionBar(boolean visibility) {
		// The flag is kept so that a rebuilt pool gets the same setting, and it is applied to
		// every pooled view right away.
		this.rightActionBarShown = visibility;
		for (int i = 0; i < contentViewCache.size(); i++) {
			PlanItemView item = (PlanItemView) contentViewCache.get(i).getTag();
			if (item != null) {
				item.showRightActionBar(visibility);
			}
		}
	}
	
	
	public class PlanUIData {
		public boolean expand;//是否展开详情
		public PlanItemVO realData;
		
		/**
		 * Wraps a plan item with its view state; expand starts out false.
		 */
		public PlanUIData(PlanItemVO data) {
			this.realData = data;
		}
		
	}
}

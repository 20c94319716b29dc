/*
 * Backs a draggable grid of category items, each showing a name, an icon and, in edit mode, a
 * delete mark. exchange moves an item within the shared list, calls the OnChangeListener and
 * records the drop position, which getView then draws once with empty text. setRemove marks a row
 * to be drawn blank, and remove later deletes it from the list. getView inflates a fresh view for
 * every row without recycling.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.GoodVO;
import com.bu54.util.ImageLoader;

import java.util.List;

public class LiveCategoryDragAdapter extends BaseAdapter {
	/** TAG */
	private static final String TAG = "DragAdapter";
	/** 是否显示拖放的ITEM */
	private boolean isItemShow = false;
	private Context context;
	/** 控制的postion */
	private int holdPosition;
	/** 是否改变 */
	private boolean isChanged = false;
	/** 是否可见 */
	boolean isVisible = true;
	/** 可以拖动的列表 */
	public List<GoodVO> channelList;
	/** 要删除的position */
	public int remove_position = -1;

	public LiveCategoryDragAdapter(Context context, List<GoodVO> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public void addItem(GoodVO channel) {
		channelList.add(channel);
		this.notifyDataSetChanged();
	}

	/** 排序 */
	public void exchange(int dragPostion, int dropPostion) {
		// The dragged item is inserted next to the target and the original is then removed, with
		// indices shifted to suit the direction. With [A,B,C,D], dragging 1 to 3 adds B at 4 to
		// give [A,B,C,D,B], then removes index 1 to give [A,C,D,B]. Dragging 3 to 1 adds D at 1 to
		// give [A,D,B,C,D], then removes index 4 to give [A,D,B,C].
		holdPosition = dropPostion;
		GoodVO dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);

		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		if (changeListener != null) {
			changeListener.onChange();
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取频道列表
	 */
	public List<GoodVO> getChannnelLst() {
		return channelList;
	}

	@Override
	public int getCount() {
		return (channelList == null ? 0 : channelList.size());
	}

	@Override
	public GoodVO getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/** 删除要删除的position上的频道 */
	public void remove() {
		// Needs a prior setRemove. While remove_position is still -1, the list removal throws
		// IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListDate(List<GoodVO> list) {
		// Swaps the list without notifying, so rows change only on the next redraw.
		channelList = list;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.changeListener = onChangeListener;
	}

	public void setRemove(int position) {
		// The marked row is drawn blank by getView until remove deletes it.
		remove_position = position;
		notifyDataSetChanged();
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/** Edit mode: every channel but the fixed first one shows its delete mark. */
	private boolean isEditItem = false;

	public void setIsEditItem(boolean isEditItem) {
		this.isEditItem = isEditItem;
		notifyDataSetChanged();
	}

	private OnChangeListener changeListener;

	public interface OnChangeListener {
		public void onChange();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.subscribe_category_item, null);
		TextView name = (TextView) view.findViewById(R.id.text_item);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_category);
		GoodVO good = getItem(position);
		name.setText(good.getGoodName());
		view.findViewById(R.id.iv_delete).setVisibility(isEditItem && position != 0 ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(good.getHeadUrl())) {
			ImageLoader.getInstance(context).DisplayImage(good.getHeadUrl(),
					iv_icon);
		}
		// The drop position is blanked only on its first bind after exchange, because isChanged is
		// cleared here. Calling setShowDropItem(true) turns this blanking off.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			name.setText("");
			name.setSelected(true);
			name.setEnabled(true);
			isChanged = false;
		}
		// With isVisible false, the last item in the list is drawn blank.
		if (!isVisible && (position == channelList.size() - 1)) {
			name.setText("");
			name.setSelected(true);
			name.setEnabled(true);
		}
		if (remove_position == position) {// 删除的position
			name.setText("");
		}

		name.setTextColor(context.getResources().getColor(
				R.color.text_color_black));

		return view;
	}

}

/*
 * Backs the chosen-channel grid with a list it shares with the caller and changes in place.
 * getView builds a fresh cell per position: the first is shown disabled with no delete icon, and
 * each other cell's delete icon calls the activity's onItemClick with id -100. Three states blank
 * cells during moves: a pending exchange target, a hidden last item while an append animates, and
 * remove_position until remove() drops that entry.
 */
package com.bu54.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.ArticleCategoryEditActivity;
import com.bu54.net.vo.GoodVO;

import java.util.List;

public class ArticleCategoryDragAdapter extends BaseAdapter {
    public List<GoodVO> channelList;
    private ArticleCategoryEditActivity activity;
    /**
     * When true, the exchange target cell keeps its content instead of being drawn blank.
     */
    private boolean showDropItem = false;
    private boolean exchanged = false;
    private int targetPosition;

    public ArticleCategoryDragAdapter(ArticleCategoryEditActivity activity, List<GoodVO> channelList) {
        this.activity = activity;
        this.channelList = channelList;
    }

    public void addItem(GoodVO goodVO) {
        channelList.add(goodVO);
        notifyDataSetChanged();
    }

    /**
     * Moves the item at startPosition to endPosition, shifting those between. Moving forward
     * inserts after the target first: [A,B,C,D] with 1 to 3 becomes [A,B,C,D,B], then [A,C,D,B].
     * Moving back inserts before the target and removes the old copy, now one further on: 3 to 1
     * gives [A,D,B,C,D], then [A,D,B,C]. The target cell is then drawn blank once.
     */
    public void exchange(int startPosition, int endPosition) {
        targetPosition = endPosition;
        GoodVO startItem = getItem(startPosition);
        Log.d("DragAdapter", "startPostion=" + startPosition
                + ";endPosition=" + endPosition);
        if (startPosition < endPosition) {
            channelList.add(endPosition + 1, startItem);
            channelList.remove(startPosition);
        } else {
            channelList.add(endPosition, startItem);
            channelList.remove(startPosition + 1);
        }
        exchanged = true;
        notifyDataSetChanged();
    }

    public List<GoodVO> getChannnelLst() {
        return channelList;
    }

    public int getCount() {
        return (null == channelList ? 0 : channelList.size());
    }

    public GoodVO getItem(int position) {
        if (channelList == null || channelList.size() == 0)
            return null;
        return channelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new view on every call, ignoring convertView, and the delete listener keeps the
     * position it was built with. Later blocks override earlier ones, so a blank state wins over
     * the first cell's styling.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.subscribe_category_item, null);
        final TextView tv = (TextView) itemView.findViewById(R.id.text_item);
        final ImageView iv = (ImageView) itemView.findViewById(R.id.iv_delete);
        tv.setBackgroundResource(R.drawable.selector_background_checkedview_type5);
        tv.setTextColor(activity.getResources().getColor(R.color.text_blue));
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell's parent is the grid, so the activity can switch on the grid's id.
                activity.onItemClick((AdapterView<?>) itemView.getParent(), itemView, position, -100);

            }
        });
        GoodVO good = getItem(position);

        tv.setText(good.getGoodName());

        if (position == 0) {
            tv.setBackgroundResource(R.drawable.selector_background_checkedview_type4);
            tv.setTextColor(activity.getResources().getColor(R.color.text_color_light));
            iv.setVisibility(View.INVISIBLE);
            iv.setOnClickListener(null);
            tv.setEnabled(false);
        }

        // The exchange blank is shown only once: the flag is cleared on the first redraw of the
        // target cell.
        if (exchanged && (position == targetPosition) && !showDropItem) {
            tv.setText("");
            tv.setSelected(true);
            tv.setEnabled(true);
            iv.setVisibility(View.INVISIBLE);
            exchanged = false;
        }

        // While visible is false, the last cell, just appended by the activity, is drawn empty
        // until the animation ends.
        if (!visible && (position == -1 + channelList.size())) {
            tv.setText("");
            tv.setSelected(true);
            tv.setEnabled(true);
            iv.setVisibility(View.INVISIBLE);
        }
        if ((remove_position == position)) {
            tv.setText("");
        }

        return itemView;
    }

    boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * setRemove must come first; with remove_position still -1, List.remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void remove() {

        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public int remove_position = -1;

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();

    }

    /**
     * Replaces the list reference, so later changes no longer reach the list the caller passed in.
     */
    public void setListDate(List<GoodVO> list) {
        channelList = list;
    }

    public void setShowDropItem(boolean showDropItem) {
        this.showDropItem = showDropItem;
    }

}

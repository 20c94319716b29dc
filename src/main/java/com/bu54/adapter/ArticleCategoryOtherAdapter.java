/*
 * Backs the grid of channels that are not chosen, with a list shared with the caller and changed
 * in place. Cells show only the channel name, and the activity handles taps. It follows the same
 * move protocol as the drag adapter: the last cell is blank while visible is false, and the cell
 * at remove_position is blank until remove() deletes it.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.GoodVO;

import java.util.List;

public class ArticleCategoryOtherAdapter extends BaseAdapter {
    public List<GoodVO> channelList;
    private Context context;
    /**
     * Holds only the text view of the cell built most recently.
     */
    private TextView textView;

    public ArticleCategoryOtherAdapter(Context context, List<GoodVO> list) {
        this.context = context;
        this.channelList = list;
    }

    public void addItem(GoodVO channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public List<GoodVO> getChannnelLst() {
        return this.channelList;
    }

    public int getCount() {
        return (null == this.channelList ? 0 : this.channelList.size());
    }

    public GoodVO getItem(int position) {
        if (this.channelList == null || this.channelList.size() == 0)
            return null;
        return this.channelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new cell on each call, ignoring the recycled view passed in.
     */
    public View getView(int position, View view, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        textView = (TextView) view.findViewById(R.id.text_item);
        GoodVO good = getItem(position);

        textView.setText(good.getGoodName());

        if (!this.visible && (position == -1 + this.channelList.size())) {
            textView.setText("");
        }
        if ((remove_position == position)) {
            textView.setText("");
        }

        return view;
    }

    boolean visible = true;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * setRemove must come first, since List.remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove() {
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setListDate(List<GoodVO> list) {
        channelList = list;
    }

    public int remove_position = -1;

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }
}

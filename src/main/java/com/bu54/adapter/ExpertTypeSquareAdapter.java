/*
 * Lists search options as tags with two separate markers. The row index set by setPos gets an
 * orange background, and the item whose searchId matches the string passed to setSelectId gets a
 * highlighted text color. setSelectId redraws the list through notifyDataSetChanged. setPos only
 * stores the index, so the caller has to refresh the list after calling it.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.SearchItemVO;
import com.bu54.util.Util;

import java.util.List;

public class ExpertTypeSquareAdapter extends BaseAdapter {

    private Context context;

    private List<SearchItemVO> searchItems;

    // 点击的位置
    private int pos = -1;
    /**
     * Compared case-insensitively with each item's searchId. It stays null until setSelectId is
     * called, and while it is null no row matches, so all rows keep the grey text color.
     */
    private String selectedId;

    private class SquareTypeHolder {
        TextView nameView;

    }

    public ExpertTypeSquareAdapter(Context context, List<SearchItemVO> searchItems) {
        this.context = context;
        this.searchItems = searchItems;
    }

    @Override
    public int getCount() {

        if (!Util.isNullOrEmpty(searchItems)) {
            return searchItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int postion) {
        if (!Util.isNullOrEmpty(searchItems)) {
            return searchItems.get(postion);
        }
        return null;
    }

    @Override
    public long getItemId(int postion) {
        // Every row reports id 0.
        return 0;
    }

    public int getPos() {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first use, inflates square_search_item and keeps a SquareTypeHolder in the view's
        // tag. Recycled views reuse that holder.
        SquareTypeHolder holder = null;
        if (convertView == null) {
            holder = new SquareTypeHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.square_search_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);

        } else {
            holder = (SquareTypeHolder) convertView.getTag();

        }

        // The background is set on both branches, so a reused row drops an orange background left
        // from another position.
        if (position == getPos()) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.orange));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.color_diglog_background));
        }
        SearchItemVO subjectVo = searchItems.get(position);
        holder.nameView.setText(subjectVo.getSearchName());
        // Text color is also set on both branches, so recycled rows lose an earlier highlight.
        // With selectedId "abc", an item whose searchId is "ABC" also matches because the
        // comparison ignores case.
        if (subjectVo.getSearchId().equalsIgnoreCase(selectedId)) {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.color_square_tag_background));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.text_color_grey));
        }
        return convertView;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSelectId(String selectId) {
        this.selectedId = selectId;
        // Unlike setPos, this refreshes the list so the new text color shows at once.
        notifyDataSetChanged();
    }
}

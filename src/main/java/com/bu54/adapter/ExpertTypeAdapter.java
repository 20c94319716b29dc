/*
 * Lists search options by name, giving one selected row an orange background and leaving the
 * others transparent. The caller sets the highlighted row with setPos and must redraw the list
 * itself, because setPos does not call notifyDataSetChanged. getCount and getItem treat a null or
 * empty list as having no rows.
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

public class ExpertTypeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference from the constructor. When it is null or empty, getCount returns 0 and
     * getItem returns null.
     */
    private List<SearchItemVO> searchItems;

    // 点击的位置
    private int pos = -1;

    private class TypeItemHolder {
        TextView nameView;

    }

    public ExpertTypeAdapter(Context context, List<SearchItemVO> searchItems) {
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
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    public int getPos() {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first use, inflates homepage_search_item and stores a TypeItemHolder in the view's
        // tag. Recycled views reuse that holder.
        TypeItemHolder holder = null;
        if (convertView == null) {
            holder = new TypeItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.homepage_search_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);

        } else {
            holder = (TypeItemHolder) convertView.getTag();

        }

        // Both branches set the background, so a recycled row that was highlighted loses the
        // orange when it is reused for another position.
        if (position == getPos()) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.orange));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.transparent));
        }
        // The name is read straight from the item at this position. Unlike getItem, there is no
        // null check on the list here.
        SearchItemVO subjectVo = searchItems.get(position);
        holder.nameView.setText(subjectVo.getSearchName());

        return convertView;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}

/*
 * Builds a vertical stack of titled option grids, one per map in the given list, where each grid
 * allows at most one checked item. Each map supplies a "title" string and a "list" of FocusVO or
 * GoodVO objects. The same list instance backs both the grid's MyAdapter and its click listener,
 * so the selection flags the listener writes are what getView draws after setData. Every tap
 * reports the tapped item to the SelectCallBack, whether the tap selected it or cleared it.
 */
package com.bu54.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.SearchExpertActivity;
import com.bu54.net.vo.FocusVO;
import com.bu54.net.vo.GoodVO;

import java.util.List;
import java.util.Map;

public class SearchExpertView extends LinearLayout {
    private List<Map<String, Object>> items;
    private SearchExpertActivity.SelectCallBack callback;

    @SuppressWarnings("unchecked")
    public SearchExpertView(Context context, List<Map<String, Object>> items,
                            SearchExpertActivity.SelectCallBack callback) {
        super(context);
        this.items = items;
        this.callback = callback;
        buildExpertRows(context);
    }

    @SuppressWarnings("unchecked")
    private void buildExpertRows(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        // A null or empty list leaves the layout with no rows.
        if (items != null && items.size() > 0) {
            for (Map<String, Object> map : items) {
                View contentView = View.inflate(context, R.layout.item_search_expert, null);
                TextView textView = (TextView) contentView.findViewById(R.id.textview_title);
                MyGridView gridView = (MyGridView) contentView.findViewById(R.id.gridview);
                String title = (String) map.get("title");
                textView.setText(title);
                // The adapter and bindItemClick both read map.get("list"), so they share one list
                // object; a missing "list" gives a grid with no cells.
                gridView.setAdapter(new MyAdapter(context, (List<Object>) map.get("list")));
                bindItemClick(gridView, map);
                addView(contentView);
            }
        }
    }


    /**
     * Grid adapter over a shared FocusVO/GoodVO list; each cell's checkbox text and checked state
     * come from the object's name and selection flag, so those flags decide what is shown.
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;
        private List<Object> items;

        public MyAdapter(Context context, List<Object> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null && items.size() > 0)
                return items.size();
            return 0;
        }

        /**
         * Returns null for a null or empty list; otherwise position must be within range.
         */
        @Override
        public Object getItem(int position) {
            if (items != null && items.size() > 0)
                return items.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New cells are inflated once and keep their ViewHolder in the tag; bindItemClick
            // reads that same tag to reach the checkbox, so the tag must stay a ViewHolder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.teacher_evaluation_item, null);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object object = items.get(position);
            // Objects of any other type leave the checkbox text and state as they were.
            if (object instanceof FocusVO) {
                FocusVO focusVO = (FocusVO) object;
                holder.checkbox.setText(focusVO.getFocusName());
                holder.checkbox.setChecked(focusVO.isSelect());
            } else if (object instanceof GoodVO) {
                GoodVO good = (GoodVO) object;
                holder.checkbox.setText(good.getGoodName());
                holder.checkbox.setChecked(good.isSelected());
            }
            return convertView;
        }

        /**
         * Calling notifyDataSetChanged makes the grid rebind every visible cell from the current
         * flags.
         */
        public void setData(List<Object> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public CheckBox checkbox;
    }

    @SuppressWarnings("unchecked")
    private void bindItemClick(MyGridView gridView, Map<String, Object> map) {
        final List<Object> items = (List<Object>) map.get("list");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // Toggling first and then reading isChecked decides whether this tap selects or
                // clears the item.
                holder.checkbox.toggle();

                // Selecting clears every flag in the group before setting the tapped one; for
                // example, tapping the third cell while the first is selected leaves only the
                // third flagged.
                if (holder.checkbox.isChecked()) {
                    //全部置成未选中
                    for (Object obiect : items) {
                        if (obiect instanceof FocusVO) {
                            ((FocusVO) obiect).setSelect(false);
                        } else if (obiect instanceof GoodVO) {
                            ((GoodVO) obiect).setSelected(false);
                        }
                    }
                    Object object = items.get(position);
                    if (object instanceof FocusVO) {
                        ((FocusVO) object).setSelect(holder.checkbox.isChecked());
                    } else if (object instanceof GoodVO) {
                        ((GoodVO) object).setSelected(holder.checkbox.isChecked());
                    }
                    // Removing the object and reinserting it at the index that indexOf finds
                    // leaves the list's contents and order as they were.
                    int index = items.indexOf(object);
                    items.remove(index);
                    items.add(index, object);
                } else {
                    Object object = items.get(position);
                    if (object instanceof FocusVO) {
                        ((FocusVO) object).setSelect(false);
                    } else if (object instanceof GoodVO) {
                        ((GoodVO) object).setSelected(false);
                    }
                }
                // Passing the same list back triggers a redraw, so the other cells, whose flags
                // were just cleared, now show as unchecked.
                MyAdapter adapter = (MyAdapter) parent.getAdapter();
                adapter.setData(items);
                // The callback gets the tapped object even when the tap cleared it; its flag tells
                // which case applies.
                if (callback != null) {
                    callback.result(adapter.getItem(position));
                }
            }

        });
    }
}

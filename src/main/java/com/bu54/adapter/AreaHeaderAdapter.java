/*
 * Shows a list of AreaResponse entries as simple title rows holding each entry's city. Data
 * arrives through setData, which swaps the list and redraws, and a null list yields no rows. Views
 * are recycled with a HeaderHolder stored in each row's tag.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.AreaResponse;

import java.util.List;

public class AreaHeaderAdapter extends BaseAdapter {
    private Context context;
    private List<AreaResponse>areas;
    public AreaHeaderAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        if(areas!=null) {
            return areas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot read the backing entry through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_header_area_layout,null);
            headerHolder = new HeaderHolder();
            headerHolder.textView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(headerHolder);
        }else{
            headerHolder = (HeaderHolder)convertView.getTag();
        }
        // areas is non-null here, since getCount returned zero while it was null.
        headerHolder.textView.setText(areas.get(position).getCity());
        return convertView;
    }

    public void setData(List<AreaResponse>data){
        areas = data;
        notifyDataSetChanged();
    }

    class HeaderHolder{
        private TextView textView;
    }
}

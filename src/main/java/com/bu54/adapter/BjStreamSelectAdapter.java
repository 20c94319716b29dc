/*
 * Lists the available video streams by their description and colours the entry whose description
 * matches the stored selection. setSelect records a new choice and triggers a redraw so getView
 * can recolour the rows.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.BjVideoInfo;
import com.bu54.liveplayer.util.BuildUtil;

import java.util.List;

public class BjStreamSelectAdapter extends ArrayAdapter<BjVideoInfo> {
    private Context context;
    private String selected;

    public BjStreamSelectAdapter(Context context, List<BjVideoInfo> resource) {
        // ArrayAdapter receives an item layout id resolved by name, while getView inflates its
        // rows itself through R.
        super(context, BuildUtil.getResourceIdByName("layout", "qcloud_player_select_streams_list_item"), resource);
        this.context = context;
    }

    public String getSelect() {
        return this.selected;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        BjVideoInfo info = getItem(paramInt);
        // A fresh row is inflated on every call. The parent is passed only for layout params and
        // the row is not attached to it.
        paramView = LayoutInflater.from(getContext()).inflate(R.layout.qcloud_player_select_streams_list_item, paramViewGroup, false);
        TextView localTextView = (TextView) paramView.findViewById(R.id.qcloud_player_stream_name);
        localTextView.setText(info.getDescription());
        // The match ignores case. A null or empty selection leaves every entry in the white
        // colour.
        if ((!TextUtils.isEmpty(selected)) && (selected.equalsIgnoreCase(info.getDescription()))) {
            localTextView.setTextColor(context.getResources().getColor(R.color.right_text_color_bule));
        } else {
            localTextView.setTextColor(context.getResources().getColor(R.color.textcolor_white));
        }
        return paramView;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, so the highlight moves to the new
     * choice.
     */
    public void setSelect(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}

/*
 * Lists VideoInfo streams by description, drawing the row whose description matches the current
 * selection, ignoring case, in the highlight color and all others in white. setSelect stores the
 * description and refreshes the list. Rows are inflated from the layout passed to the constructor,
 * and their text view is found by resource name through BuildUtil.
 */
package com.bu54.liveplayer.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bu54.R;

import java.util.List;

public class StreamSelectAdapter extends ArrayAdapter<VideoInfo> {

    private int layoutResId;
    private Context context;
    private String selectedDescription;

    public StreamSelectAdapter(Context context, int layout, List<VideoInfo> list) {

        // The layout looked up by name is given only to the superclass; getView below inflates
        // layoutResId instead.
        super(context, BuildUtil.getResourceIdByName("layout", "qcloud_player_select_streams_list_item"), list);
        this.context = context;
        layoutResId = layout;
    }

    public String getSelect(){
        return selectedDescription;
    }

    public void setSelect(String description){
        selectedDescription = description;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoInfo stream = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View rowView = inflater.inflate(layoutResId, parent, false);

        TextView name = (TextView) rowView.findViewById(BuildUtil.getResourceIdByName("id", "qcloud_player_stream_name"));
        name.setText(stream.description);
        Resources resources;
        int colorResId;
        // A null or empty selection highlights no row; otherwise "HD" matches a stream described
        // as "hd".
        if (!TextUtils.isEmpty(selectedDescription) && selectedDescription.equalsIgnoreCase(stream.description)) {
            resources = context.getResources();
            colorResId = R.color.right_text_color_bule;
        } else {
            resources = context.getResources();
            colorResId = R.color.textcolor_white;
        }
        name.setTextColor(resources.getColor(colorResId));

        return rowView;
    }
}

package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * The live categories the user has not chosen (lower grid of LiveCategoryEditPop). While an item
 * flies in, the last cell stays blank (setVisible(false)); the cell marked by setRemove stays blank
 * until remove() drops it.
 */
public class LiveCategoryOtherAdapter extends BaseAdapter {
    private Context context;
    private List<GoodVO> channelList;
    private boolean visible = true;
    private int removePosition = -1;

    public LiveCategoryOtherAdapter(Context context, List<GoodVO> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public void addItem(GoodVO channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public GoodVO getItem(int position) {
        if (channelList == null || channelList.size() == 0) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view per bind, so a blanked cell never carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        TextView name = (TextView) view.findViewById(R.id.text_item);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_category);
        GoodVO good = getItem(position);
        name.setText(good.getGoodName());
        if (!TextUtils.isEmpty(good.getHeadUrl())) {
            ImageLoader.getInstance(context).DisplayImage(good.getHeadUrl(), icon);
        }
        if (!visible && position == channelList.size() - 1) {
            name.setText("");
        }
        if (removePosition == position) {
            name.setText("");
        }
        return view;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Marks the cell that remove() will drop, and blanks it. */
    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        channelList.remove(removePosition);
        removePosition = -1;
        notifyDataSetChanged();
    }
}

/*
 * Lists GoodVO names, each with a trailing icon. Items with children get an arrow; the leaf item
 * whose id matches currentId gets a current-selection mark; any other item gets no icon.
 * setCurrentId and setList both store their value and redraw through notifyDataSetChanged.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.GoodVO;
import com.bu54.util.Util;

import java.util.List;

public class OnlineSelectAdapter extends BaseAdapter {
    private List<GoodVO> goods;
    private Context context;
    private String currentId;

    public OnlineSelectAdapter(Context context, List<GoodVO> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is not asked for any position.
        return !Util.isNullOrEmpty(goods) ? goods.size() : 0;
    }

    public String getCurrentId() {
        return currentId;
    }

    @Override
    public Object getItem(int position) {
        return !Util.isNullOrEmpty(goods) ? goods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.online_select_item, null);
            holder.mTextViewArea = (TextView) convertView.findViewById(R.id.tv_area_select_item);
            holder.mImageViewArrow = (ImageView) convertView
                    .findViewById(R.id.iv_do_select_activity_city_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, and the row keeps whatever a recycled view last showed.
        GoodVO good = goods.get(position);
        if (good != null) {
            holder.mTextViewArea.setText(good.getGoodName());
            // A non-null children list marks the item as expandable, whether or not it holds any
            // entries, and that takes priority over the selection mark.
            if (good.getChildren() != null) {
                holder.mImageViewArrow.setVisibility(View.VISIBLE);
                holder.mImageViewArrow.setImageResource(R.drawable.area_arrow);
            } else {
                // The good id is compared as a string, so id 5 matches currentId "5". An empty or
                // null currentId marks nothing.
                if (!TextUtils.isEmpty(getCurrentId()) && getCurrentId().equals(good.getGoodId() + ""))
                {
                    holder.mImageViewArrow.setVisibility(View.VISIBLE);
                    holder.mImageViewArrow.setImageResource(R.drawable.icon_cur_area);
                } else {
                    // The icon is hidden explicitly so that a recycled row does not keep the
                    // previous item's arrow or mark.
                    holder.mImageViewArrow.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
        notifyDataSetChanged();
    }

    public void setList(List<GoodVO> goods) {
        this.goods = goods;
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView mImageViewArrow;
        public TextView mTextViewArea;
    }
}

/*
 * Displays the user's coupons for selection, one UserCouponVO per item_mycoupon_new2 row, with a
 * CheckBox that mirrors each coupon's isSelected flag. getView recycles rows through a ViewHolder
 * tag and picks an hours or money presentation by voucher type. It then splits the remark into an
 * area text and a limit text. setmList replaces the list and redraws, and getmList returns the
 * current reference.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.UserCouponVO;

import java.util.List;

public class SelectCouponAdapter extends BaseAdapter {

    private Context context;
    private List<UserCouponVO> coupons;

    public SelectCouponAdapter(Context context, List<UserCouponVO> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows, and getItem returns null for them.
        if (coupons != null && coupons.size() > 0) {
            return coupons.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (coupons != null && coupons.size() > 0) {
            return coupons.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_mycoupon_new2,
                    null);
            mViewHolder.whole_container = (LinearLayout) convertView
                    .findViewById(R.id.whole_container);
            mViewHolder.tv_¥ = (TextView) convertView.findViewById(R.id.tv_rmb);
            mViewHolder.coupon_num = (TextView) convertView
                    .findViewById(R.id.coupon_num);
            mViewHolder.tv_h = (TextView) convertView.findViewById(R.id.tv_h);
            mViewHolder.coupon_desc = (TextView) convertView
                    .findViewById(R.id.coupon_desc);
            mViewHolder.coupon_limit = (TextView) convertView
                    .findViewById(R.id.coupon_limit);
            mViewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            mViewHolder.select_status = (CheckBox) convertView
                    .findViewById(R.id.select_status);
            mViewHolder.llCouponLeftLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_left_layout);
            mViewHolder.tv_Area = (TextView) convertView.findViewById(R.id.coupon_area);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.select_status.setVisibility(View.VISIBLE);
        // The CheckBox cannot take focus or clicks, so taps go to the list row itself and the box
        // only reflects couponVO.isSelected, which is set below.
        mViewHolder.select_status.setFocusable(false);
        mViewHolder.select_status.setFocusableInTouchMode(false);
        mViewHolder.select_status.setClickable(false);

        UserCouponVO couponVO = coupons.get(position);

        // Voucher type "3" is shown in hours, with the tv_h unit and no currency view, and its
        // limit defaults to the description. Other types show money with the tv_rmb view and an
        // empty limit.
        if ("3".equals(couponVO.getVoucher_type())) {
            mViewHolder.tv_¥.setVisibility(View.GONE);
            mViewHolder.tv_h.setVisibility(View.VISIBLE);
            mViewHolder.coupon_num.setText(couponVO.getHours() + "");
            mViewHolder.coupon_limit.setText(couponVO.getDescription());
        } else {
            mViewHolder.tv_¥.setVisibility(View.VISIBLE);
            mViewHolder.coupon_num.setText(couponVO.getMoney());
            mViewHolder.tv_h.setVisibility(View.GONE);
            mViewHolder.coupon_limit.setText("");
        }
        // The checked state is set on every bind, both ways, so a recycled row never keeps another
        // coupon's check.
        if (couponVO.isSelected()) {
            mViewHolder.select_status.setChecked(true);
        } else {
            mViewHolder.select_status.setChecked(false);
        }

        mViewHolder.coupon_desc.setText(couponVO.getTitle());
        String remark = couponVO.getRemark();
        if (!TextUtils.isEmpty(remark)){
            // The remark is split on "/", and the first part becomes the area. The limit is
            // overwritten only when there are exactly two parts, so "A/B" sets area A and limit B,
            // while "A" or "A/B/C" keep the limit from the voucher-type branch above.
            String[] split = remark.split("/");
            mViewHolder.tv_Area.setText(split[0]);
            if (split.length == 2){
                mViewHolder.coupon_limit.setText(split[1]);
            }
        } else {
            // An empty or null remark clears the area but leaves the limit as it was set above.
            mViewHolder.tv_Area.setText("");
        }
        String yxday = couponVO.getYxday();
        // A null or empty yxday shows the fixed text "长期有效" instead.
        mViewHolder.tv_time
                .setText((yxday == null || "".equals(yxday)) ? "长期有效" : yxday);
        return convertView;
    }

    public List<UserCouponVO> getmList() {
        return coupons;
    }

    public void setmList(List<UserCouponVO> mList) {
        this.coupons = mList;
        notifyDataSetChanged();
    }

    public class ViewHolder {

        public LinearLayout whole_container;
        public TextView coupon_num;
        public TextView tv_¥;
        public TextView tv_h;
        public TextView coupon_desc;
        public TextView coupon_limit;
        public CheckBox select_status;
        public TextView tv_time;
        public LinearLayout llCouponLeftLayout;
        public TextView tv_Area;
    }
}

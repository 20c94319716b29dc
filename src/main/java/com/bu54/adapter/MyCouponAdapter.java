/*
 * Renders a user's coupons as list rows. Each row switches between an hour-based voucher and a
 * money voucher, splits a remark into area and limit text, and uses a greyed style with a badge
 * for coupons whose type marks them as unusable. The list comes from the constructor or from
 * setmList, and count and item lookups treat a null or empty list as having no rows. Rows are
 * recycled through a tag-stored holder, so every visibility, text and colour is set again on each
 * bind.
 */
package com.bu54.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.UserCouponVO;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private List<UserCouponVO> list;
	private Context context;

	public MyCouponAdapter(Context context, List<UserCouponVO> list) {
		this.context = context;
		this.list = list;
	}
	
	public List<UserCouponVO> getmList() {
		return list;
	}

	/** 设置数据源 */
	public void setmList(List<UserCouponVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so getView is only called while the list has
		// elements.
		return (list!=null&&list.size()>0)?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (list!=null&&list.size()>0)?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_mycoupon_new2,
					null);
			holder.img_nouseful = (ImageView) convertView
					.findViewById(R.id.img_nouseful);
			holder.tv_¥ = (TextView) convertView.findViewById(R.id.tv_rmb);
			holder.coupon_num = (TextView) convertView
					.findViewById(R.id.coupon_num);
			holder.tv_h = (TextView) convertView.findViewById(R.id.tv_h);
			holder.coupon_desc = (TextView) convertView
					.findViewById(R.id.coupon_desc);
			holder.coupon_limit = (TextView) convertView
					.findViewById(R.id.coupon_limit);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvArea = (TextView) convertView.findViewById(R.id.coupon_area);
			holder.llCouponLeftLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_coupon_left_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Voucher type "3" shows the hour count next to the hour label and puts the description in
		// the limit line. Any other type shows the money amount with the currency label and clears
		// the limit line.
		final UserCouponVO userCouponVO = list.get(position);
		if ("3".equals(userCouponVO.getVoucher_type())) {
			holder.tv_¥.setVisibility(View.GONE);
			holder.tv_h.setVisibility(View.VISIBLE);
			holder.coupon_num.setText(userCouponVO.getHours() + "");
			holder.coupon_limit.setText(userCouponVO.getDescription());

		} else {
			holder.tv_¥.setVisibility(View.VISIBLE);
			holder.coupon_num.setText(userCouponVO.getMoney());
			holder.coupon_limit.setText("");
			holder.tv_h.setVisibility(View.GONE);
		}

		holder.coupon_desc.setText(userCouponVO.getTitle());
		
		String remark = userCouponVO.getRemark();
		// The area is cleared before the remark check so a recycled row does not keep the previous
		// area. Example: remark "A/B" splits into ["A","B"], so the area becomes A and the limit
		// line is overwritten with B. Remark "A" sets only the area, and "A/B/C" sets the area to
		// A and leaves the limit line from the voucher branch.
		holder.tvArea.setText("");
		if(!TextUtils.isEmpty(remark)){
			String[] split = remark.split("/");
			holder.tvArea.setText(split[0]);
			if(split.length==2){
				holder.coupon_limit.setText(split[1]);
				
			}
		}
		
		String yxday = userCouponVO.getYxday();
		// A null or empty expiry is replaced with a fixed long-term validity text.
		if(yxday==null||"".equals(yxday))
			yxday="长期有效";
		holder.tv_time.setText(yxday);
		final String type = userCouponVO.getType();
		// Type "1" or "2" paints limit, time and area in the divider colour and uses the unusable
		// left background. Any other type, null included, restores the normal colours and
		// background; both branches must run because the row may have been styled for another
		// coupon.
		if (!TextUtils.isEmpty(type) && (type.equals("2")||type.equals("1"))) {
			holder.coupon_limit.setTextColor(context.getResources().getColor(R.color.bg_divider_line));
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.bg_divider_line));
			holder.tvArea.setTextColor(context.getResources().getColor(R.color.bg_divider_line));
			holder.llCouponLeftLayout
			.setBackgroundResource(R.drawable.coupon_left_nocanuse);
		} else {
			holder.tvArea.setTextColor(Color.parseColor("#333333"));
			holder.coupon_limit.setTextColor(Color.parseColor("#333333"));
			holder.tv_time.setTextColor(Color.parseColor("#999999"));
			holder.llCouponLeftLayout
					.setBackgroundResource(R.drawable.coupon_left_canuse);
		}
		// Type "2" shows the overuse badge and type "1" the overdue badge. Every other type hides
		// the badge view.
		if (!TextUtils.isEmpty(type) && type.equals("2")) {
			holder.img_nouseful.setVisibility(View.VISIBLE);
			holder.img_nouseful
					.setBackgroundResource(R.drawable.coupon_overuse);
		} else if (!TextUtils.isEmpty(type) && type.equals("1")) {
			holder.img_nouseful.setVisibility(View.VISIBLE);
			holder.img_nouseful
					.setBackgroundResource(R.drawable.coupon_overdue);
		}else {
			holder.img_nouseful.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_¥;
		public TextView coupon_num;
		public TextView coupon_desc;
		public TextView coupon_limit;
		public TextView tv_time;
		public TextView tv_h;
		public ImageView img_nouseful;
		public LinearLayout llCouponLeftLayout;
		public TextView tvArea;
	}
}

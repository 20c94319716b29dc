/*
 * Backs a single-choice coupon list in which each row shows one UserCouponVO's amount or hours,
 * title, area, limit text and expiry, plus a check box. The chosen row is held in selectedPos, and
 * setSelectPos keeps selectedData in step with it; -1 means nothing is chosen. A tap on a row's
 * container first clears every check box the adapter has created. It then unselects that row if it
 * was already chosen, or checks and selects it otherwise. Whenever rows are rebound, getView
 * re-applies the check state from selectedPos.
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
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponNewAdapter extends BaseAdapter{
	private Context context;
    private List<UserCouponVO> couponList;
    /**
     * -1 means no coupon is chosen; any other value must be a valid index into couponList, because
     * setSelectPos reads the coupon at that index.
     */
    private int selectedPos = -1;// 选中的位置
    /**
     * Holds every check box inflated by getView, so a tap can clear all rows' boxes before
     * checking one.
     */
    private List<CheckBox> checkBoxes=new ArrayList<CheckBox>();
    private UserCouponVO selectedData=null;
    private int viewTypeCount = 2;
	private int screenViewType = 0;
	private int normalViewType = 1;
	
	public SelectCouponNewAdapter(Context context, List<UserCouponVO> couponList){
		this.context = context;
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		if(couponList != null&& couponList.size() > 0){
			return couponList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(couponList != null && couponList.size() > 0){
			return couponList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return  viewTypeCount;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The result depends only on Util.isScreenChange, so every position gets the same type at
		// a given moment; getView inflates the same layout for both types.
		if (Util.isScreenChange(context)) {
			return screenViewType;
		} else {
			return normalViewType;
		}
	}
	
	public int getSelectPos() {
		return selectedPos;
	}
	
	
	
	private void uncheckAll(){
		for(CheckBox checkBox : checkBoxes){
			checkBox.setChecked(false);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holderRef;
		if (convertView == null) {	
			holderRef = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_mycoupon_new2, null);
			holderRef.whole_container=(LinearLayout)convertView.findViewById(R.id.whole_container);
		    holderRef.tv_¥=(TextView)convertView.findViewById(R.id.tv_rmb);
		    holderRef.coupon_num=(TextView)convertView.findViewById(R.id.coupon_num);//金额或者小时
		    holderRef.tv_h=(TextView)convertView.findViewById(R.id.tv_h);
		    holderRef.coupon_desc=(TextView)convertView.findViewById(R.id.coupon_desc);//名字
		    holderRef.coupon_limit=(TextView)convertView.findViewById(R.id.coupon_limit);//描述
		    holderRef.tv_time=(TextView)convertView.findViewById(R.id.tv_time);//时间
		    holderRef.select_status=(CheckBox)convertView.findViewById(R.id.select_status);
		    holderRef.llCouponLeftLayout=(LinearLayout)convertView.findViewById(R.id.ll_coupon_left_layout);
		    holderRef.tv_Area=(TextView)convertView.findViewById(R.id.coupon_area);//地区
			// A box is added only when its row is first inflated; recycled rows reuse the box that
			// is already in the list.
			checkBoxes.add(holderRef.select_status);
			convertView.setTag(holderRef);
		} else{
			holderRef=(ViewHolder)convertView.getTag();
		}
		holderRef.select_status.setVisibility(View.VISIBLE);
		// A new listener is bound on each call so the captured position and holder match the row's
		// current data. For example, with selectedPos 2, tapping row 2 sets -1 and unchecks it,
		// while tapping row 4 checks row 4 and sets 4.
		holderRef.whole_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uncheckAll();
				if(selectedPos==position){
					setSelectPos(-1);
					holderRef.select_status.setChecked(false);
				}else{
					holderRef.select_status.setChecked(true);
					setSelectPos(position);
				}
			}
		});
		// Needed because a recycled view still carries the check state of the row it showed
		// before.
		if(selectedPos==position){
			holderRef.select_status.setChecked(true);
		}else{
			holderRef.select_status.setChecked(false);
		}
		
		// Voucher type "3" shows the hours with the hour label visible and the description as the
		// limit text. Any other type shows the money with the currency label and an empty limit
		// text.
		UserCouponVO couponVO=couponList.get(position);
		// 根据是幕的课程优惠券还是按小时优惠券才显示不同大小的数字
		if("3".equals(couponVO.getVoucher_type())){
			holderRef.tv_¥.setVisibility(View.GONE);
			holderRef.tv_h.setVisibility(View.VISIBLE);
			holderRef.coupon_num.setText(couponVO.getHours()+"");
			holderRef.coupon_limit.setText(couponVO.getDescription());
		}else{
			holderRef.tv_¥.setVisibility(View.VISIBLE);
			holderRef.coupon_num.setText(couponVO.getMoney());
			holderRef.coupon_limit.setText("");
			holderRef.tv_h.setVisibility(View.GONE);
		}
		holderRef.coupon_desc.setText(couponVO.getTitle());
		// remark is split on "/". The first part becomes the area text. When there are exactly two
		// parts, the second part replaces the limit text chosen by voucher type; for example,
		// "A/B" gives area A and limit B. A remark without "/" sets only the area.
		String remark = couponVO.getRemark();//30/北京
		if (!TextUtils.isEmpty(remark)) {
			String[] aa = remark.split("/");
			holderRef.tv_Area.setText(aa[0]);
			if (aa.length == 2) {
				holderRef.coupon_limit.setText(aa[1]);
			}
		} else {
			holderRef.tv_Area.setText("");
		}
		// A null or empty yxday shows the fixed no-expiry label instead of a date.
		String yxday = couponVO.getYxday();
		// 是否有过期时间
		if(yxday != null && !"".equals(yxday)){
			holderRef.tv_time.setText(yxday);
		}else{
			holderRef.tv_time.setText("长期有效");
		}
		return convertView;
	}
	public class ViewHolder{
		public LinearLayout whole_container;
		public TextView tv_¥;
		public TextView coupon_num;//金额或者小时
		public TextView tv_h;
		public TextView coupon_desc;//名字
		public TextView coupon_limit;//描述
		public TextView tv_time;//时间
		public CheckBox select_status;
		public LinearLayout llCouponLeftLayout;
		public TextView tv_Area;//地区
	}
	
	public UserCouponVO getSelecData(){
		return selectedData;
	}

	public void setSelecData(UserCouponVO selecData){
		this.selectedData = selecData;
	}

	/**
	 * Keeps selectedData in step with the index: -1 clears it, and any other value reads
	 * couponList, so the index must be in range.
	 */
	public void setSelectPos(int selectPos) {
		this.selectedPos = selectPos;
		if(selectPos == -1){
			setSelecData(null);
		}else{
			setSelecData(couponList.get(selectPos));
		}
	}

	public List<UserCouponVO> getmList() {
		return couponList;
	}

	/**
	 * Swaps the list and redraws it. selectedPos and selectedData keep their old values, so the
	 * old index now points into the new list.
	 */
	public void setmList(List<UserCouponVO> mList) {
		this.couponList = mList;
		notifyDataSetChanged();
	}

}

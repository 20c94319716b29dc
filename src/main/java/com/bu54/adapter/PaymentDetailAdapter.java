/*
 * Turns a mixed list of account-record objects into rows of one layout showing name, time, way and
 * amount text. getView picks a branch by each item's runtime type: XuedouAccountVO,
 * DetailPayAccountsResponse or DetailPayBursaryResponse. Each branch maps its record onto the same
 * four fields through a holder cached in the row's tag. Callers fill the list through setmList,
 * which also triggers a redraw; until then the count is zero. A null item or one of any other type
 * gets the row back without any field being set.
 */
package com.bu54.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.vo.DetailPayBursaryResponse;
import com.bu54.net.vo.XuedouAccountVO;
import com.bu54.util.Util;

import java.util.List;

public class PaymentDetailAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held as Object so one adapter can show the three record types side by side; it stays null
	 * until setmList is called.
	 */
	private List<Object> items;

	public PaymentDetailAdapter(Context context){
		this.context = context;
	}
	
	public int getCount() {
		if(!Util.isNullOrEmpty(items))
			return items.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		if(!Util.isNullOrEmpty(items))
			return items.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final PaymentDetailHolder holder;
		if (convertView == null) {
			holder = new PaymentDetailHolder();
			convertView = View.inflate(context, R.layout.item_list_xuedou_detail, null);
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.way = (TextView) convertView.findViewById(R.id.textview_way);
			holder.amount = (TextView) convertView.findViewById(R.id.textview_amount);
			convertView.setTag(holder);
		} else {
			holder = (PaymentDetailHolder) convertView.getTag();
		}

		// Read straight from items, so this relies on getCount having reported a size that covers
		// this position.
		Object obj = items.get(position);
		if (obj != null && obj instanceof XuedouAccountVO) {
			XuedouAccountVO vo = (XuedouAccountVO) obj;
			holder.name.setText(vo.getLiushui());
			holder.time.setText(vo.getCreate_time());
			String way = vo.getType_name();
			// The way text is wrapped in parentheses only when present, so "card" shows as
			// "(card)" and an empty value shows nothing, with no brackets.
			holder.way.setText(TextUtils.isEmpty(way) ? "" : "(" + way + ")");
			String amount = vo.getAmount_n();
			if(TextUtils.isEmpty(amount)){
				holder.amount.setText("");
				return convertView;
			}else{
				// The amount string carries its own sign. One containing "+" gets one color and
				// one containing "-" gets another, while an unsigned amount keeps whatever color
				// the view already had.
				if(amount.contains("+")){
					holder.amount.setTextColor(Color.parseColor("#22d4b5"));
				}else if(amount.contains("-")){
					holder.amount.setTextColor(Color.parseColor("#f16363"));
				}
			}
			holder.amount.setText(amount);
		} else if (obj != null && obj instanceof DetailPayAccountsResponse) {
			DetailPayAccountsResponse vo = (DetailPayAccountsResponse) obj;
			holder.name.setText(vo.getTypeName());
			holder.time.setText(vo.getUpdate_time_zh());
			String way = vo.getRemark();
			holder.way.setText(TextUtils.isEmpty(way) ? "" : "(" + way + ")");
			String amount = vo.getAmountVersion4();
			if(TextUtils.isEmpty(amount)){
				holder.amount.setText("");
				return convertView;
			}else{
				if(amount.contains("+")){
					holder.amount.setTextColor(Color.parseColor("#22d4b5"));
				}else if(amount.contains("-")){
					holder.amount.setTextColor(Color.parseColor("#f16363"));
				}
			}
			// Amounts from this type and the bursary type get the 元 suffix; the XuedouAccountVO
			// branch shows its amount bare.
			holder.amount.setText(amount + "元");
		} else if (obj != null && obj instanceof DetailPayBursaryResponse) {
			DetailPayBursaryResponse vo = (DetailPayBursaryResponse) obj;
			holder.name.setText(vo.getType());
			holder.time.setText(vo.getCreate_time());
			String way = vo.getRemark();
			holder.way.setText(TextUtils.isEmpty(way) ? "" : "(" + way + ")");
			// Concatenating with "" turns the money value into text, so a value of -5 becomes "-5"
			// and then takes the minus color below.
			String amount = "" + vo.getMoney();
			if(TextUtils.isEmpty(amount)){
				return convertView;
			}else{
				if(amount.contains("+")){
					holder.amount.setTextColor(Color.parseColor("#22d4b5"));
				}else if(amount.contains("-")){
					holder.amount.setTextColor(Color.parseColor("#f16363"));
				}
			}
			holder.amount.setText(amount + "元");
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference and asks attached views to redraw with the new contents.
	 */
	public void setmList(List<Object> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	class PaymentDetailHolder {
		TextView name;
		TextView time;
		TextView way;
		TextView amount;
	}
}

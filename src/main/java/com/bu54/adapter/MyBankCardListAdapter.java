/*
 * Lists bank cards, one row per card, showing the last four digits of the card number with the
 * card's name, the bank name and a bank icon. The icon is looked up in MyBankCardActivity.bankIcon
 * by the trimmed bank name, and a generic icon is used when there is no entry. The divider under a
 * row is hidden only on the last row.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.MyBankCardActivity;
import com.bu54.net.vo.CardListPayResponse;

import java.util.List;

public class MyBankCardListAdapter extends BaseAdapter{
	
	private List<CardListPayResponse> cards;
	private Context context;
	
	public MyBankCardListAdapter(List<CardListPayResponse> cards,Context context){
		this.cards=cards;
		this.context=context;
	}

	@Override
	public int getCount() {
		return cards==null?0:cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class BankCardViewHolder {
		TextView cardNumView;
		TextView bankNameView;
		ImageView bankIconView;
		ImageView detailArrowView;	
		View dividerView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankCardViewHolder holder;
		View view;
		// A recycled view is reused only if it contains the card-number field; otherwise a fresh
		// row is inflated.
		if (convertView == null
				|| convertView.findViewById(R.id.tv_bank_card_num) == null) {
			holder = new BankCardViewHolder();

			// 根据自定义的Item布局加载布局
			view = LayoutInflater.from(context).inflate(
					R.layout.bank_item_view, null);
			holder.cardNumView = (TextView) view
					.findViewById(R.id.tv_bank_card_num);
			holder.bankNameView = (TextView) view
					.findViewById(R.id.tv_bank_name);
			holder.bankIconView = (ImageView) view
					.findViewById(R.id.iv_bank_icon);
			holder.detailArrowView = (ImageView) view.findViewById(R.id.myback_detail);	
			holder.dividerView = (View) view.findViewById(R.id.back_line);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BankCardViewHolder)view.getTag();
		}
		
		// Visibility is reset first because recycled rows may have been the last row before.
		holder.dividerView.setVisibility(View.VISIBLE);
		if (position == cards.size() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		}
		
		CardListPayResponse cardResponse=cards.get(position);
		// Example: card number 6222001234 with name Li gives 尾号1234 Li.
		holder.cardNumView.setText("尾号" + cardResponse.getCard_num().substring(cardResponse.getCard_num().length() - 4) + " " + cardResponse.getCname());
		holder.bankNameView.setText(cardResponse.getCard_name());
		holder.bankIconView.setImageResource(MyBankCardActivity.bankIcon.get(cardResponse.getCard_name().trim())==null?R.drawable.icon_bank:MyBankCardActivity.bankIcon.get(cardResponse.getCard_name().trim()));
		return view;
	}

}

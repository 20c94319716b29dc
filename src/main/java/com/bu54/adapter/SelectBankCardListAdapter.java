/*
 * Shows bank cards for selection, one CardListPayResponse per select_bank_card_list_item row, with
 * one row marked as selected. The constructor's selectedPosition and later setPositon calls decide
 * which row gets the selected drawable, and setPositon redraws the list. Bank icons come from the
 * static MyBankCardActivity.bankIcon map, keyed by trimmed card name.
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

public class SelectBankCardListAdapter extends BaseAdapter {
    private List<CardListPayResponse> cards;
    private Context context;
    private int selectedPosition;

    public SelectBankCardListAdapter(List<CardListPayResponse> cards, Context context,int selectedPosition) {
        this.cards = cards;
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        BankCardViewHolder holder = null;
        // A recycled view that lacks tv_bank_card_num is treated as foreign and a new row is
        // inflated, so views from other layouts never reach the holder cast.
        if (view == null || view.findViewById(R.id.tv_bank_card_num) == null) {
            holder = new BankCardViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.select_bank_card_list_item, null);
            holder.tvCardNum = (TextView) view.findViewById(R.id.tv_bank_card_num);
            holder.tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
            holder.ivBankIcon = (ImageView) view.findViewById(R.id.iv_bank_icon);
            holder.ivBack = (ImageView) view.findViewById(R.id.myback_detail);
            holder.backLine = view.findViewById(R.id.back_line);
            view.setTag(holder);
        } else {
            holder = (BankCardViewHolder) view.getTag();
        }
        // Visibility is reset before hiding, because a recycled row that was once last would
        // otherwise keep its line hidden. Only the final row hides it.
        holder.backLine.setVisibility(View.VISIBLE);
        if (i == cards.size()-1){
            holder.backLine.setVisibility(View.GONE);
        }
        CardListPayResponse cardListVO = cards.get(i);
        // Takes the last four characters of the card number, so "1234567890" gives "尾号7890 "
        // followed by the name. A number shorter than four characters throws
        // StringIndexOutOfBoundsException.
        holder.tvCardNum.setText("尾号" + cardListVO.getCard_num().substring(cardListVO.getCard_num().length() - 4) + " " + cardListVO.getCname());
        holder.tvBankName.setText(cardListVO.getCard_name());
        holder.ivBankIcon.setImageResource(MyBankCardActivity.bankIcon.get(cardListVO.getCard_name().trim()) == null ? R.drawable.icon_bank : MyBankCardActivity.bankIcon.get(cardListVO.getCard_name().trim()));
        // A selectedPosition outside 0 to count-1, such as -1, marks no row.
        if (selectedPosition == i){
            holder.ivBack.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_xuedou_selected));
        }else {
            holder.ivBack.setImageDrawable(context.getResources().getDrawable(R.drawable.wallet_xuedou_unselect));
        }
        return view;
    }

    public void setPositon(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private class BankCardViewHolder {
        TextView tvBankName;
        TextView tvCardNum;
        ImageView ivBankIcon;
        ImageView ivBack;
        View backLine;
    }
}

/*
 * Lists account movements, with each row showing type, date, remark and amount. The amount is
 * colored by the sign character it contains and is shown with a yuan suffix. setData swaps the
 * list and refreshes the view. Rows are recycled through IncomeDetailHolder.
 */
package com.bu54.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.DetailPayAccountsResponse;

import java.util.List;

public class PaymenIncomeDetailAdapter extends BaseAdapter {
    Context context;
    
    List<DetailPayAccountsResponse> items;
    
    public PaymenIncomeDetailAdapter(Context context,List<DetailPayAccountsResponse> items){
        this.items = items;
        this.context = context;
    }
    
    public void setData(List<DetailPayAccountsResponse> item) {
        this.items = item;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list shows zero rows.
        return this.items!=null?this.items.size():0;
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are positions.
        return pos;
    }

    @Override
    public View getView(int position, View converView, ViewGroup arg2) {
        IncomeDetailHolder holder;
        if (converView == null) {
            holder = new IncomeDetailHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.pay_income_detail_item, null);
            holder.typeText = (TextView) converView.findViewById(R.id.detailType);
            holder.dateText = (TextView) converView.findViewById(R.id.detailDate);
            // The remark is shown in the detailBalance view.
            holder.remarkText = (TextView) converView.findViewById(R.id.detailBalance);
            holder.amountText = (TextView) converView.findViewById(R.id.detailAmount);
            converView.setTag(holder);
        } else {
            holder = (IncomeDetailHolder) converView.getTag();
        }
        
        DetailPayAccountsResponse payAccountsResponse=null;
        if(items!=null){
            payAccountsResponse = items.get(position);
        }
        String amount = payAccountsResponse.getAmountVersion4();
   
        holder.remarkText.setText(payAccountsResponse.getRemark());
        holder.dateText.setText(payAccountsResponse.getUpdate_time_zh());
        holder.typeText.setText(payAccountsResponse.getTypeName());
        
        // Text with "+" gets one color and text with "-" gets the other; text with neither sign
        // keeps whatever color the recycled view had. For example, "+30.00" is shown as "+30.00元"
        // in the first color.
        if(!TextUtils.isEmpty(amount))
        {
            if(amount.contains("+"))
            {
                holder.amountText.setTextColor(Color.parseColor("#52C398"));
            }else if(amount.contains("-")){
                holder.amountText.setTextColor(Color.parseColor("#EC0519"));
            }

            holder.amountText.setText(amount+"元");
        } else {
            // An empty or null amount clears the text, so a recycled row does not show the
            // previous amount.
            holder.amountText.setText("");
        }

        return converView;
    }
    
    /**
     * Caches the four text views of a row in its tag so they are looked up only once.
     */
    private class IncomeDetailHolder {
        TextView typeText;

        TextView dateText;

        TextView remarkText;
 
        TextView amountText;
    }

}

package com.bu54.adapter;

import android.widget.TextView;

/**
 * The views of one ShareHaveMoneyAdapter row (live_create_order_share_money_item), kept in the
 * row's tag.
 */
public class ShareHaveMoneyViewHolder {

    final ShareHaveMoneyAdapter adapter;

    TextView tv_subject;
    TextView tv_nick_name;
    TextView orderTime;
    TextView tv_pay_amount;
    TextView pay_word;
    TextView tv_pay_status_character;
    TextView tv_create_time;
    TextView tv_pay_type_character;

    ShareHaveMoneyViewHolder(ShareHaveMoneyAdapter adapter) {
        this.adapter = adapter;
    }
}

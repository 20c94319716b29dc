/*
 * Shows the outcome of a submitted withdrawal: the card name and last four digits, the amount, and
 * an arrival deadline of the next day before 23:59. The card and amount come from the extras
 * "withDrawCard" and "withDrawAmount", and the left and right title buttons both just close the
 * screen.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.view.CustomTitle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的钱包 - 申请提交后的状态界面
 */
public class WithdrawMoneyResultActivity extends BaseActivity {

    private TextView bankNameText, cardNumText, amountText, receiveTimeText;
    private CardListPayResponse withdrawCard = null;
    private String withdrawAmount;
    private CustomTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.withdrawmoney_result);
        setContentView(titleBar.getMViewGroup());

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave withdrawCard and withdrawAmount null, and initViews then keeps
            // the layout's own text.
            withdrawCard = (CardListPayResponse) intent.getSerializableExtra("withDrawCard");
            withdrawAmount = intent.getStringExtra("withDrawAmount");
        }
        initViews();
        initTitleBar();
    }

    private void initViews() {
        receiveTimeText = (TextView)findViewById(R.id.withDrawReceiveTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Adds 24 × 60 × 60 × 1000 = 86,400,000 ms to the app's current date and formats the
        // result as yyyy-MM-dd in the default time zone, so any time today gives tomorrow's date
        // followed by " 23:59之前".
        String date = "" + formatter.format(new Date(Bu54Application.getInstance().getCurrentDate().getTime() + 24 * 60 * 60 * 1000)) + " 23:59之前";
        receiveTimeText.setText(date);

        bankNameText = (TextView) findViewById(R.id.bankName);
        cardNumText = (TextView)findViewById(R.id.CardNum);
        if (withdrawCard != null) {
            bankNameText.setText(withdrawCard.getCard_name()+ "  尾号 ");
            // Only the last four digits of card_num are shown, so it must have at least four
            // characters.
            cardNumText.setText(withdrawCard.getCard_num().substring(withdrawCard.getCard_num().length() - 4));
        }
        amountText = (TextView)findViewById(R.id.withDrawAmount);
        // Both null and an empty string skip the update.
        if (withdrawAmount != null && !"".equalsIgnoreCase(withdrawAmount)) {
            amountText.setText(withdrawAmount);
        }
    }

    private void initTitleBar() {

        titleBar.setTitleText(getResources().getString(R.string.withdrawMoneyDetail));
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // "完成" behaves the same as back: both only finish this screen.
        titleBar.setRightText("完成");
        titleBar.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

    }

}

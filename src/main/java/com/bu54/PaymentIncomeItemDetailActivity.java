/*
 * Shows the details of one payment or income record, fetched by the id the starting intent
 * carries. onCreate sets the layout and, when a non-empty "id" extra is present, opens a progress
 * dialog and posts that id through requestOrderDetail. suCallBack stores the reply in
 * mDetailPayResponse and calls initView, which reads that field to fill the text views. onFinshed
 * closes the dialog opened before the request. initValue sets up the action bar whether or not a
 * request was sent.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;

public class PaymentIncomeItemDetailActivity extends BaseActivity {

    private TextView mDetailTradeNum;
    private TextView mDetailTradeType;
    private TextView mDetailTradePayOrIncomeAmount;
    private TextView mDetailTradePayChannel;
    private TextView mDetailTradeTime;
    private TextView mDetailTradeBalance;
    private TextView mDetailTradeMark;

    private BuProcessDialog mDialog;

    private DetailPayAccountsResponse mDetailPayResponse;

    private CustomActionbar mcustab = new CustomActionbar();

    /**
     * Receives the reply to the post made in requestOrderDetail; a reply only reaches the screen
     * through onSuccess.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object)
        {
            if(object != null)
            {
                // The cast expects the detail endpoint's reply type; any other object type here
                // would throw ClassCastException.
                mDetailPayResponse = (DetailPayAccountsResponse)object;
                if(mDetailPayResponse != null)
                {
                    // initView reads mDetailPayResponse, so it must only run after this
                    // assignment.
                    initView();
                }
            }
        }

        @Override
        public void onError(int status, String msg)
        {
            super.onError(status, msg);

        }

        @Override
        public void onFinshed(int status, Object object)
        {
            // Closes the dialog that onCreate opened just before sending the request.
            dismissProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_income_item_detail);
        Intent intent = getIntent();
        if(intent != null)
        {
            if(intent.hasExtra("id"))
            {
                String tradeId = intent.getStringExtra("id");
                // With no extra or an empty id, nothing is requested, no dialog opens, and the
                // views keep the text the layout gives them.
                if(!TextUtils.isEmpty(tradeId))
                {
                    showProgressDialog();
                    requestOrderDetail(tradeId);
                }
            }
        }
        // Runs even when no request was sent, so the back area of the action bar still closes the
        // screen.
        initValue();
    }

    /**
     * Looks up each view and fills it from mDetailPayResponse; it is called from suCallBack once
     * the reply has been stored.
     */
    private void initView()
    {
        mDetailTradeNum = (TextView) findViewById(R.id.detail_tradeNum);
        mDetailTradeNum.setText(mDetailPayResponse.getOrder_num());

        mDetailTradeType = (TextView) findViewById(R.id.detail_tradeType);
        mDetailTradePayOrIncomeAmount = (TextView) findViewById(R.id.detail_tradePayOrIncomeAmount);
        // The leading sign picks the colour: "+20.00" shows green and "-20.00" shows red. An
        // amount with neither sign keeps the layout colour. The yuan sign is appended after the
        // sign check, giving "+20.00元".
        String amount = mDetailPayResponse.getAmountVersion4();
        if(amount.startsWith("+"))
        {
            mDetailTradePayOrIncomeAmount.setTextColor(getResources().getColor(R.color.green));
        }else if(amount.startsWith("-"))
        {
            mDetailTradePayOrIncomeAmount.setTextColor(getResources().getColor(R.color.red_contacts));
        }
        mDetailTradePayOrIncomeAmount.setText(amount+"元");
        mDetailTradeType.setText(mDetailPayResponse.getTypeName());

        mDetailTradePayChannel = (TextView) findViewById(R.id.detail_tradePayChannel);
        mDetailTradePayChannel.setText(mDetailPayResponse.getWayName());

        mDetailTradeTime = (TextView) findViewById(R.id.detail_tradeTime);
        mDetailTradeTime.setText(mDetailPayResponse.getUpdate_time_zh());
        mDetailTradeBalance = (TextView) findViewById(R.id.detail_tradeBalance);
        mDetailTradeBalance.setText(mDetailPayResponse.getAccountBalance()+"元");
        mDetailTradeMark = (TextView) findViewById(R.id.detail_tradeMark);

        // The nickname row and its divider appear only for types 1 and 2 with a non-empty
        // nickname; otherwise they keep their layout visibility.
        if ((mDetailPayResponse.getType()==1||mDetailPayResponse.getType()==2)&&!TextUtils.isEmpty(mDetailPayResponse.getNickname())) {
            findViewById(R.id.layout_nickname).setVisibility(View.VISIBLE);
            findViewById(R.id.view_nickname).setVisibility(View.VISIBLE);
            TextView detail_nickname = (TextView) findViewById(R.id.detail_nickname);
            detail_nickname.setText(mDetailPayResponse.getNickname());
        }

        // The product row needs type 1 or 2 and both a grade and a subject name; a missing subject
        // hides it even when the grade is set.
        if ((mDetailPayResponse.getType()==1||mDetailPayResponse.getType()==2)
                &&!TextUtils.isEmpty(mDetailPayResponse.getGrade())
                &&!TextUtils.isEmpty(mDetailPayResponse.getSubjectName())) {

            findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
            findViewById(R.id.view_product).setVisibility(View.VISIBLE);
            String productname = "";
            String grade= mDetailPayResponse.getGrade();
            // Grade names are looked up for each comma-separated piece. For example, "3,4"
            // gives the name of 3, a space, the name of 4, a space, then the subject. A single
            // grade with no comma gives its name, a space, then the subject. A non-numeric piece
            // makes Integer.valueOf throw.
            if (grade.contains(",")) {
                String[] gradelist=grade.split(",");
                for (int i=0;i<gradelist.length;i++) {
                    productname+=MetaDbManager.getInstance(this).getGradeName(Integer.valueOf(gradelist[i]))+" ";
                }
            } else {
                productname+=MetaDbManager.getInstance(this).getGradeName(Integer.valueOf(grade))+" ";
            }

            productname+=mDetailPayResponse.getSubjectName();
            TextView detail_productname = (TextView) findViewById(R.id.detail_productname);
            detail_productname.setText(productname);
        }

    }

    /**
     * Configures the custom action bar title; a tap on its left area finishes this activity.
     */
    private void initValue()
    {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText(getResources().getString(R.string.paymentItemDetails));
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PaymentIncomeItemDetailActivity.this.finish();
            }
        });
    }

    /**
     * Sends the trade id as the request data with object id "String"; the result arrives
     * asynchronously in suCallBack.
     */
    private void requestOrderDetail(String tradeId)
    {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(tradeId);
        request.setObjId("String");
        HttpUtils_2.httpPost(this, "/api/user/pay/detail/", request, suCallBack);
    }
}

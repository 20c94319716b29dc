/*
 * Shows one payment or income record fetched from the server. onCreate builds the layout and
 * checks the launching intent for a non-empty "id" extra. If one is found, it shows a progress
 * dialog and posts the id to the pay-detail endpoint. suCallBack closes the dialog when the
 * request finishes. On success it stores the response in detail and calls showDetail, which fills
 * the text views and sets the title and amount colour from the amount's sign. Without a usable id
 * no request is sent, and only the title bar is set up.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomTitle;

public class PaymentIncomeItemDetailActivity extends BaseActivity {
    private CustomTitle titleBar;
    private TextView tradeNumView;
    private TextView tradeTypeView;
    private TextView amountView;
    private TextView payChannelView;
    private TextView tradeTimeView;
    private TextView tradeBalanceView;
    private TextView tradeMarkView;
    private TextView productTitleView;
    /**
     * Holds the last response received by suCallBack, and showDetail reads its fields.
     */
    private DetailPayAccountsResponse detail;
    /**
     * requestDetail hands this callback to HttpUtils_2.httpPost. onFinshed closes the progress
     * dialog opened in onCreate, and onError only defers to the base class.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onError(int status, String reulst) {
            super.onError(status, reulst);
        }

        @Override
        public void onFinshed(int status, Object o) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int status, Object o) {
            // A null result leaves the page as it is and never calls showDetail.
            if (o == null) {
                return;
            }
            detail = (DetailPayAccountsResponse) o;
            if (detail != null) {
                showDetail();
            }
        }
    };

    /**
     * Wraps the record id in the default ZJsonRequest and posts it. The result arrives through
     * suCallBack, not as a return value.
     */
    private void requestDetail(String id) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(id);
        request.setObjId("String");
        HttpUtils_2.httpPost(this,
                "/api/user/pay/detail/",
                request, suCallBack);
    }


    /**
     * Looks up each view on every call and copies the fields of detail into it, so the layout set
     * in onCreate must already be in place. getAmountVersion4 must not return null, because
     * startsWith is called on it directly.
     */
    private void showDetail() {
        productTitleView = (TextView) findViewById(R.id.product_title);

        tradeNumView = (TextView) findViewById(R.id.detail_tradeNum);
        tradeNumView.setText(detail.getOrder_num());

        tradeTypeView = (TextView) findViewById(R.id.detail_tradeType);
        amountView = (TextView) findViewById(R.id.detail_tradePayOrIncomeAmount);

        // The sign prefix chooses the page. For example, "+20.00" gets the income title and the
        // first colour, and "-20.00" gets the expense title and the second colour. An unsigned
        // amount keeps whatever title is set and the view's own text colour.
        String amount = detail.getAmountVersion4();
        if (amount.startsWith("+")) {
            titleBar.setTitleText("收入详情");
            amountView.setTextColor(Color.parseColor("#22d4b5"));
        } else if (amount.startsWith("-")) {
            titleBar.setTitleText("支出详情");
            amountView.setTextColor(Color.parseColor("#f16363"));
        }
        amountView.setText(amount);

        tradeTypeView.setText(detail.getTypeName());

        payChannelView = (TextView) findViewById(R.id.detail_tradePayChannel);
        payChannelView.setText(detail.getWayName());

        tradeTimeView = (TextView) findViewById(R.id.detail_tradeTime);
        tradeTimeView.setText(detail.getUpdate_time_zh());

        tradeBalanceView = (TextView) findViewById(R.id.detail_tradeBalance);
        // The unit is appended to the balance, so a balance of 12.5 shows as "12.5元".
        tradeBalanceView.setText(detail.getAccountBalance() + "元");

        tradeMarkView = (TextView) findViewById(R.id.detail_tradeMark);
        tradeMarkView.setText(detail.getRemark());

        // The nickname row is made visible only when a nickname is present. Type 1 relabels it as
        // the student's name, and types 2 and 5 relabel it as the teacher's name. Any other type
        // keeps the label from the layout.
        if (!android.text.TextUtils.isEmpty(detail.getNickname())) {
            findViewById(R.id.layout_nickname).setVisibility(View.VISIBLE);
            findViewById(R.id.view_nickname).setVisibility(View.VISIBLE);
            if (1 == detail.getType()) {
                TextView tradeNameTitle = (TextView) findViewById(R.id.nickname_title);
                tradeNameTitle.setText("学生姓名");
            } else if (2 == detail.getType() || 5 == detail.getType()) {
                TextView tradeNameTitle = (TextView) findViewById(R.id.nickname_title);
                tradeNameTitle.setText("老师姓名");
            }

            TextView nickname = (TextView) findViewById(R.id.detail_nickname);
            nickname.setText(detail.getNickname());
        }

        // The product row is made visible only when there is a subject name. Its title is replaced
        // by the subject name tag only when that tag is non-empty.
        if (!TextUtils.isEmpty(detail.getSubjectName())) {
            findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
            findViewById(R.id.view_product).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detail.getSubject_name_tag())) {
                productTitleView.setText(detail.getSubject_name_tag());
            }
            String grade = detail.getGrade();
            String gradeNames = "";
            // Grade is a comma-separated list of ids, and each id adds its grade name. Each id
            // must parse as an int. For "3,4" the text becomes "<name of 3> <name of 4> <subject>".
            if (!TextUtils.isEmpty(grade)) {
                if (grade.contains(",")) {
                    String[] grades = grade.split(",");
                    int length = grades.length;
                    for (int index = 0; index < length; index++) {
                        String gradeid = grades[index];
                        String gradename = MetaDbManager.getInstance(this).getGradeName(Integer.valueOf(gradeid));
                        gradeNames += gradename + " ";
                    }
                } else {
                    gradeNames += MetaDbManager.getInstance(this).getGradeName(Integer.valueOf(grade)) + " ";
                }
            }
            // With an empty grade the product text is just the subject name, with no leading
            // space.
            gradeNames += detail.getSubjectName();
            TextView subjectName = (TextView) findViewById(R.id.detail_productname);
            subjectName.setText(gradeNames);
        }

    }

    private void initTitleBar() {
        titleBar.setTitleText(getResources().getString(R.string.paymentItemDetails));
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before requestDetail, so that showDetail can find its
        // views. If showDetail runs after initTitleBar, a signed amount replaces the generic title
        // set there.
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.payment_income_item_detail);
        setContentView(titleBar.getMViewGroup());
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("id")) {
            String detailId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(detailId)) {
                showProgressDialog();
                requestDetail(detailId);
            }
        }
        initTitleBar();
    }

}

/*
 * Shows one bound bank card passed in by the caller and lets the user unbind it. onCreate builds
 * the title bar and binds the views, then showCardInfo fills them from the "cardListPayResponse"
 * extra, which must be present. The unbind button opens AddCardActivity for a result when the user
 * is logged in, or LoginActivity otherwise. Only a result code of 111 coming back runs unbindCard,
 * which posts the card number to the server. A returned status of 1 makes this screen hand back
 * result 1002 with the card and close.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AddcardPayRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

public class DelBankCardActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle titleBar;

    private ImageView bankIconView;
    private TextView bankNameView, cnameView, cardNumView;
    private TextView cancelCardView;
    /**
     * Card read from the launching intent in showCardInfo; unbindCard and the result intent both
     * use it, so it is set before any click can reach them.
     */
    private CardListPayResponse cardInfo;

    private void initViews() {
        cardNumView = (TextView) findViewById(R.id.tv_bank_card_num);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        bankIconView = (ImageView) findViewById(R.id.iv_bank_icon);
        cnameView = (TextView) findViewById(R.id.tv_bank_cname);
        cancelCardView = (TextView) findViewById(R.id.bt_cancle_card);
        cancelCardView.setOnClickListener(this);
    }

    private void showCardInfo() {
        titleBar.setTitleText("银行卡详情");
        titleBar.getleftlay().setOnClickListener(this);
        cardInfo = (CardListPayResponse) getIntent().getSerializableExtra("cardListPayResponse");
        bankNameView.setText(cardInfo.getCard_name());
        cnameView.setText(cardInfo.getCname());
        // Only the last four characters of the card number are shown, so the number needs at least
        // four characters or substring throws. Example: "1234567890" is shown as "7890".
        cardNumView.setText(cardInfo.getCard_num().substring(cardInfo.getCard_num().length() - 4));
        // The icon is looked up in MyBankCardActivity.bankIcon by the trimmed bank name; a name
        // with no entry falls back to the generic icon_bank drawable.
        bankIconView.setImageResource(MyBankCardActivity.bankIcon.get(cardInfo.getCard_name().trim()) == null ? R.drawable.icon_bank : MyBankCardActivity.bankIcon.get(cardInfo.getCard_name().trim()));


    }

    private void unbindCard() {
        showProgressDialog();
        AddcardPayRequest cardPayRequest = new AddcardPayRequest();
        cardPayRequest.setCardNum(cardInfo.getCard_num());
        // With no cached account the request goes out without a user id; otherwise the numeric id
        // is sent as a string.
        if (GlobalCache.getInstance().getAccount() != null) {
            cardPayRequest.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(cardPayRequest);
        HttpUtils_2.httpPost(this,
                "api/user/pay/delcardPay/", request,
                new BaseRequestCallback() {
                    @Override
                    public void onError(int errcode, String errmsg) {
                        dismissProgressDialog();
                        super.onError(errcode, errmsg);
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        // The server result is read as an integer status where 1 means the card
                        // was unbound; any other value only shows the failure toast and keeps the
                        // screen open.
                        int status = (Integer) result;
                        dismissProgressDialog();
                        if (status == 1) {
                            Toast.makeText(DelBankCardActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("card", cardInfo);
                            // The caller receives result code 1002 with the removed card under the
                            // "card" extra, then this screen closes.
                            setResult(1002, intent);
                            finish();
                        } else {
                            Toast.makeText(DelBankCardActivity.this, "解除绑定失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.bank_del_view);
        this.setContentView(titleBar.getMViewGroup());
        initViews();
        showCardInfo();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.bt_cancle_card:
                // Unbinding goes through AddCardActivity first (type 3, request 99); the actual
                // request runs only when that screen answers with result code 111.
                if (GlobalCache.getInstance().isLogin()) {
                    Intent intent = new Intent(DelBankCardActivity.this, AddCardActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 99);
                } else {
                    startActivity(new Intent(DelBankCardActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 99, so any child screen returning 111
        // triggers unbindCard.
        switch (resultCode) {
            case 111:
                unbindCard();
                break;
            default:
                break;

        }
    }
}

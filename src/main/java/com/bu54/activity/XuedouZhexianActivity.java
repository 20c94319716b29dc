/*
 * Converts the user's xuedou balance into money. On start it fetches the account info and fills
 * both the balance label and the input with the xuedou amount. The amount button refills the input
 * from that reply, and OK accepts only a non-empty, digits-only amount before posting it, then
 * shows a toast and closes on success. Each request shows the progress dialog first and dismisses
 * it in onFinshed. One onClick method handles the title back button, the amount button and OK.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.XuedouAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class XuedouZhexianActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle titleBar;

	private List<XuedouAccountVO> xuedouAccounts = new ArrayList<XuedouAccountVO>();
	private TextView amountText;
	private EditText amountInput;
	private View amountButton, confirmButton;
    /**
     * Null until requestAccountInfo succeeds; until then the amount button does nothing.
     */
    private UserAccountInfoResponse accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 7);
		titleBar.setContentLayout(R.layout.activity_xuedou_zhexian);
		setContentView(titleBar.getMViewGroup());
        // The title bar and views must exist before requestAccountInfo, whose reply writes into
        // amountText and amountInput.
        initTitleBar();
		initViews();
        requestAccountInfo();
	}
	
	private void initViews() {
        amountInput = (EditText) findViewById(R.id.edittext_tixian_amount);
        amountText = (TextView) findViewById(R.id.textview_amount);
        amountButton = findViewById(R.id.button_amount);
        confirmButton = findViewById(R.id.button_ok);
        amountButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
	
    private void initTitleBar() {
        titleBar.setTitleText("学豆折现");

        titleBar.getleftlay().setOnClickListener(this);
    }

    /**
     * 获取账户学豆余额
     */
    private void requestAccountInfo() {
    	showProgressDialog();
    	
		UserInfoRequest request2 = new UserInfoRequest();
		// Reads the user id from the cached account without a null check, so an account must
		// already be cached.
		request2.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");

		ZJsonRequest zrequest = ZJsonRequest.getDefault();
		zrequest.setData(request2);

		HttpUtils_2.httpPost(this, "api/user/pay/accountInfo/",
			zrequest, new BaseRequestCallback() {

				@Override
				public void onError(int errorCode, String errorMsg) {
					super.onError(errorCode, errorMsg);
				}

                @Override
                public void onFinshed(int statusCode, Object response) {
                    super.onFinshed(statusCode, response);
                    dismissProgressDialog();
                }

                @Override
				public void onSuccess(int statusCode, Object response) {
					accountInfo = (UserAccountInfoResponse) response;
                    if (accountInfo != null) {
						// The balance label and the editable amount both start with the full
						// xuedou amount, so OK converts everything unless the user edits the
						// field.
						amountText.setText(accountInfo.getXuedou_amount());
						amountInput.setText(accountInfo.getXuedou_amount());
                    }
				}

			});
    }
    
    private void submitXuedouWithdraw() {
    	showProgressDialog();
    	
    	XuedouAccountVO request = new XuedouAccountVO();
		request.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
		// The amount is sent as raw text; onClick has already checked that it is non-empty and
		// digits only.
		request.setAmount(amountInput.getText().toString());

		ZJsonRequest zrequest = ZJsonRequest.getDefault();
		zrequest.setData(request);

		HttpUtils_2.httpPost(this, "/xuedou/tomoney",
			zrequest, new BaseRequestCallback() {

				@Override
				public void onError(int errorCode, String errorMsg) {
					super.onError(errorCode, errorMsg);
				}

                @Override
                public void onFinshed(int statusCode, Object response) {
                    super.onFinshed(statusCode, response);
                    dismissProgressDialog();
                }

                @Override
				public void onSuccess(int statusCode, Object response) {
					Toast.makeText(XuedouZhexianActivity.this, "折现成功", Toast.LENGTH_SHORT).show();
					// The screen closes only on success; after an error the entered amount stays
					// for another try.
					finish();
				}

			});
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			Intent intent = new Intent(this, XuedouZhexianActivity.class);
			break;
		case R.id.button_amount:
			if (accountInfo != null) {
				// Resets the input to the full balance from the last account reply.
				amountInput.setText(accountInfo.getXuedou_amount());
			}
			break;
		case R.id.button_ok:
			if (TextUtils.isEmpty(amountInput.getText())) {
				Toast.makeText(XuedouZhexianActivity.this, "请输入学豆数量", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isDigitsOnly(amountInput.getText())) {
				Toast.makeText(XuedouZhexianActivity.this, "请输入正确的学豆数量", Toast.LENGTH_SHORT).show();
			} else {
				submitXuedouWithdraw();
			}
			break;
		}	
	}
}

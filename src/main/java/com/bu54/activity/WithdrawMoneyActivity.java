/*
 * Lets the user pick a bank card and an amount, checks the amount against the available balance
 * and a minimum read from local settings, then asks for the pay password before sending the
 * withdrawal. The card list and account info come in through the intent, and
 * loadMinWithdrawSetting runs before initViews because the hint and the confirm handler both read
 * minWithdrawAmount. A valid confirm opens the password dialog, verifyPayPassword calls
 * submitWithdraw on success, and submitWithdraw opens the result screen and closes this one.
 * selectedCard and selectedPosition are shared between initViews, the card selector and
 * onActivityResult, and submitWithdraw reads whichever card is selected at that moment.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.db.MetaDbManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.VerifypayPwdRequest;
import com.bu54.net.vo.WithdrawPayRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的钱包 - 提交提现申请
 */
public class WithdrawMoneyActivity extends BaseActivity {

	/**
	 * cardTypeText shows the selected card label and confirmButton starts the validation chain.
	 */
	private TextView cardTypeText, confirmButton;
    private RelativeLayout bankSelectLayout;
    private EditText amountInput;
    private CustomTitle titleBar;
    /**
     * Taken from GlobalCache in onCreate and may be null; both requests then omit the user id.
     */
    Account account;
    List<CardListPayResponse> cardList = null;
    UserAccountInfoResponse accountInfo = null;
    /**
     * The card sent with the withdrawal and passed to the result screen; it is kept in step with
     * selectedPosition.
     */
    CardListPayResponse selectedCard = null;
	/**
	 * Index of selectedCard in cardList, sent to the selector so it can show the current choice.
	 */
	private int selectedPosition = 0;
	
	/**
	 * Stays 0 unless loadMinWithdrawSetting finds a parsable value, so 0 means no minimum.
	 */
	private int minWithdrawAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.withdrawmoney);
        setContentView(titleBar.getMViewGroup());
        
        // Read before the views are built so the password and withdrawal requests can include the
        // user id.
        account = GlobalCache.getInstance().getAccount();

        Intent intent = getIntent();
        if (intent != null) {
        	cardList = (List<CardListPayResponse>) intent.getSerializableExtra("cardList");
        	accountInfo = (UserAccountInfoResponse) intent.getSerializableExtra("userAccountInfo");
        	// Must run before initViews, which builds the hint, the info text and the confirm
        	// check from minWithdrawAmount.
        	loadMinWithdrawSetting();
        	initViews();
        	initTitleBar();
        } else {
        	finish();
        }
    }

	/**
     * 验证支付密码
     */
    private void verifyPayPassword(String pwd,
    		final CustomDialog dialog) {
		showProgressDialog();
		VerifypayPwdRequest request = new VerifypayPwdRequest();
		// Sends the value returned by getMD5forPassword rather than the typed text.
		request.setPaypwd(GlobalUtils.getMD5forPassword(pwd));
		if (account != null)
			request.setUserid(account.getUserId() + "");
		ZJsonRequest zrequest = ZJsonRequest.getDefault();
		zrequest.setData(request);
		
		HttpUtils_2.httpPost(this, "api/user/pay/verifypayPwd/",
				zrequest, new BaseRequestCallback() {

					@Override
					public void onError(int errorCode, String errorMsg) {
						super.onError(errorCode, errorMsg);
						dismissProgressDialog();
						Toast.makeText(WithdrawMoneyActivity.this,
								"验证支付密码失败，" + errorMsg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						dismissProgressDialog();
						MdrStatusResponse mr = (MdrStatusResponse) response;
						if (mr != null) {
							// Only the status "0" counts as a wrong password; any other value,
							// including a null status, lets the withdrawal go ahead.
							if (!"0".equals(mr.getStatus())) {
								if (dialog != null && dialog.isShowing()) {
									// The password dialog is closed only on success, so after a
									// wrong password the user can retry in the same dialog.
									dialog.dismiss();
								}
								// submitWithdraw reads the amount from the input field again
								// instead of getting the value validated in the click handler.
								submitWithdraw();
							} else {
								Toast.makeText(WithdrawMoneyActivity.this,
										"支付密码错误",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(WithdrawMoneyActivity.this,
									"验证支付密码失败",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
    }

    
    /**
     * 初始化selector 、editText、TextView
     */
    private void initViews() {
        bankSelectLayout = (RelativeLayout) findViewById(R.id.withDrawSelectBankLayout);

        bankSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WithdrawMoneyActivity.this, WithDrawSelectBankActivity.class);
                // The current index is passed so the selector can mark the chosen card; the reply
                // comes back as result code 1002 in onActivityResult.
                i.putExtra("position", selectedPosition);
                i.putExtra("cardList", (Serializable) cardList);
                startActivityForResult(i, 1002);
            }
        });

        cardTypeText = (TextView)findViewById(R.id.withDrawCardType);
        if (cardList != null) {
            // The first card is preselected, and setSelected(true) marks it for the selector
            // screen.
            selectedPosition = 0;
            selectedCard = cardList.get(selectedPosition);
            selectedCard.setSelected(true);
			// The label joins the card name, the last four digits of card_num and the last
			// character of cname; for example, card_num "6222000011112222" gives "尾号2222".
			// card_num needs at least four characters and cname at least one.
			cardTypeText.setText(selectedCard.getCard_name()
					+ " 尾号"
					+ selectedCard.getCard_num().substring(
							selectedCard.getCard_num().length() - 4) + " *"
					+ selectedCard.getCname().substring(selectedCard.getCname().length() - 1));
		}
        
        amountInput = (EditText)findViewById(R.id.withDrawAmount);
        
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));;
        // The available amount is the amount minus preamount, formatted to at most two decimals
        // with a dot separator; for example, amount "100.5" and preamount "20" give "80.5". A null
        // amount shows "0".
        String amountText = accountInfo.getAmount() == null ? "0" : df.format(Double.parseDouble(accountInfo.getAmount()) - Double.parseDouble(accountInfo.getPreamount()));
        final double balance = Double.parseDouble(amountText);
        // Only the displayed text is clamped to "0". balance stays negative, so the confirm check
        // below still rejects the request.
        if (balance < 0) {
        	amountText = "0";
        }
        // With minimum 100 and balance 80.5 the hint reads "余额80.5元"; at or above the minimum it
        // reads "本次可提现…元".
        amountInput.setHint((balance < minWithdrawAmount ? "余额" : "本次可提现") + amountText + "元");

        confirmButton = (TextView)findViewById(R.id.withDrawConfirmButton);
        
        final String amountText2 = amountText;
        confirmButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// A balance below the minimum makes the button do nothing, with no message.
            	if (balance < minWithdrawAmount)
            		return;
            	
            	if (selectedCard == null) {
            		ToastUtils.show("请选择银行卡");
            		return;
            	}
            	
            	double txAmt;
            	try {
            		// Any text that Double.parseDouble rejects, including an empty field, shows
            		// the amount error.
            		txAmt = Double.parseDouble(amountInput.getText().toString().trim());
            	} catch (Exception e) {
            		ToastUtils.show("请输入正确的金额");
            		return;
            	}
            	
            	if (txAmt <= 0) {
            		ToastUtils.show("请输入正确的金额");
            		return;
            	}
            	
            	// Checks run in a fixed order: positive, then at least the minimum, then at most
            	// the balance. With minimum 10 and balance 80.5, an input of "90" passes the first
            	// two and fails here with "80.5元".
            	if (txAmt < minWithdrawAmount) {
            		ToastUtils.show("最低提现金额为" + minWithdrawAmount + "元");
            		return;
            	}
            	
            	if (txAmt > balance) {
            		ToastUtils.show("当前可提现金额只有:" + amountText2 + "元");
            		return;
            	}
            	
            	amountInput.setError(null);
                showPasswordDialog();
            }
        });
        TextView infoView = (TextView) findViewById(R.id.withdraw_info);
        // The minimum sentence is added to the fixed rules text only when minWithdrawAmount is
        // positive.
        infoView.setText(((minWithdrawAmount > 0) ? "最低提现金额为" + minWithdrawAmount + "元，" : "") + "每7天可申请提现一次，次日到账(遇节假日顺延)，严令禁止信用卡套现行为，一经发现扣1%手续费");
	}

    /**
     * 设置验证支付密码UI
     */
    private void showPasswordDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_verifypwd_layout, null);
        final EditText pwd = (EditText) dialogView.findViewById(R.id.et_pwd);
        TextView cancleText = (TextView) dialogView.findViewById(R.id.btn_cancle);
        TextView okText = (TextView) dialogView.findViewById(R.id.btn_ok);
        okText.getPaint().setFakeBoldText(true);

        dialogBuilder.setContentView(dialogView);
        // The dialog is passed to verifyPayPassword so it can be closed after a successful check.
        final CustomDialog dialog = dialogBuilder.create();

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String pwdStr = pwd.getText().toString();
				// Only an empty password is rejected here; every other check is left to the
				// server.
				if (pwdStr == null || pwdStr.equals("")) {
					Toast.makeText(WithdrawMoneyActivity.this, "请输入支付密码", Toast.LENGTH_LONG).show();
				} else {
					verifyPayPassword(pwdStr, dialog);
				}
            }
        });
        dialog.show();
    }

    /**
     * 提交提现申请
     */
    private void submitWithdraw() {
    	showProgressDialog();
    	
		WithdrawPayRequest request2 = new WithdrawPayRequest();
		// The money value is the trimmed field text as typed, for example "50.00", not the parsed
		// double.
		request2.setMoney(amountInput.getText().toString().trim());
		if (account != null)
			request2.setUserId(account.getUserId() + "");
		// The raw account amount is sent as the balance, without subtracting preamount as the
		// displayed balance does.
		request2.setBalance(accountInfo.getAmount());
		// selectedCard must be non-null here; the confirm handler stops earlier when no card is
		// selected.
		request2.setBankId(selectedCard.getId() + "");

		ZJsonRequest zrequest = ZJsonRequest.getDefault();
		zrequest.setData(request2);

		HttpUtils_2.httpPost(this, "api/user/pay/withdrawPay/",
				zrequest, new BaseRequestCallback() {

					@Override
					public void onError(int errorCode, String errorMsg) {
						dismissProgressDialog();
						super.onError(errorCode, errorMsg);
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						dismissProgressDialog();
						// Navigation is wrapped in runOnUiThread so the intent and finish happen
						// on the main thread.
						WithdrawMoneyActivity.this
								.runOnUiThread(new Runnable() {
									public void run() {
										goToResultActivity();
									}
								});
					}

				});
    }

    
    /**
     * 跳转到成功提现界面
     */
    private void goToResultActivity() {
        Intent intent = new Intent(WithdrawMoneyActivity.this, WithdrawMoneyResultActivity.class);
        intent.putExtra("withDrawCard", selectedCard);
        intent.putExtra("withDrawAmount", amountInput.getText().toString().trim());
        startActivity(intent);
        // This screen is closed so that going back from the result screen does not return to a
        // form that was already submitted.
        finish();
    }
    
    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar.setTitleText(getResources().getString(R.string.withdrawMoney));
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }
    
    /**
     * Reads the local settings list and takes the first item named "stu_min_tx", ignoring case.
     * "50" gives 50, while "50.5" fails Integer.parseInt and gives 0. An empty value or a missing
     * item leaves the default 0.
     */
    private void loadMinWithdrawSetting() {
	    List<ItemVO> vos = MetaDbManager.getInstance(this).getSetting();
	    if (Util.isNullOrEmpty(vos))
	    	return;
	    
	    for (ItemVO vo : vos) {
	    	if ("stu_min_tx".equalsIgnoreCase(vo.getItemName())) {
	    		String text = vo.getItemValue();
	    		if (!TextUtils.isEmpty(text)) {
	    			try {
	    				minWithdrawAmount = Integer.parseInt(text);
	    			} catch (Exception e) {
	    				minWithdrawAmount = 0;
	    			}
	    		}
	    		break;
	    	}
	    }
    }

    /**
     * 处理添加银行卡与选择银行卡的返回结果
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1000 closes this screen as well. Result 1001 brings back a newly added card, and
		// result 1002 brings back the index chosen in the selector.
		if (resultCode == 1000) {
			//如果跳转的activity返回到该activity时需要手动关闭该activity,则需加上这一段代码
			this.finish();
		}else if (resultCode == 1001) {
			if(data == null) return;
			CardListPayResponse mCard = (CardListPayResponse) data.getSerializableExtra("card");
			if (cardList == null) {
				cardList = new ArrayList<CardListPayResponse>();
			}
			// The new card becomes selectedCard, and selectedPosition points at it.
			cardList.add(mCard);
			if (selectedCard != null) {
				// The old card is unmarked so that only one entry has the selected flag.
				selectedCard.setSelected(false);
			}
			selectedCard = mCard;
			selectedCard.setSelected(true);
			selectedPosition = cardList.size() - 1;
			
			cardTypeText.setText(selectedCard.getCard_name().trim() + "  尾号"
					+ selectedCard.getCard_num().substring(
							selectedCard.getCard_num().length() - 4) + " *"
					+ selectedCard.getCname().substring(selectedCard.getCname().length() - 1));
		} else if (resultCode == 1002) {
			// If "position" is missing, the current index is kept and the same card is shown
			// again.
			selectedPosition = data.getIntExtra("position", selectedPosition);
			selectedCard = cardList.get(selectedPosition);
			
			cardTypeText.setText(selectedCard.getCard_name()
					+ " 尾号"
					+ selectedCard.getCard_num().substring(
							selectedCard.getCard_num().length() - 4) + " *"
					+ selectedCard.getCname().substring(selectedCard.getCname().length() - 1));
		}
	}


	/**
	 * 取消点击编辑输入框底下的弹出框消失（键盘隐藏）
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When nothing has focus, the content root's window token is used so the keyboard can
		// still be hidden.
		inputMethodManager.hideSoftInputFromWindow((getCurrentFocus() != null ? getCurrentFocus()
				: findViewById(android.R.id.content)).getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the default handling still happens.
		return false;
	}

}

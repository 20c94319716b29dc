/*
 * Runs a small wizard that first checks the user's payment password on the server, then collects a
 * card number and holder name, then confirms the bank and submits the card. The int step field
 * ties the screens together: the Next button, the title-bar back arrow, onBackPressed and finish
 * all branch on it, and only showAddCardStep and showBankCardForm move it to 2 and 3. The type
 * extra read in readIntentExtras decides what follows each server call: withdraw, return a result
 * code, open the withdraw screen or return the new card. The success handlers wrap their screen
 * changes in runOnUiThread.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.custom.MyCChooseDialog;
import com.bu54.custom.MyDialogListenerImpl;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AddcardPayRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.VerifypayPwdRequest;
import com.bu54.net.vo.WithdrawPayRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.BankInfo;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 添加银行卡：先验证支付密码，再填写银行卡信息；也用于提现前验证支付密码
 */
public class AddCardActivity extends BaseActivity {
     /**
      * Logged-in account taken from GlobalCache in onCreate; each request adds its user id only
      * when this is non-null.
      */
     Account account;

    private TextView contactsText;
    private CheckBox agreementCheckBox;

    /**
     * Starts at 0; readIntentExtras jumps straight to 2 when type is 4, so no password is asked
     * for.
     */
    private int step = 0; // 0：输入支付密码 2：输入银行卡号和持卡人姓名 3：填写银行卡信息
    private LinearLayout payPasswordLayout;
    private ClearEditText payPasswordInput;
    private TextView forgotPasswordText;
    private Button nextButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout cardNumLayout;
    private ClearEditText cardNumInput;
    private LinearLayout bankTypeLayout;
    private TextView bankTypeText;
    private ImageView arrowImage;
    private ClearEditText cardNameInput;
    private MyCChooseDialog bankChooseDialog;
    /**
     * Bank sent as the card name in addCardPay. It is filled by card-number lookup in
     * showBankCardForm or by the chooser dialog, and showAddCardStep clears it to empty so a bank
     * from an earlier number never carries over.
     */
    private String bankName;
    /**
     * Read as an int extra and turned into a string, so a missing extra becomes "-1"; sent with
     * the withdraw request.
     */
    private String bankId;
    private UserAccountInfoResponse userAccountInfo;
    /**
     * Withdraw amount, 0 when absent; it is sent and shown in its double string form, e.g. 100
     * becomes "100.0".
     */
    private double money;
    /**
     * Defaults to 1 when the extra is absent: the password check then leads to the card-number
     * step, and a successful add only toasts and closes.
     */
    private int type;// 2：验证后提现；3：验证后返回结果；4、5：添加卡后进入提现；6、7：添加卡后返回卡信息
    /**
     * When false the screen is locked to portrait.
     */
    private boolean isPay;
    private CustomTitle titleBar;

    /**
     * Card handed in by the caller; it is only forwarded to the withdraw result screen.
     */
    CardListPayResponse  withDrawCard = null;
    /**
     * Hides the soft keyboard with the given view's window token, and only when the input method
     * manager reports itself active.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Listener for the bank chooser dialog. Only the age slot is used, and here it carries the
     * chosen bank name, which becomes bankName and the label text without the suffix that
     * showBankCardForm adds to a detected bank.
     */
    public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {

        @Override
        public void changeStudentAge(String age) {
            bankName = age;
            bankTypeText.setText(age);
        }

        @Override
        public void changeStudentBirthday(String birthday) {
        }

        @Override
        public void changeStudentGender(String gender) {
        }

    };

    /**
     * Sends the MD5 of the typed password to the verify endpoint. A null response or status "0"
     * shows a toast and stays on the password step. Otherwise type 2 goes on to withdrawMoney,
     * type 3 returns result 111 to the caller and closes, and every other type hides the title's
     * right area and moves to the card-number step.
     */
    private void verifyPayPassword(final String password) {
        showProgressDialog();
        VerifypayPwdRequest mPwdRequest = new VerifypayPwdRequest();
        mPwdRequest.setPaypwd(GlobalUtils.getMD5forPassword(password));
        if(account != null){
            mPwdRequest.setUserid(account.getUserId()+"");//绑定用户
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mPwdRequest);
        String testUrl = "api/user/pay/verifypayPwd/";
        HttpUtils_2.httpPost(this, testUrl, request,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        dismissProgressDialog();
                        Toast.makeText(AddCardActivity.this, "验证支付密码失败，" + msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int code, Object obj) {
                        dismissProgressDialog();
                        MdrStatusResponse response = (MdrStatusResponse) obj;
                        if (response == null) {
                            Toast.makeText(AddCardActivity.this, "验证支付密码失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only "0" is treated as a rejected password; any other status in a
                        // non-null response counts as success.
                        if ("0".equals(response.getStatus())) {
                            Toast.makeText(AddCardActivity.this, "支付密码错误",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(type == 2){
                            withdrawMoney();
                            return;
                        }

                        if(type == 3){
                            setResult(111);
                            finish();
                            return;
                        }

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleBar.getrightlay().setVisibility(View.INVISIBLE);

                                showAddCardStep();

                            }
                        });
                    }
                });
    }

    /**
     * Third screen: hides the password and card-number rows, shows the bank row and tries to find
     * the bank from the card number through BankInfo. On a usable name the row is filled and
     * locked (disabled, arrow hidden). Otherwise it is left empty and clickable, so the chooser
     * must be used. cardName is not used here; the next click reads it again from the input.
     */
    private void showBankCardForm(final String cardNum, final String cardName) {
        payPasswordLayout.setVisibility(View.GONE);
        forgotPasswordText.setVisibility(View.GONE);
        cardNumLayout.setVisibility(View.GONE);
        bankTypeLayout.setVisibility(View.VISIBLE);
        titleBar.setTitleText("填写银行卡信息");
        nextButton.setText("下一步");
        // The keyboard is hidden at once and then kept hidden by the window mode for this screen.
        HideKeyboard(bankTypeLayout);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String bankName = BankInfo.getNameOfBank(cardNum.toCharArray(), 0);
        // A null or blank result, or the literal 银行卡号, counts as no match.
        if (bankName != null && !"".equals(bankName.trim()) && !"银行卡号".equals(bankName.trim())) {
            this.bankName = bankName;
            bankTypeText.setText(bankName + " 储蓄卡");
            bankTypeLayout.setEnabled(false);
            arrowImage.setVisibility(View.GONE);
        } else {
            bankTypeLayout.setEnabled(true);
            this.bankName = "";
            bankTypeText.setText("");
            arrowImage.setVisibility(View.VISIBLE);
        }
        step = 3;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    

    /**
     * The back arrow mirrors onBackPressed: from step 3 it returns to the card-number screen,
     * otherwise it closes. setContentView happens here, so this must run before initViews looks up
     * views.
     */
    private void initTitleBar() {
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (step == 3) {
                    showAddCardStep();
                } else {
                    finish();
                }
            }
        });
        titleBar.setTitleText(getResources().getString(R.string.tittle_verifyPWD));
        titleBar.setContentLayout(R.layout.add_card);
        setContentView(titleBar.getMViewGroup());
    }

    /**
     * Submits the card with the current bankName as card name, the holder name and the number, and
     * type fixed at "1". On success, types 4 and 5 open WithdrawMoneyActivity with a one-card list
     * and the account info passed in, and types 6 and 7 set result 1001 carrying the new card.
     * Every type then shows a toast and closes.
     */
    private void addCardPay(String cardNum, String cardName) {
        showProgressDialog();
        AddcardPayRequest mPwdRequest = new AddcardPayRequest();
        mPwdRequest.setCardName(bankName);
        mPwdRequest.setcName(cardName);
        mPwdRequest.setCardNum(cardNum);
        mPwdRequest.setType("1");
        if(account != null){
            mPwdRequest.setUserId(account.getUserId()+"");//绑定用户
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mPwdRequest);
        String testUrl = "api/user/pay/addcardPay/";
        HttpUtils_2.httpPost(this, testUrl, request,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int code, String msg) {
                        dismissProgressDialog();
                        super.onError(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, Object obj) {
                        final CardListPayResponse card = (CardListPayResponse) obj;
                        dismissProgressDialog();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if(type == 4 || type == 5){
                                    Intent intent1 = new Intent(AddCardActivity.this,WithdrawMoneyActivity.class);
                                    ArrayList<CardListPayResponse> cardList = new ArrayList<CardListPayResponse>();
                                    cardList.add(card);
                                    intent1.putExtra("cardList",cardList);
                                    intent1.putExtra("userAccountInfo",userAccountInfo);
                                    startActivity(intent1);
                                }
                                if(type == 6 || type == 7){
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("card",card);
                                    setResult(1001,intent1);
                                }

                                Toast.makeText(AddCardActivity.this, "添加卡成功", Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }
                        });

                    }
                });
    }

    /**
     * Looks up all views once and wires the contacts link, the forgot-password link, the bank
     * chooser and the Next button. It also sets the left icons of the three inputs. It starts with
     * the password field focused and the keyboard shown, to match step 0.
     */
    private void initViews() {
        contactsText = (TextView) findViewById(R.id.txt_user_contacts);
        contactsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        contactsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens UserContacts, passing UserContacts.PAY_CONTACTS_FILE under its
                // ASSEST_RESOURCE_FILED key.
                intent.setClass(getApplication(), com.bu54.activity.UserContacts.class);
                intent.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.PAY_CONTACTS_FILE);
                startActivity(intent);
            }
        });
        payPasswordLayout = (LinearLayout) findViewById(R.id.inputPayPasswordLayout); // 验证密码
        payPasswordInput = (ClearEditText) findViewById(R.id.pwdInputBox); // 密码框
        payPasswordInput.setFocusable(true);
        payPasswordInput.setFocusableInTouchMode(true);
        payPasswordInput.requestFocus();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        forgotPasswordText = (TextView) findViewById(R.id.tv_passwd);// 忘记密码
        bankTypeText = (TextView) findViewById(R.id.tv_bank_type);
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {// 忘记密码逻辑

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AddCardActivity.this, "yanzhengzhifumima_wangjimima_click");
                Intent intent = new Intent(AddCardActivity.this, GetPayPWDActivity.class);
                startActivity(intent);
            }
        });
        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox_agreement);
        cardNumLayout = (LinearLayout) findViewById(R.id.inputCarNumLayout); // 银行卡号码布局
        bankTypeLayout = (LinearLayout) findViewById(R.id.inputBankType); // 银行类型
        bankTypeLayout.setEnabled(true);
        cardNameInput = (ClearEditText) findViewById(R.id.bankNameAndCardName); // 持卡人姓名
        cardNumInput = (ClearEditText) findViewById(R.id.cardNumInputBox); // 卡号输入框
        arrowImage = (ImageView) findViewById(R.id.iv_2); // 箭头

        bankTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and the choice comes back through
                // myDialogListenerImpl. Once showBankCardForm disables the row, taps no longer
                // reach this listener.
                bankChooseDialog = new MyCChooseDialog(AddCardActivity.this, myDialogListenerImpl, 4);
            }
        });
        nextButton = (Button) findViewById(R.id.NextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Branches on step: 0 verifies the password; 2 checks name and number, then shows
                // the bank screen; 3 checks both again, requires a bank and the agreement box,
                // then submits.
                if (step == 0) {
                    MobclickAgent.onEvent(AddCardActivity.this, "yanzhengzhifumima_xiayibu_click");
                    String payPassword = payPasswordInput.getText().toString().trim(); // 验证密码逻辑
                    if (payPassword == null || "".equals(payPassword)) {
                        Toast.makeText(AddCardActivity.this, "请输入支付密码", Toast.LENGTH_LONG).show();
                        return;
                    }
                    verifyPayPassword(payPassword);
                } else if (step == 2) { // 输入卡号和持卡人姓名下一步逻辑
                    MobclickAgent.onEvent(AddCardActivity.this, "tianjiayinhangka_xiayibu_click");
                    String cardName = cardNameInput.getText().toString();
                    if (cardName == null || "".equals(cardName.trim())) {
                        Toast.makeText(AddCardActivity.this, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String cardNum = cardNumInput.getText().toString().trim();

                    // Util.checkBankCard decides whether a non-empty number is accepted.
                    if (cardNum == null || "".equals(cardNum.trim()) || !Util.checkBankCard(cardNum)) {
                        Toast.makeText(AddCardActivity.this, "请输入正确的银行卡号", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    showBankCardForm(cardNum, cardName);

                } else if (step == 3) {// 输入银行卡信息下一步
                    // Name and number are checked again from the same inputs filled on the
                    // card-number screen.
                    String cardName = cardNameInput.getText().toString();
                    if (cardName == null || "".equals(cardName.trim())) {
                        Toast.makeText(AddCardActivity.this, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String cardNum = cardNumInput.getText().toString().trim();

                    if (cardNum == null || "".equals(cardNum.trim()) || !Util.checkBankCard(cardNum)) {
                        Toast.makeText(AddCardActivity.this, "请输入正确的银行卡号", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    if (bankName == null || "".equals(bankName.trim())) {
                        Toast.makeText(AddCardActivity.this, "请选择银行卡类型", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Submission goes ahead only with the agreement box ticked; otherwise a toast
                    // asks the user to accept it.
                    if(agreementCheckBox.isChecked()){
                        addCardPay(cardNum,cardName);
                    }else{
                        Toast.makeText(AddCardActivity.this, "请仔细阅读用户协议并同意", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        payPasswordInput.setmLeftNomalDrawable(AddCardActivity.this.getResources().getDrawable(R.drawable.login_icon_password_unfous));
        payPasswordInput.setmLeftPressDrawable(AddCardActivity.this.getResources().getDrawable(R.drawable.login_icon_password_fous));


        cardNameInput.setmLeftNomalDrawable(AddCardActivity.this.getResources().getDrawable(R.drawable.bank_card_person));
        cardNameInput.setmLeftPressDrawable(AddCardActivity.this.getResources().getDrawable(R.drawable.bank_card_person_selected));

        cardNumInput.setmLeftNomalDrawable(AddCardActivity.this.getResources().getDrawable(R.drawable.bank_card_num));
        cardNumInput.setmLeftPressDrawable(AddCardActivity.this.getResources().getDrawable(R.drawable.bank_card_num_selected));

    }

    /**
     * Reads caller options. It runs after initViews because type 4 calls showAddCardStep at once,
     * which needs the views. Every type other than 4 logs the password-screen entry event.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        userAccountInfo = (UserAccountInfoResponse) intent.getSerializableExtra("mUserAccountInfoResponse");
        money = intent.getDoubleExtra("money", 0);
        bankId = intent.getIntExtra("bank_id", -1)+"";
        type = intent.getIntExtra("type",1);
        isPay = intent.getBooleanExtra("isPay",false);
        if(!isPay){
            AddCardActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(type == 5 || type == 7){
            MobclickAgent.onEvent(this, "yanzhengzhifumima_enter");
        }else if(type == 4){
            showAddCardStep();
        }else{
            MobclickAgent.onEvent(this, "yanzhengzhifumima_enter");
        }

        withDrawCard = (CardListPayResponse)intent.getSerializableExtra("withDrawCard");
    }

    /**
     * Posts a withdraw of money to bankId and also sends the balance from userAccountInfo, so that
     * extra must be present when type is 2. An error shows the server message and leaves the user
     * on the password screen; success opens the result screen.
     */
    private void withdrawMoney(){
        showProgressDialog();
        WithdrawPayRequest mRequest = new WithdrawPayRequest();
        mRequest.setMoney(money+"");
        if (account != null) {
            mRequest.setUserId(account.getUserId() + "");// 绑定用户
        }
        mRequest.setBalance(userAccountInfo.getAmount());
        mRequest.setBankId(bankId);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mRequest);
        String testUrl = "api/user/pay/withdrawPay/";
        HttpUtils_2.httpPost(this, testUrl, request,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int code, String msg) {
                        dismissProgressDialog();
                        ToastUtils.show(msg);
   }

                    @Override
                    public void onSuccess(int code, Object obj) {
                        dismissProgressDialog();
                        AddCardActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                openWithdrawResult();
                            }
                        });
                       }
                });
    }

    /**
     * Opens the result screen with the passed-in card and the amount as a string, returns result
     * 1000 to the caller and closes.
     */
    private void openWithdrawResult(){

        Intent it = new Intent(this, WithdrawMoneyResultActivity.class);
        it.putExtra("withDrawCard", withDrawCard);
        it.putExtra("withDrawAmount", money+"");
        startActivity(it);

        setResult(1000);
        finish();
    }

    /**
     * Order matters: the title bar and content view come first, the account is cached before any
     * request can be sent, views are bound next, and intent extras come last because type 4
     * switches screens at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 23);
        initTitleBar();
        this.account = GlobalCache.getInstance().getAccount();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        readIntentExtras();
        
    }

    /**
     * Card-number screen, reached after a password success, at start for type 4, or by going back
     * from step 3. It clears bankName and re-enables the bank row with its arrow, so a bank found
     * earlier is dropped before the number can change. It logs the add-card entry event each time.
     */
    private void showAddCardStep() {
        payPasswordLayout.setVisibility(View.GONE);
        forgotPasswordText.setVisibility(View.GONE);
        cardNumLayout.setVisibility(View.VISIBLE);
        bankTypeLayout.setVisibility(View.GONE);
        titleBar.setTitleText(getResources().getString(R.string.tittle_addCard));
        nextButton.setText("下一步");
        bankName = "";
        arrowImage.setVisibility(View.VISIBLE);
        bankTypeLayout.setEnabled(true);
        step = 2;
        AddCardActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        MobclickAgent.onEvent(this, "tianjiayinhangka_enter");



    }
    
    /**
     * Each close, including those after success, logs a back event. It is the add-card event when
     * type is 4 or step is 2, and the password event otherwise, so step 3 with any other type logs
     * the password event.
     */
    @Override
    public void finish() {

        String testStr1;
        if(type!=4&&step!=2){
            testStr1 = "yanzhengzhifumima_back";
        }else{
            testStr1 = "tianjiayinhangka_back";
        }
        MobclickAgent.onEvent(this, testStr1);

        super.finish();
    }

    /**
     * System back behaves like the title-bar back arrow.
     */
    @Override
    public void onBackPressed() {
        if (step == 3) {
            showAddCardStep();
        } else {
            finish();
        }
    }

}

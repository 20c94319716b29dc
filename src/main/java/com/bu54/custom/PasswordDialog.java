/*
 * Shows a bottom-anchored, screen-wide dialog as soon as it is constructed, to collect a room
 * password. Once the trimmed input is exactly six characters, passwordRoomExist posts it to the
 * room search endpoint, adding the current city code when one is known. A non-null result routes
 * the user into the room and closes the dialog. An error or a null result clears the field for
 * another try. The dialog and the password field are created once in init and shared by the click
 * handler and the network callbacks.
 */
package com.bu54.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.bean.Account;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomDialog.Builder;
import com.bu54.view.PasswordInputView;

public class PasswordDialog implements OnClickListener {

    private CustomDialog dialog;
    private PasswordInputView etPassword;
    private BaseActivity mContext;

    public PasswordDialog(BaseActivity context) {
        this.mContext = context;
        init();
    }

    /**
     * Builds and immediately shows the dialog, so constructing a PasswordDialog is enough to
     * display it.
     */
    private void init() {
        Builder builder = new Builder(mContext);

        LinearLayout view = (LinearLayout) View.inflate(mContext, R.layout.dialog_password_room_new, null);
        View tv_cancel = view.findViewById(R.id.iv_exit);
        tv_cancel.setOnClickListener(this);
        etPassword = (PasswordInputView) view.findViewById(R.id.et_password);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete 6-digit password triggers the room lookup
                String word = s.toString().trim();
                // The check is for a length of exactly six, so text longer than six does not send
                // a request. Each edit that leaves six characters sends another request.
                if (word.length() == 6) {
                    passwordRoomExist(word);
                }
            }
        });

        builder.setContentView(view);

        dialog = builder.create();

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);

        Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Combined with bottom gravity, matching the display width makes the dialog span the full
        // bottom edge.
        p.width = d.getWidth();
        window.setAttributes(p);

        dialog.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard when the dialog appears, so typing can start without
                // tapping the field.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_exit:
            if (null != dialog) {
                dialog.dismiss();
                dialog.cancel();
            }
            break;
        }
    }

    public void passwordRoomExist(String password) {
        // Users who are not logged in are sent to the login screen and no request is made. The
        // dialog stays open with the typed text.
        if (!GlobalCache.getInstance().isLogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO data = new LiveOnlineVO();
        data.setRoom_pwd(password);
        // The area id is set only when both the location and its city code exist. Otherwise the
        // request carries only the password.
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            data.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        request.setData(data);
        HttpUtils_2.httpPost(mContext, "api/live/search/pwd/room/areaid", request, new BaseRequestCallback() {

            @Override
            public void onError(int status, String errorInfo) {
                super.onError(status, errorInfo);
                // Clearing the field fires afterTextChanged with an empty string, which never
                // reaches six characters, so no new request follows.
                etPassword.setText("");
            }

            @Override
            public void onSuccess(int status, Object resultO) {
                if (resultO != null) {
                    LiveOnlineVO lov = (LiveOnlineVO) resultO;
                    Account account=GlobalCache.getInstance().getAccount();
                    // With no account, userId stays empty, so the own-room check below can match
                    // only a room whose user id is also empty.
                    String userId="";
                    if(account!=null){
                        userId=account.getUserId()+"";
                    }
                    // There are three routes: the user's own room gets a prompt, platform type "1"
                    // goes to handLiveData, and any other type goes to getBJSign with both flags
                    // false.
                    if(lov.getUser_id()!=null && lov.getUser_id().equals(userId)){
                        LiveUtil.showPromptDialog(mContext, "自己不能购买自己的课程哦！");
                    } else if("1".equals(lov.getPlatform_type())){
                        LiveUtil.handLiveData(lov, mContext, null);
                    } else {
                        LiveUtil.getBJSign(mContext, lov, false, false, null);
                    }
                    // The dialog closes for every non-null result, including the own-room prompt
                    // case.
                    if(dialog!=null){
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }else{
                    // A null result is handled like an error, by clearing the input.
                    etPassword.setText("");
                }
            }

        });

    }

}

/*
 * Shows a student-circle web page inside a fragment and lets a user with an account open a bottom
 * sheet to post a picture or a recording. The page address comes from the shared cache's account
 * token. onCreateView loads it, and onStart reloads it when the login state differs from the last
 * recorded one or when the static refresh flag is set. The inflated view is kept for later view
 * recreations.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.CirclePushActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.MediaRecorderActivity;
import com.bu54.bean.Account;
import com.bu54.jssupport.JSHelper;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomDialog;

public class CircleFragment extends BaseFragment {

    /**
     * Shared by every instance. onStart reloads the page once while this is true and then clears
     * it. It starts true, so the first onStart after creation reloads the page that onCreateView
     * has just loaded.
     */
    public static boolean refresh = true;

    private View fragmentView;
    private ImageView pushButton;
    private WebView webView;
    /**
     * Login state recorded at the last reload that updated it; onStart compares it with the
     * current state to detect sign-in or sign-out.
     */
    private boolean lastLoginState;
    private BaseActivity activity;

    private String url;

    /**
     * Starts from an address with an empty openid. Only an account with a non-empty token replaces
     * it, using GlobalCache's base address and that token as the openid.
     */
    private void buildUrl() {
        Account account = GlobalCache.getInstance().getAccount();
        url = HttpUtils_2.H5_ADDRESS + "do/stucircle/index/?fromid=android&openid=";
        if (account != null && !TextUtils.isEmpty(account.getToken())) {
            url = GlobalCache.getH5_ADDRESS()
                    + "do/stucircle/index/?fromid=android&openid=" + account.getToken();
        }
    }

    private void showPushDialog() {
        View view = View.inflate(activity, R.layout.dialog_circle_push, null);
        TextView bitmapButton = (TextView) view.findViewById(R.id.button_bitmap);
        TextView recordButton = (TextView) view.findViewById(R.id.button_recode);
        TextView cancelButton = (TextView) view.findViewById(R.id.buttoncance);
        // The content view is set after show(). The window is then adjusted to dim the screen
        // behind it by half, span the full width, sit at the bottom and use the dialog animation
        // style.
        final CustomDialog dialog = new CustomDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        bitmapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each action dismisses the sheet before opening the next screen, so it is gone
                // when the user returns.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(activity, CirclePushActivity.class);
                // The picture mode travels as an extra, while the recording screen is opened with
                // no extras.
                intent.putExtra(CirclePushActivity.EXTRA_PUSH_TYPE, CirclePushActivity.PUSH_TYPE_PICTURE);
                startActivity(intent);
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(activity, MediaRecorderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tests only that an account object is cached, not its token or isLogin(). Without one it
     * opens the login screen and returns false, so the sheet is not shown.
     */
    private boolean checkLogin() {
        if (!hasAccount()) {
            startActivity(new Intent(activity, LoginActivity.class));
            return false;
        }
        return true;
    }

    private boolean hasAccount() {
        return GlobalCache.getInstance().getAccount() != null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and its listeners are built only once and reused on later calls.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_circle, container, false);
            pushButton = (ImageView) fragmentView.findViewById(R.id.imageview_push);
            webView = (WebView) fragmentView.findViewById(R.id.webview);
            JSHelper.setContacts(webView);
            pushButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkLogin()) {
                        showPushDialog();
                    }
                }
            });
        } else {
            // A view can have only one parent, so the kept view is detached before it is returned
            // for reattachment.
            ViewParent viewParent = fragmentView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(fragmentView);
            }
        }
        // The address is rebuilt and loaded on every view creation, including when the view is
        // reused.
        buildUrl();
        webView.loadUrl(url);
        lastLoginState = GlobalCache.getInstance().isLogin();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            // A login change takes precedence and leaves refresh untouched, so a still-true flag
            // causes one more reload on a later start.
            if (lastLoginState != GlobalCache.getInstance().isLogin()) {
                buildUrl();
                webView.loadUrl(url);
                lastLoginState = GlobalCache.getInstance().isLogin();
            } else if (refresh) {
                buildUrl();
                webView.loadUrl(url);
                refresh = false;
            }
        }
    }


}

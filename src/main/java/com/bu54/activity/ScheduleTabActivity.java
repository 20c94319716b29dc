/*
 * Shows the schedule web page in a WebView under a title bar whose back button finishes the
 * activity. The URL comes from the "url" extra when non-empty; otherwise it is built from the H5
 * address with the current user id and token as query parameters. A progress dialog is shown on
 * each page start and dismissed on each page finish.
 */
package com.bu54.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.jssupport.JSHelper;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;

public class ScheduleTabActivity extends BaseActivity {

    private CustomTitle titleBar;

    private WebView     webView;

    private String      url;

    private void initViews() {
        titleBar.setTitleText("课程表");
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.h5_webview);
        JSHelper.setContacts(webView);

        // With no account the t_id parameter is empty, and with no token the openid parameter is
        // empty, so a URL is still built.
        if (TextUtils.isEmpty(url)) {
            Account account = GlobalCache.getInstance().getAccount();

            String userId = account != null ? account.getUserId() : "";
            url = HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=" + userId
                    + "&fromid=android&from_type=wap&openid="
                    + (GlobalCache.getInstance().getToken() == null ? "" : GlobalCache.getInstance().getToken());
        }

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar wraps the web layout and must be the content view before initViews looks
        // up the WebView.
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_h5_main);
        setContentView(titleBar.getMViewGroup());
        url = this.getIntent().getStringExtra("url");
        initViews();
    }

}

/*
 * Shows a web page, whose address comes from the "url" intent extra, in a full-screen, untitled
 * window. The window is shrunk to two thirds of the display's width and height and centered.
 * JSHelper.setContacts is applied to the WebView before loading. When the extra is missing the
 * activity calls finish, and the window is still resized afterwards.
 */
package com.bu54.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bu54.R;
import com.bu54.jssupport.JSHelper;

public class UrlDialog extends Activity {
	public static final String FLAG_URL_FIELD="url";
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_urldialog);
		webView=(WebView)findViewById(R.id.activity_url_dialog_webview);
		JSHelper.setContacts(webView);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey(FLAG_URL_FIELD)){
			String url=bundle.getString(FLAG_URL_FIELD);
			webView.loadUrl(url);
		}else{
			finish();
		}
        resizeWindow();
	}
	
	private static int screenHeight;
    private static int screenWidth;
    private void resizeWindow(){
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Division comes first, so a 1080-pixel width gives 360 * 2 = 720.
        params.width = screenWidth/3*2;
        params.gravity = Gravity.CENTER;
        params.height = screenHeight/3*2;
        getWindow().setAttributes(params);
    }
}

/*
 * Collects a feedback text, a contact phone or QQ number and up to three picked images, then sends
 * them to the server. The form and a bundled help page share one screen, and the title's right
 * button switches between them. On confirm, each selected image is uploaded on its own. The
 * callback for each upload adds the server path to uploadedPaths, and the one that completes the
 * set calls submitFeedback, which posts the text, contact and image paths. A successful post shows
 * a dialog that closes the activity.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.THXChatInfoVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LogUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.FeedBackImageLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText phoneEdit;
	private EditText contentEdit;
	private TextView lengthText;
	private Button confirmButton;
	/**
	 * Set only by textWatcher; the confirm button checks it before it starts any upload or submit.
	 */
	private boolean canSubmit = false;
	private WebView problemWebView;
	private LinearLayout feedbackLayout;
	private FeedBackImageLayout imageLayout;
	private CustomTitle customTitle;
	/**
	 * True while the help page is shown in place of the form; onClick flips it each time the
	 * title's right button is tapped.
	 */
	private boolean showingProblems;
	/**
	 * Server paths of the images uploaded in the current attempt, in the order their uploads
	 * finished, not the order they were picked. submitFeedback reads at most the first three.
	 */
	private ArrayList<String> uploadedPaths = new ArrayList<String>();

	/**
	 * A page packaged in the app's assets, loaded once in initViews into the hidden help WebView.
	 */
	String problemUrl = "file:///android_asset/html/feedback.html";

	/**
	 * Starts one asynchronous upload and returns at once. A path counts as uploaded only on HTTP
	 * 200 with status "success" and a non-empty data.path.
	 */
	private void uploadImage( String path) {
		if(TextUtils.isEmpty(path)){
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", GlobalCache.getInstance().getToken());
		map.put("type", "yijian_chat");
		HttpUtils_2.postPic(this, "api/live/publish/services/uploadFile",
				map, path, new IHttpCallback() {

					@Override
					public void httpCallback(int statusCode, String responseStr) {
						// Stays false on any other status code, on a missing field, or when
						// parsing throws, so every such case ends in the failure toast below.
						boolean uploaded = false;
						try {
							JSONObject jo = new JSONObject(responseStr);
							if (statusCode == 200) {
								if (jo.has("status")
										&& jo.get("status").equals(
												"success")) {
									JSONObject dataJson = jo
											.getJSONObject("data");
									if (dataJson != null && dataJson.has("path")) {
										String path1 = dataJson
												.getString("path");

										if (!TextUtils.isEmpty(path1)) {
											uploaded = true;
											// The progress dialog is shown once per upload and
											// dismissed here, after the last upload has been
											// counted, or below when an upload fails.
											uploadedPaths.add(path1);
											// submit once every selected image has been uploaded
											if (uploadedPaths.size() == imageLayout
													.getAllDrawablePath()
													.size()) {
												dismissProgressDialog();
												submitFeedback();
											}
										}

									}

								}
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
						}
						// A failed image is never added to uploadedPaths, so the size can't reach
						// the total in this attempt. Tapping confirm again clears the list and
						// re-uploads every image.
						if (!uploaded) {
							dismissProgressDialog();
							// postPic calls back on a pool thread; the toast needs the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show("图片上传失败，请重试");
								}
							});
						}

					}
				});

	}

	private void initViews() {

		feedbackLayout = (LinearLayout) findViewById(R.id.ll_layout);
		problemWebView = (WebView) findViewById(R.id.wv_problem);
		problemWebView.loadUrl(problemUrl);
		problemWebView.setHorizontalScrollBarEnabled(false);
		problemWebView.setVerticalScrollBarEnabled(false);

		contentEdit = (EditText) findViewById(R.id.et_content);
		lengthText = (TextView) findViewById(R.id.tv_length);
		phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
		phoneEdit.setmClearDrawable(null);
		// Prefills the contact field with the account's mobile number. A null account or an empty
		// number leaves the field blank.
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			String mobile = account.getMobileNum();
			if (mobile != null && !"".equals(mobile)) {
				phoneEdit.setText(mobile);
			}
		}
		contentEdit.addTextChangedListener(textWatcher);
		phoneEdit.addTextChangedListener(textWatcher);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		imageLayout = (FeedBackImageLayout) findViewById(R.id.fbiLayout);
		ImageView addImag = (ImageView) findViewById(R.id.iv_add);
		addImag.setScaleType(ImageView.ScaleType.FIT_XY);

		findViewById(R.id.tv_call).setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		addImag.setOnClickListener(this);

		// Scales the add-image button to 60 units times the UI height multiple; for example, a
		// multiple of 1.5 makes it 90 by 90 pixels.
		float multiple = GlobalCache.getInstance().getUiHeightMultiple();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)addImag.getLayoutParams();
		layoutParams.width = layoutParams.height = (int) (60*multiple);
		addImag.setLayoutParams(layoutParams);
	}

	/**
	 * Shared by the content and phone fields, so the counter and the confirm state are recomputed
	 * whenever either one changes.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = contentEdit.getText().toString().trim();
			// Shows the characters left out of 200, counted after trimming; for example, 15 typed
			// characters display "185字".
			lengthText.setText(200 - str.length() + "字");
			// Lengths here are untrimmed, so whitespace-only content still enables confirm;
			// submitFeedback then rejects it after trimming.
			if (phoneEdit.getText().toString().length() > 0
					&& contentEdit.getText().toString().length() > 0) {
				confirmButton.setEnabled(true);
				confirmButton
						.setBackgroundResource(R.drawable.selector_button_normal);
				canSubmit = true;
			} else {
				confirmButton.setEnabled(false);
				confirmButton
						.setBackgroundResource(R.drawable.button_unenabled);
				canSubmit = false;
			}
		}
	};

	/**
	 * Checks trimmed content, the logged-in account and the contact, then posts the form. It runs
	 * directly when no image is attached, or from the upload callback that finishes the set.
	 */
	private void submitFeedback() {

		String content = contentEdit.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(this, "请输入反馈意见或建议", Toast.LENGTH_SHORT).show();
			return;
		}

		// Without an account there is no user id to send, so it returns without a message.
		if (GlobalCache.getInstance().getAccount() == null) {
			return;
		}
		String phone = phoneEdit.getText().toString();
		if (phone.equals("")) {
			Toast.makeText(this, "请输入手机号/QQ号", Toast.LENGTH_SHORT).show();
			return;
		}

		THXChatInfoVO vo = new THXChatInfoVO();
		vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
		vo.setContent(content);
		vo.setContact_way(phone);
		// Maps the first, second and third uploaded paths to the three image slots; any slot with
		// no path is left unset.
		if(uploadedPaths.size()>0){
			vo.setImg_oneurl(uploadedPaths.get(0));
		}
		if(uploadedPaths.size()>1){
			vo.setImg_twourl(uploadedPaths.get(1));
		}
		if(uploadedPaths.size()>2){
			vo.setImg_threeurl(uploadedPaths.get(2));
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		showProgressDialog();
		HttpUtils_2.httpPost(this, "/api/info/yijian", request,
				saveInfoCallBack);

	}
	/**
	 * The progress dialog shown by submitFeedback is dismissed on both outcomes. On error the
	 * server's message is shown and the form stays as it was.
	 */
	public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {
		@Override
		public void onError(int statusCode, String errorMsg) {
			dismissProgressDialog();
			ToastUtils.show(errorMsg);
		}

		@Override
		public void onSuccess(int statusCode, Object data) {
			dismissProgressDialog();
			CustomDialog.Builder builder = new CustomDialog.Builder(FeedBackActivity.this);
			builder.setMessage("您的反馈我们已经收到了,后台工作人员会尽快和您联系的哦");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							dialog.cancel();
							FeedBackActivity.this.finish();
						}
					});

			CustomDialog dialog = builder.create();
			// With cancel and outside touch disabled, the button is the only way out, and it also
			// finishes the activity.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1010 is the request code used when the picker is opened from the add-image button.
		if (requestCode == 1010 || requestCode == 1) {
			if (data == null) {
				return;
			}
			String path = data.getStringExtra("path");
			Uri uri = null;
			// Prefers a file path extra from the picker and falls back to the result's data URI;
			// if neither is given, nothing is added.
			if (TextUtils.isEmpty(path)) {
				uri = data.getData();
			} else {
				uri = Uri.fromFile(new File(path));
			}

			if (uri != null) {
				imageLayout.addDrawable(uri, this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		case R.id.tv_call:
			Util.call(this);
			break;
		case R.id.ab_standard_rightlay:

			// Switching back to the form restores both title texts. Switching to the help page
			// first hides the soft keyboard so it doesn't cover the page.
			if (showingProblems) {
				showingProblems = false;
				customTitle.setRightText("常见问题");
				customTitle.setTitleText("我要反馈");

				feedbackLayout.setVisibility(View.VISIBLE);
				problemWebView.setVisibility(View.GONE);
			} else {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				customTitle.setTitleText("常见问题");
				customTitle.setRightText("我要反馈");
				showingProblems = true;
				feedbackLayout.setVisibility(View.GONE);
				problemWebView.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.button_confirm:
			if (canSubmit) {
				ArrayList<String> paths = imageLayout.getAllDrawablePath();
				// Clearing first makes the size check in the upload callback count only this
				// attempt's uploads.
				uploadedPaths.clear();
				// All uploads start at once; submitFeedback is called only by the callback whose
				// path brings uploadedPaths to the number of selected images.
				if (paths.size() > 0) {
					for (int i = 0; i < paths.size(); i++) {
						uploadImage(paths.get(i));
					}
				} else {
					submitFeedback();
				}

			}
			break;
		case R.id.iv_add:

			// Once the image layout already holds three children, the picker is not opened, which
			// matches the three image slots in submitFeedback.
			if(imageLayout.getChildCount() == 3){
				ToastUtils.show("已经添加了三张了");
			}else{
				Intent login = new Intent(this, PictureSelectActivity.class);
				login.putExtra("avatar", "avatar");
				startActivityForResult(login, 1010);
			}


			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title wraps the feedback layout and becomes the content view before initViews
		// runs, because initViews finds its views through findViewById.
		customTitle = new CustomTitle(this, 5);
		customTitle.setContentLayout(R.layout.feedback_view_layout);
		this.setContentView(customTitle.getMViewGroup());
		initViews();
		customTitle.getleftlay().setOnClickListener(this);
		customTitle.getrightlay().setOnClickListener(this);
		customTitle.setRightText("常见问题");
		customTitle.setTitleText("我要反馈");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public boolean onTouchEvent( MotionEvent event) {
		// Hides the keyboard on any touch that no child view consumes. When nothing has focus it
		// uses the root content view's window token instead, and it returns false so the event is
		// not treated as handled.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view1 = getCurrentFocus();
		if(view1 == null){
			view1 = findViewById(android.R.id.content);
		}
		imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
		return false;
	}

}

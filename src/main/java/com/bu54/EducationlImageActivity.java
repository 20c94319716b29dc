/*
 * Lets the teacher pick one gallery image, type a description and upload both as one post with
 * form fields. onActivityResult stores the picked image's path in mImagePath, which is the only
 * link between picking and uploading. For that reason the OK button refuses to upload until a pick
 * has succeeded. The upload callback's handling is moved onto the main thread. Success requires
 * both HTTP status 200 and a "success" status in the JSON body.
 */
package com.bu54;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.activity.BaseActivity;
import com.bu54.bean.UploadImageBean;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.UploadUtil;
import com.bu54.view.CustomActionbar;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Adds one teaching result: a picture from the gallery and a short description, uploaded to
 * api/teacher/second/teacher/teachachieve/uploadFile. Reads "isCenter" (the title differs in the
 * teacher centre). On success it finishes with RESULT_OK and a result intent, which makes
 * EducationalActivity reload its list.
 */
public class EducationlImageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that ties the gallery result back to this screen in onActivityResult.
	 */
	private static final int REQUEST_PICK = 1009;
	private CustomActionbar mcustab = new CustomActionbar();
	private ImageView mImagePick;
	private EditText mEditTitle;
	/**
	 * Null until a pick succeeds, and replaced by each later successful pick.
	 */
	private String mImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.educationl_image);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText(getIntent().getBooleanExtra("isCenter", false) ? "发布教学成果" : "添加教学成果");
		mcustab.getleftlay().setOnClickListener(this);
		mImagePick = (ImageView) findViewById(R.id.image_achieve_pick);
		mEditTitle = (EditText) findViewById(R.id.edit_achieve_title);
		mImagePick.setOnClickListener(this);
		findViewById(R.id.buttonok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.image_achieve_pick:
			// ACTION_PICK on the external images store opens the gallery, and the choice comes
			// back through onActivityResult under REQUEST_PICK.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_PICK);
			break;
		case R.id.buttonok:
			String title = mEditTitle.getText().toString().trim();
			// The image is checked before the text, so when both are missing only the image prompt
			// appears.
			if (TextUtils.isEmpty(mImagePath)) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "请输入成果描述", Toast.LENGTH_SHORT).show();
				return;
			}
			upload(title);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data or uri, leaves the previous image and path
		// untouched.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// The content uri is turned into a file path plus a preview bitmap. A null bean
				// keeps the earlier selection.
				UploadImageBean imageBean = UploadUtil.getPhotoSpecifySize(uri, 0, this);
				if (imageBean != null) {
					mImagePath = imageBean.getPath();
					mImagePick.setImageBitmap(imageBean.getBitmap());
				}
			}
		}
	}

	private void upload(String title) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		// The token goes along with the title as a form field. The user id is added only when an
		// account is logged in.
		params.put("token", GlobalCache.getInstance().getToken());
		if (GlobalCache.getInstance().getAccount() != null) {
			params.put("userId", GlobalCache.getInstance().getAccount().getUserId());
		}
		showProgressDialog("上传中", "正在上传，请稍后...");
		HttpUtils_2.postPic(this, HttpUtils_2.FUNCTION_UPLOADFILES_TEACHACHIEVE, params, mImagePath,
				new IHttpCallback() {
					@Override
					public void httpCallback(final int statusCode, final String result) {
						// The dialog, toasts and finish are posted to the main thread, whatever
						// thread the callback arrives on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								if (statusCode == 200 && isSuccess(result)) {
									Toast.makeText(EducationlImageActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
									// The result intent carries no extras, so RESULT_OK alone is
									// the signal to the caller.
									setResult(RESULT_OK, new Intent());
									finish();
								} else {
									// On failure the screen stays open with the image and text
									// kept, so OK can be pressed again.
									Toast.makeText(EducationlImageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
	}

	/**
	 * A body that is not a JSON object, null included, counts as failure because the exception is
	 * caught. Otherwise only a "status" of exactly "success" passes.
	 */
	private boolean isSuccess(String result) {
		try {
			JSONObject root = new JSONObject(result);
			return "success".equals(root.optString("status"));
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Lets the user crop a picked image and returns the saved file path to the caller. onCreate sets
 * up the title bar, whose right button is "保存", then initCropView loads the "uri" extra scaled to
 * the screen width and corrects its rotation. If either step returns null, the user gets a toast
 * and the screen closes. The save button runs confirmFunction, which clips the image, saves it and
 * finishes with result code 1 and a "path" extra.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.util.UploadUtil;
import com.bu54.view.ClipImageLayout;
import com.bu54.view.CustomTitle;

public class NewCropActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomTitle titleBar;
	private ClipImageLayout clipImageLayout;
	private void initCropView() {
		Uri uri = getIntent().getParcelableExtra("uri");
		// Defaults to 1 when the caller passes no "type"; the value is handed unchanged to
		// ClipImageLayout.setType.
		int type = getIntent().getIntExtra("type", 1); //裁剪图片所属类型
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		Bitmap bmp = UploadUtil.decodeFile(uri, this, width);
		if(bmp == null){
			Toast.makeText(this, "请选择更大的照片", Toast.LENGTH_LONG).show();
			// The return matters: without it clipImageLayout would still be set up with a null
			// bitmap after finish().
			finish();
			return;
		}
		bmp = UploadUtil.rotationBitmap(uri, bmp, this);
		if(bmp == null){
			Toast.makeText(this, "请选择更大的照片", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipImageLayout.setType(type);
		// Padding is one twentieth of the screen width, e.g. 1080 px gives 54 px on each side.
		clipImageLayout.setHorizontalPadding(width / 20); 
		clipImageLayout.getmMZoomImageView().setImageBitmap(bmp);
	}

	public void confirmFunction(){
		Bitmap bitmap = clipImageLayout.clip();
		String path = UploadUtil.saveImage(bitmap);
		Intent intent = new Intent();
		intent.putExtra("path", path);
		// The result code is the literal 1, not RESULT_OK (-1), so callers must check for 1.
		this.setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ab_standard_rightlay:
			confirmFunction();
			break;
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.new_crop_view);
		this.setContentView(titleBar.getMViewGroup());
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText("修剪照片");
		titleBar.setRightText("保存");
		titleBar.setRightTextSize(14);
		titleBar.getrightlay().setOnClickListener(NewCropActivity.this);
		initCropView();
	}
}

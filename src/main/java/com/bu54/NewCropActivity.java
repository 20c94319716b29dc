/*
 * Lets the user crop a picked photo and hands the cropped file's path back to the caller. onCreate
 * wires the action bar's left area to cancel and its right area to save, then initBitmap decodes
 * the image from the "uri" extra, rotates it and loads it into the clip layout. Saving clips the
 * visible region, writes it with UploadUtil.saveImage, and returns the path under "path" with
 * result code 1.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bu54.util.UploadUtil;
import com.bu54.view.ClipImageLayout;
import com.bu54.view.CustomActionbar;

public class NewCropActivity extends BaseActivity implements View.OnClickListener{
	private ClipImageLayout mClipImageLayout;
	private CustomActionbar mcustab = new CustomActionbar();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_crop_view);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("修剪照片");
		mcustab.setRightText("保存");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(this);
		initBitmap();
	}
	
	
	private void initBitmap()
	{
		Uri uri = getIntent().getParcelableExtra("uri");
		// A missing "type" extra defaults to 1, and the value is passed straight to the clip
		// layout.
		int type = getIntent().getIntExtra("type",1);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Decoding is sized to the screen width in pixels; a null result ends the screen before
		// any view is bound.
		Bitmap bmp = UploadUtil.decodeFile(uri, this,width);
		if(bmp == null)
		{
			Toast.makeText(NewCropActivity.this, "请选择更大的照片", Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			// Rotation can also yield null, which gets the same toast-and-finish handling as a
			// failed decode.
			Bitmap rotationBitmap = UploadUtil.rotationBitmap(uri, bmp, this);
			if(rotationBitmap == null)
			{
				Toast.makeText(NewCropActivity.this, "请选择更大的照片", Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{
				// mClipImageLayout is assigned only on this success path, and confirmFunction
				// depends on it.
				mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
				mClipImageLayout.setType(type);
				// The padding is one twentieth of the screen width, so a 1080 px wide screen gives
				// 54 px.
				mClipImageLayout.setHorizontalPadding(width / 20);
				mClipImageLayout.getmMZoomImageView().setImageBitmap(rotationBitmap);
			}
		}
	}
	
	public void confirmFunction()
	{
		Bitmap bitmap = mClipImageLayout.clip();
		String path = UploadUtil.saveImage(bitmap);
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.ab_standard_rightlay:
				confirmFunction();
				break;
			case R.id.ab_standard_leftlay:
				finish();
				break;
		}
		
	}
}

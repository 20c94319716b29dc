package com.bu54.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.BigPicAdapter;
import com.bu54.net.vo.BigPhotoViewVo;
import com.bu54.view.CustomTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through full-size pictures: "images" is a JSON array of {image, title, desc}, or "image" a
 * comma-separated list of paths; "moveto" is the picture shown first, "title" the screen title. A
 * tap on a picture hides or shows the title bar.
 */
public class CertificateBigPicActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle titleBar;
	private ViewPager viewPager;
	private TextView descText;
	private List<BigPhotoViewVo> photos = new ArrayList<BigPhotoViewVo>();
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_certificate_big_pic);
		setContentView(titleBar.getMViewGroup());
		titleBar.getleftlay().setOnClickListener(this);

		title = getIntent().getStringExtra("title");
		readPhotos(getIntent().getStringExtra("images"), getIntent().getStringExtra("image"));

		viewPager = (ViewPager) findViewById(R.id.viewpager_big_pics);
		descText = (TextView) findViewById(R.id.tv_big_pic_desc);
		viewPager.setAdapter(new BigPicAdapter(this, R.layout.item_certificate_item, photos));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int moveto = getIntent().getIntExtra("moveto", 0);
		if (moveto > 0 && moveto < photos.size()) {
			viewPager.setCurrentItem(moveto);
		}
		showPage(viewPager.getCurrentItem());
	}

	private void readPhotos(String images, String image) {
		if (!TextUtils.isEmpty(images)) {
			try {
				JSONArray array = new JSONArray(images);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					BigPhotoViewVo photo = new BigPhotoViewVo(item.optString("image"));
					photo.Title = item.optString("title");
					photo.Desc = item.optString("desc");
					photos.add(photo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!TextUtils.isEmpty(image)) {
			for (String path : image.split(",")) {
				if (!TextUtils.isEmpty(path)) {
					photos.add(new BigPhotoViewVo(path));
				}
			}
		}
	}

	/** Title with the counter, e.g. "教学成果 2/5", and the picture's own title and description below it. */
	private void showPage(int position) {
		String pageTitle = TextUtils.isEmpty(title) ? "" : title + " ";
		titleBar.setTitleText(photos.isEmpty() ? pageTitle : pageTitle + (position + 1) + "/" + photos.size());
		String desc = "";
		if (position < photos.size()) {
			BigPhotoViewVo photo = photos.get(position);
			desc = TextUtils.isEmpty(photo.Title) ? photo.Desc : photo.Title + "\n" + photo.Desc;
		}
		descText.setText(desc);
		descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
	}

	/** Hides the title bar if shown, shows it if hidden. */
	public void tagleTitleBar() {
		View bar = titleBar.getTitleLayout();
		titleBar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

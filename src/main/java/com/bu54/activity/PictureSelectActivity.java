/*
 * Lets the user pick local images from an album grid, take a new photo, or, in avatar mode, return
 * one image right away. onCreate reads the "avatar" extra and loads the albums through
 * PictureHelper, opening the album named "Camera" or else the first one. It then builds a grid
 * whose first cell is a camera entry. Selected paths are read from the static BitmapCache.cdrr
 * list, and images chosen on earlier rounds sit in BitmapCache.drr, which together allow 9 images.
 * The title's done button appends cdrr to drr and returns RESULT_OK. The preview button opens
 * PhotoActivity over cdrr, and the album list shown by the change button closes when the user
 * touches outside it.
 */
package com.bu54.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.PictureSelectAdapter;
import com.bu54.bean.PictureBucket;
import com.bu54.bean.PictureItem;
import com.bu54.util.BitmapCache;
import com.bu54.util.PictureHelper;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 本地图片选择页面
 */
public class PictureSelectActivity extends BaseActivity implements View.OnClickListener {

	private ListView bucketListView;// 相册列表
	private GridView gridView;// 里面的照片
	private Animation slideInAnim;
	private Animation slideOutAnim;
	private TextView changeButton;// 更换相册按钮
	private TextView seeButton;// 底部预览按钮
	private PictureHelper pictureHelper;
	private List<PictureBucket> bucketList;
	/**
	 * Grid data. Index 0 is always the placeholder with path "bu54_camera", followed by the images
	 * of the album shown, so grid positions match this list.
	 */
	private List<PictureItem> items = new ArrayList<PictureItem>();
	private PictureSelectAdapter gridAdapter;
	/**
	 * Index in bucketList of the album shown. It stays 0 when no album is named "Camera".
	 */
	private int selectedBucket;
	private String cameraDir = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";
	/**
	 * Set just before the camera intent starts. It is returned to the caller as the "path" extra
	 * when the shot succeeds.
	 */
	private String cameraImagePath;
	/**
	 * A non-empty value switches the grid to single-pick mode, where tapping an image returns its
	 * Uri at once.
	 */
	private String avatarPath;
	private CustomTitle titleBar;

	/*
	 * 提示最多还能选择的图片张数
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(PictureSelectActivity.this, "最多选择" + (9 - BitmapCache.drr.size()) + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows the preview and done buttons only when something is picked. The label reads
	 * picked/room left, so size 2 with 3 images in drr gives "完成(2/6)".
	 */
	private void updateDoneButton(int size) {
		if (size != 0) {
			seeButton.setVisibility(View.VISIBLE);
			titleBar.getrightlay().setVisibility(View.VISIBLE);
			titleBar.setRightText("完成(" + size + "/" + (9 - BitmapCache.drr.size()) + ")");
		} else {
			seeButton.setVisibility(View.GONE);
			titleBar.getrightlay().setVisibility(View.GONE);
		}
	}

	/*
	 * 判断触摸的屏幕非内容区域，用于触摸收起弹出列表等
	 */
	private boolean isTouchOutsidePanels(MotionEvent event) {
		// Compares the touch position with the window position plus size of the bottom bar and of
		// the album list. It returns true only when the point is strictly inside neither one. Any
		// exception counts as inside, so the list stays open.
		try {
			int[] location = new int[] { 0, 0 };
			int[] locationb = new int[] { 0, 0 };
			View down = findViewById(R.id.layout_bottom);
			down.getLocationInWindow(location);
			int bx = location[0];
			int by = location[1];
			int bheight = by + down.getHeight(); 
			int bwidth = bx + down.getWidth(); 
			bucketListView.getLocationInWindow(locationb);
			int sx = locationb[0];
			int sy = locationb[1];
			int sheight = sy + bucketListView.getHeight(); 
			int swidth = sx + bucketListView.getWidth(); 

			if ((event.getX() > bx) && (event.getX() < bwidth) && (event.getY() > by) && (event.getY() < bheight)) {
				return false;
			} else if ((event.getX() > sx) && (event.getX() < swidth) && (event.getY() > sy) && (event.getY() < sheight)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void readIntentExtras() {
		avatarPath = getIntent().getStringExtra("avatar");
	}

	private void loadBuckets() {

		// cdrr is a static list, so picks left from an earlier visit are cleared before a new
		// selection starts.
		if (null != BitmapCache.cdrr) {
			BitmapCache.cdrr.clear();
		}

		// Must run before initViews, which reads bucketList and selectedBucket.
		pictureHelper = PictureHelper.getHelper();
		pictureHelper.init(getApplicationContext());
		bucketList = pictureHelper.getImagesBucketList(false);

		PictureItem itemFirst = new PictureItem();
		itemFirst.imagePath = "bu54_camera";
		items.add(itemFirst);

		if (!Util.isNullOrEmpty(bucketList)) {
			for (int i = 0; i < bucketList.size(); i++) {
				// The match must be exact. With no "Camera" album, selectedBucket stays 0 and the
				// first album is shown.
				if ("Camera".equals(bucketList.get(i).bucketName)) {
					selectedBucket = i;
					break;
				}
			}
			items.addAll(bucketList.get(selectedBucket).imageList);
		}

	}

	private void initViews() {

		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_to_top);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_top_to_bottom);

		changeButton = (TextView) findViewById(R.id.button_change);
		seeButton = (TextView) findViewById(R.id.button_see);
		seeButton.setOnClickListener(this);
		// With no albums, the change button gets no listener and no label, so the album list can't
		// be opened.
		if (!Util.isNullOrEmpty(bucketList)) {
			changeButton.setOnClickListener(this);
			changeButton.setText(bucketList.get(selectedBucket).bucketName);
		}

		bucketListView = (ListView) findViewById(R.id.listview);
		final BucketAdapter bucketAdapter = new BucketAdapter(this);
		bucketListView.setAdapter(bucketAdapter);
		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Choosing an album moves the check mark in the list and rebuilds items with the
			// camera cell first. It then hides the list without the slide animation.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectedBucket = position;
				bucketAdapter.notifyDataSetChanged();
				changeButton.setText(bucketList.get(position).bucketName);
				items.clear();
				PictureItem itemFirst = new PictureItem();
				itemFirst.imagePath = "bu54_camera";
				items.add(itemFirst);
				items.addAll(bucketList.get(position).imageList);
				gridAdapter.setDataList(items);
				bucketListView.setVisibility(View.GONE);
			}

		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		gridAdapter = new PictureSelectAdapter(this, items, handler, avatarPath);
		gridView.setAdapter(gridAdapter);

		// The adapter reports the current pick count here, and that count drives the done and
		// preview buttons.
		gridAdapter.setTextCallback(new PictureSelectAdapter.TextCallback() {

			public void onListen(int count) {
				updateDoneButton(count);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// 相机
				if (position == 0) {
					// The photo is saved in cameraDir under a name built from the current time in
					// yyyyMMdd_kkmmss form. The folder is created when it is missing. The camera's
					// result comes back to onActivityResult with request code 1.
					try {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						DateFormat dateFormat = new DateFormat();
						String fileName = dateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
						File dirFile = new File(cameraDir);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						cameraImagePath = cameraDir + fileName;
						File mFile = new File(cameraImagePath);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
						startActivityForResult(cameraIntent, 1);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PictureSelectActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					// Without avatarPath a tap only refreshes the grid. In avatar mode the tapped
					// image's file Uri is returned as the result data and the page closes.
					if (TextUtils.isEmpty(avatarPath)) {
						gridAdapter.notifyDataSetChanged();
					} else {
						String imagePath = gridAdapter.getDataList().get(position).imagePath;
						Uri uri = Uri.fromFile(new File(imagePath));
						Intent intent = new Intent();
						intent.setData(uri);
						setResult(RESULT_OK, intent);
						finish();
					}

				}

			}

		});

	}

	/*
	 * 相册列表项的ViewHolder
	 */
	public class ViewHolder {
		public ImageView mImageViewPicture;// 图片
		public ImageView mImageViewStatus;// 勾选图
		public TextView mTextViewBucketName; // 相册名称
		private TextView countView;// 相册内照片个数
	}

	/*
	 * 相册
	 */
	class BucketAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Each album adapter owns its own BitmapCache instance for loading cover images.
		 */
		BitmapCache bitmapCache;

		public BucketAdapter(Context context) {
			this.context = context;
			bitmapCache = new BitmapCache();
		}

		public int getCount() {
			if (!Util.isNullOrEmpty(bucketList)) {
				return bucketList.size();
			} else {
				return 0;
			}
		}

		public Object getItem(int position) {
			if (!Util.isNullOrEmpty(bucketList)) {
				return bucketList.get(position);
			} else {
				return null;
			}

		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_picture_bucket, null);
				holder.mImageViewPicture = (ImageView) view.findViewById(R.id.imageview);
				holder.mImageViewStatus = (ImageView) view.findViewById(R.id.imageview_status);
				holder.mTextViewBucketName = (TextView) view.findViewById(R.id.textview);
				holder.countView = (TextView) view.findViewById(R.id.textview_count);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			
			// Every album must hold at least one image, because the first image is its cover. The
			// view is tagged with that image's path so that imageCallback can tell whether a
			// bitmap still belongs to this row.
			final PictureBucket item = bucketList.get(position);
			holder.mImageViewPicture.setTag(item.imageList.get(0).imagePath);
			bitmapCache.displayBmp((PictureSelectActivity) context, holder.mImageViewPicture, item.imageList.get(0).thumbnailPath, item.imageList.get(0).imagePath, imageCallback);
			holder.mTextViewBucketName.setText(item.bucketName);
			holder.countView.setText(item.count + "张");

			if (position == selectedBucket) {
				holder.mImageViewStatus.setVisibility(View.VISIBLE);
			} else {
				holder.mImageViewStatus.setVisibility(View.GONE);
			}
			return view;
		}

	}
	
	/**
	 * Sets the bitmap only when params[0] equals the view's tag. A load that finishes after the
	 * row was reused for another album is dropped.
	 */
	BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {

        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On each touch-down, an open album list slides away if the touch falls outside both
		// panels, but only when some view holds focus. The event is still dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 先获取当前得到焦点的View
			View v = getCurrentFocus();
			if (bucketListView != null && bucketListView.getVisibility() == View.VISIBLE && v != null && isTouchOutsidePanels(ev)) {
				bucketListView.startAnimation(slideOutAnim);
				bucketListView.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Request 1 is the camera. On success with external storage mounted, the photo path goes back
	 * to the caller and this page closes. Request 1005 is the preview page, where result 111 means
	 * photos were deleted, so the grid and the button count are refreshed from cdrr.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					setResult(RESULT_OK, new Intent().putExtra("path", cameraImagePath));
					finish();
				} else {
					Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 1005:
			if (resultCode == 111) {
				gridAdapter.notifyDataSetChanged();
				updateDoneButton(BitmapCache.cdrr.size());
			}

			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ab_standard_rightlay:
            // Done appends the picks in cdrr to drr and sets RESULT_OK. With nothing picked it
            // returns without closing. The case has no break, so a successful done falls through
            // into the back case and finishes.
            if (BitmapCache.drr != null && BitmapCache.cdrr != null && BitmapCache.cdrr.size() != 0) {
            	BitmapCache.drr.addAll(BitmapCache.cdrr);
                setResult(RESULT_OK);
            } else {
                return;
            }
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_change:// 更换相册

			if (bucketListView == null) {
				return;
			}
			// The same button slides the album list in when it is hidden and out when it is shown.
			if (bucketListView.getVisibility() == View.GONE) {
				bucketListView.startAnimation(slideInAnim);
				bucketListView.setVisibility(View.VISIBLE);
			} else {
				bucketListView.startAnimation(slideOutAnim);
				bucketListView.setVisibility(View.GONE);
			}

			break;
		case R.id.button_see: {
			// The preview always starts at the first pick. A "currunt" value of true makes
			// PhotoActivity work on cdrr, and request 1005 brings back its delete result.
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("index", 0);
			intent.putExtra("currunt", true);
			startActivityForResult(intent, 1005);
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_pictureselect);
		setContentView(titleBar.getMViewGroup());
		titleBar.setTitleText("图片");

		// Both sides of the title bar route to onClick. readIntentExtras and loadBuckets must run
		// before initViews, which passes avatarPath to the grid adapter and reads bucketList.
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.getrightlay().setOnClickListener(this);

		readIntentExtras();
		loadBuckets();
		initViews();
	}

}

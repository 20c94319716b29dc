/*
 * Backs a picture grid whose first cell is always a camera tile, with every later cell showing a
 * thumbnail from dataList. Thumbnails load through a per-adapter BitmapCache. imageCallback
 * applies a bitmap only if the view's tag still holds that image's path, so a recycled cell does
 * not show another cell's picture. Selection state lives in the static BitmapCache.cdrr
 * collection, which any other code using BitmapCache shares. Taps add paths there only while cdrr
 * stays below nine minus the size of BitmapCache.drr. The over-limit message goes to the supplied
 * handler, and each change reports the new count through an optional TextCallback.
 */
package com.bu54.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.bean.PictureItem;
import com.bu54.util.BitmapCache;
import com.bu54.util.Util;

import java.util.List;

/**  
 * @Description: 图片选择适配器
 */

public class PictureSelectAdapter extends BaseAdapter {

	BaseActivity activity;
	BitmapCache bitmapCache;
	private TextCallback textCallback = null;
	List<PictureItem> dataList;
	/**
	 * When non-empty, cells still show selection marks but get no click listener, so tapping
	 * cannot change the selection.
	 */
	private String source;
	private Handler handler;

	public PictureSelectAdapter(BaseActivity activity,
			List<PictureItem> dataList, Handler handler, String source) {
		this.activity = activity;
		this.dataList = dataList;
		this.source = source;
		this.bitmapCache = new BitmapCache();
		this.handler = handler;
	}

	public int getCount() {
		if (!Util.isNullOrEmpty(dataList))
			return dataList.size();
		else
			return 0;
	}

	public List<PictureItem> getDataList() {
		return dataList;
	}

	public Object getItem(int position) {
		if (!Util.isNullOrEmpty(dataList))
			return dataList.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final PictureItemHolder holder;
		if (convertView == null) {
			holder = new PictureItemHolder();
			convertView = View.inflate(activity, R.layout.item_picture_select,
					null);
			holder.cameraView = convertView.findViewById(R.id.textview_camera);
			holder.pictureLayout = convertView.findViewById(R.id.layout_pictrue);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
			holder.gridText = (TextView) convertView .findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (PictureItemHolder) convertView.getTag();
		}
		// Position 0 is the camera tile, so whatever item sits at index 0 of dataList is never
		// drawn as a picture.
		if (position == 0) {// 0代表照相的
			holder.cameraView.setVisibility(View.VISIBLE);
			holder.pictureLayout.setVisibility(View.GONE);
		} else {// 其他位置代表图片
			holder.cameraView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.VISIBLE);
			PictureItem item = dataList.get(position);
			// The tag is the key imageCallback compares against before setting a bitmap.
			holder.imageView.setTag(item.imagePath);
			bitmapCache.displayBmp(activity, holder.imageView,
					item.thumbnailPath, item.imagePath, imageCallback);
			// Selection marks are recomputed from cdrr on every bind because the holder may belong
			// to a recycled cell that showed a different picture.
			if (BitmapCache.cdrr.contains(item.imagePath)) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.gridText.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
				holder.gridText.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(source)) {
				final PictureItemHolder h = holder;
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = dataList.get(position).imagePath;
						// Worked case: with 3 paths in drr the limit is 6, so a tap while cdrr
						// holds 5 either adds or removes this path.
						if (BitmapCache.cdrr.size() < (9 - BitmapCache.drr.size())) {
							if (!BitmapCache.cdrr.contains(path)) {
								h.selectedIcon.setVisibility(View.VISIBLE);
								h.gridText.setVisibility(View.VISIBLE);
								BitmapCache.cdrr.add(path);
								if (null == textCallback)
									return;
							} else {
								h.selectedIcon.setVisibility(View.GONE);
								h.gridText.setVisibility(View.GONE);
								BitmapCache.cdrr.remove(path);
								if (null == textCallback)
									return;
							}
						} else if (BitmapCache.cdrr.size() == (9 - BitmapCache.drr.size())
								&& BitmapCache.cdrr.contains(path)) {
							// Reached only when cdrr is exactly at the limit (for example 6 with
							// drr at 3) and this path is already in it, so a full grid still
							// allows deselecting.
							h.selectedIcon.setVisibility(View.GONE);
							h.gridText.setVisibility(View.GONE);
							BitmapCache.cdrr.remove(path);
							if (null == textCallback)
								return;
						} else {
							// Any other tap at the limit adds nothing. It only sends message 0 to
							// the handler and does not notify textCallback.
							Message.obtain(handler, 0).sendToTarget();// 最多选择9张图片
							return;
						}
						// Reached after every add or remove when a callback is set, reporting the
						// new selected count.
						textCallback.onListen(BitmapCache.cdrr.size());

					}
				});

			}


		}

		return convertView;
	}

	class PictureItemHolder {
		private View pictureLayout;
		private View cameraView;
		private ImageView imageView;
		private ImageView selectedIcon;
		private TextView gridText;
	}

	public void setDataList(List<PictureItem> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * Drops null views or bitmaps. It sets the bitmap only when the first extra parameter equals
	 * the view's current tag, so late loads for a reused view are ignored.
	 */
	BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} 
			}
		}
	};

	/**
	 * Optional; without it the selection still changes, but nothing receives the count.
	 */
	public void setTextCallback(TextCallback listener) {
		textCallback = listener;
	}

	public interface TextCallback {
		public void onListen(int count);
	}


}

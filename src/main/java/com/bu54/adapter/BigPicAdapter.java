/*
 * Pages through full-size photos in a ViewPager. For each page, instantiateItem inflates the given
 * layout, adds a zoomable PhotoView to its image container, starts loading the picture and
 * attaches the page to the pager. destroyItem detaches the page again, and isViewFromObject
 * matches because the page view itself is the key object. A path under external storage is decoded
 * and rotated locally; any other URL is fetched through ImageLoader at screen width. The progress
 * view is hidden once a bitmap arrives, and taps toggle the title bar when the context is a
 * CertificateBigPicActivity.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.activity.CertificateBigPicActivity;
import com.bu54.net.vo.BigPhotoViewVo;
import com.bu54.photoview.PhotoView;
import com.bu54.photoview.PhotoViewAttacher;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.UploadUtil;
import com.bu54.util.Util;

import java.io.File;
import java.util.List;

public class BigPicAdapter extends PagerAdapter {

    /**
     * Cast to Activity when decoding a local file, so local photos require an Activity here.
     */
    private Context context;
    private List<BigPhotoViewVo> photos;
    /**
     * The inflated layout must contain cert_layout_progressbar and lay_image_container, since
     * instantiateItem looks both up.
     */
    private int layoutId;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;

                default:
                    break;
            }
        }
    };

    public BigPicAdapter(Context context, int layoutId, List<BigPhotoViewVo> photos) {
        this.context = context;
        this.layoutId = layoutId;
        this.photos = photos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty photo list gives zero pages.
        if (!Util.isNullOrEmpty(photos)) {
            return photos.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // Pages are numbered from one: position 0 of 5 photos gives "1/5".
        return (position + 1) + "/" + getCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final BigPhotoViewVo photo = photos.get(position);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = li.inflate(layoutId, null);
        final View pdBar = contentView.findViewById(R.id.cert_layout_progressbar);
        LinearLayout container_img = (LinearLayout) contentView.findViewById(R.id.lay_image_container);

        // Each page gets its own PhotoView filling the image container.
        PhotoView imgPhotoView = new PhotoView(context);
        container_img.addView(imgPhotoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // A placeholder drawable stays until a bitmap replaces it.
        imgPhotoView.setImageResource(R.drawable.shape_eidttext_background);

        // local files on external storage are decoded directly, everything else goes through the image loader
        if (photos.get(position).Url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // Decodes with the screen width from GlobalCache and then applies rotationBitmap. If
            // either step returns null, the placeholder and the progress view both remain.
            Uri uri = Uri.fromFile(new File(photos.get(position).Url));
            Bitmap newBitmap = UploadUtil.decodeFile(uri, (Activity) context, GlobalCache.getInstance().getScreenWidth());
            if (newBitmap != null) {
                Bitmap bitmap = UploadUtil.rotationBitmap(uri, newBitmap, (Activity) context);
                if (bitmap != null) {
                    pdBar.setVisibility(View.GONE);
                    imgPhotoView.setImageBitmap(bitmap);
                }
            }
        } else {
            // The target width comes from the default display. onFail does nothing, so a failed
            // load leaves the progress view visible.
            ImageLoader.getInstance(context).DisplayImage(false, photos.get(position).Url, imgPhotoView,
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), true, new ImageLoader.ImageLoadCallBack() {
                        @Override
                        public void onComplete(Bitmap bitmap, String url) {
                            pdBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail(String url) {
                        }
                    });
        }


        // The page must be added to the pager container before it is returned as the key object.
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Set on the pager container, so each instantiated page sets the same toggle action again.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof CertificateBigPicActivity) {
                    ((CertificateBigPicActivity) context).tagleTitleBar();
                }
            }
        });
        // Taps on the image itself reach the host through the PhotoView tap callback, which
        // performs the same title-bar toggle.
        imgPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (context instanceof CertificateBigPicActivity) {
                    ((CertificateBigPicActivity) context).tagleTitleBar();
                }
            }
        });
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, matching the page view returned by instantiateItem.
        return view == object;
    }
}

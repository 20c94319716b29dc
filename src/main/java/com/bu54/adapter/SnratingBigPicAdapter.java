/*
 * Builds one ViewPager page for each entry in an array of image addresses. instantiateItem
 * inflates the given layout, puts a new PhotoView into its image container and asks ImageLoader to
 * load that page's address into it. The load callback hides the page's progress bar. The inflated
 * page view is itself the page key, matched by identity in isViewFromObject and removed in
 * destroyItem.
 */
package com.bu54.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.photoview.PhotoView;
import com.bu54.util.ImageLoader;

/**
 * Pages the pictures of a comment full-screen, one image address per page. The page's progress
 * bar hides once its picture has loaded.
 */
public class SnratingBigPicAdapter extends PagerAdapter {

    private Context context;
    /**
     * The layout must contain views with the ids cert_layout_progressbar and lay_image_container,
     * because instantiateItem looks up both and casts the container to LinearLayout.
     */
    private int layoutId;
    private String[] imagePaths;

    public SnratingBigPicAdapter(Context context, int layoutId, String[] imagePaths) {
        this.context = context;
        this.layoutId = layoutId;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // A null array gives no pages.
        return imagePaths == null ? 0 : imagePaths.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a fresh page and creates a fresh PhotoView; no view is reused across
        // positions.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        final View pdBar = contentView.findViewById(R.id.cert_layout_progressbar);
        LinearLayout imageContainer = (LinearLayout) contentView.findViewById(R.id.lay_image_container);
        PhotoView photoView = new PhotoView(context);
        imageContainer.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The screen width in pixels is passed along with the address. Only onComplete hides the
        // progress bar; onFail leaves it as it is.
        ImageLoader.getInstance(context).DisplayImage(false, imagePaths[position], photoView,
                context.getResources().getDisplayMetrics().widthPixels, true,
                new ImageLoader.ImageLoadCallBack() {
                    @Override
                    public void onComplete(Bitmap bitmap, String url) {
                        pdBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(String url) {
                    }
                });
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

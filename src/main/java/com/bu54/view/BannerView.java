/*
 * Shows pictures from a list of URLs in a ViewPager, with one dot per picture, and turns the pages
 * on a timer. setImageUrl refills the shared urls list, which the inner adapter reads for both its
 * count and its images. It also rebuilds the dots and restarts the timer, while the page-change
 * listener recolours the dots as pages are selected. The turner runnable reposts itself every
 * TURN_DELAY milliseconds. It is cancelled on detach and posted again on attach, so it runs only
 * while the view is in a window and holds more than one picture.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pictures loaded from URLs: a pager that turns every few seconds, with a row of dots
 * that marks the current one. A tap on a picture reports its position. Without pictures it hides.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long TURN_DELAY = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    /**
     * Shared with BannerAdapter and refilled in place by setImageUrl, so the adapter always reads
     * the current pictures.
     */
    private final List<String> urls = new ArrayList<String>();
    private BannerViewItemClickListener itemClickListener;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page back to the first: with 3 pictures, page 2 turns to
            // page 0.
            if (urls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
            }
            // It reposts itself, so once started it keeps turning until removeCallbacks cancels
            // it.
            postDelayed(this, TURN_DELAY);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dotsLayout, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        // Hidden until setImageUrl supplies at least one URL.
        setVisibility(GONE);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Shows these pictures in order; null or an empty list clears and hides the banner. */
    public void setImageUrl(ArrayList<String> imageUrls) {
        urls.clear();
        if (imageUrls != null) {
            urls.addAll(imageUrls);
        }
        // Because the adapter answers POSITION_NONE, this makes the pager recreate every page with
        // the new URLs rather than keep old ones.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        dotsLayout.removeAllViews();
        // A single picture gets no dots and no timer.
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                dotsLayout.addView(dot, lp);
            }
            updateDots(0);
        }
        setVisibility(urls.isEmpty() ? GONE : VISIBLE);
        // Cancelling before posting keeps at most one pending turner, so repeated calls do not
        // speed up the turning.
        removeCallbacks(turner);
        if (urls.size() > 1) {
            postDelayed(turner, TURN_DELAY);
        }
    }

    public void setOnBannerItemClickListenner(BannerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void updateDots(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The current dot is solid white and the others are half-transparent white.
            d.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotsLayout.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the banner is 3/8 as tall as it is wide.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width == 0) {
                // A width of 0 means the spec gave no size, so the screen width is used instead.
                width = getResources().getDisplayMetrics().widthPixels;
            }
            // Example: 1080 px wide gives 1080 * 3 / 8 = 405 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 3 / 8, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling first stops a re-attach from posting a second copy of the runnable.
        removeCallbacks(turner);
        if (urls.size() > 1) {
            postDelayed(turner, TURN_DELAY);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and
            // rebuild them all.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The reported position is the index in urls that this page was created
                        // for.
                        itemClickListener.onBannerItemClickListenner(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads the image asynchronously; the grey background shows until it arrives.
            Glide.with(getContext()).load(urls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface BannerViewItemClickListener {
        void onBannerItemClickListenner(int position);
    }
}

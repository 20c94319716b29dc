package com.bu54.view.wheel.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.view.AnimationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the introduction pager; plays a page's animation when the pager settles on it.
 */
public class AnimationIndictorAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<AnimationView> mViews = new ArrayList<AnimationView>();

    /** The pages are views built by the caller, so the context is not needed here. */
    public AnimationIndictorAdapter(Context context) {
    }

    public void addView(AnimationView view) {
        mViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AnimationView view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        mViews.get(position).startAnimation();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

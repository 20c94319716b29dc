package com.bu54.live.views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.live.model.Present;
import com.bu54.live.utils.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Banners of small gifts at the side of a live room: sender head, sender name, "送了一个X", the
 * gift icon and a "x N" count. At most two banners show at once, each for 3 s; more gifts wait in
 * a queue. The same sender sending the same gift again while its banner shows (or waits) adds to
 * that banner's count instead of adding a banner.
 */
public class PresentShowView extends LinearLayout {

    private static final int MAX_SHOWING = 2;
    private static final long SHOW_TIME = 3000;

    private final Handler handler = new Handler();
    private final List<Banner> showing = new ArrayList<Banner>();
    private final LinkedList<Present> waiting = new LinkedList<Present>();

    public PresentShowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PresentShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addPresent(Present present) {
        if (present == null) {
            return;
        }
        for (Banner banner : showing) {
            if (banner.sameAs(present)) {
                banner.count += present.getNumber();
                banner.refreshCount();
                banner.restartTimer();
                return;
            }
        }
        if (showing.size() < MAX_SHOWING) {
            show(present);
            return;
        }
        for (Present p : waiting) {
            if (same(p, present)) {
                p.setNumber(p.getNumber() + present.getNumber());
                return;
            }
        }
        waiting.add(present);
    }

    /** Drops every banner and every waiting gift. */
    public void clearPresent() {
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        showing.clear();
        removeAllViews();
    }

    private void show(Present present) {
        Banner banner = new Banner(present);
        showing.add(banner);
        addView(banner.view);
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        in.setDuration(300);
        banner.view.startAnimation(in);
        banner.restartTimer();
    }

    private void remove(Banner banner) {
        handler.removeCallbacks(banner.hide);
        showing.remove(banner);
        removeView(banner.view);
        Iterator<Present> it = waiting.iterator();
        if (it.hasNext() && showing.size() < MAX_SHOWING) {
            Present next = it.next();
            it.remove();
            show(next);
        }
    }

    private static boolean same(Present a, Present b) {
        return TextUtils.equals(a.getUserId(), b.getUserId())
                && TextUtils.equals(a.getPresentId(), b.getPresentId());
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private class Banner {
        final Present present;
        final LinearLayout view;
        final TextView countText;
        int count;
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                remove(Banner.this);
            }
        };

        Banner(Present present) {
            this.present = present;
            this.count = present.getNumber();
            Context context = getContext();
            view = new LinearLayout(context);
            view.setOrientation(HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#80000000"));
            bg.setCornerRadius(dp(22));
            view.setBackgroundDrawable(bg);
            view.setPadding(dp(2), dp(2), dp(8), dp(2));

            ImageView head = new ImageView(context);
            view.addView(head, new LayoutParams(dp(36), dp(36)));
            loadImage(head, present.getAvatar(), true);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(dp(6), 0, dp(6), 0);
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setSingleLine(true);
            name.setText(present.getUserName());
            TextView what = new TextView(context);
            what.setTextColor(Color.parseColor("#FFD54F"));
            what.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            what.setSingleLine(true);
            what.setText(present.getPresentName());
            texts.addView(name);
            texts.addView(what);
            view.addView(texts);

            ImageView gift = new ImageView(context);
            view.addView(gift, new LayoutParams(dp(36), dp(36)));
            loadImage(gift, present.getPresentImag(), false);

            countText = new TextView(context);
            countText.setTextColor(Color.parseColor("#FFD54F"));
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            countText.setPadding(dp(4), 0, 0, 0);
            view.addView(countText);
            refreshCount();

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(6);
            view.setLayoutParams(lp);
        }

        boolean sameAs(Present other) {
            return same(present, other);
        }

        void refreshCount() {
            countText.setText("x" + count);
        }

        void restartTimer() {
            handler.removeCallbacks(hide);
            handler.postDelayed(hide, SHOW_TIME);
        }
    }

    private void loadImage(ImageView view, String url, boolean circle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (circle) {
            Glide.with(getContext()).load(url).transform(new GlideCircleTransform(getContext())).into(view);
        } else {
            Glide.with(getContext()).load(url).into(view);
        }
    }
}

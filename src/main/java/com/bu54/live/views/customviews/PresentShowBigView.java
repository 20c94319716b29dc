package com.bu54.live.views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.live.model.Present;
import com.bumptech.glide.Glide;

import java.util.LinkedList;

/**
 * Full-size show of a big gift (type "2"): the gift's large image in the middle of the room with
 * "name 送了一个X" under it, for 3 s. Big gifts show one after another in the order they came.
 */
public class PresentShowBigView extends LinearLayout {

    private static final long SHOW_TIME = 3000;

    private final Handler handler = new Handler();
    private final LinkedList<Present> waiting = new LinkedList<Present>();
    private ImageView imageView;
    private TextView textView;
    private boolean showing;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            setVisibility(View.GONE);
            showNext();
        }
    };

    public PresentShowBigView(Context context) {
        super(context);
        init();
    }

    public PresentShowBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                getResources().getDisplayMetrics());
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#FFD54F"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void addPresent(Present present) {
        if (present == null) {
            return;
        }
        waiting.add(present);
        if (!showing) {
            showNext();
        }
    }

    /** Hides the gift on show and drops the waiting ones. */
    public void clearPresent() {
        handler.removeCallbacks(hide);
        waiting.clear();
        showing = false;
        clearAnimation();
        setVisibility(View.GONE);
    }

    private void showNext() {
        Present present = waiting.poll();
        if (present == null) {
            return;
        }
        showing = true;
        String name = present.getUserName() == null ? "" : present.getUserName();
        String what = present.getPresentName() == null ? "" : present.getPresentName();
        textView.setText(name + " " + what);
        imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(present.getPresentImag())) {
            Glide.with(getContext()).load(present.getPresentImag()).into(imageView);
        }
        setVisibility(View.VISIBLE);
        AnimationSet in = new AnimationSet(true);
        in.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
        in.addAnimation(new AlphaAnimation(0f, 1f));
        in.setDuration(400);
        startAnimation(in);
        handler.postDelayed(hide, SHOW_TIME);
    }
}

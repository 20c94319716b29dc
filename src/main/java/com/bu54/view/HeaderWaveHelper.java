package com.bu54.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Drives a {@link HeaderWaveView}: sets its two wave colours and keeps the waves moving. */
public class HeaderWaveHelper {

    private final HeaderWaveView waveView;
    private ObjectAnimator shiftAnimator;

    public HeaderWaveHelper(HeaderWaveView waveView, int behindWaveColor, int frontWaveColor) {
        this.waveView = waveView;
        waveView.setWaveColor(behindWaveColor, frontWaveColor);
    }

    /** Shows the waves and shifts them sideways, one wave length a second, while the view is attached to a window. */
    public void start() {
        waveView.setShowWave(true);
        if (shiftAnimator == null) {
            shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shiftAnimator.setDuration(1000);
            shiftAnimator.setInterpolator(new LinearInterpolator());
            waveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shiftAnimator.isStarted()) {
                        shiftAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    shiftAnimator.cancel();
                }
            });
        }
        shiftAnimator.start();
    }
}

/*
 * Shows a spinning ProgressBar on a rounded, translucent black panel in an untitled dialog.
 * Touches outside the panel do not cancel it. The constructor is private, so showDialog is the
 * only way to make one. It returns null when given a finishing activity, which callers must check.
 */
package com.bu54.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's "working..." dialog: a spinner on a dark rounded panel, shown at once by {@link #showDialog}.
 */
public class BuProcessDialog extends Dialog {

    private BuProcessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp of padding around the spinner; the corner radius is half of that.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        FrameLayout panel = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B0000000"));
        bg.setCornerRadius(pad / 2);
        panel.setBackgroundDrawable(bg);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(context));
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    /** Creates and shows the dialog; returns null when the activity is already finishing. */
    public static BuProcessDialog showDialog(Context context) {
        // Nothing is created or shown for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        BuProcessDialog dialog = new BuProcessDialog(context);
        dialog.show();
        return dialog;
    }
}

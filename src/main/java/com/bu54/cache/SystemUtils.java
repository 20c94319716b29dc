/*
 * Static helpers that read the screen size and status bar height from an Activity's window, and a
 * view's position on screen. None of them keep state.
 */
package com.bu54.cache;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen and system facts for layout code.
 */
public class SystemUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeights(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Status bar height: from the window's visible frame when laid out, else the system dimension.
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Once the window is laid out under the status bar, the visible frame starts just below
        // it.
        int height = frame.top;
        // The top is 0 before layout or when no status bar covers the window, so the system's
        // status_bar_height dimension is used instead.
        if (height <= 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimension is not found, and then the frame's value
            // is returned unchanged.
            if (id > 0) {
                height = activity.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }

    /** The view's top edge in screen coordinates. */
    public static int getPositionYOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Index 0 holds x and index 1 holds y, both in screen pixels.
        return location[1];
    }
}

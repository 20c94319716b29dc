package com.bu54.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's drop-down popup. On Android 7 a full-height popup shown as a drop-down would cover its
 * anchor, so there its height is cut to the space below the anchor.
 */
public class Bu54PopupWindow extends PopupWindow {

    public Bu54PopupWindow() {
        super();
    }

    public Bu54PopupWindow(View contentView) {
        super(contentView);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            if (height > 0) {
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}

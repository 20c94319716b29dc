package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list whose rows are {@link SwipeMenuLayout}s, each with a menu revealed by a swipe left. */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

// Stand-in for the Baidu map SDK's BitmapDescriptor (a renderer: plain stand-in).
package com.baidu.mapapi.map;

import android.view.View;

/** An icon; keeps the view it was made from instead of its pixels. */
public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}

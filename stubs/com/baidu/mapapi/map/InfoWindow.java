// Stand-in for the Baidu map SDK's InfoWindow (a renderer: plain stand-in).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A pop-up over the map; keeps what it is given. */
public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final BitmapDescriptor bitmap;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** For test code: the listener a tap on the window would call. */
    public OnInfoWindowClickListener getListener() {
        return listener;
    }
}

// Stand-in for the Baidu map SDK's SDKInitializer (a renderer: plain stand-in).
package com.baidu.mapapi;

import android.content.Context;

/** Keeps the context it is given; there is no engine to start. */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}

// Stand-in for the downloader SDK's context holder (com.baijiahulian.downloader.DownloaderContext): small working
// replacement; the app context is set once with init().
package com.baijiahulian.downloader;

import android.content.Context;

public class DownloaderContext {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

// Stand-in for the Baidu map SDK's GeoCoder (a map service: plain stand-in).
// There is no map service here: every query is answered RESULT_NOT_FOUND, delivered to the
// listener through the main looper as the SDK calls back.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                option.location, "", new ReverseGeoCodeResult.AddressComponent());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** After this no answer is delivered. */
    public void destroy() {
        listener = null;
    }
}

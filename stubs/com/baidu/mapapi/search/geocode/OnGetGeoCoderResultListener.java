// Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (a map service: plain stand-in).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

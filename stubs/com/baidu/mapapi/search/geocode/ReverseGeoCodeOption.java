// Stand-in for the Baidu map SDK's ReverseGeoCodeOption (a map service: plain stand-in).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** A point whose address is asked for. */
public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}

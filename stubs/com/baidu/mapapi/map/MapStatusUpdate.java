// Stand-in for the Baidu map SDK's MapStatusUpdate (a renderer: plain stand-in).
package com.baidu.mapapi.map;

/** A change of map status, made by {@link MapStatusUpdateFactory}. */
public class MapStatusUpdate {
    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}

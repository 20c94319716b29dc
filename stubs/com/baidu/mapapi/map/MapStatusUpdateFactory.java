// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (a renderer: plain stand-in).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}

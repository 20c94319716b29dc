// Stand-in for the Baidu map SDK's Overlay (a renderer: plain stand-in).
package com.baidu.mapapi.map;

/** Something added to a {@link BaiduMap}. */
public class Overlay {
    Overlay() {
    }
}

// Stand-in for the Baidu map SDK's OverlayOptions (a renderer: plain stand-in).
package com.baidu.mapapi.map;

/** Describes an overlay; {@link BaiduMap#addOverlay} builds it. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}

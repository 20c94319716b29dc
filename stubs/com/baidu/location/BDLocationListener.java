// Stand-in for the Baidu location SDK's BDLocationListener (a device: plain stand-in).
package com.baidu.location;

/** Receives the location that a {@link LocationClient} delivers on the main looper. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

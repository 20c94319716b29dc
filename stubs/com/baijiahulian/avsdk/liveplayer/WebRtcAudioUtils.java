// Stand-in for the native audio helpers (com.baijiahulian.avsdk.liveplayer.WebRtcAudioUtils): small working
// replacement; permissions are checked with the platform, audio effects are kept.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.content.pm.PackageManager;

public class WebRtcAudioUtils {
    private static boolean noiseSuppressorMac;
    private static boolean autoGainControl;
    private static boolean echoCanceler;
    private static boolean noiseSuppressor;

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setEffects(boolean nsmac, boolean agc, boolean aec, boolean ns) {
        noiseSuppressorMac = nsmac;
        autoGainControl = agc;
        echoCanceler = aec;
        noiseSuppressor = ns;
    }
}

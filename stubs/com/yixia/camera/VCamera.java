// Stand-in for the Yixia camera SDK's VCamera (a device; plain stand-in, records nothing): where recordings go.
package com.yixia.camera;

import android.os.Environment;

import java.io.File;

public class VCamera {

    /**
     * The video folder on external storage, ending with a separator.
     */
    public static String getVideoCachePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "VCamera" + File.separator;
    }
}

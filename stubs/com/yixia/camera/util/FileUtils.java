// Stand-in for the Yixia camera SDK's util.FileUtils (small helper; working replacement).
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }
}

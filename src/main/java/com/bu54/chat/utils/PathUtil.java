package com.bu54.chat.utils;

import android.content.Context;

import com.bu54.chat.model.Bu54Message;
import com.bu54.util.GlobalUtils;

import java.io.File;

/**
 * The chat's image, voice, video and file folders under the app's storage (its external files
 * folder, or its internal one when there is no external storage).
 */
public class PathUtil {

    private static final String FILE_DIR = "chat/file/";

    private static PathUtil instance;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public File getImagePath() {
        return getDir(Bu54Message.IMAGE_DIR);
    }

    public File getVoicePath() {
        return getDir(Bu54Message.VOICE_DIR);
    }

    public File getVideoPath() {
        return getDir(Bu54Message.VIDEO_DIR);
    }

    public File getFilePath() {
        return getDir(FILE_DIR);
    }

    /**
     * The folder is created when it does not exist yet.
     */
    private File getDir(String name) {
        Context context = GlobalUtils.getContext();
        File root = CommonUtils.isExitsSdcard() ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

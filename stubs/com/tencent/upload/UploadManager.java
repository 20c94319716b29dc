// Stand-in for Tencent upload SDK's UploadManager (an upload server: small working replacement).
// An upload copies the file into <files dir>/upload/<bucket>/<path> on the device (java.io.tmpdir
// when there is no context) and reports its file: URL; the task's listener is called through the
// main looper, as the SDK calls back.
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;

import java.io.File;

public class UploadManager {
    private final Context context;
    private final String appId;
    private final Const.FileType fileType;
    private final String region;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadManager(Context context, String appId, Const.FileType fileType, String region) {
        this.context = context;
        this.appId = appId;
        this.fileType = fileType;
        this.region = region;
    }

    public boolean upload(final ITask task) {
        if (task == null) {
            return false;
        }
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        final File root = new File(base, "upload");
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.uploadTo(root);
            }
        });
        return true;
    }
}

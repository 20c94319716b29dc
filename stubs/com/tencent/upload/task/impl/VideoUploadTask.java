// Stand-in for Tencent upload SDK's VideoUploadTask (an upload server: small working replacement).
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;

/** A video upload; the attributes, check flag and signature are kept with the task. */
public class VideoUploadTask extends ITask {
    private final String bizAttr;
    private final VideoAttr videoAttr;
    private final boolean check;
    private String auth;

    public VideoUploadTask(String bucket, String srcPath, String destPath, String bizAttr, VideoAttr videoAttr,
                           boolean check, IUploadTaskListener listener) {
        super(bucket, srcPath, destPath, listener);
        this.bizAttr = bizAttr;
        this.videoAttr = videoAttr;
        this.check = check;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}

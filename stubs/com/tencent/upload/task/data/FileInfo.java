// Stand-in for Tencent upload SDK's FileInfo (an upload server: small working replacement).
package com.tencent.upload.task.data;

/** Where an uploaded file can be read: a file: URL on this device. */
public class FileInfo {
    public String url;

    public FileInfo(String url) {
        this.url = url;
    }
}

// Stand-in for Tencent upload SDK's Const (an upload server: small working replacement).
package com.tencent.upload;

public class Const {
    /** Kinds of file an UploadManager is made for. */
    public enum FileType {
        Video
    }
}

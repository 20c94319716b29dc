// Stand-in for Tencent upload SDK's VideoAttr (an upload server: small working replacement).
package com.tencent.upload.task;

/** Title and description kept with an uploaded video. */
public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;
}

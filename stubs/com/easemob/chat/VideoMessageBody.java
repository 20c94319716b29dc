// Stand-in for the Easemob chat SDK's VideoMessageBody (a chat server; small working replacement): a video body with
// its thumbnail path and length in seconds.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String thumbnailPath;
    private final int length;

    public VideoMessageBody(File videoFile, String thumbnailPath, int length) {
        super(videoFile);
        this.thumbnailPath = thumbnailPath;
        this.length = length;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getLength() {
        return length;
    }
}

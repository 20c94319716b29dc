// Stand-in for the Easemob chat SDK's ImageMessageBody (a chat server; small working replacement): an image body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }
}

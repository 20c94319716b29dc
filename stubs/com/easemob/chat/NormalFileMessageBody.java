// Stand-in for the Easemob chat SDK's NormalFileMessageBody (a chat server; small working replacement): a plain file
// body.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }
}

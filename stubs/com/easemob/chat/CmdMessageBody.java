// Stand-in for the Easemob chat SDK's CmdMessageBody (a chat server; small working replacement): a command body; the
// app reads its action (a code or a JSON text).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}

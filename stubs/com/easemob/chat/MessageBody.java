// Stand-in for the Easemob chat SDK's MessageBody (a chat server; small working replacement): the base of every message
// body.
package com.easemob.chat;

public abstract class MessageBody {
}

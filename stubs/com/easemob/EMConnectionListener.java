// Stand-in for the Easemob chat SDK's EMConnectionListener (a chat server; small working replacement): told when the
// chat connection comes up or goes down (error -1014: the account signed in on another device).
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}

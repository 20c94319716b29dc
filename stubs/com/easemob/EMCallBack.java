// Stand-in for the Easemob chat SDK's EMCallBack (a chat server; small working replacement): the result callback of
// login, logout, send and attachment fetch.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}

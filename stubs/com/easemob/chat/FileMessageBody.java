// Stand-in for the Easemob chat SDK's FileMessageBody (a chat server; small working replacement): a body with an
// attachment, kept as a local file and/or a remote address; EMChatManager.asyncFetchMessage reports its fetch through
// the download callback.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private String secret;
    private EMCallBack downloadCallback;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        this.localUrl = file.getPath();
        this.fileName = file.getName();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setDownloadCallback(EMCallBack downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    EMCallBack getDownloadCallback() {
        return downloadCallback;
    }
}

/*
 * A serializable request bean of five fields with plain accessors; the client fields are Strings
 * and the version is a primitive int.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** Request for an app function layout: the cached version (0 when none) and the client. */
public class AppFuncRequestVo implements Serializable {
    private String appid;
    /**
     * Being an int, an unset version already reads as 0.
     */
    private int version;
    private String client_version;
    private String devices;
    /**
     * The field name is upper case, so its accessors are getOS and setOS.
     */
    private String OS;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }
}

// Stand-in for the Hubble statistics SDK's app description (com.bjhl.hubble.sdk.model.AppInfo): plain data class.
package com.bjhl.hubble.sdk.model;

public class AppInfo {
    public String channel;
    public String version;
    public String type;
    public DevicePlatform devicePlatform;
}

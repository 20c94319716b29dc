// Stand-in for the Hubble statistics SDK's device platform values.
package com.bjhl.hubble.sdk.model;

public enum DevicePlatform {
    AndroidPhone, AndroidPad
}

// Stand-in for the Hubble statistics SDK's report modes.
package com.bjhl.hubble.sdk.model;

public enum ReportMode {
    realTime, wifiRealTime
}

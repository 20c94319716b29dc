// Stand-in for the Yixia video editor's UtilityAdapter (a device; plain stand-in): keeps whether the filter parser is
// set up; there are no filters behind it.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {

    private static boolean filterParserReady;

    public static void initFilterParser() {
        filterParserReady = true;
    }

    public static void freeFilterParser() {
        filterParserReady = false;
    }
}

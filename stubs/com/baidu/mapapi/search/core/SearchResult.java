// Stand-in for the Baidu map SDK's SearchResult (a map service: plain stand-in).
package com.baidu.mapapi.search.core;

/** Base of every search answer; {@link #error} tells whether anything was found. */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}

// Stand-in for the Baidu map SDK's OnGetSuggestionResultListener (a map service: plain stand-in).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}

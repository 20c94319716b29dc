// Stand-in for the Baidu map SDK's SuggestionSearchOption (a map service: plain stand-in).
package com.baidu.mapapi.search.sug;

/** A keyword to complete, in a city. */
public class SuggestionSearchOption {
    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}

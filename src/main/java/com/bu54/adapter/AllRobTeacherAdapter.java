package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.SearchResponse;

import java.util.List;

/**
 * Teachers who answered a request (AllRobTeacherActivity). The rows are the same teacher rows as
 * the search results, so it is SearchTeacherAdapter under the name that screen uses.
 */
public class AllRobTeacherAdapter extends SearchTeacherAdapter {

    public AllRobTeacherAdapter(Context context, List<SearchResponse> list) {
        super(context, list);
    }
}

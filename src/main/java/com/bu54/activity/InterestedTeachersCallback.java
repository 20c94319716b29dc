/*
 * The adapter is used only to build rows and handle clicks. Each row is added directly into
 * hintLayout rather than shown through a list view, so every row is laid out at once. A row click
 * is passed to the adapter's ClickEvent with that row's item.
 */
package com.bu54.activity;

import android.view.View;

import com.bu54.adapter.OnlineAskTeacherListAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.vo.OnlineVO;

import java.util.ArrayList;
import java.util.List;

/**
 * "search/interested" for OnlineOkActivity: consultations that teachers answered in the same type
 * are listed under the confirmation (a tap opens the answer's page); with none the area stays
 * hidden.
 */
public class InterestedTeachersCallback extends BaseRequestCallback {

    private final OnlineOkActivity activity;

    public InterestedTeachersCallback(OnlineOkActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int status, Object result) {
        // A non-list or empty answer hides the area and builds nothing.
        if (!(result instanceof List) || ((List<?>) result).isEmpty()) {
            activity.hintLayout.setVisibility(View.GONE);
            return;
        }
        // The rows come from a new ArrayList that holds the answer's items.
        final OnlineAskTeacherListAdapter adapter = new OnlineAskTeacherListAdapter(
                new ArrayList<OnlineVO>((List<OnlineVO>) result), activity);
        // Cleared first so a repeated answer replaces the rows instead of adding to them.
        activity.hintLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final OnlineVO vo = (OnlineVO) adapter.getItem(i);
            // A null convertView makes the adapter build a new view for each row.
            View row = adapter.createContentView(vo, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.ClickEvent(vo);
                }
            });
            activity.hintLayout.addView(row);
        }
        activity.hintLayout.setVisibility(View.VISIBLE);
    }
}

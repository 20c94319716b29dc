/*
 * Handles taps on the ended list by opening the consultation's web page through
 * OnlineAskFragment.openRecordPage. Rows that are not an OnlineRecord, such as a header or footer,
 * are ignored.
 */
package com.bu54.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bu54.net.vo.OnlineRecord;

/**
 * "ended" tab: a tap opens the consultation's page.
 */
public class ItemClickEndedListener implements AdapterView.OnItemClickListener {

    private final OnlineAskItemFragment fragment;

    public ItemClickEndedListener(OnlineAskItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof OnlineRecord) {
            OnlineAskFragment.openRecordPage(fragment.getActivity(), (OnlineRecord) item);
        }
    }
}

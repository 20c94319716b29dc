package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Level 3 of the type picker: the tapped type is the answer; the levels above add theirs.
 */
public class ThirdItemClickListener implements AdapterView.OnItemClickListener {

    private final OnlineSelectAskThirdActivity activity;

    public ThirdItemClickListener(OnlineSelectAskThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedGood = activity.childGoods.get(position);
        Intent data = new Intent();
        data.putExtra(OnlineSelectAskOneActivity.EXTRA_ASK_3, activity.selectedGood);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}

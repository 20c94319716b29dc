/*
 * Stores the tapped child type in selectedGood, then either opens level 3 for result 1001 and
 * stays open, or returns the type under EXTRA_ASK_2 with RESULT_OK and finishes.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Level 2 of the type picker: a type with children opens level 3 (request 1001), a type without
 * children is the answer.
 */
public class SecondItemClickListener implements AdapterView.OnItemClickListener {

    private final OnlineSelectAskSecondActivity activity;

    public SecondItemClickListener(OnlineSelectAskSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes childGoods, so the list view's adapter must show childGoods in the
        // same order.
        activity.selectedGood = activity.childGoods.get(position);
        // A null child list and an empty one both make the type a leaf.
        if (activity.selectedGood.getChildren() != null && activity.selectedGood.getChildren().size() > 0) {
            Intent intent = new Intent(activity, OnlineSelectAskThirdActivity.class);
            // Level 3 receives the type under EXTRA_ASK_2, the same key the leaf branch returns it
            // under.
            intent.putExtra(OnlineSelectAskOneActivity.EXTRA_ASK_2, activity.selectedGood);
            activity.startActivityForResult(intent, 1001);
        } else {
            Intent data = new Intent();
            data.putExtra(OnlineSelectAskOneActivity.EXTRA_ASK_2, activity.selectedGood);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}

/*
 * Stateless helpers the two test dialogs call in turn: buildOptions makes the boxes for a
 * question, checkedKeys reads the chosen letters on submit, and showCounts redraws the result
 * lines. The box labels double as answer keys, so the letters made here are the same strings the
 * dialogs count under and send.
 */
package com.bu54.custom;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Option and count views shared by the two test dialogs. */
class TeachingTestViews {

    /** Fills the options row with n check boxes "A", "B", …; single keeps one checked. */
    static void buildOptions(Context context, LinearLayout layout,
            final List<CheckBox> boxes, int n, boolean single) {
        // Both the layout and the caller's list are cleared, so a previous question's boxes are
        // neither shown nor read.
        layout.removeAllViews();
        boxes.clear();
        for (int i = 0; i < n; i++) {
            final CheckBox box = new CheckBox(context);
            // 'A' + i gives the i-th letter: i = 2 gives C.
            box.setText(String.valueOf((char) ('A' + i)));
            box.setTextColor(context.getResources().getColor(R.color.text_color_black));
            if (single) {
                // When this box becomes checked, every other box in the shared list is unchecked;
                // those unchecks reach the others' listeners with false, which do nothing, so the
                // calls do not cascade.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (CheckBox other : boxes) {
                                if (other != box) {
                                    other.setChecked(false);
                                }
                            }
                        }
                    }
                });
            }
            boxes.add(box);
            // Width 0 with weight 1 gives every box an equal share of the row.
            layout.addView(box, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Labels of the checked boxes in list order; an empty result is what the dialogs treat as no
     * answer.
     */
    static List<String> checkedKeys(List<CheckBox> boxes) {
        List<String> keys = new ArrayList<String>();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                keys.add(box.getText().toString());
            }
        }
        return keys;
    }

    /** One line per option: "A: 3人 (60%)", then the number of answers. */
    static void showCounts(Context context, LinearLayout layout,
            Map<String, Integer> counts, int total) {
        layout.removeAllViews();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            int n = e.getValue() == null ? 0 : e.getValue();
            // Integer division rounds down: 2 of 3 gives 66, and a total of 0 shows 0% instead of
            // dividing by zero.
            int percent = total > 0 ? n * 100 / total : 0;
            TextView line = new TextView(context);
            line.setText(e.getKey() + ": " + n + "人 (" + percent + "%)");
            line.setTextColor(context.getResources().getColor(R.color.text_color_black));
            line.setPadding(0, 8, 0, 8);
            layout.addView(line);
        }
        // The closing line shows the total as passed in, not a sum of the lines above.
        TextView sum = new TextView(context);
        sum.setText("共" + total + "人作答");
        sum.setTextColor(context.getResources().getColor(R.color.text_color_light));
        sum.setPadding(0, 8, 0, 8);
        layout.addView(sum);
    }
}

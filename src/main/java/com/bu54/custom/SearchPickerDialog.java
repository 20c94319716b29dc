package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.data.DataCenter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker shown as a dialog screen at the bottom. Extras: "title"; "value1" (String[] of the
 * first wheel); "count" the kind of picker:
 * 1 one wheel;
 * 2 with "time" true: a day row, then its time slots from DataCenter.getSduTime;
 * 2 without "time": a school level (小学/初中/高中), then the subjects of that level;
 * 3 two independent wheels, the second from "value2" (String[]);
 * 6 a grade name, then the subjects of that grade.
 * Confirm returns RESULT_OK with "value1" and "value2", the chosen row of each wheel (-1 when a
 * wheel is not used); cancel returns no data.
 */
public class SearchPickerDialog extends Activity implements View.OnClickListener {

    private WheelView wheel1;
    private WheelView wheel2;
    private String[] value1;
    private String[] value2;
    private int count;
    private boolean time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_picker_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Intent intent = getIntent();
        value1 = intent.getStringArrayExtra("value1");
        value2 = intent.getStringArrayExtra("value2");
        count = intent.getIntExtra("count", 1);
        time = intent.getBooleanExtra("time", false);
        if (value1 == null) {
            value1 = new String[0];
        }

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(intent.getStringExtra("title"));
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        wheel1 = (WheelView) findViewById(R.id.wheelview1);
        wheel2 = (WheelView) findViewById(R.id.wheelview2);

        setItems(wheel1, value1);
        if (count == 3) {
            setItems(wheel2, value2 == null ? new String[0] : value2);
        } else if (count == 2 || count == 6) {
            wheel1.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    fillSecondWheel();
                }
            });
            fillSecondWheel();
        } else {
            wheel2.setVisibility(View.GONE);
        }
    }

    private void setItems(WheelView wheel, String[] items) {
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        wheel.setCyclic(false);
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(0);
        wheel.setVisibility(items.length == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /** The second wheel of kinds 2 and 6 follows the row chosen on the first. */
    private void fillSecondWheel() {
        String first = value1.length == 0 ? null : value1[wheel1.getCurrentItem()];
        List<String> items = new ArrayList<String>();
        if (first != null) {
            if (count == 2 && time) {
                List<String> slots = DataCenter.getInstance().getSduTime().get(first);
                if (slots != null) {
                    items.addAll(slots);
                }
            } else {
                String gradeId = count == 2 ? levelGradeId(first) : gradeIdByName(first);
                if (!TextUtils.isEmpty(gradeId)) {
                    List<MetaSubject_type> subjects = MetaDbManager.getInstance(this)
                            .getSubject_typeByGrade(gradeId);
                    if (subjects != null) {
                        for (MetaSubject_type s : subjects) {
                            items.add(s.getSubjectname());
                        }
                    }
                }
            }
        }
        setItems(wheel2, items.toArray(new String[items.size()]));
    }

    /** The grade whose subjects a school level offers (the level's default grade). */
    private static String levelGradeId(String level) {
        if ("小学".equals(level)) {
            return "100606";
        } else if ("初中".equals(level)) {
            return "200303";
        } else if ("高中".equals(level)) {
            return "300303";
        }
        return "";
    }

    private String gradeIdByName(String name) {
        List<MetaGrade> grades = MetaDbManager.getInstance(this).getGrade();
        if (grades != null) {
            for (MetaGrade g : grades) {
                if (name.equals(g.getName())) {
                    return String.valueOf(g.getId());
                }
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (value1.length == 0) {
                finish();
                return;
            }
            Intent data = new Intent();
            data.putExtra("value1", wheel1.getCurrentItem());
            data.putExtra("value2", wheel2.getVisibility() == View.VISIBLE ? wheel2.getCurrentItem() : -1);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.tv_cancle) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

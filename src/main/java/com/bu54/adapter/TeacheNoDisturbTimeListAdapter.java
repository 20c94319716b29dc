/*
 * Shows no-disturb time rules as list rows. Each JSONArray in data is one rule, and each JSON
 * object in it carries an id, a week code, start and finish times and a status. getView folds one
 * array into a time range, a sorted weekday label and an on/off switch. A switch click and a row
 * click both call buildIdList to join the row's ids, then pass them to the constructor's callbacks
 * with the new or current state. All three paths read the same data list, which setMListData
 * replaces without refreshing the list.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacheNoDisturbTimeListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity         activity;

    /**
     * One entry per row, and each JSONArray groups the records of one rule. When the list is null,
     * getCount reports three rows, which getView binds with empty text and a checked switch.
     */
    private List<JSONArray>  data;

    private OnSwichListener  switchListener;

    private OnContentClickListener contentClickListener;

    /**
     * Maps week codes "1" to "7" onto the labels Monday to Sunday. getView drops any code outside
     * that range.
     */
    private Map<String, String> weekNames = new HashMap<String, String>();

    public interface OnSwichListener {
        /**
         * Receives the comma-joined ids of a row, plus "1" if its switch is now checked or "0" if
         * not.
         */
        void onSwich(String ids, String status);
    }
    
    public interface OnContentClickListener {
        /**
         * Receives the row position, its comma-joined ids, and false if any record in the row has
         * status "0".
         */
        void onContentClick(int position, String ids, boolean currentStatusOpen);
    }

    public TeacheNoDisturbTimeListAdapter(Activity activity, List<JSONArray> data,
            OnSwichListener switchListener, OnContentClickListener contentClickListener) {
        this.activity = activity;
        this.data = data;
        this.switchListener = switchListener;
        this.contentClickListener = contentClickListener;
        weekNames.put("1", "周一");
        weekNames.put("2", "周二");
        weekNames.put("3", "周三");
        weekNames.put("4", "周四");
        weekNames.put("5", "周五");
        weekNames.put("6", "周六");
        weekNames.put("7", "周日");
    }

    @Override
    public int getCount() {
    	if (data != null) {
    		return data.size();
    	} else {
    		return 3;
    	}
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Joins the non-empty ids of the row's records with commas. For example, ids 12 and 15 build
     * ",12,15", which becomes "12,15". A record without an id is logged and skipped, and a null
     * data list gives an empty string.
     */
    private String buildIdList(int position) {
        JSONArray arrays = null;
        if (data != null) {
            arrays = data.get(position);
        }
        String ids = "";
        if (arrays != null) {
            for (int i = 0; i < arrays.length(); i++) {
                try {
                    JSONObject object = arrays.getJSONObject(i);
                    String id = object.getString("id");
                    if (!TextUtils.isEmpty(id)) {
                        ids += "," + id;
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }

        // Every id is added with a comma in front, so only the first comma needs removing, and
        // replaceFirst removes exactly that one.
        if (ids.startsWith(",")) {
            ids = ids.replaceFirst(",", "");
        }
        return ids;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NoDisturbViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new NoDisturbViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.teach_no_disturb_list_item, null);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.noDisturbContentLayout);
            // 免打扰日期
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.noDisturbStartAndEndTime);
            // 免打扰周几
            viewHolder.weeksView = (TextView) convertView.findViewById(R.id.noDisturbWeeks);
            // 选项
            viewHolder.switchBox = (CheckBox) convertView.findViewById(R.id.switch_timeNoDisturb);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (NoDisturbViewHolder) convertView.getTag();
        }

        JSONArray arrays = null;
        if (data != null) {
            arrays = data.get(position);
        }
        String weeks = "";
        List<String> weekList = new ArrayList<String>();
        String time = "";
        boolean currentStatusOpen = true; // 记录当前这条免打扰状态是否处在打开状态
        
        // Each record overwrites time, so the row shows the range of the last readable record. A
        // record missing a key throws after the values read before it, so its week may still be
        // counted.
        if (arrays != null) {
            for (int i = 0; i < arrays.length(); i++) {
                try {
                    JSONObject object = arrays.getJSONObject(i);
                    String week = object.getString("week");
                    weekList.add(week);
                    String date = object.getString("start_dt");
                    String end_dt = object.getString("finish_dt");
                    time = date + "-" + end_dt;
                    String status = object.getString("status");
                    // A single record with status "0" turns the whole row off. Any other status,
                    // or an empty one, leaves it on.
                    if (!TextUtils.isEmpty(status)) {
                        if ("0".equalsIgnoreCase(status)) {
                            currentStatusOpen = false;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        viewHolder.timeView.setText(time);
        
        // 日期从小到大排序
        Collections.sort(weekList);
        for (String i : weekList) {
            // Codes are single characters, so string order matches weekday order. Unknown codes
            // are dropped and a label already in the text is not added again, so codes 3, 1, 3
            // give "周一,周三".
            if (weekNames.get(i) != null && !weeks.contains(weekNames.get(i))) {
                if ("".equals(weeks)) {
                    weeks = weekNames.get(i);
                } else {
                    weeks += "," + weekNames.get(i);
                }
            }
        }
        viewHolder.weeksView.setText(weeks);

        if (currentStatusOpen) {
            viewHolder.switchBox.setChecked(true);
        } else {
            viewHolder.switchBox.setChecked(false);
        }

        // The listener is set again on every bind so that a recycled row reports its current
        // position. A CheckBox flips before its click listener runs, so isChecked gives the state
        // the user just chose.
        viewHolder.switchBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onSwich(buildIdList(position), viewHolder.switchBox.isChecked() ? "1" : "0");
                }
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONArray arrays = null;
        if (data != null) {
            arrays = data.get(position);
        }

        // 当前位置的免打扰是否处在打开状态
        boolean currentStatusOpen = true;
        // Repeats the status rule from getView, so the callback gets the row's state from the data
        // rather than from the switch view.
        if (arrays != null) {
            for (int i = 0; i < arrays.length(); i++) {
                try {
                    JSONObject object = arrays.getJSONObject(i);
                    String status = object.getString("status");
                    if (!TextUtils.isEmpty(status)) {
                        if ("0".equalsIgnoreCase(status)) {
                            currentStatusOpen = false;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        
        contentClickListener.onContentClick(position, buildIdList(position), currentStatusOpen);

    }

    private class NoDisturbViewHolder {
        LinearLayout contentLayout;

        TextView timeView;

        TextView weeksView;

        CheckBox switchBox;
    }

    /**
     * Swaps the list without refreshing it, so callers must call notifyDataSetChanged for the rows
     * to redraw.
     */
    public void setmListData(List<JSONArray> data) {
        this.data = data;
    }

}

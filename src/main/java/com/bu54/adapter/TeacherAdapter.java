/*
 * Lists teacher search results, binding each SearchResponse to a recycled row and opening the
 * teacher's detail screen when a row is tapped. setData replaces the result list without a
 * refresh, while update stores a new location and redraws. Binding reads grade and subject names
 * from MetaDbManager and loads the avatar through ImageLoader over a default picture chosen by
 * gender. Clicks treat position 0 as carrying no result, so list positions run one ahead of data
 * indexes.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.net.vo.SearchResponse;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    Activity activity;

    /**
     * Starts empty so that getCount and getItem have a list before setData is called. setData may
     * later store null, which both methods report as no items.
     */
    List<SearchResponse> data = new ArrayList<SearchResponse>();

    private LocationUtil.BuLocation location;

    DecimalFormat format = new DecimalFormat("#0.0");

    public TeacherAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(data)) {
            return data.size();
        }
        return 0;
    }

    public List<SearchResponse> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(data)) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TeacherViewHolder viewHolder;

        // Inflated without a parent. The view lookups run once per new row, and the results are
        // kept in the holder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new TeacherViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_teacher, null);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageview_head);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.text_distance);
            viewHolder.teachAgeView = (TextView) convertView.findViewById(R.id.text_teachage);
            viewHolder.gradeView = (TextView) convertView.findViewById(R.id.text_grade);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.textview_score);
            viewHolder.tagView = (TextView) convertView.findViewById(R.id.text_tag);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.textview_comment);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (TeacherViewHolder) convertView.getTag();
        }

        // Recycled rows are reset. The score and teaching-age fields are cleared when this item has
        // no value.
        SearchResponse response = data.get(position);

        viewHolder.nameView.setText(response.getNickname());
        viewHolder.distanceView.setText(response.getDistance());
        if (!TextUtils.isEmpty(response.getAvg_score())) {
            // The stored score is halved for display, so "9" shows as 4.5 and "7" as 3.5.
            String score = String.valueOf(Float.parseFloat(response.getAvg_score()) / 2);
            viewHolder.scoreView.setText(score);
        } else {
            viewHolder.scoreView.setText("");
        }
        viewHolder.commentView.setText(response.getComments() + "评");
        // Teaching age gets the 年 suffix, for example 5 shows as "5年".
        if (response.getTech_range_id() != null) {
            viewHolder.teachAgeView.setText(response.getTech_range_id() + "年");
        } else {
            viewHolder.teachAgeView.setText("");
        }
        viewHolder.tagView.setText(response.getFamous_tag());
        // The label is built from up to three parts: the first two characters of the first
        // matching grade name, the subject name, and the level in parentheses. A level "A", for
        // example, adds " (A)". Any missing part is left out.
        String gradeSubjectText = "";
        if (!TextUtils.isEmpty(response.getGrade())) {
            List<MetaGrade> metaGrades = MetaDbManager.getInstance(activity).getGradesByIdTest(response.getGrade());
            MetaGrade metaGrade = metaGrades.get(0);
            String gradeName = metaGrade.getName().substring(0, 2);
            
            gradeSubjectText = gradeName;
        }
        if (!TextUtils.isEmpty(response.getSubject())) {
            String subjectName = MetaDbManager.getInstance(activity).getSubjectName(response.getSubject());
            gradeSubjectText += subjectName;
        }
        
        if (!TextUtils.isEmpty(response.getNewLevel())) {
            gradeSubjectText += " (" + response.getNewLevel() + ")";
        }
        
        viewHolder.gradeView.setText(gradeSubjectText);

        // The gender default is set first, so a recycled row does not keep the previous teacher's
        // picture while the new avatar loads.
        ImageUtil.setDefaultTeacherHeader(viewHolder.headImage, response.getGender());
        if (response.getAvatar_new() != null) {
            ImageLoader.getInstance(activity).DisplayHeadImage(true, response.getAvatar_new(), viewHolder.headImage);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens nothing. Any other position reads data at position - 1, so tapping
        // position 3 opens the teacher at index 2.
        if (position == 0) {
        } else {
            Intent intent = new Intent(activity, TeacherDetailNew2Activity.class);
            intent.putExtra("teacherId", data.get(position - 1).getUser_id());
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("onItemLongClick");
        // Returning false leaves the long press unconsumed, so the list can still handle it.
        return false;
    }

    private class TeacherViewHolder {
        ImageView headImage;

        TextView nameView;

        TextView distanceView;

        TextView teachAgeView;

        TextView gradeView;

        TextView tagView;

        TextView scoreView;

        TextView commentView;
    }

    /**
     * Replaces the list and location but does not redraw, so call notifyDataSetChanged or update
     * afterwards.
     */
    public void setData(List<SearchResponse> data, LocationUtil.BuLocation location) {
        this.location = location;
        this.data = data;
    }

    public void update(LocationUtil.BuLocation location) {
        // Only stores the location before redrawing, and the row binding shows the distance
        // already held in each response.
        this.location = location;
        notifyDataSetChanged();
    }
}

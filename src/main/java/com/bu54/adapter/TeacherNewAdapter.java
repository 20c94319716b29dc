/*
 * Shows a list of TeacherVO objects as rows with a head image, a name, a level line, the fields a
 * teacher is best at and two service icons, and opens the teacher detail screen on click. getView
 * hands each teacher to createContentView, which reuses or inflates a row and fills it from the
 * teacher's fields. onItemClick expects one header row above these items in the list view, so
 * click positions are shifted down by one to index into teachers.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 老师列表的adapter类
 */
public class TeacherNewAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {


    /**
     * Held by reference, not copied, so changes the caller makes to this list show once
     * notifyDataSetChanged is called.
     */
    private List<TeacherVO> teachers;

    private Context context;

    public TeacherNewAdapter(Context context, List<TeacherVO> teachers) {
        super();
        this.context = context;
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(teachers)) {
            return teachers.size();
        } else
            return 0;

    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(teachers)) {
            return teachers.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Binds one teacher to a row, recycling convertView and its ViewHolder tag when one is given,
     * and returns the bound row.
     */
    public View createContentView(TeacherVO teacher, View convertView) {
        ViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_teacher, null);

            viewHolder.mImageViewHead = (ImageView) view.findViewById(R.id.imageview_head);
            viewHolder.mTextViewName = (TextView) view.findViewById(R.id.textview_name);
            viewHolder.mTextViewLevel = (TextView) view.findViewById(R.id.textview_level);
            viewHolder.mTextViewMostGoodAt = (TextView) view.findViewById(R.id.textview_mostgoodat);
            viewHolder.mImageViewCourseOffLine = (ImageView) view.findViewById(R.id.icon_course_offeline);
            viewHolder.mImageViewLive = (ImageView) view.findViewById(R.id.icon_live);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //头像
        ImageUtil.setDefaultTeacherHeader(viewHolder.mImageViewHead, teacher.getGenderStr());
        // The gender-based default head is set first, so it stays in place when the head URL is
        // null.
        if (teacher.getHeadUrl() != null) {
            ImageLoader.getInstance(context).DisplayHeadImage(true, teacher.getHeadUrl(), viewHolder.mImageViewHead);
        }
        //名字
        viewHolder.mTextViewName.setText(teacher.getNickName() + " ");

        // Teacher types 1 and 2 show only the famous tag; every other type shows the school name
        // before the tag.
        if ("1".equals(teacher.getTeacher_type()) || "2".equals(teacher.getTeacher_type())) {
            viewHolder.mTextViewLevel.setText(teacher.getFamousTag() + " ");
        } else {
            if (!TextUtils.isEmpty(teacher.getSchoolName())) {
                String schoolName = teacher.getSchoolName();
                // Long school names are cut to 16 characters: a 20-character name becomes its
                // first 16 characters, then "...  " and the tag.
                if (schoolName.length() > 16) {
                    schoolName = schoolName.substring(0, 16)
                            + "...  " + teacher.getFamousTag();
                    viewHolder.mTextViewLevel.setText(schoolName);
                } else {
                    viewHolder.mTextViewLevel.setText(teacher.getSchoolName()
                            + " " + teacher.getFamousTag());
                }
            } else {

                viewHolder.mTextViewLevel.setText(" " + teacher.getFamousTag());
            }
        }

        //出众领域
        List<GoodVO> goods = teacher.getMostGoods();
        // Names of goods whose level description is most, ignoring case, are joined with 、; for
        // example goods A most, B other and C most give "A、C", since the substring below cuts the
        // trailing separator.
        if (!Util.isNullOrEmpty(goods)) {
            String mostGoods = "";
            for (GoodVO goodVO : goods) {
                if ("most".equalsIgnoreCase(goodVO.getGoodLevelDesc())) {
                    mostGoods += goodVO.getGoodName() + "、";
                }
            }

            // If no good is marked "most", the text view is cleared.
            if(!TextUtils.isEmpty(mostGoods)){
                viewHolder.mTextViewMostGoodAt.setText(mostGoods.substring(0, mostGoods.length() - 1));
            } else {
                viewHolder.mTextViewMostGoodAt.setText("");
            }

        } else {
            // Without a goods list, the comma-separated names string is shown with each comma
            // swapped for 、.
            if(!TextUtils.isEmpty(teacher.getMostGoodNames()))
            viewHolder.mTextViewMostGoodAt.setText(teacher.getMostGoodNames().replace(",", "、"));
            else
            viewHolder.mTextViewMostGoodAt.setText("");
        }
        //是否有线下课程
        if ("1".equals(teacher.getHasOfflineCourse())) {
            // Only the exact string 1 picks this icon; null or any other value picks the press
            // variant.
            viewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_new);
        } else {
            viewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_press_new);
        }
        //是否有直播课
        if (!TextUtils.isEmpty(teacher.getService_type()) && teacher.getService_type().contains("4")) {
            // The pressed live icon marks any service_type containing the character 4 anywhere, so
            // a value such as 14 matches too.
            viewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_pressed_new);
        } else {
            viewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_new);
        }

        return view;
    }

    /**
     * Holds one row's child views so that createContentView looks them up only once per inflated
     * row.
     */
    public class ViewHolder {
        public ImageView mImageViewHead;
        public TextView mTextViewName;
        public TextView mTextViewLevel;
        public TextView mTextViewMostGoodAt;
        public ImageView mImageViewCourseOffLine;
        public ImageView mImageViewLive;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Indexes teachers directly; getCount keeps positions below the list size.
        return createContentView(teachers.get(position), convertView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //头部不需要响应点击事件
        if (position != 0) {
            MobclickAgent.onEvent(context, "laoshixiangqingye_click");
            // List position 1 maps to teachers index 0, because position 0 is the header.
            TeacherVO teacher = teachers.get(position - 1);
            Intent intent = new Intent(context, TeacherDetailNew2Activity.class);
            intent.putExtra("teacherId", teacher.getTeacherId());
            // The detail screen receives only the teacherId extra.
            context.startActivity(intent);
        }
    }

}

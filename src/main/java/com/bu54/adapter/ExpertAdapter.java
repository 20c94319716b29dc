/*
 * Shows teachers as list rows and opens a teacher's detail screen when a row is tapped. setList
 * replaces the teacher list and calls notifyDataSetChanged. getCount, getItem and getView all read
 * that list, and getView hands each teacher to createContentView, which reuses recycled row views
 * through ViewHolder tags. onItemClick ignores position 0 and maps position n to
 * teachers.get(n-1), which fits a list view with one extra row before the teachers. Before setList
 * is called the list is null and getCount returns 0.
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

public class ExpertAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Null until setList is called. The adapter keeps the caller's list reference, so later
     * changes to that list show after notifyDataSetChanged.
     */
    private List<TeacherVO> teachers;

    public ExpertAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds or refills one row. When convertView is null it inflates item_expert and caches the
     * child views in a ViewHolder; otherwise it reads the holder from the tag. It then binds every
     * field from expertVo, setting each one on both branches so a recycled row keeps no values
     * from the teacher it showed before.
     */
    public View createContentView(TeacherVO expertVo, View convertView) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_expert, null);
            viewHolder.mImageViewHead = (ImageView) convertView
                    .findViewById(R.id.imageview_head);
            viewHolder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.textview_name);
            viewHolder.mTextViewLevel = (TextView) convertView//认证
                    .findViewById(R.id.textview_level);
            viewHolder.mTextViewMostGoodAt = (TextView) convertView//擅长科目
                    .findViewById(R.id.textview_mostgoodat);
            viewHolder.mImageViewCourseOffLine = (ImageView) convertView.findViewById(R.id.icon_course_offeline);
            viewHolder.mImageViewLive = (ImageView) convertView.findViewById(R.id.icon_live);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // A default image chosen by gender is set first. A remote head image is requested only
        // when headUrl is non-null.
        ImageUtil.setDefaultTeacherHeader(viewHolder.mImageViewHead, expertVo.getGenderStr());
        if (expertVo.getHeadUrl() != null)
            ImageLoader.getInstance(context).DisplayHeadImage(true, expertVo.getHeadUrl(), viewHolder.mImageViewHead);

        viewHolder.mTextViewName.setText(expertVo.getNickName() + " ");
        // Teacher types "1" and "2" show only the famous tag. Other teachers show the school name
        // plus the tag, and school names over 16 characters are cut. For example, a 20-character
        // school name shows its first 16 characters, then "...  ", then the tag.
        if ("1".equals(expertVo.getTeacher_type()) || "2".equals(expertVo.getTeacher_type())) {
            viewHolder.mTextViewLevel.setText(expertVo.getFamousTag() + " ");
        } else {
            if (!TextUtils.isEmpty(expertVo.getSchoolName()) && expertVo.getSchoolName().length() > 16) {
                viewHolder.mTextViewLevel.setText(expertVo.getSchoolName()
                        .substring(0, 16) + "...  " +  expertVo.getFamousTag());
            } else {

                viewHolder.mTextViewLevel.setText(expertVo.getSchoolName() +  " "+ expertVo.getFamousTag());
            }
        }

        // Only goods with level "most" are joined with "、", and the trailing separator is dropped,
        // so A and B give "A、B". If no good is "most", the text view is left empty.
        viewHolder.mTextViewMostGoodAt.setText("");
        List<GoodVO> goods = expertVo.getMostGoods();
        if (!Util.isNullOrEmpty(goods)) {
            String Mostgood = "";
            for (GoodVO good : goods) {
                if ("most".equalsIgnoreCase(good.getGoodLevelDesc())) {
                    Mostgood = Mostgood + good.getGoodName()+ "、";

                }
            }
            if (!TextUtils.isEmpty(Mostgood))
            viewHolder.mTextViewMostGoodAt
                    .setText(Mostgood.substring(0, Mostgood.length()-1));
        } else {
            // With no mostGoods list, the view falls back to the comma-separated mostGoodNames
            // string with commas replaced by "、", so "A,B" shows as "A、B".
            if(!TextUtils.isEmpty(expertVo.getMostGoodNames()))
                viewHolder.mTextViewMostGoodAt
                    .setText(expertVo.getMostGoodNames().replace(",","、"));
        }

        // Offline-course icon: "1" selects one drawable, and any other value, including null,
        // selects the other.
        if ("1".equals(expertVo.getHasOfflineCourse())) {
            viewHolder.mImageViewCourseOffLine
                    .setImageResource(R.drawable.small_icon_course_offline_new);
        } else {
            viewHolder.mImageViewCourseOffLine
                    .setImageResource(R.drawable.small_icon_course_offline_press_new);
        }

        // The live icon depends on whether service_type contains the character "4" anywhere. For
        // "1,4" the pressed drawable is shown.
        if (expertVo.getService_type().contains("4")) {
            viewHolder.mImageViewLive
                    .setImageResource(R.drawable.small_icon_live_pressed_new);
        } else {
            viewHolder.mImageViewLive
                    .setImageResource(R.drawable.small_icon_live_new);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // getList is null before setList, so the count is 0 for both a null list and an empty one.
        if (!Util.isNullOrEmpty(getList())) {
            return getList().size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(getList())) {
            return getList().get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<TeacherVO> getList() {
        return teachers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexes the list directly by position with no header offset, unlike onItemClick.
        return createContentView(getList().get(position), convertView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is ignored and other positions shift back by one, so a tap on position 3
        // opens teachers.get(2). The tap is logged through MobclickAgent before the detail
        // activity starts with the teacherId extra.
        if (position != 0) {
            MobclickAgent.onEvent(context, "laoshixiangqingye_click");
            TeacherVO expertVo = teachers.get(position - 1);
            Intent intent = new Intent(context,
                    TeacherDetailNew2Activity.class);
            intent.putExtra("teacherId", expertVo.getTeacherId());
            context.startActivity(intent);
        }
    }

    public void setList(List<TeacherVO> teachers) {
        this.teachers = teachers;
        // notifyDataSetChanged makes the attached list view recount its rows and redraw them from
        // the new list.
        notifyDataSetChanged();
    }

    /**
     * Caches the six child views of one item_expert row. It is stored as the row's tag so that
     * recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView mImageViewHead;
        public TextView mTextViewName;
        public TextView mTextViewLevel;
        public TextView mTextViewMostGoodAt;
        public ImageView mImageViewCourseOffLine;
        public ImageView mImageViewLive;
    }

}

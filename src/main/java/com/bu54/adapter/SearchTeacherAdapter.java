/*
 * Shows teacher search results, one SearchResponse per row of the item_teacher layout. Rows are
 * recycled through a ViewHolder kept in the view tag. getView fills the avatar, name, level,
 * specialty and two service-type icons from the record at that position. setmList swaps the whole
 * backing list and triggers a redraw, while getmList returns the same list reference the adapter
 * reads from.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.SearchResponse;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;

import java.util.List;

public class SearchTeacherAdapter extends BaseAdapter {

    private Context context;

    public class ViewHolder {

        public ImageView mImageViewHead;
        public TextView mTextViewName;
        //等级名称
        public TextView mTextViewLevel;
        //擅长
        public TextView mTextViewMostGoodAt;
        //1线下
        public ImageView mImageViewCourseOffLine;
        //直播
        public ImageView mImageViewLive;
    }

    private List<SearchResponse> searchResults;

    public SearchTeacherAdapter(Context context, List<SearchResponse> searchResults) {
        this.context = context;
        this.searchResults = searchResults;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, and getItem mirrors this by
        // returning null.
        if (searchResults != null && searchResults.size() > 0) {
            return searchResults.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (searchResults != null && searchResults.size() > 0) {
            return searchResults.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; nothing in this class relies on item ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_teacher, null);
            //头像
            mViewHolder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            //老师名字
            mViewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
            //老师等级
            mViewHolder.mTextViewLevel = (TextView) convertView.findViewById(R.id.textview_level);
            //最擅长
            mViewHolder.mTextViewMostGoodAt = (TextView) convertView.findViewById(R.id.textview_mostgoodat);
            //线下辅导标签
            mViewHolder.mImageViewCourseOffLine = (ImageView) convertView.findViewById(R.id.icon_course_offeline);
            //直播辅导标签
            mViewHolder.mImageViewLive = (ImageView) convertView.findViewById(R.id.icon_live);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SearchResponse searchResponse = searchResults.get(position);
        // The gender-based default header is set before the loader call, so whatever the loader
        // does for this row is applied after it.
        ImageUtil.setDefaultStudentHeader(mViewHolder.mImageViewHead, searchResponse.getGender(), 2);
        ImageLoader.getInstance(context).DisplayHeadImage(true, searchResponse.getAvatar_new(), mViewHolder.mImageViewHead);
        mViewHolder.mTextViewName.setText(searchResponse.getNickname());
        // Level and specialty are written only when non-empty; an empty value leaves the
        // TextView's current text in place.
        if(!TextUtils.isEmpty(searchResponse.getNewLevel())){
            mViewHolder.mTextViewLevel.setText(searchResponse.getNewLevel());
        }
        if(!TextUtils.isEmpty(searchResponse.getGradeGroupSubject())) {
            mViewHolder.mTextViewMostGoodAt.setText(searchResponse.getGradeGroupSubject());
        }

        // Service_type is searched as a string. Containing "1" selects
        // small_icon_course_offline_new, and anything else, including null or empty, selects the
        // _press_ variant; so "1,4" picks the offline_new and live_pressed_new icons.
        if(!TextUtils.isEmpty(searchResponse.getService_type())&&searchResponse.getService_type().contains("1")){
            mViewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_new);
        }else {
            mViewHolder.mImageViewCourseOffLine.setImageResource(R.drawable.small_icon_course_offline_press_new);
        }

        // Containing "4" selects the pressed live icon, otherwise the plain one. This test is
        // independent of the "1" test above.
        if(!TextUtils.isEmpty(searchResponse.getService_type())&&searchResponse.getService_type().contains("4")){
            mViewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_pressed_new);
        }else {
            mViewHolder.mImageViewLive.setImageResource(R.drawable.small_icon_live_new);
        }

        return convertView;
    }

    public List<SearchResponse> getmList() {
        return searchResults;
    }

    /**
     * Replaces the reference rather than copying it, then calls notifyDataSetChanged so the list
     * re-queries getCount and redraws.
     */
    public void setmList(List<SearchResponse> mList) {
        this.searchResults = mList;
        notifyDataSetChanged();
    }
}

/*
 * Binds a list of LiveOnlineVO records to rows of the square_list_item_new layout for an Android
 * list. getCount and getItem report zero rows and null for a null or empty list. getView hands
 * each record and the recycled row to createContentView. That method inflates a row only when no
 * view is passed, caches the looked-up child views in a ViewHolder stored as the row's tag, and
 * then fills every field from the record. One SimpleDateFormat instance is shared by all rows.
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
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchLiveAdapter extends BaseAdapter {

    private List<LiveOnlineVO> liveList;

    private Context context;

    public SearchLiveAdapter(Context context, List<LiveOnlineVO> liveList) {
        this.context = context;
        this.liveList = liveList;
    }

    @Override
    public int getCount() {
        // Util.isNullOrEmpty covers the null case, so an adapter built with a null list shows no
        // rows instead of failing.
        if (!Util.isNullOrEmpty(liveList)) {
            return liveList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(liveList)) {
            return liveList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the record.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The list only asks for positions below getCount, so this direct get(i) is reached only
        // when the list is non-empty.
        return createContentView(liveList.get(i), view);
    }


    /**
     * The pattern prints two-digit month and day, then 24-hour hour and minute. One instance is
     * reused for every row rather than built per call.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Builds or refreshes one row. convertView is reused when given; otherwise a fresh row is
     * inflated and its holder attached, so callers may pass null to get a new row.
     */
    public View createContentView(LiveOnlineVO liveOnlineVO, View convertView) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.square_list_item_new, null);

            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_bg);

            //标签左
            mViewHolder.mTextViewTag = (TextView) convertView.findViewById(R.id.tv_tag);
            //价格
            mViewHolder.mTextViewPrice = (TextView) convertView.findViewById(R.id.price);
            //标题
            mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.title);
            //老师名称
            mViewHolder.mTextViewTeacherNickName = (TextView) convertView.findViewById(R.id.tv_name);
            //城市
            mViewHolder.mTextViewArea = (TextView) convertView.findViewById(R.id.tv_city);
            //年级
            mViewHolder.mTextViewGrade = (TextView) convertView.findViewById(R.id.tv_grade);
            //科目
            mViewHolder.mTextViewSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            //查看次数
            mViewHolder.mImageViewCount = (TextView) convertView.findViewById(R.id.tv_count);
            //直播开始时间
            mViewHolder.mImageViewStartTime = (TextView) convertView.findViewById(R.id.tv_starttime);
            // Storing the holder as the tag lets later calls skip the findViewById lookups for
            // this row.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The cover image wins. The head URL is used only when the cover is empty, and when both
        // are empty no image call is made.
        if (!TextUtils.isEmpty(liveOnlineVO.getLive_cover())){
            ImageLoader.getInstance(context).DisplayImage(true, liveOnlineVO.getLive_cover(), mViewHolder.mImageView);
        }else if (!TextUtils.isEmpty(liveOnlineVO.getHeadUrl())){
            ImageLoader.getInstance(context).DisplayImage(true, liveOnlineVO.getHeadUrl(), mViewHolder.mImageView);
        }
        // Each status branch sets the visibility of the start time, view count and tag itself,
        // since a recycled row may still carry the settings of another status.
        String status=liveOnlineVO.getStatus();
        //1 未开始
        // 2 直播中

        if ("1".equals(status)){
            mViewHolder.mImageViewStartTime.setVisibility(View.VISIBLE);
            mViewHolder.mImageViewCount.setVisibility(View.GONE);
            mViewHolder.mTextViewTag.setVisibility(View.VISIBLE);
            mViewHolder.mTextViewTag.setBackgroundResource(R.drawable.shape_square_tag_left_background2);
            mViewHolder.mTextViewTag.setText("预播");
            mViewHolder.mImageViewStartTime.setText(dateFormat.format(liveOnlineVO.getStart_time()));
            // An empty price, or one that parses to zero, shows "免费". Otherwise the raw string
            // follows "￥", so "25" shows as "￥25". A non-numeric string makes Double.valueOf throw
            // NumberFormatException.
            if (TextUtils.isEmpty(liveOnlineVO.getPrice_online())||Double.valueOf(liveOnlineVO.getPrice_online())==0){
                mViewHolder.mTextViewPrice.setText("免费");
            }else {
                mViewHolder.mTextViewPrice.setText("￥"+liveOnlineVO.getPrice_online());
            }
        }else if ("2".equals(status)){
            mViewHolder.mImageViewStartTime.setVisibility(View.GONE);
            mViewHolder.mImageViewCount.setVisibility(View.VISIBLE);
            mViewHolder.mTextViewTag.setVisibility(View.VISIBLE);
            mViewHolder.mImageViewCount.setText(liveOnlineVO.getViews_num());
            mViewHolder.mTextViewTag.setBackgroundResource(R.drawable.shape_square_tag_left_background);
            mViewHolder.mTextViewTag.setText("直播");
            if (TextUtils.isEmpty(liveOnlineVO.getPrice_online())||Double.valueOf(liveOnlineVO.getPrice_online())==0){
                mViewHolder.mTextViewPrice.setText("免费");
            }else {
                mViewHolder.mTextViewPrice.setText("￥"+liveOnlineVO.getPrice_online());
            }
        }else if ("3".equals(status)){
            // Status "3" hides the tag and prices the row with getPrice_record instead of
            // getPrice_online, using the same free-or-"￥" rule.
            mViewHolder.mImageViewStartTime.setVisibility(View.GONE);
            mViewHolder.mImageViewCount.setVisibility(View.VISIBLE);
            mViewHolder.mTextViewTag.setVisibility(View.GONE);
            mViewHolder.mImageViewCount.setText(liveOnlineVO.getViews_num());
            if (TextUtils.isEmpty(liveOnlineVO.getPrice_record())||Double.valueOf(liveOnlineVO.getPrice_record())==0){
                mViewHolder.mTextViewPrice.setText("免费");
            }else {
                mViewHolder.mTextViewPrice.setText("￥"+liveOnlineVO.getPrice_record());
            }
        }
        mViewHolder.mTextViewTitle.setText(liveOnlineVO.getO_title());

        // Names longer than six characters are cut to their first six plus "...", so an
        // eight-character name shows six characters and the dots. Shorter or empty names pass
        // through unchanged.
        if (!TextUtils.isEmpty(liveOnlineVO.getUser_nickname()) && liveOnlineVO.getUser_nickname().length() > 6) {
            mViewHolder.mTextViewTeacherNickName.setText(liveOnlineVO.getUser_nickname().substring(0, 6)+"...");
        } else {
            mViewHolder.mTextViewTeacherNickName.setText(liveOnlineVO.getUser_nickname());
        }

        String area = liveOnlineVO.getCity_name();
        // Only a trailing "市" is removed. Because endsWith holds, the last occurrence found by
        // lastIndexOf is the final character, so a three-character city name ending in it keeps
        // its first two characters.
        if (!TextUtils.isEmpty(area) && area.endsWith("市")) {
            area = area.substring(0, area.lastIndexOf("市"));
        }
        mViewHolder.mTextViewArea.setText(area);


        // Grade is hidden when empty, while the subject below stays visible and is cleared to an
        // empty string.
        if (!TextUtils.isEmpty(liveOnlineVO.getTopic_grade())){
            mViewHolder.mTextViewGrade.setVisibility(View.VISIBLE);
            mViewHolder.mTextViewGrade.setText(liveOnlineVO.getTopic_grade());
        }else {
            mViewHolder.mTextViewGrade.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(liveOnlineVO.getTopic_subject())){
            mViewHolder.mTextViewSubject.setText(liveOnlineVO.getTopic_subject());
        }else {
            mViewHolder.mTextViewSubject.setText("");
        }

        return convertView;
    }

    public class ViewHolder {

        public ImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewPrice;
        public TextView mTextViewTag;
        public TextView mTextViewTeacherNickName;
        public TextView mTextViewArea;
        public TextView mTextViewGrade;
        public TextView mTextViewSubject;
        public TextView mImageViewCount;
        public TextView mImageViewStartTime;

    }
}

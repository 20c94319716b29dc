/*
 * Binds a list of TeacherProfileVO entries to list rows, one profile per row, showing avatar,
 * nickname, grade, a gender icon and a follow-state icon. setData replaces the list and triggers a
 * redraw. getView inflates each row once and reuses its looked-up child views through
 * ItemViewHolder. Taps on the follow icon go to the listener registered with
 * setMItemOnClickLinstener, which needs to be set before a row with a follow status is tapped.
 */
package com.bu54.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyFollowDetailAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setData is called; setData stores the caller's
     * list reference rather than a copy, so the adapter and the caller share one list.
     */
    List<TeacherProfileVO> data         = new ArrayList<TeacherProfileVO>();

    Activity                   activity;
    private AdapterView.OnItemClickListener itemClickListener;

    public MyFollowDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reports zero rows whenever the list fails the Util.isNullOrEmpty check, so a null list
        // set through setData asks the list view for nothing.
        if (!Util.isNullOrEmpty(getData())) {
            return getData().size();
        }
        return 0;
    }

    public List<TeacherProfileVO> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(getData())) {
            return getData().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Rows are inflated only when no recycled view is offered; the holder keeps the five child
        // views in the row's tag so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_list_myfollow_adapter, null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.imageview_head);
            holder.username = (TextView) convertView.findViewById(R.id.textview_username);
            holder.school = (TextView) convertView.findViewById(R.id.textview_School);
            holder.sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.iv_is_follow);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        Object obj = data.get(position);
        if (obj instanceof TeacherProfileVO) {
            TeacherProfileVO profileVO = (TeacherProfileVO) obj;

            // A remote avatar URL wins; without one, a gender-based default header is used, and
            // with neither the image view is left as it was.
            String avatar = profileVO.getAvatar_new();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.getInstance(activity).DisplayHeadImage(true, avatar, holder.avatar);
            } else {
                String gender = profileVO.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    ImageUtil.setDefaultTeacherHeader(holder.avatar, gender);
                }
            }

            final String gender = profileVO.getGender();
            if (!TextUtils.isEmpty(gender)) {
                holder.sex.setVisibility(View.VISIBLE);
                // Gender codes compare case-insensitively: "f" or "F" shows the female icon, "m"
                // or "M" the male one, and any other non-empty code hides the icon.
                if ("F".equalsIgnoreCase(gender)) {
                    holder.sex.setImageResource(R.drawable.icon_weman);
                } else if ("M".equalsIgnoreCase(gender)) {
                    holder.sex.setImageResource(R.drawable.icon_man);
                } else {
                    holder.sex.setVisibility(View.GONE);
                }
            }

            String username = profileVO.getNickname();

            if (!TextUtils.isEmpty(username)) {
                holder.username.setText(username);
            }

            String grade = profileVO.getGrade();
            if (!TextUtils.isEmpty(grade)) {
                holder.school.setVisibility(View.VISIBLE);
                holder.school.setText(grade);
            } else {
                holder.school.setVisibility(View.GONE);
            }

            // Status "1" shows the unfollow_myylx drawable and "2" the follow_myylx drawable; the
            // icon is made visible for any non-empty status.
            final String followStatus = profileVO.getIs_follow();
            if (!TextUtils.isEmpty(followStatus)) {
                holder.followIcon.setVisibility(View.VISIBLE);
                if ("1".equals(followStatus)) {
                    holder.followIcon.setImageResource(R.drawable.unfollow_myylx);
                    
                } else if ("2".equals(followStatus)) {
                    holder.followIcon.setImageResource(R.drawable.follow_myylx);
                   
                }
            }
            // A new listener is attached on every bind so a recycled row reports the position and
            // status it shows now, not those of the profile it first displayed.
            holder.followIcon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   if (TextUtils.isEmpty(followStatus)) {
                       return;
                   }
                   // Passes no AdapterView, the row index plus one as position, and the follow
                   // status as the id; for row 0 with status "2" the call is onItemClick(null, v,
                   // 1, 2). A non-numeric status makes Integer.parseInt throw
                   // NumberFormatException here.
                   itemClickListener.onItemClick(null,v,position+1,Integer.parseInt(followStatus));
                    
                }
            });

        }
        return convertView;
    }

    public void setData(List<TeacherProfileVO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Only one listener is held, so a second call replaces the first.
     */
    public void setMItemOnClickLinstener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ItemViewHolder {

        ImageView avatar;
        TextView username;
        TextView school;

        ImageView sex;

        ImageView followIcon;
    }

}

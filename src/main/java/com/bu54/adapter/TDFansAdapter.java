/*
 * Lists users in a RecyclerView, showing an avatar and a nickname per row. Each holder resizes its
 * row, avatar, margins and text from fixed base sizes times GlobalCache's UI height multiple.
 * bindFan fills in only items that are TeacherProfileVO. It uses the avatar URL, falls back to a
 * gender-based default head, and clears the nickname when it is empty. The list is untyped and
 * read by position.
 */
package com.bu54.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;

import java.util.List;

public class TDFansAdapter extends RecyclerView.Adapter<TDFansAdapter.FanViewHolder> {

    private BaseActivity activity;
    /**
     * Untyped list. Elements of any type other than TeacherProfileVO are left unbound by bindFan.
     */
    private List fans;

    public TDFansAdapter(BaseActivity activity, List fans) {
        this.activity = activity;
        this.fans = fans;
    }

    class FanViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;//头像
        TextView nameView;//昵称
        LinearLayout rootLayout;

        public FanViewHolder(View view) {
            super(view);
            this.headView = (ImageView)view.findViewById(R.id.imageview_head);
            this.nameView = (TextView)view.findViewById(R.id.textview_username);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
            // Scales the layout from base values, truncating each to int. With a multiple of 1.5,
            // the row is 97 px high (from 97.5), the avatar is 45 by 45 px, and both margins are
            // 15 px.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams1.height = (int) (65 * GlobalCache.getInstance().getUiHeightMultiple());
            rootLayout.setLayoutParams(layoutParams1);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) headView.getLayoutParams();
            layoutParams2.height = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
            layoutParams2.width = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
            layoutParams2.leftMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
            headView.setLayoutParams(layoutParams2);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) nameView.getLayoutParams();
            layoutParams3.leftMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
            nameView.setLayoutParams(layoutParams3);
            // COMPLEX_UNIT_PX makes the scaled value a raw pixel size, so 16 with a multiple of
            // 1.5 gives 24 px text.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * GlobalCache.getInstance().getUiHeightMultiple());
        }
    }

    private void bindFan(FanViewHolder holder,int position) {
        Object userObj = fans.get(position);
        // Rows whose item is not a TeacherProfileVO keep whatever the recycled holder showed last.
        if (userObj instanceof TeacherProfileVO) {
            // 获取老师头像
            TeacherProfileVO teachProfile = (TeacherProfileVO) userObj;
            String headPortrait = teachProfile.getAvatar_new();
            // The avatar URL takes priority. Without it, the default teacher head for the gender
            // is used. When both are empty, the image view is left as it was.
            if (!TextUtils.isEmpty(headPortrait)) {
                ImageLoader.getInstance(activity).DisplayHeadImage(true,headPortrait, holder.headView);
            } else {
                String gender = teachProfile.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    ImageUtil.setDefaultTeacherHeader(holder.headView, gender);
                }
            }

            String nickname = teachProfile.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.nameView.setText(nickname);
            } else {
                holder.nameView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return fans == null ? 0 : fans.size();
    }

    @Override
    public void onBindViewHolder(FanViewHolder holder, int position) {
        bindFan(holder,position);
    }

    @Override
    public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FanViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_list_followme, parent, false));
    }
}

/*
 * Shows room members' avatars in a strip and opens a member's profile card on tap. setData points
 * the adapter at the caller's list, and getView loads each avatar as a circle. onItemClick opens a
 * LiveUserDetailDialog whose @ action pre-fills the host screen's message input. At most one card
 * is kept open at a time, and closeDialog lets the host dismiss it.
 */
package com.bu54.live.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.custom.LiveUserDetailDialog;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.utils.GlideCircleTransform;
import com.bu54.live.views.LiveActivity;
import com.bu54.livebj.LiveBJActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The horizontal strip of room members' heads. A tap opens the member's profile card
 * (LiveUserDetailDialog), whose "@TA" opens the room's input with "@name ".
 */
public class LiveRommMembersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private BaseActivity activity;
    private List<MemberInfo> members;
    private LiveUserDetailDialog detailDialog;

    public LiveRommMembersAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /** Keeps the list by reference; callers change it and call notifyDataSetChanged. */
    public void setData(List<MemberInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_live_room_member, null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.imageview_member_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberInfo member = members.get(position);
        // The default head is set first so a recycled row never keeps the previous member's
        // avatar, either while the new one loads or when this member has none.
        holder.headImage.setImageResource(R.drawable.icon_head_unlogin);
        if (!TextUtils.isEmpty(member.getAvatar())) {
            // Loaded with a circular transform and the same default head as placeholder. An empty
            // avatar URL skips the load.
            Glide.with(activity).load(member.getAvatar()).transform(new GlideCircleTransform(activity))
                    .placeholder(R.drawable.icon_head_unlogin).into(holder.headImage);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null when no list is set, so a tap then does nothing.
        MemberInfo member = (MemberInfo) getItem(position);
        if (member == null) {
            return;
        }
        // Closing any earlier card first means at most one card is ever open.
        closeDialog();
        detailDialog = new LiveUserDetailDialog(activity);
        detailDialog.setListener(new LiveUserDetailDialog.ATTaListener() {
            @Override
            public void atTa(MemberInfo memberInfo) {
                // The trailing space separates the mention from the message; for example, user
                // "Lily" gives "@Lily ".
                String text = "@" + memberInfo.getUserName() + " ";
                // Only the two live screens have an input to fill; under any other activity the @
                // action does nothing.
                if (activity instanceof LiveActivity) {
                    ((LiveActivity) activity).inputMsgDialog(text);
                } else if (activity instanceof LiveBJActivity) {
                    ((LiveBJActivity) activity).inputMsgDialog(text);
                }
            }
        });
        detailDialog.show(member);
    }

    /** Closes the profile card opened from the strip, if any. */
    public void closeDialog() {
        if (detailDialog != null) {
            detailDialog.close();
            detailDialog = null;
        }
    }

    private static class ViewHolder {
        ImageView headImage;
    }
}

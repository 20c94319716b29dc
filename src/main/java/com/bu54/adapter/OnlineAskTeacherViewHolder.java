package com.bu54.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one OnlineAskTeacherListAdapter row (online_restore_list_item), kept in the row's
 * tag.
 */
public class OnlineAskTeacherViewHolder {

    final OnlineAskTeacherListAdapter adapter;

    TextView tv_name;
    ImageView iv_head;
    TextView tv_agency_name;
    TextView tv_major_name;
    TextView unread_msg_number;
    TextView tv_consult_desc;
    TextView tv_consult_date;
    TextView tv_reward_title;

    OnlineAskTeacherViewHolder(OnlineAskTeacherListAdapter adapter) {
        this.adapter = adapter;
    }
}

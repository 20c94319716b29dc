/*
 * Handles taps on the in-progress list by starting ChatActivity for the tapped consultation. It
 * passes the teacher's id and nickname, the avatar and gender when present, fixed role and type
 * codes, and the record id as askId.
 */
package com.bu54.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bu54.chat.activity.ChatActivity;
import com.bu54.net.vo.OnlineRecord;

/**
 * "In progress" tab: a tap opens the chat with the teacher who took the consultation.
 */
public class ItemClickInProgressListener implements AdapterView.OnItemClickListener {

    private final OnlineAskItemFragment fragment;

    public ItemClickInProgressListener(OnlineAskItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof OnlineRecord)) {
            return; // the list's header or footer
        }
        OnlineRecord record = (OnlineRecord) item;
        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
        intent.putExtra("userId", record.getTeacherId());
        intent.putExtra("nick_name", record.getTeacher_nick_name());
        // The teacher object can be null, so avatar and gender are sent only when it exists;
        // otherwise the chat gets just the id and nickname.
        if (record.getTeacher() != null) {
            intent.putExtra("avatar", record.getTeacher().getAvatar_new());
            intent.putExtra("gender", record.getTeacher().getGender());
        }
        intent.putExtra("role", 2);
        // as OnlineOkActivity opens a consultation's chat
        intent.putExtra("type", 20);
        // Sent as a String, so record id 57 becomes "57".
        intent.putExtra("askId", record.getRecordId() + "");
        fragment.startActivity(intent);
    }
}

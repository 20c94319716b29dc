/*
 * Wraps a chat location message. One constructor adopts a received or stored EMMessage. The other
 * builds an outgoing one from coordinates and an address. The two overrides turn the message into
 * a one-line digest for lists and into text in a chat row.
 */
package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bu54.R;
import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;

/***
 * @desc 位置消息体
 *
 */
public class LocationMessage extends Bu54ChatMessage {

    public LocationMessage(EMMessage message) {
        super(message);
    }

    /**
     * A new outgoing location (coordinates and address) to toChatUsername.
     */
    public LocationMessage(double latitude, double longitude, String address,
                           String toChatUsername, int type, String nickName, String avatar,
                           String gender, int role) {
        super(EMMessage.Type.LOCATION, new LocationMessageBody(address, latitude, longitude),
                toChatUsername, type, nickName, avatar, gender, role);
    }

    /**
     * A received location reads "<sender>的位置"; a sent one "[位置]".
     */
    @Override
    public String getMessageDigest(Context context) {
        // isSelf picks the case. A sent location gets the plain prefix string and never reads the
        // nickname attribute.
        if (!isSelf()) {
            String digest = getStringResource(context, R.string.location_recv);
            // The received string is a format pattern filled with the sender's nickname attribute.
            // If reading that attribute or formatting throws, the exception is only printed and
            // the unfilled pattern is returned below.
            try {
                return String.format(digest, message.getStringAttribute("nickname"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return digest;
        }
        return getStringResource(context, R.string.location_prefix);
    }

    /**
     * Shows "[位置]" and the address; an outgoing message not yet sent is sent now.
     */
    @Override
    public void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        holder.tv.setVisibility(View.VISIBLE);
        // The address follows the prefix directly, with no separator between them.
        holder.tv.setText(getStringResource(activity, R.string.location_prefix)
                + ((LocationMessageBody) message.getBody()).getAddress());
        // The holder's views can come from a row whose message set a click handler, so it is
        // cleared before this row is shown.
        holder.tv.setOnClickListener(null);
        sendOrFetch(activity, adapter, holder);
    }
}

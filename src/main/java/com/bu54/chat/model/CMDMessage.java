/*
 * Command message whose digest is the command body's action string, taken out of JSON for most
 * types, and whose summary is that digest with smiley text converted by SmileUtils. save and
 * showMessage do nothing, and showStatus only switches the spinner and failure icon by send
 * status.
 */
package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.View;

import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.bu54.chat.utils.SmileUtils;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @desc 命令消息体
 * 
 */
public class CMDMessage extends Bu54Message {

    public CMDMessage(EMMessage message) {
        this.message = message;
    }

    @Override
    public String getMessageDigest(Context context) {
        // A null message returns "" before the body cast is tried.
        if (message == null) {
            return "";
        }
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        String ret = body.action;
        // For type 0 or 10 the action is returned as it is. Any other type treats the action as
        // JSON and returns its "msg" field, e.g. {"msg":"hi"} with type 3 gives "hi". If parsing
        // fails, the raw action is kept.
        int type = getType();
        if (type != 0
                && 10 != type) {
            try {
                JSONObject jObj = new JSONObject(ret);
                ret = jObj.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public Spannable getSummary(Context context) {
        return SmileUtils.getSmiledText(context,
                getMessageDigest(context));
    }

    @Override
    public void save() {
    }

    @Override
    public void showMessage(Activity activity, MessageAdapter message,  ViewHolder holder) {

    }

    @Override
    public void showStatus(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        // Any status other than SUCCESS, FAIL and INPROGRESS, such as CREATE, leaves both views
        // unchanged.
        switch (message.status) {
            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            default:
        }
    }

}

package com.bu54.chat.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;

import java.io.File;

/***
 * @desc 文件消息体
 *
 */
public class FileMessage extends Bu54ChatMessage {

    public FileMessage(EMMessage message) {
        super(message);
    }

    /**
     * A new outgoing file (a file on the device) to toChatUsername.
     */
    public FileMessage(String filePath, String toChatUsername, int type, String nickName,
                       String avatar, String gender, int role) {
        super(EMMessage.Type.FILE, new NormalFileMessageBody(new File(filePath)), toChatUsername,
                type, nickName, avatar, gender, role);
    }

    @Override
    public String getMessageDigest(Context context) {
        return getStringResource(context, R.string.file);
    }

    /**
     * Shows "[文件]" and the file name; a tap opens the file on the device with an app that can.
     * An outgoing file not yet sent is sent now; an incoming one still to come is fetched.
     */
    @Override
    public void showMessage(final Activity activity, MessageAdapter adapter, ViewHolder holder) {
        final NormalFileMessageBody body = (NormalFileMessageBody) message.getBody();
        holder.tv.setVisibility(View.VISIBLE);
        holder.tv.setText(getMessageDigest(activity) + body.getFileName());
        holder.tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (body.getLocalUrl() == null || !new File(body.getLocalUrl()).isFile()) {
                    Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(body.getLocalUrl())), "*/*");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendOrFetch(activity, adapter, holder);
    }
}

package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;

import java.io.File;

/***
 * @desc 视频消息体
 *
 */
public class VideoMessage extends Bu54ChatMessage {

    public VideoMessage(EMMessage message) {
        super(message);
    }

    /**
     * A new outgoing video (a file on the device, its thumbnail file and its length in seconds) to
     * toChatUsername.
     */
    public VideoMessage(String filePath, String thumbPath, int length, String toChatUsername,
                        int type, String nickName, String avatar, String gender, int role) {
        super(EMMessage.Type.VIDEO, new VideoMessageBody(new File(filePath), thumbPath, length),
                toChatUsername, type, nickName, avatar, gender, role);
    }

    @Override
    public String getMessageDigest(Context context) {
        return getStringResource(context, R.string.video);
    }

    @Override
    boolean showsProgressText() {
        return true;
    }

    /**
     * Shows the thumbnail; a tap plays the video from its file on the device. An outgoing video
     * not yet sent is uploaded now with its progress; an incoming one still to come is fetched.
     */
    @Override
    public void showMessage(final Activity activity, MessageAdapter adapter, ViewHolder holder) {
        final VideoMessageBody body = (VideoMessageBody) message.getBody();
        holder.iv.setVisibility(View.VISIBLE);
        if (body.getThumbnailPath() != null && new File(body.getThumbnailPath()).isFile()) {
            holder.iv.setImageBitmap(BitmapFactory.decodeFile(body.getThumbnailPath()));
        } else {
            holder.iv.setImageResource(R.drawable.app_panel_video_icon);
        }
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (body.getLocalUrl() == null || !new File(body.getLocalUrl()).isFile()) {
                    Toast.makeText(activity, "视频文件不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(body.getLocalUrl())), "video/*");
                activity.startActivity(intent);
            }
        });
        sendOrFetch(activity, adapter, holder);
    }
}

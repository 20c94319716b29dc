package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.bu54.R;
import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.bu54.util.ImageLoader;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

/***
 * @desc 图片消息体
 *
 */
public class ImageMessage extends Bu54ChatMessage {

    /**
     * Longest side, in pixels, of the picture decoded for the chat row.
     */
    private static final int THUMB_SIZE = 200;

    public ImageMessage(EMMessage message) {
        super(message);
    }

    /**
     * A new outgoing image (a file on the device) to toChatUsername.
     */
    public ImageMessage(String imagePath, String toChatUsername, int type, String nickName,
                        String avatar, String gender, int role) {
        super(EMMessage.Type.IMAGE, new ImageMessageBody(new File(imagePath)), toChatUsername,
                type, nickName, avatar, gender, role);
    }

    @Override
    public String getMessageDigest(Context context) {
        return getStringResource(context, R.string.picture);
    }

    @Override
    boolean showsProgressText() {
        return true;
    }

    /**
     * Shows the picture from its file on the device, or from its address when it has none here.
     * An outgoing image not yet sent is uploaded now with its progress; an incoming one still to
     * come is fetched with its progress.
     */
    @Override
    public void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        holder.iv.setVisibility(View.VISIBLE);
        holder.iv.setOnClickListener(null);
        String localUrl = body.getLocalUrl();
        if (localUrl != null && new File(localUrl).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localUrl, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            holder.iv.setImageBitmap(BitmapFactory.decodeFile(localUrl, options));
        } else {
            holder.iv.setImageDrawable(null);
            ImageLoader.getInstance(activity).DisplayImage(false, body.getRemoteUrl(), holder.iv);
        }
        sendOrFetch(activity, adapter, holder);
    }
}

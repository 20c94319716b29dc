/*
 * Posts and removes a single chat-message notification. Both methods use the fixed id notifiId, so
 * each new message replaces the one already shown and clearNotification removes it.
 * notifyNewMessage takes the title and text from the message's nickname and digest, and tapping
 * the notification opens ChatActivity with the sender's details as extras.
 */
package com.bu54.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.chat.model.Bu54Message;

public class Bu54NotificationManager {
    /**
     * The same id is passed to notify and cancel, so at most one of these notifications is shown
     * at a time.
     */
    public static final int notifiId = 11;

    public static void clearNotification() {
        NotificationManager manager = (NotificationManager) Bu54Application.getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifiId);
    }

    public static void notifyNewMessage(Bu54Message message) {
        Context context = Bu54Application.getInstance().getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_50)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        String msgString = message.getMessageDigest(context);
        String userName = message.getNickName(null);
        builder.setTicker(userName + ": " + msgString);
        builder.setContentText(msgString);
        builder.setContentTitle(userName);
        Intent intent = new Intent(context, ChatActivity.class);
        if (message != null) {
            intent.putExtra("userId", message.getSender());
            intent.putExtra("nick_name", message.getNickName(null));
            intent.putExtra("avatar", message.getAvatar(null));
            intent.putExtra("gender", message.getGender());
            intent.putExtra("role", message.getRole());
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, the existing PendingIntent is reused and
        // its extras are replaced, so a tap always opens the chat with the latest sender.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        manager.notify(notifiId, builder.build());
    }
}

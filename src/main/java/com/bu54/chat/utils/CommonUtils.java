/*
 * Static chat helpers: a network check, an external storage check that PathUtil uses to choose its
 * root folder, and a message digest built through MessageFactory.
 */
package com.bu54.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.model.MessageFactory;
import com.easemob.chat.EMMessage;

public class CommonUtils {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // With no active network this is null and the answer is false; a null context gives
            // false too.
            if (networkInfo != null) {
                return networkInfo.isAvailable() && networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 检测Sdcard是否存在
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示（"" for a null message）
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        Bu54Message bu54Message = MessageFactory.getMessage(message);
        // MessageFactory gives null for a null message or an unlisted type, and both cases yield
        // an empty digest.
        return bu54Message == null ? "" : bu54Message.getMessageDigest(context);
    }
}

/*
 * Abstract base for chat messages, wrapping an SDK EMMessage in the package-visible message field
 * that subclasses set. Profile data is read from message attributes: plain keys hold the sender's
 * own profile and "tag_" keys hold the peer profile, both written by setAttributes, and isSelf
 * picks which set a getter reads. The send helpers show progress in a MessageAdapter ViewHolder
 * and hand the message to EMChatManager. When the send finishes they report its timing to
 * MobclickAgent and update the views on the UI thread. Subclasses supply the digest, summary,
 * saving and rendering.
 */
package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.bu54.chat.utils.CommonUtils;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

/***
 * @desc chat 单聊消息体
 *
 */
public abstract class Bu54Message {

    public static final String IMAGE_DIR = "chat/image/";
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";

    protected final String TAG = "Message";
    /**
     * Subclass constructors assign this, and most methods read it directly, so it must be set
     * before any other call.
     */
    EMMessage message;
    /**
     * Time description supplied through setDesc; nothing in this class computes it.
     */
    private String desc;
    /**
     * Whether a time label should show, set by setHasTime from the gap to the previous message.
     */
    private boolean hasTime;

    protected Map<String, Timer> timers = new Hashtable<String, Timer>();

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    String getStringResource(Context context, int id) {
        return context.getResources().getString(id);
    }

    public void asyncFetchMessage(Context context, final BaseAdapter adapter) {
        // A refetch happens only for a FAIL status while the network is connected, and it runs on
        // a new thread so the SDK call stays off the caller's thread.
        if (message.status == EMMessage.Status.FAIL) {
            if (CommonUtils.isNetWorkConnected(context)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        EMChatManager.getInstance().asyncFetchMessage(
                                message);
                    }
                }).start();
            }
        }
    }

    //对方的头像
    public String getAvatar(Bu54Conversation conversation) {
        // Received messages try "avatar_new" and then "avatar"; sent messages try "tag_avatar_new"
        // and then "tag_avatar". A missing key makes getStringAttribute throw: the first miss is
        // swallowed so the thumbnail key gets a turn, the second is printed, and then resu from
        // the first lookup is returned.
        String resu = "";
        if (conversation == null) {
            if (!isSelf()) {
                //对方
                try {
                    resu = message.getStringAttribute("avatar_new");
                } catch (Exception e) {
                    // fall back to the thumbnail attribute
                }
                if (!TextUtils.isEmpty(resu)) {
                    return resu;
                }
                try {
                    return message.getStringAttribute("avatar");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    resu = message.getStringAttribute("tag_avatar_new");
                } catch (Exception e) {
                    // fall back to the thumbnail attribute
                }
                if (!TextUtils.isEmpty(resu)) {
                    return resu;
                }
                try {
                    return message.getStringAttribute("tag_avatar");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // These two conversation names get fixed image paths, whatever avatar attributes the
            // message carries.
            if ("xiaoshi".equals(conversation.getUserName())) {
                return "/img/kefu.png";
            } else if ("57".equals(conversation.getUserName())) {
                return "/img/xitong1.png";
            } else {
                if (!isSelf()) {
                    //对方
                    try {
                        resu = message.getStringAttribute("avatar_new");
                    } catch (Exception e) {
                        // fall back to the thumbnail attribute
                    }
                    if (!TextUtils.isEmpty(resu)) {
                        return resu;
                    }
                    try {
                        return message.getStringAttribute("avatar");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        resu = message.getStringAttribute("tag_avatar_new");
                    } catch (Exception e) {
                        // fall back to the thumbnail attribute
                    }
                    if (!TextUtils.isEmpty(resu)) {
                        return resu;
                    }
                    try {
                        return message.getStringAttribute("tag_avatar");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resu;
    }

    public String getCardIds() {
        // Like the other single-key getters here, a missing or non-string attribute is caught and
        // printed, and the "" default is returned.
        String resu = "";
        try {
            resu = message.getStringAttribute("ids");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resu;
    }

    /**
     * create time desc
     */
    public String getDesc() {
        return desc;
    }

    //对方的性别
    public String getGender() {
        String resu = "";
        // Received messages give the sender's "gender"; sent ones give "tag_gender", the peer's
        // value stored when the message was built.
        boolean isSelf = isSelf();
        if (!isSelf) {
            //对方
            try {
                resu = message.getStringAttribute("gender");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                resu = message.getStringAttribute("tag_gender");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resu;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public EMMessage getMessage() {
        return message;
    }

    public abstract String getMessageDigest(Context context);

    public String getMsgId() {
        return message.getMsgId();
    }

    public long getMsgTime() {
        return message.getMsgTime();
    }

    //对方的昵称
    public String getNickName(Bu54Conversation conversation) {
        String resu = "";
        // Conversations named "xiaoshi" or "57" get fixed display names. Otherwise received
        // messages read "nickname" and sent ones read "tag_nickname", giving "" when the key is
        // absent.
        if (conversation == null) {
            boolean isSelf = isSelf();
            if (!isSelf) {
                //对方
                try {
                    resu = message.getStringAttribute("nickname");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    resu = message.getStringAttribute("tag_nickname");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if ("xiaoshi".equals(conversation.getUserName())) {
                return "示例客服";
            } else if ("57".equals(conversation.getUserName())) {
                return "系统消息";
            } else {
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    //对方
                    try {
                        resu = message.getStringAttribute("nickname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        resu = message.getStringAttribute("tag_nickname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resu;
    }

    public String getOrderId() {
        String resu = "";
        try {
            resu = message.getStringAttribute("order_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resu;
    }

    //对方的角色判断
    public int getRole() {
        // setAttributes always writes role 1 and a tag_role of 1 or 2, so a result of 0 means the
        // chosen key was missing or not an int.
        int resu = 0;
        boolean isSelf = isSelf();
        if (!isSelf) {
            //对方
            try {
                resu = message.getIntAttribute("role");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                resu = message.getIntAttribute("tag_role");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resu;
    }

    public String getRoomId() {
        String resu = "";
        try {
            resu = message.getStringAttribute("roomid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resu;
    }

    public String getSender() {
        return message.getFrom();
    }

    /**
     * return the content of certain type message
     */
    public abstract Spannable getSummary(Context context);

    public String getTeacherId() {
        String resu = "";
        try {
            resu = message.getStringAttribute("teacher_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resu;
    }

    public String getTeacherName() {
        String resu = "";
        try {
            resu = message.getStringAttribute("teacher_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resu;
    }

    public int getType() {
        // The int read is tried first, and on failure a string value is parsed, e.g. "3" gives 3.
        // If both fail, including NumberFormatException on a non-numeric string, the result stays
        // 0.
        int resu = 0;
        try {
            resu = message.getIntAttribute("type");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String type = message.getStringAttribute("type");
                resu = Integer.parseInt(type);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return resu;
    }

    public String getUserId() {
        String resu = "";
        try {
            resu = message.getStringAttribute("user_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resu;
    }

    public boolean isSelf() {
        // SEND marks a message written by the local user; the profile getters use this to choose
        // between plain and "tag_" keys.
        return message.direct == EMMessage.Direct.SEND;
    }

    public boolean isSendFail() {
        return message.status == EMMessage.Status.FAIL;
    }

    public void resendMsg() {
        // Only sets the status back to CREATE; no send is started here.
        this.message.status = EMMessage.Status.CREATE;
    }

    public abstract void save();

    protected void sendEvent2Umeng(final Activity activity, final long sendTime) {
        // Elapsed time is measured when the runnable runs and cast to int, e.g. 1500 elapsed gives
        // value 1500. The status reads "success" only for SUCCESS. Text and location share
        // "text_msg", image, voice and video each have their own event, and other types report
        // nothing.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                long during = System.currentTimeMillis()
                        - sendTime;
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", message.status == EMMessage.Status.SUCCESS ? "success"
                        : "failure");

                switch (message.getType()) {
                    case TXT:
                    case LOCATION:
                        MobclickAgent.onEventValue(activity, "text_msg", map,
                                (int) during);
                        break;
                    case IMAGE:
                        MobclickAgent.onEventValue(activity, "img_msg", map,
                                (int) during);
                        break;
                    case VOICE:
                        MobclickAgent.onEventValue(activity, "voice_msg",
                                map, (int) during);
                        break;
                    case VIDEO:
                        MobclickAgent.onEventValue(activity, "video_msg",
                                map, (int) during);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    protected void sendMsgInBackground(final Activity activity, final MessageAdapter adapter,
                                       final ViewHolder holder) {

        // Swaps the failure icon for the spinner before sending. Success and error both report
        // timing and call updateSendedView, which reads the final status to decide whether the
        // icon shows. Progress callbacks are ignored.
        holder.staus_iv.setVisibility(View.GONE);
        holder.pb.setVisibility(View.VISIBLE);

        // Taken before the send starts, so the reported duration covers the whole send.
        long sendTime = System.currentTimeMillis();

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                sendEvent2Umeng(activity, sendTime);
                updateSendedView(activity, adapter, holder);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                sendEvent2Umeng(activity, sendTime);
                updateSendedView(activity, adapter, holder);
            }
        });
    }

    // 发送结束后刷新状态：隐藏进度，失败时显示失败图标
    protected void updateSendedView(final Activity activity, final MessageAdapter adapter, final ViewHolder holder) {
        // View changes are posted to the UI thread because this runs from send callbacks;
        // notifyDataSetChanged redraws the list with the new status.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                holder.pb.setVisibility(View.GONE);
                holder.staus_iv.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * send message of image type
     *
     * @param holder
     */
    protected void sendPictureMessage(final Activity activity,
                                      final ViewHolder holder) {
        // Unlike sendMsgInBackground, this shows a percent label starting at "0%" and updates it
        // on each progress callback. On error it shows the failure icon and a toast joining two
        // failure strings; on success it only hides the spinner and label. Exceptions while
        // starting the send are caught and printed.
        try {
            String to = message.getTo();
            holder.staus_iv.setVisibility(View.GONE);
            holder.pb.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("0%");
            long sendTime = System.currentTimeMillis();
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d(TAG, "send image message successfully");
                    sendEvent2Umeng(activity, sendTime);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.pb.setVisibility(View.GONE);
                            holder.tv.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.tv.setText(progress + "%");
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    sendEvent2Umeng(activity, sendTime);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.pb.setVisibility(View.GONE);
                            holder.tv.setVisibility(View.GONE);
                            holder.staus_iv.setVisibility(View.VISIBLE);
                            Toast.makeText(
                                    activity,
                                    activity.getString(R.string.send_fail)
                                            + activity.getString(R.string.connect_failuer_toast),
                                    Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showDownloadImageProgress(final Activity activity,
                                             final MessageAdapter adapter, final ViewHolder holder) {
        System.err.println("!!! show download image progress");
        // The body must be a FileMessageBody, or the cast throws. This only installs a download
        // callback and starts no download. Progress text updates only for IMAGE messages, success
        // hides the views for images and refreshes the adapter for every type, and errors change
        // nothing.
        final FileMessageBody fileMessageBody = (FileMessageBody) message
                .getBody();
        if (holder.pb != null) {
            holder.pb.setVisibility(View.VISIBLE);
        }
        if (holder.tv != null) {
            holder.tv.setVisibility(View.VISIBLE);
        }
        fileMessageBody.setDownloadCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (message.getType() == EMMessage.Type.IMAGE) {
                            holder.pb.setVisibility(View.GONE);
                            holder.tv.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    activity.runOnUiThread(new Runnable() {

                        public void run() {
                            holder.tv.setText(progress + "%");
                        }
                    });
                }

            }

            @Override
            public void onError(int code, String message) {
            }

        });
    }

    public abstract void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder);

    /**
     * show message Status
     */
    public abstract void showStatus(Activity activity, MessageAdapter adapter, ViewHolder holder);


    /**
     * put property into message's attributes
     */
    public void setAttributes(int type, String avatarUrl, String nickName, String gender, int role) {
        // Plain keys get the logged-in account's profile, or "" for each when no account is
        // cached; "tag_" keys get the supplied peer values, with null replaced by "". Each avatar
        // is stored twice, as given and as its HttpUtils_2 thumbnail form. role is always 1, while
        // tag_role is 1 only for role 1, so 0 or 3 both give 2.
        message.setAttribute("type", type);
        if (GlobalCache.getInstance().getAccount() != null) {
            message.setAttribute("avatar_new", GlobalCache.getInstance().getAccount().getAvatar() == null ? "" : GlobalCache.getInstance().getAccount().getAvatar());//用户头像原始url
            message.setAttribute("avatar", GlobalCache.getInstance().getAccount().getAvatar() == null ? "" : HttpUtils_2.getThumbnailRelativeAddress(GlobalCache.getInstance().getAccount().getAvatar()));//取的是缩略图的地址
            message.setAttribute("user_id", GlobalCache.getInstance().getAccount().getUserId() + "");//用户id
            message.setAttribute("nickname", GlobalCache.getInstance().getAccount().getNickName() == null ? "" : GlobalCache.getInstance().getAccount().getNickName());//用户昵称
            message.setAttribute("gender", GlobalCache.getInstance().getAccount().getGender() != null ? GlobalCache.getInstance().getAccount().getGender() : "");//用户性别
            message.setAttribute("role", 1);
        } else {
            message.setAttribute("avatar_new", "");//用户头像原始url
            message.setAttribute("avatar", "");//取的是缩略图的地址
            message.setAttribute("user_id", "");//用户id
            message.setAttribute("nickname", "");//用户昵称
            message.setAttribute("gender", "");//用户性别
            message.setAttribute("role", 1);
        }
        message.setAttribute("tag_avatar_new", avatarUrl == null ? "" : avatarUrl);//用户头像原始url
        message.setAttribute("tag_avatar", avatarUrl == null ? "" : HttpUtils_2.getThumbnailRelativeAddress(avatarUrl));//取的是缩略图的地址
        message.setAttribute("tag_nickname", nickName == null ? "" : nickName);//用户昵称
        message.setAttribute("tag_gender", gender == null ? "" : gender);//用户性别
        message.setAttribute("tag_role", role == 1 ? 1 : 2);
    }

    /**
     * set create message's time desc
     *
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHasTime(EMMessage prevMessage) {
        // With no previous message hasTime is true. Otherwise it is true only when this message's
        // time exceeds the previous one's by more than 300, e.g. a gap of 300 gives false and 301
        // gives true.
        if (prevMessage == null) {
            hasTime = true;
        } else {
            hasTime = message.getMsgTime() - prevMessage.getMsgTime() > 300 ? true : false;
        }
    }
}

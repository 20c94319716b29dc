package com.bu54.livebj;

import android.text.TextUtils;

import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.bu54.net.vo.LiveBJMsgVO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Chat messages of the BJ live room. A plain text message is shown as it is; a command message
 * (sendMsg with a cmd type) travels as JSON in the message's channel: {"cmd", "content", "params"}.
 */
public class LiveBJMsgUtils {

    /**
     * Texts the room sends after the sender's name: 0 followed a teacher (then the teacher's
     * name), 1 sent a gift (then the gift's name), 2 shared the room, 3 asks every viewer to
     * reload the virtual members.
     */
    public static final List<String> keyList = Arrays.asList("关注了", "送了一个", "分享了直播间", "观众列表已更新");

    public static String msgToJson(int cmdType, String content, String extrasJson) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmdType);
            json.put("content", content);
            json.put("params", extrasJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Null when there is nothing to show (a command without text, or a channel that is not a
     * command). A message without a sender is the room's own (system) message.
     */
    public static LiveBJMsgVO jsonToMsg(IMessageModel message) {
        if (message == null) {
            return null;
        }
        LiveBJMsgVO vo = new LiveBJMsgVO();
        if (message.getFrom() == null) {
            vo.setSYS(true);
        } else {
            vo.setFromName(message.getFrom().getName());
            vo.setFromId(message.getFrom().getNumber());
        }
        String channel = message.getChannel();
        if (TextUtils.isEmpty(channel)) {
            vo.setContent(message.getContent());
        } else {
            try {
                JSONObject json = new JSONObject(channel);
                vo.setCmd(json.optInt("cmd", -1));
                vo.setContent(json.optString("content"));
                vo.setParams(json.optString("params"));
            } catch (JSONException e) {
                return null;
            }
        }
        return TextUtils.isEmpty(vo.getContent()) ? null : vo;
    }
}

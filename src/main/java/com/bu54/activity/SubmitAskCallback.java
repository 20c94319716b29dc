package com.bu54.activity;

import android.text.TextUtils;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.vo.ChatMessageVO;
import com.bu54.net.vo.OnlineVO;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * "onlineRecord/save/online": the saved consultation's record id is kept, and its question goes
 * out as the consultation's first chat message (kept in the teacher's conversation and saved to
 * the server through "message/save/chat"). A failure allows submitting again.
 */
public class SubmitAskCallback extends BaseRequestCallback {

    private final OnlineAskSecondActivity activity;

    public SubmitAskCallback(OnlineAskSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int status, Object result) {
        if (result instanceof OnlineVO) {
            activity.onlineVO.setRecordId(((OnlineVO) result).getRecordId());
        } else if (result instanceof String) {
            activity.onlineVO.setRecordId((String) result);
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(activity.onlineVO.getAnswerDesc()));
        message.setReceipt(activity.onlineVO.getTeacherId());
        activity.setMessageAttributes(message, activity.onlineVO);
        if (!TextUtils.isEmpty(activity.onlineVO.getTeacherId())) {
            EMChatManager.getInstance().getConversation(activity.onlineVO.getTeacherId()).addMessage(message);
        }
        OnlineAskSecondActivity.requestSendChatMessage(activity, new ChatMessageVO(message));
    }

    @Override
    public void onError(int status, String msg) {
        super.onError(status, msg);
        activity.submitted = false;
        activity.dismissProgressDialog();
    }
}

// Stand-in for Tencent TIM's TIMMessage (an IM server: small working replacement).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** A message: its parts, and once sent or received, its sender and conversation. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    String sender;
    TIMConversation conversation;

    /** Returns 0 when the part was added, non-zero for a missing part. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}

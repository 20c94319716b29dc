// Stand-in for Tencent TIM's TIMTextElem (an IM server: small working replacement).
package com.tencent;

/** A text part of a message. */
public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

// Stand-in for the web-socket message envelope of com.baijiahulian.common.networkv2_ws: small working replacement.
package com.baijiahulian.common.networkv2_ws;

public class BJMessageBody {
    private final String content;

    public BJMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

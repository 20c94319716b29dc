// Stand-in for com.baijiahulian.common.networkv2.BJResponse: small working replacement (a read HTTP answer).
package com.baijiahulian.common.networkv2;

public class BJResponse {
    private final int code;
    private final String message;
    private final String body;

    public BJResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String getResponseString() {
        return body;
    }
}

// Stand-in for com.baijiahulian.common.networkv2.HttpException: small working replacement.
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    // An HTTP answer that was not 2xx.
    public HttpException(BJResponse response) {
        super(response.getMessage());
        this.code = response.code();
    }

    // A failure before any answer (I/O, parsing): code -1.
    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}

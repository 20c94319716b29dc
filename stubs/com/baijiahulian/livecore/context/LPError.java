// Stand-in for the live SDK's error value (com.baijiahulian.livecore.context.LPError): small working replacement.
package com.baijiahulian.livecore.context;

public class LPError {
    private long code;
    private String message;
    private Throwable throwable;

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LPError getNewError(long code, String message) {
        return new LPError(code, message);
    }

    // A throwable becomes error -1 carrying its message.
    public static LPError getNewError(Throwable throwable) {
        LPError error = new LPError(-1L, throwable == null ? null : throwable.getMessage());
        error.throwable = throwable;
        return error;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}

/*
 * Immutable: the constructor is private, so instances come only from getResponse or the shared
 * EXCEPTION constant, and the code never changes after construction.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * The answer to a verify code request: the server's code, or the HTTP status when it gives none
 * ("200" is success).
 */
public class ResponseResult {
    /** No answer from the server. */
    public static final ResponseResult EXCEPTION = new ResponseResult("USS-0x0203");

    private final String code;

    private ResponseResult(String code) {
        this.code = code;
    }

    public static ResponseResult getResponse(String code) {
        return new ResponseResult(code);
    }

    public boolean isSuccess() {
        // Only the exact string "200" succeeds; calling equals on the literal makes a null code
        // read as failure instead of throwing.
        return "200".equals(code);
    }

    public String getErrorCode() {
        return code;
    }
}

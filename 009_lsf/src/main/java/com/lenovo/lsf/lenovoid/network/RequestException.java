/*
 * Checked exception for failed requests that carries an error code: 0 from the message-only
 * constructor and always 1001 from the two-argument one.
 */
package com.lenovo.lsf.lenovoid.network;

/**
 * 请求异常异常
 * 
 * 
 */
public final class RequestException extends Exception {

    private int errorCode = 0;

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, byte code) {
        super(message);
        errorCode = 1001;
    }
}

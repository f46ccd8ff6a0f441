/*
 * Checked exception for failed HTTP requests; HttpUtil.request throws it when no response could be
 * read.
 */
package com.lenovo.lsf.pay.net;

/**
 * Thrown when an exception occurs during the HTTP requests.
 */
public class RequestException extends Exception {
    /**
     * Stays 0 unless the two-argument constructor supplies a code.
     */
    private int code = 0;

    /**
     * Construct a new instance of RequestException
     *
     * @param message the message that describe the error occurs
     */
    public RequestException(String message) {
        super(message);
    }

    /**
     * @param message the message that describe the error occurs
     * @param code    server or other error code
     */
    public RequestException(String message, int code) {
        super(message);
        this.code = code;
    }
}

/*
 * Checked exception that carries a message and an optional integer error code, which defaults to
 * 0.
 */
package com.lenovo.lsf.lenovoid.net;

public class CodedException extends Exception {
    private int errorCode = 0;

    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

}

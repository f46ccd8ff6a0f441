/*
 * A checked exception that carries only a cause, so the underlying failure and its stack stay
 * reachable through getCause.
 */
package com.lenovo.lsf.lenovoid.net;

/**
 * Thrown by HttpUtil when a request gets no answer from the server.
 */
public class HttpUtilException extends Exception {
    public HttpUtilException(Throwable cause) {
        super(cause);
    }
}

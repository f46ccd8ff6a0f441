/*
 * error stays null on success, and code stays 0 when no status was read.
 */
package app.pay.net;

/**
 * The answer of a cashier request: the body parsed into the callback's bean class, or the error.
 */
public class HttpResponse {
    public int code;
    public Object body;
    public String error;
}

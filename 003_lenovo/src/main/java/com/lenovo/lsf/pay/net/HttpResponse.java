/*
 * Holds the status code and raw body bytes of a reply read by HttpUtil.
 */
package com.lenovo.lsf.pay.net;

/**
 * The data syncResult of HTTP request.
 */
public class HttpResponse {

    /**
     * HTTP message response body.
     */
    byte[] body;

    /**
     * HTTP status code
     */
    public int statusCode;

    /**
     * Get the response body as a string.
     *
     * @return The response body.
     */
    public String getText() {
        // Decodes with the platform default charset; body must already be set.
        return new String(body);
    }
}

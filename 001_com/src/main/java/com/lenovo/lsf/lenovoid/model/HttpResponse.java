/*
 * Raw HTTP status and body bytes.
 */
package com.lenovo.lsf.lenovoid.model;

public class HttpResponse {
    public int statusCode;
    public byte[] body;

    /**
     * Static setter that returns the bytes it stored.
     */
    public static byte[] setBody(HttpResponse response, byte[] body) {
    	response.body = body;
    	return body;
    }

    /**
     * Decodes with the platform default charset.
     */
    public String getBodyText() {
        return new String(body);
    }

    public byte[] getBody() {
        return body;
    }
}

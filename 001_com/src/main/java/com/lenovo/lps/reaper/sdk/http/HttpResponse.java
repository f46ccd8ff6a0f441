/*
 * Immutable pair of the HTTP status code and the response body text, set once in the constructor
 * and read through the getters.
 */
package com.lenovo.lps.reaper.sdk.http;

/**
 * 服务器的应答：状态码和应答体文本。
 */
public class HttpResponse {
    public final int statusCode;
    public final String content;

    public HttpResponse(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}

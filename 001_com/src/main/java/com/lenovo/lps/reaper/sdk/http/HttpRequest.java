/*
 * Wraps a filled-in HttpRequestBuilder, so one object carries all of a request's settings.
 */
package com.lenovo.lps.reaper.sdk.http;

/**
 * 由 HttpRequestBuilder 组装好的请求。
 */
public class HttpRequest {
    public final HttpRequestBuilder builder;

    public HttpRequest(HttpRequestBuilder builder) {
        this.builder = builder;
    }
}

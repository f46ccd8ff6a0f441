/*
 * Collects the settings of one upload request through chained setters, each of which returns the
 * builder, and keeps them in public fields for the sender to read. The body comes either from
 * setBody or from addParam, which rebuilds it from the accumulated form text on every call.
 * Headers keep insertion order, and adding a name again replaces its earlier value.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装一个上报请求：方法（1 为 POST，其他为 GET）、地址、请求头、超时和请求体。
 * addParam 加的参数编码成表单作为请求体；plainText 时以 text/plain 发送。
 */
public class HttpRequestBuilder {
    public int method;
    public URL url;
    public String userAgent;
    public String contentType;
    public boolean plainText;
    /**
     * Both timeouts start at 30000 unless a setter changes them.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 30000;
    public byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Each addParam call regenerates body from this text, so a later addParam replaces any body
     * given earlier through setBody.
     */
    public final StringBuilder params = new StringBuilder();

    public HttpRequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public HttpRequestBuilder setUrl(URL url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpRequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpRequestBuilder setPlainText(boolean plainText) {
        this.plainText = plainText;
        return this;
    }

    public HttpRequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder addParam(String name, String value) {
        try {
            if (params.length() > 0) {
                params.append('&');
            }
            // Name and value are URL-encoded and a null value becomes empty: addParam("a", "x y")
            // then addParam("b", null) gives the body a=x+y&b=.
            params.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            body = params.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        return this;
    }
}

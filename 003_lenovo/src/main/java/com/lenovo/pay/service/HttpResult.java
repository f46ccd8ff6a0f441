/*
 * Holds the response text read by HttpConnector.post; content is null when reading failed.
 */
package com.lenovo.pay.service;

public class HttpResult {

    private String content;

    public HttpResult(String content) {
        this.content = content;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

}

/*
 * Holds the reply text read by HttpConnector; content is null when the stream could not be read.
 */
package com.lenovo.lsf.pay.net;

/**
 * 浏览器请求返回结果集
 */
public class HttpResult {
    /**
     * 返回的字符串结果集
     */
    private String content = null;

    public HttpResult(String content) {
        this.content = content;
    }


    /**
     * @return 获取返回的String值
     */
    public String getContent() {
        return this.content;
    }

}

/*
 * Package-private wrapper that exposes one HttpResponse through a final public field set at
 * construction. Holders can pass it along but cannot swap which response it holds.
 */
package com.lenovo.lsf.lenovoid.network;

import org.apache.http.HttpResponse;

/**
 * 响应包装
 * 
 * 
 */
final class ResponseWrapper {

    /**
     * 保存响应
     */
    public final HttpResponse response;

    /**
     * 主要完成属性设置
     * 
     * @param response
     *            响应
     */
    protected ResponseWrapper(HttpResponse response) {
        super();
        this.response = response;
    }

}

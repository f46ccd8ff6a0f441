package com.lenovo.lsf.lenovoid.network;

/**
 * 
 * HTTP操作枚举
 * 
 * 
 */
public enum HttpMethod2 {

    /** HTTP GET */
    GET,
    /** HTTP POST */
    POST,
    PUT
}

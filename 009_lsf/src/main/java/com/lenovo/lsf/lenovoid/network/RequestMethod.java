/*
 * Methods for HttpHelper.execute: GET sends parameters in the query, the others as a form body.
 */
package com.lenovo.lsf.lenovoid.network;

/**
 * 
 * HTTP操作枚举
 * 
 * 
 */
public enum RequestMethod {

    /** HTTP GET */
    GET,
    /** HTTP POST */
    POST,
    PUT
}

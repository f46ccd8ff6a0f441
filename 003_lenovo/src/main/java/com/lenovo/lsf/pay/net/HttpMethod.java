package com.lenovo.lsf.pay.net;

/**
 * HTTP request methods.
 */
public enum HttpMethod {
    /**
     * GET
     */
    GET,

    /**
     * POST
     */
    POST,

    /**
     * PUT
     */
    PUT
}

/*
 * Request verbs that HttpRequests.createRequest turns into HttpClient request objects.
 */
package com.lenovo.pay.service;

public enum HttpMethod {
    
    GET_METHOD(), PUT_METHOD(), POST_METHOD(), DELETE_METHOD();

    private HttpMethod() {
    }
}

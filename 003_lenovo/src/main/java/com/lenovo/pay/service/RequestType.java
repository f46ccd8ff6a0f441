/*
 * Verbs doRequest accepts: GET sends query parameters, the others send a POST form body.
 */
package com.lenovo.pay.service;

public enum RequestType {

    GET,
    POST,
    PUT
    
}

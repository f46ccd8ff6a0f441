/*
 * HTTP verbs a request can use.
 */
package com.lenovo.lsf.lenovoid.model;

public enum HttpMethod {
    GET, POST, PUT
}

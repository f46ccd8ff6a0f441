/*
 * Names four HTTP verbs, GET, PUT, POST and DELETE, as enum constants.
 */
package com.lenovo.lsf.lenovoid.network;

public enum HttpMethod {
    GET_METHOD,
    PUT_METHOD,
    POST_METHOD,
    DELETE_METHOD
}

package com.lenovo.lsf.lenovoid.net;

public enum HttpMethod {
    GET_METHOD,
    PUT_METHOD,
    POST_METHOD,
    DELETE_METHOD,
}

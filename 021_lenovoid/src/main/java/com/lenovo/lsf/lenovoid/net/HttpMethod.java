package com.lenovo.lsf.lenovoid.net;

/**
 * Request verbs that callers can choose from.
 */
public enum HttpMethod {
	GET, POST, PUT,
    GET_METHOD,
    PUT_METHOD,
    POST_METHOD,
    DELETE_METHOD,
}

package com.lenovo.lsf.lenovoid.net;

/**
 * Request verbs that callers can choose from; only these three exist.
 */
public enum HttpMethod {
	GET, POST, PUT
}

/*
 * Package-private holder that exposes one HTTP client response through a final public field.
 */
package com.lenovo.lsf.lenovoid.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

final class HttpResult {

	public final HttpResponse response;

	protected HttpResult(HttpUriRequest request, HttpResponse response) {
		this.response = response;
	}

}

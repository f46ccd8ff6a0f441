/*
 * Carries the HttpResponse from doRequest back to HttpUtil.request through its final response
 * field.
 */
package com.lenovo.pay.service;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

final class RequestResult {

    public final HttpResponse response;
  
    protected RequestResult(HttpUriRequest httpRequest, HttpResponse httpResponse) {

        this.response = httpResponse;
    }
}

/*
 * Creates the request through HttpRequestUtils, puts the parameters in its entity, runs it with
 * the headers and returns the response with a buffered body. Every failure, whether a missing
 * client or an I/O error, leaves as a CodedException.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * Sends one request to a service: the base address and the path joined, the parameters (name,
 * value, name, value...) as a form body, and the given headers.
 */
public final class HttpRequestHelper {

    /**
     * The response comes back with its body read, so it can be parsed after the connection is gone.
     *
     * @throws CodedException when the service cannot be reached
     */
    public static HttpResponse request(Context context, HttpMethod method, String url, String path,
            String[] params, Map<String, String> headers) throws CodedException {
        HttpRequestBase request = HttpRequestUtils.createRequest(method, url + path);
        HttpRequestUtils.setEntityParams(request, params);
        try {
            HttpResponse response = HttpRequestUtils.execute(request, headers);
            // A null response is turned into an error here, so callers never receive null.
            if (response == null) {
                throw new CodedException("no http client");
            }
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (IOException e) {
            // Only the text of the IOException is passed on, not the exception itself.
            throw new CodedException(e.toString());
        }
    }

    private HttpRequestHelper() {
    }
}

/*
 * Thin helpers over Apache HttpClient that HttpUtil calls in order. createRequest maps an
 * HttpMethod to a request object, and setParams attaches key-value pairs as a UTF-8 form body.
 * execute then fills in default headers and sends the request through the client from
 * HttpClientProvider.
 */
package com.lenovo.pay.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class HttpRequests {

    public static HttpResponse execute(HttpRequestBase request, Map headers) throws IOException {

        if (headers != null) {
            Iterator iter = headers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // Headers already set on the request win; the map only fills in missing ones.
                if (!request.containsHeader(key)) {
                    request.setHeader(key, (String) headers.get(key));
                }
            }
        }

        HttpClient httpClient = HttpClientProvider.getClient();
        // When no client is available the result is null rather than an exception, and HttpUtil
        // turns that into a RequestException.
        if (httpClient == null) {
            return null;
        }

        return httpClient.execute(request);
    }

    public static void setParams(HttpRequestBase request, String[] params) {
        // A null array, or one with fewer than two elements, leaves the request without a body.
        // Example: {"a","1","b",null} gives the body a=1, because null values are skipped.
        if ((params != null) && (params.length >= 2)) {
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("Params must have an even number of elements.");
            }
            List parameters = new ArrayList();
            int len = params.length;
            for (int i = 0; i < len; i = i + 2) {
                if (params[(i + 1)] != null) {
                    parameters.add(new BasicNameValuePair(params[i], params[(i + 1)]));
                }
            }

            // The cast needs a POST or PUT request. A GET fails the cast and, like an encoding
            // error, surfaces as IllegalArgumentException.
            try {
                ((HttpEntityEnclosingRequestBase) request).setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static HttpRequestBase createRequest(HttpMethod type, String url) {
        if (type == HttpMethod.GET_METHOD) {
            return new HttpGet(url);
        }
        if (type == HttpMethod.PUT_METHOD) {
            return new HttpPut(url);
        }
        if (type == HttpMethod.POST_METHOD) {
            return new HttpPost(url);
        }
        if (type == HttpMethod.DELETE_METHOD) {
            return new HttpDelete(url);
        }
        // A null or unmatched type throws IllegalArgumentException.
        throw new IllegalArgumentException();
    }
}

/*
 * Builds and sends Apache HttpClient requests. createRequest maps an HttpMethod to a request
 * object, and setEntityParams attaches a URL-encoded UTF-8 form body to requests that carry an
 * entity. execute adds headers and runs the request on the client from HttpClientFactory. Callers
 * create the request first, optionally add the form body, then call execute.
 */
package com.lenovo.lsf.lenovoid.net;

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

/**
 * Provide net request methods.
 */

public final class HttpRequestUtils {
    /**
     * Headers already on the request take precedence over the map. Returns null when the factory
     * supplies no client, so callers must handle null as well as IOException.
     */
    public static HttpResponse execute(HttpRequestBase request,
            Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
                Map.Entry ent = (Map.Entry) i.next();
                String key = (String) ent.getKey();
                if (!request.containsHeader(key))
                    request.setHeader(key, headers.get(key));
            }
        }
        HttpClient client = HttpClientFactory.getHttpClient();
        if (client == null)
            return null;
        
        return client.execute(request);
    }

    /**
     * params is a flat list of name/value pairs. For example, {"a","1","b",null} sends only a=1
     * because null values are skipped. Fewer than two elements does nothing, and an odd count
     * throws.
     */
    public static void setEntityParams(HttpRequestBase request, String params[]) {
        if (params == null || params.length < 2)
            return;
        if (params.length % 2 != 0)
            throw new IllegalArgumentException(
                    "Params must have an even number of elements.");
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null)
                list.add(new BasicNameValuePair(params[i], params[i + 1]));
        }

        // The request must carry an entity, such as POST or PUT. For GET or DELETE the cast fails
        // and surfaces as IllegalArgumentException.
        try {
            ((HttpEntityEnclosingRequestBase) request)
                    .setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static HttpRequestBase createRequest(HttpMethod method, String url) {
        // GET/GET_METHOD, PUT/PUT_METHOD and POST/POST_METHOD are synonyms, and DELETE_METHOD is
        // the only delete form. A null method falls through to IllegalArgumentException.
        if (method == HttpMethod.GET_METHOD || method == HttpMethod.GET) {
            return new HttpGet(url);
        }        else if (method == HttpMethod.PUT_METHOD || method == HttpMethod.PUT) {
            return new HttpPut(url);
        }        else if (method == HttpMethod.POST_METHOD || method == HttpMethod.POST) {
            return new HttpPost(url);
        }
        else if (method == HttpMethod.DELETE_METHOD) {
            return new HttpDelete(url);        }

        throw new IllegalArgumentException();
    }

}

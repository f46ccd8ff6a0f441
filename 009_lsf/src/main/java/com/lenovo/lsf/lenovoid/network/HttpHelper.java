/*
 * Builds one Apache HttpClient request from a method, a base address, a path, a flat name/value
 * array and headers. It sends the request with 20-second connect and read timeouts and returns the
 * response with its body buffered. Every failure reaches the caller as RequestException.
 * parseResultCode and parseErrorCode then turn a response into a number or a code string, and both
 * find the service code in the body through serviceCode.
 */
package com.lenovo.lsf.lenovoid.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends one request to a service: base address plus path, the parameters as flat name/value pairs
 * (in the query for GET, as a form body otherwise), and reads the service's result codes.
 */
public final class HttpHelper {
    /**
     * Used both as the connect timeout and as the socket read timeout.
     */
    private static final int TIMEOUT_MS = 20 * 1000;

    private HttpHelper() {
    }

    /** "name=value" with the value URL-encoded, pairs joined with "&amp;". */
    public static String buildQuery(String[] params) {
        StringBuilder sb = new StringBuilder();
        // Reads the array as name, value pairs. A trailing odd element is ignored. Example: {"a",
        // "x y", "b", null, "c"} gives "a=x+y", because the b pair is skipped and "c" has no
        // value.
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            if (params[i] == null || params[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Only the value is URL-encoded. The name goes in as given.
                sb.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch does not run in practice.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * The response comes back with its body read, so it can be parsed more than once.
     *
     * @throws RequestException when there is no address or the service cannot be reached
     */
    public static HttpResponse execute(RequestMethod method, String baseUrl, String path, String[] params,
            Map<String, String> headers) throws RequestException {
        if (baseUrl == null) {
            throw new RequestException("no server address");
        }
        // A null path sends to the base address alone.
        String url = baseUrl + (path == null ? "" : path);
        HttpRequestBase request;
        if (method == RequestMethod.GET) {
            String query = buildQuery(params);
            // Adds "&" when the address already has a query. Example: "base/p?x=1" with "a=2"
            // becomes "base/p?x=1&a=2".
            request = new HttpGet(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query);
        } else {
            // Any method other than GET and PUT is sent as POST.
            HttpEntityEnclosingRequestBase withBody = method == RequestMethod.PUT ? new HttpPut(url) : new HttpPost(url);
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            // Same pairing rules as buildQuery. Here the pairs go into a URL-encoded form body.
            for (int i = 0; params != null && i + 1 < params.length; i += 2) {
                if (params[i] != null && params[i + 1] != null) {
                    form.add(new BasicNameValuePair(params[i], params[i + 1]));
                }
            }
            try {
                withBody.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RequestException(e.toString());
            }
            request = withBody;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // setHeader replaces any header of the same name already on the request.
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        HttpClient client = HttpClientFactory.createHttpClient();
        if (client == null) {
            throw new RequestException("no http client");
        }
        // A new client is made for each call, so these timeouts apply to this request only.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
        try {
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is read into memory here because the finally block shuts the connection
                // down. The buffered body can then be parsed more than once, as parseResultCode
                // and parseErrorCode both do.
                response.setEntity(new BufferedHttpEntity(entity));
            }
            return response;
        } catch (IOException e) {
            throw new RequestException(e.toString());
        } catch (IllegalArgumentException e) {
            // Also wrapped, so callers only need to catch RequestException.
            throw new RequestException(e.toString());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /** 0 on HTTP 200; else the number of the service's "USS-xxxx" code, or the HTTP status. */
    public static int parseResultCode(HttpResponse response) {
        int status = response.getStatusLine().getStatusCode();
        // Only 200 counts as success. Other 2xx statuses go through the service code path.
        if (status == 200) {
            return 0;
        }
        String code = serviceCode(response);
        if (code != null) {
            try {
                int hash = code.indexOf('#');
                // Drops "USS-" and anything from "#" on. Example: "USS-0540#url" gives 540, and
                // "USS-0540" gives 540 too.
                return Integer.parseInt(hash < 0 ? code.substring(4) : code.substring(4, hash));
            } catch (NumberFormatException e) {
                // A code that is not a number falls back to the HTTP status.
                return status;
            }
        }
        return status;
    }

    /** The service's "USS-xxxx" code (with "#" and its url when it gives one), else "USS-H" and the HTTP status. */
    public static String parseErrorCode(HttpResponse response) {
        String code = serviceCode(response);
        // Example: a 404 with no service code in the body gives "USS-H404".
        return code != null ? code : "USS-H" + response.getStatusLine().getStatusCode();
    }

    private static String serviceCode(HttpResponse response) {
        if (response.getEntity() == null) {
            return null;
        }
        String code = ResponseParser.parseCodeUrlResponse(response);
        // Whatever ResponseParser returns is kept only if it starts with "USS-" in any letter
        // case. This also guarantees the four characters that parseResultCode cuts off.
        return code != null && code.regionMatches(true, 0, "USS-", 0, 4) ? code : null;
    }
}

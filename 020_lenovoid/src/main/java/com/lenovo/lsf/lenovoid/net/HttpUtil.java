package com.lenovo.lsf.lenovoid.net;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The account server's HTTP client: the host and the target path are joined, the parameters
 * (alternating key, value) go in the query of a GET or the form body of a POST.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public enum RequestMethod {
        GET, POST
    }

    /** "k1=v1&k2=v2", URL-encoded; a pair whose value is null is left out. */
    public static String urlencode(String[] params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static HttpResponse request(RequestMethod method, String hostUrl, String target,
            String[] params, Map<String, String> headers) throws HttpUtilException {
        String url = hostUrl + target;
        String query = params == null ? "" : urlencode(params);
        HttpRequestBase request;
        if (method == RequestMethod.GET) {
            request = new HttpGet(query.length() == 0 ? url
                    : url + (url.contains("?") ? "&" : "?") + query);
        } else {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(query, "UTF-8"));
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request = post;
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                request.setHeader(e.getKey(), e.getValue());
            }
        }
        // DefaultHttpClient, as the code's other plain requests use: HttpClientBuilder needs
        // org.apache.http.conn.ssl classes that android-all holds in an older form
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(request);
            // read the body before the connection closes, so that callers can parse it later
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (Exception e) {
            throw new HttpUtilException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /** As request, tried once more when the first try fails. */
    public static HttpResponse requestRetryHttp(Context context, RequestMethod method,
            String hostUrl, String target, String[] params, Map<String, String> headers)
            throws HttpUtilException {
        try {
            return request(method, hostUrl, target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "retry " + target);
            return request(method, hostUrl, target, params, headers);
        }
    }

    /** 0 for HTTP 200; else the number of the server's USS code, else the HTTP status. */
    public static int handleStatusCodeRetInt(HttpResponse response) {
        int ret = response.getStatusLine().getStatusCode();
        if (ret == 200) {
            return 0;
        }
        String code = errorCode(response);
        if (code != null && code.length() > 4 && code.substring(0, 3).equalsIgnoreCase("USS")) {
            try {
                ret = Integer.parseInt(code.substring(4).split("#")[0]);
            } catch (NumberFormatException e) {
                LogUtil.d(TAG, "handleStatusCodeRetInt " + code);
            }
        }
        return ret;
    }

    /** The server's USS code (with "#url" when it gives one), else "USS-H" and the HTTP status. */
    public static String handleErrorRetStr(HttpResponse response) {
        String code = errorCode(response);
        if (code != null && code.length() >= 3 && code.substring(0, 3).equalsIgnoreCase("USS")) {
            return code;
        }
        return "USS-H" + response.getStatusLine().getStatusCode();
    }

    private static String errorCode(HttpResponse response) {
        return response.getEntity() == null ? null : HttpParser.parseError(response);
    }

    private HttpUtil() {
    }
}

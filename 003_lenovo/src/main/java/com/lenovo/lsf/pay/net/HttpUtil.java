/*
 * Performs blocking GET and POST requests with HttpURLConnection and returns the status and raw
 * body in an HttpResponse. request chooses the route: on a wap network it calls doRequest once,
 * otherwise it calls doRequest and, if that throws, retries once with https replaced by http; a
 * null response becomes a RequestException. doRequest builds the URL with buildUrl and buildQuery
 * for GET, or sends the parameters as a form body for POST. Parameters are a flat array of
 * alternating names and values.
 */
package com.lenovo.lsf.pay.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.lenovo.lsf.pay.ui2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * HTTP utility methods that perform low level HTTP communication with the server.
 */
public class HttpUtil {

    /**
     * Sends a HTTP request via a blocking connection.
     *
     * @param ctx      the context.
     * @param method   request method.
     * @param baseUrl  base url(wap or http).
     * @param path     request path.
     * @param params   query parameters.
     * @param xheaders x-headers.
     * @return The data syncResult of HTTP request.
     * @throws RequestException If a request exception occur.
     */
    public static HttpResponse request(Context ctx, HttpMethod method,
                                       String baseUrl, String path, String[] params,
                                       Map xheaders) throws RequestException {

        HttpResponse resp = null;

        // The wap branch uses baseUrl unchanged; only the log text differs from the direct branch.
        if (isWapNetwork(ctx)) {
            String wapUrl = baseUrl;
            Logger.debug("HttpUtil", "use wap accessing server url = "
                    + wapUrl + path);
            resp = doRequest(method, wapUrl, path, params, xheaders);
        } else {
            Logger.debug("HttpUtil", "accessing server url = "
                    + baseUrl + path);
            try {
                resp = doRequest(method, baseUrl, path, params, xheaders);
            } catch (Exception e) {
                Logger.debug("HttpUtil", "streamRequest exception = " + e.toString());
                String wapUrl = baseUrl.replace("https://", "http://");
                Logger.debug("HttpUtil", "accessing server url = "
                        + wapUrl + path);
                resp = doRequest(method, wapUrl, path, params, xheaders);
            }
        }

        // doRequest reports every failure, including a missing body stream, as null, so all of
        // them surface here with the same message.
        if (resp == null) {
            throw new RequestException("HTTP_EXCEPTION");
        }

        return resp;
    }

    /**
     * Sends a HTTP request via a blocking connection.
     *
     * @param method   request method.
     * @param url      request url.
     * @param vUrl     specified url.
     * @param params   http params.
     * @param xheaders x-headers.
     * @return The data syncResult of HTTP request.
     */
    private static HttpResponse doRequest(HttpMethod method, String url, String vUrl, String[] params,
                                          Map xheaders) {
        // Only GET is handled separately; POST and PUT both take the POST branch below.
        if (method == HttpMethod.GET) {

            try {
                // Parameters go into the query string; if buildUrl returns null, new URL(null)
                // throws into the catch below and the call returns null.
                String str_url = buildUrl(url, vUrl, params);
                URL URL = new URL(str_url);
                HttpURLConnection urlConn = (HttpURLConnection) URL.openConnection();

                if (xheaders != null) {
                    Set set = xheaders.entrySet();
                    for (Iterator it = set.iterator(); it.hasNext(); ) {
                        String key = (String) ((Map.Entry) it.next()).getKey();
                        // Header names and values must be Strings, or the cast throws and the
                        // whole call returns null.
                        urlConn.addRequestProperty(key, (String) xheaders.get(key));
                    }
                }
                urlConn.connect();
                HttpResponse resp = new HttpResponse();
                resp.statusCode = urlConn.getResponseCode();
                InputStream input = null;

                // Statuses of 400 and above read the error stream, so the body of a 404 or 500 is
                // still returned with its status.
                if (resp.statusCode >= 400) {
                    input = urlConn.getErrorStream();
                } else {
                    input = urlConn.getInputStream();
                }
                // getErrorStream returns null when the server sent no error body; the request then
                // counts as failed.
                if (input == null) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                input.close();

                resp.body = out.toByteArray();

                urlConn.disconnect();
                return resp;
            } catch (Exception e) {
            }
            return null;
        } else {
            try {
                // POST puts nothing in the URL; the parameters go in the body instead.
                String str_url = buildUrl(url, vUrl, null);
                URL URL = new URL(str_url);
                HttpURLConnection urlConn = (HttpURLConnection) URL.openConnection();
                if (xheaders != null) {
                    Set set = xheaders.entrySet();
                    for (Iterator it = set.iterator(); it.hasNext(); ) {
                        String key = (String) ((Map.Entry) it.next()).getKey();
                        urlConn.addRequestProperty(key, (String) xheaders.get(key));
                    }
                }
                urlConn.setRequestMethod("POST");
                // Timeouts here are 20 seconds, shorter than HttpConnector's 30.
                urlConn.setConnectTimeout(20 * 1000);
                urlConn.setReadTimeout(20 * 1000);
                //设置post
                urlConn.setDoOutput(true);

                StringBuffer str_params = new StringBuffer();
                // An array of fewer than two elements sends an empty body; an odd length of two or
                // more aborts with null.
                if (params != null && params.length >= 2) {
                    if (params.length % 2 != 0) {
                        return null;
                    }

                    for (int i = 0; i < params.length; i += 2) {
                        // A pair with a null name or value is skipped entirely.
                        if (params[i] == null || params[i + 1] == null) {
                            continue;
                        }
                        // Names are written as they are and values URL-encoded. Example: {"a", "1
                        // 2", "b", null, "c", "x"} gives a=1+2&c=x.
                        str_params.append(params[i]);
                        str_params.append("=");
                        str_params.append(URLEncoder.encode(params[i + 1], "UTF-8"));
                        str_params.append("&");
                    }
                    if (str_params.length() > 0) {
                        // Removes the trailing & left by the last pair.
                        str_params.deleteCharAt(str_params.length() - 1);
                    }
                }

                Logger.info("HttpUtil", "str_params length = " + str_params.length());

                // The body is written even when empty.
                urlConn.getOutputStream().write(str_params.toString().getBytes("UTF-8"));
                urlConn.getOutputStream().flush();

                HttpResponse resp = new HttpResponse();
                resp.statusCode = urlConn.getResponseCode();
                Logger.info("HttpUtil", "code = " + resp.statusCode);
                InputStream input = null;

                if (resp.statusCode >= 400) {
                    input = urlConn.getErrorStream();
                } else {
                    input = urlConn.getInputStream();
                }
                if (input == null) {
                    return null;
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                input.close();

                resp.body = out.toByteArray();

                urlConn.disconnect();
                return resp;

            } catch (IOException e) {
                Logger.info("HttpUtil", e.toString());
                return null;
            } catch (Exception e) {
                Logger.info("HttpUtil", e.toString());
                return null;
            }
        }

    }

    /**
     * Encodes name and value pairs as a URL query: pairs with a null value are skipped and names
     * and values are both URL-encoded; an odd length throws IllegalArgumentException, while an
     * encoding error, such as a null name, returns null.
     */
    public static String buildQuery(String[] params) {
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("Params must have an even number of elements.");
        }

        String query = "";
        try {
            boolean adddelim = true;
            for (int i = 0; i < params.length; i += 2) {
                // The flag puts & only between emitted pairs, so skipped pairs leave no empty
                // segments.
                if (params[i + 1] != null) {
                    if (adddelim) {
                        adddelim = false;
                    } else {
                        query += "&";
                    }
                    query += URLEncoder.encode(params[i], "UTF-8") + "="
                            + URLEncoder.encode(params[i + 1], "UTF-8");
                }
            }

            // URLEncoder leaves * unescaped, so it is escaped here. Example: {"q", "a b*", "x",
            // null} gives q=a+b%2A.
            query = query.replace("*", "%2A");

            return query;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends the query to the path, re-escapes the whole path, and prefixes the base URL without
     * adding a separator, so url must end with / or vUrl start with one.
     */
    private static String buildUrl(String url, String vUrl, String[] params) {
        try {
            if (params != null && params.length > 0) {
                vUrl += "?" + buildQuery(params);
            }
            // Turns the + that URLEncoder uses for spaces into %20, including any + in the path
            // itself. Example: p?q=a+b%2A becomes p?q=a%20b%2A.
            vUrl = vUrl.replace("+", "%20").replace("*", "%2A");
            return url + vUrl;
        } catch (Exception e) {
            // Returns null on failure, for example a null vUrl with no params.
            return null;
        }
    }

    /**
     * Determine whether the network is a wap network.
     *
     * @param ctx the context.
     * @return If it is a wap network return true, otherwise return false.
     */
    private static boolean isWapNetwork(Context ctx) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();

            // Any of these means not wap: no active network, a wifi network, no extra info, or
            // extra info not ending in "wap" when lower-cased.
            if ((info == null)
                    || (info.getTypeName().toLowerCase(Locale.ENGLISH).equals("wifi"))
                    || (null == info.getExtraInfo())
                    || !info.getExtraInfo().toLowerCase(Locale.ENGLISH).endsWith("wap")) {
                return false;
            }
            String defaultHost = Proxy.getDefaultHost();
            // Even a network whose extra info ends in "wap" counts only when the default proxy
            // host equals one of these two fixed addresses.
            if ("10.0.0.172".equals(defaultHost) || "10.0.0.200".equals(defaultHost)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a missing connectivity service, counts as not wap.
            return false;
        }
    }
}

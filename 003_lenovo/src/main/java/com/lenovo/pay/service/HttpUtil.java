/*
 * Builds and runs Apache HttpClient requests against a host and path, and parses JSON replies.
 * request chooses a path by network type and hands off to doRequest. doRequest builds the URL and
 * turns the verb into either a GET with a query string or a POST with a form body. execute runs
 * the request through HttpRequests and turns IO failures and null responses into RequestException.
 * buildQuery and buildUrl share the percent-encoding rules, and parseResponse reads a finished
 * response body into a two-element string array.
 */
package com.lenovo.pay.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.lenovo.lsf.pay.net.RequestException;
import com.lenovo.lsf.pay.ui2.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

    public static void checkUrl(String url) {
        if (url.indexOf("://") == -1) {
            throw new IllegalArgumentException(url + " is not an right http url,no '://'");
        } else if (!url.startsWith("http")) {
            throw new IllegalArgumentException(url + " is not an right http url,no \"http\"");
        }
    }

    /**
     * 执行http连接，并返回 HttpResponse 对象
     * 
     * @param context
     * @param type 请求的方法类型，POST/GET
     * @param res 请求的域名
     * @param path 请求的servlet路径,如/versionInfo
     * @param paramsArray 请求的参数
     * @return
     * @throws RequestException
     */
    public static HttpResponse request(Context context, RequestType type, String res, String path,
                                       String[] paramsArray, Map headers) throws RequestException {
        // Both branches use the same host. The WAP branch differs only in its log line and in
        // making a single attempt.
        if (isWapNetwork(context)) {
            String httpUrl = res;
            Logger.debug("HttpUtil","use wap accessing server url = " + httpUrl + path);
            return doRequest(type, httpUrl, path, paramsArray, headers).response;
        }
        else {
            Logger.debug("HttpUtil","accessing22 server url = " + res + path);
            // Off WAP, a failed first attempt is retried exactly once. An exception from the retry
            // reaches the caller.
            try {
                return doRequest(type, res, path, paramsArray, headers).response;
            } catch (Exception e) {
                Logger.debug("HttpUtil","streamRequest exception = " + e.toString());
                Logger.debug("HttpUtil","accessing33 server url = " + res + path);
                return doRequest(type, res, path, paramsArray, headers).response;
            }
        }
    }

    /**
     * post / get
     * 
     * @throws RequestException
     */
    private static RequestResult doRequest(RequestType type, String res, String path, String[] paramsArray, Map headers)
            throws RequestException {
        HttpResponse httpResponse = null;
        HttpRequestBase httpRequest = null;
        // Only GET puts the parameters in the URL. POST and PUT both become a POST whose
        // parameters go into a UTF-8 form body.
        if (type == RequestType.GET) {
            String targetUrl = buildUrl(res, path, paramsArray);
            Log.i("HttpUtil","target get= " + targetUrl);
            httpRequest = createRequest(HttpMethod.GET_METHOD, targetUrl);
        } else {
            // The query is left off here because setParams puts the parameters in the body.
            // setParams ignores arrays shorter than two and rejects an odd count.
            String targetUrl = buildUrl(res, path, null);
            Log.i("HttpUtil","target post= " + targetUrl);
            httpRequest = createRequest(HttpMethod.POST_METHOD, targetUrl);
            // 设置POST请求参数
            setParams(httpRequest, paramsArray);
        }
        // 执行http操作
        try {
            httpResponse = execute(httpRequest, headers);
        } catch (RequestException e) {
            throw e;
        }

        if (httpResponse == null)
            throw new RequestException("execute request error");
        return new RequestResult(httpRequest, httpResponse);
    }

    /**
     * 创建 Get，Update，Post，Delete4种类型 http request
     * 
     * @param type 类型可以为 get/post/put/delete 4种请求
     * @param targetUrl 请求的url地址字符串
     * @return http request 数据类
     * @throws RequestException
     */
    private static HttpRequestBase createRequest(HttpMethod type, String targetUrl) throws RequestException {
        HttpRequestBase httpRequest = HttpRequests.createRequest(type, targetUrl);
        if (httpRequest == null) {
            throw new RequestException("create request error");
        }

        return httpRequest;
    }

    private static void setParams(HttpRequestBase httpRequest, String[] params) {
        HttpRequests.setParams(httpRequest, params);
    }

    /**
     * 执行 HttpClient 请求，获得 HttpResponse 类型数据
     * 
     * @param httpRequest
     * @param headers
     * @return
     * @throws RequestException
     */
    private static HttpResponse execute(HttpRequestBase httpRequest, Map headers) throws RequestException {
        HttpResponse httpResponse;
        try {
            httpResponse = HttpRequests.execute(httpRequest, headers);
        } catch (ClientProtocolException e) {
            throw new RequestException("ClientProtocolException:" + e.getMessage());
        } catch (IOException e) {
            throw new RequestException(e.getMessage());
        }

        // A null response means HttpRequests found no HttpClient. Code 1001 lets callers tell this
        // apart from IO failures.
        if (httpResponse == null) {
            throw new RequestException("httpclient error return null", 1001);
        }

        return httpResponse;
    }

    /**
     * 把键值交替排列的参数拼接成查询字符串
     * 
     * @param params 键值交替排列的参数数组
     * @return 经url编码的查询字符串
     */
    public static String buildQuery(String[] params) {
        // Parameters alternate key, value, key, value. The even-length check keeps params[i + 1]
        // in bounds, and a null array throws NullPointerException.
        if (params.length % 2 != 0) {
            // 参数必须要偶数个
            throw new IllegalArgumentException("Params must have an even number of elements.");
        }

        try {
            // Example: {"a","1","b",null,"c","x*y"} gives "a=1&c=x*y" from the loop, then
            // "a=1&c=x%2Ay" after the final replace, since URLEncoder leaves * unencoded.
            boolean first = true;
            String query = "";

            int len = params.length;
            for (int i = 0; i < len; i++) {
                // 值为空的参数不拼接
                if (params[i + 1] != null) {
                    // The first flag keeps a leading & off the query even when earlier pairs were
                    // skipped for null values.
                    if (first) {
                        first = false;
                    } else {
                        query += "&";
                    }

                    // 拼接编码后的键和值
                    query += URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[(i + 1)], "UTF-8");
                }

                // Together with the loop header this advances i by two, from one key to the next.
                i++;
            }

            // 完整url中有*号需要转换成%2A
            return query.replace("*", "%2A");
        } catch (Exception e) {
        }

        // Reached only when encoding throws.
        return null;
    }

    /**
     * 获得访问的URL
     *
     * @param res 域名
     * @param path 目录名称
     * @param paramsArray 请求参数
     * @return 完整的url
     */
    private static String buildUrl(String res, String path, String[] paramsArray) {
        String query = null;
        try {
            // Example: path "/pay" with {"n","a b"} becomes "/pay?n=a+b" and then "/pay?n=a%20b".
            // URLEncoder writes a literal + as %2B, so the + replace hits only encoded spaces in
            // the query, though it also rewrites any + in path.
            query = path;
            if (paramsArray != null && paramsArray.length > 0) {
                query += ("?" + buildQuery(paramsArray));
            }
            query = query.replace("+", "%20").replace("*", "%2A");
        } catch (Exception e) {
            return null;
        }

        // res and the query are joined with no separator, so one of them must carry the slash.
        return res + query;
    }

    /**
     * Returns true only on a non-wifi network whose extra info ends in "wap" and whose default
     * proxy host is one of two fixed addresses. A missing network, missing extra info, any other
     * case or any exception gives false.
     */
    private static boolean isWapNetwork(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }

            // Locale.ENGLISH keeps lowercasing stable in locales such as Turkish, where "I" would
            // not become "i".
            if (info.getTypeName().toLowerCase(Locale.ENGLISH).equals("wifi")) {
                return false;
            }

            if (null == info.getExtraInfo()) {
                return false;
            }

            if (info.getExtraInfo().toLowerCase(Locale.ENGLISH).endsWith("wap")) {
                String httpHost = Proxy.getDefaultHost();
                if ("10.0.0.172".equals(httpHost) || "10.0.0.200".equals(httpHost)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
    
    /**
     * result[0] is resultCode, or "00" when the field is missing or the body cannot be read or
     * parsed. result[1] joins the code, birthday and isAdult with hyphens. Example: the body
     * {"resultCode":"12"} gives ["12", "12--0"], because birthday defaults to empty and isAdult to
     * "0".
     */
    public static String[] parseResponse(HttpResponse response) {
    	String handleStatusCodeRetInt = "00"; // 解析服务器返回的错误码
    	String errorMessage = "";
    	String isAdult = "0";
    	
        try {
            // Reading the entity consumes it, so the body cannot be read again afterwards.
            String errorstring = EntityUtils.toString(response.getEntity());
            Logger.debug("realauth", "errorstring : " + errorstring);
            JSONObject resultJson = new JSONObject(errorstring);
            if (resultJson.has("resultCode")) {
            	handleStatusCodeRetInt = resultJson.optString("resultCode");
            }
            if (resultJson.has("birthday")) {
            	errorMessage = resultJson.optString("birthday");
            }
            
            if (resultJson.has("isAdult")) {
            	isAdult = resultJson.optString("isAdult");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("realauth", "e : " + e);
        }

        Logger.debug("HttpUtil", "handleStatusCodeRetInt : " + handleStatusCodeRetInt);
        String[] result = new String[] {handleStatusCodeRetInt, handleStatusCodeRetInt + "-" + errorMessage + "-" + isAdult};
        return result;
    }
    
}

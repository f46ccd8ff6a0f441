/*
 * Sends one HTTP or HTTPS request per call and returns the response body as UTF-8 text, or null
 * when opening, sending or reading throws an IOException. Both public methods go through request,
 * where a non-null body turns the call into a form-encoded POST; the Context arguments are not
 * read. The connection is disconnected in the finally block once it has been opened.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S) GET/POST for the lookup and push requests; the body of the answer, or null.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Both timeouts are in milliseconds, ten seconds to connect and twenty to read; a timeout ends
     * as an IOException and so as a null result.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private HttpUtil() { }

    public static String httpGet(Context context, String url) {
        return request(url, null, null);
    }

    /**
     * @param header the engine description, sent as the header EngineDescriptionV2 when not null
     */
    public static String httpPost(Context context, String url, String body, String header) {
        // A null body becomes "" so the call still goes out as a POST; passing null on would make
        // request send a GET.
        return request(url, body == null ? "" : body, header);
    }

    private static String request(String url, String body, String header) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            if (header != null) {
                con.setRequestProperty("EngineDescriptionV2", header);
            }
            if (body != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = con.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Codes of 400 and above are read from the error stream, so the caller gets the error
            // page's text; that stream is null when the server sent no body, and the result is
            // then null.
            InputStream is = con.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                    ? con.getInputStream() : con.getErrorStream();
            return is == null ? null : getHttpResult(is);
        } catch (IOException e) {
            Log.e(TAG, url + " : " + e);
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Collects the whole stream before decoding, so a UTF-8 character split across two 4096-byte
     * reads still decodes whole; the stream is left open.
     */
    public static String getHttpResult(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}

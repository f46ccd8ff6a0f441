/*
 * Sends one HttpRequest over HttpURLConnection, taking the method, headers, content type and body
 * from its builder, and returns the status plus the body as UTF-8 text. execute wraps send with
 * the request's own timeouts and retries only on IOException, so an HTTP error status returns
 * normally without a retry.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 发送 HttpRequest。send 以给定的超时发送一次；execute 以请求自己的超时发送，
 * 网络出错时隔 retryDelay 毫秒重试，最多再试 retryCount 次。名称为空的请求头不发送。
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static HttpResponse send(HttpRequest request, int connectTimeout, int readTimeout) throws IOException {
        HttpRequestBuilder b = request.builder;
        HttpURLConnection conn = (HttpURLConnection) b.url.openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Method 1 means POST; any other value sends GET.
            conn.setRequestMethod(b.method == 1 ? "POST" : "GET");
            if (b.userAgent != null) {
                conn.setRequestProperty("User-Agent", b.userAgent);
            }
            // plainText overrides any contentType set on the builder.
            String type = b.plainText ? "text/plain; charset=UTF-8" : b.contentType;
            if (type != null) {
                conn.setRequestProperty("Content-Type", type);
            }
            for (Map.Entry<String, String> h : b.headers.entrySet()) {
                // a header with an empty name is no valid http header line: it is not sent
                if (h.getKey().length() > 0) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (b.method == 1) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // A null body posts zero bytes.
                out.write(b.body == null ? new byte[0] : b.body);
                out.close();
            }
            int status = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which may be null; in that case the
            // body is empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    content.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse(status, content.toString("UTF-8"));
        } finally {
            // Disconnect runs both on success and on any throw.
            conn.disconnect();
        }
    }

    public static HttpResponse execute(HttpRequest request, int retryCount, int retryDelay) throws IOException {
        // Runs up to retryCount + 1 attempts. With 3 and 1000 that is up to four sends and three
        // one-second waits, and a retryCount of 0 sends once.
        for (int i = 0; ; i++) {
            try {
                return send(request, request.builder.connectTimeout, request.builder.readTimeout);
            } catch (IOException e) {
                if (i >= retryCount) {
                    throw e;
                }
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ie) {
                    // An interrupted wait gives up at once and throws the last IOException rather
                    // than InterruptedException.
                    throw e;
                }
            }
        }
    }
}

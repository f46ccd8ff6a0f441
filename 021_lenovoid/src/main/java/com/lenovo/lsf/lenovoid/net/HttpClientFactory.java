/*
 * Builds a DefaultHttpClient, registers a socket factory for each scheme and sets UTF-8 for bodies
 * and header elements. When any step fails it returns null instead of throwing, so callers must
 * test for null.
 */
package com.lenovo.lsf.lenovoid.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * The HTTP client of HttpRequestUtils: plain http, and https through TlsSocketFactory; text in
 * UTF-8. Null when it cannot be built.
 */
final class HttpClientFactory {
    static HttpClient getHttpClient() {
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            SchemeRegistry sr = client.getConnectionManager().getSchemeRegistry();
            // Registering under an existing scheme name replaces the client's default entry, so
            // these two factories are the ones that http and https use.
            sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            sr.register(new Scheme("https", new TlsSocketFactory(), 443));
            HttpProtocolParams.setContentCharset(client.getParams(), "UTF-8");
            // The content charset is the default for bodies; the element charset covers protocol
            // elements such as header values.
            HttpProtocolParams.setHttpElementCharset(client.getParams(), "UTF-8");
            return client;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private HttpClientFactory() {
    }
}

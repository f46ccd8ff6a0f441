/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android 15 no longer has: a small HTTP
 * client over Apache httpclient 4.5 with the members the code calls (newInstance, execute, close).
 * It uses httpclient's DefaultHttpClient, as the code's own plain requests do: under Robolectric
 * android-all carries older org.apache.http.conn.ssl classes that HttpClientBuilder can't use.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
    private final DefaultHttpClient client;

    private AndroidHttpClient(String userAgent) {
        HttpParams params = new BasicHttpParams();
        // Only the user agent is set; the platform class also sets timeouts and stops redirects,
        // which stay at DefaultHttpClient's defaults here.
        HttpProtocolParams.setUserAgent(params, userAgent);
        client = new DefaultHttpClient(params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}

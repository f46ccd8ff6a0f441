/*
 * Collects a URL, headers and parameters through chained setters; enqueue then runs execute on the
 * task pool and posts the result back to the main thread. execute writes the parameters as a form
 * body and sends them with POST. It hands the text of a 200 answer to PayApi.fromJson with the
 * callback's bean class. Every failure becomes the response's error text rather than an exception.
 * address lets a server lookup redirect the request's host.
 */
package app.pay.net;

import android.os.Handler;
import android.os.Looper;

import app.pay.flow.PayApi;

import com.lenovo.lsf.lds.ServerAddressManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A cashier request: posts its parameters form-encoded with its headers and parses the JSON answer
 * into the callback's bean class.
 */
public class HttpRequest {
    public final String url;
    /**
     * A header with a null value stays in this map but is never sent.
     */
    public final Map<String, String> headers = new HashMap<>();
    /**
     * params() replaces this map as a whole; callers may also put into it directly before sending.
     */
    public RequestParams params = new RequestParams();

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequest params(RequestParams params) {
        this.params = params;
        return this;
    }

    public HttpRequest build() {
        // Returns the request itself; all setup is done by the setters.
        return this;
    }

    /**
     * Sends the request on a background thread; the callback hears the answer on the main thread.
     */
    public <T> void enqueue(final ResponseCallback<T> callback) {
        TaskExecutor.getInstance().execute(TaskPriority.HIGH, new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread. execute catches its own exceptions, so a response
                // always reaches the callback.
                final HttpResponse response = execute(callback.beanClass);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null error means a 200 answer, but its body can still be null when the
                        // text did not parse into the bean class.
                        if (response.error == null) {
                            callback.onResponse(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }

    public HttpResponse execute(Class<?> beanClass) {
        HttpResponse response = new HttpResponse();
        try {
            StringBuilder body = new StringBuilder();
            // Entries with null values are left out, while empty ones are sent as "key=" with
            // nothing after. Keys follow TreeMap order, so {b=2, a=1} gives a=1&b=2.
            for (Map.Entry<String, String> e : params.map.entrySet()) {
                if (e.getValue() != null) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(address()).openConnection();
            // Connecting and reading each give up after 15 seconds, which lands in the catch as an
            // error.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            // Required for writing a body; getOutputStream below would fail without it.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Applied after Content-Type, so a caller's header of that name replaces it.
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            response.code = conn.getResponseCode();
            // Any status other than 200 is an error, and its body is not read.
            if (response.code != HttpURLConnection.HTTP_OK) {
                response.error = "HTTP " + response.code;
                return response;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                text.write(buf, 0, n);
            }
            in.close();
            // The answer is decoded as UTF-8; fromJson returns null instead of throwing when the
            // text does not fit the bean.
            response.body = PayApi.fromJson(beanClass, text.toString("UTF-8"));
        } catch (Exception e) {
            // The error text is the exception's toString: its class name followed by its message.
            response.error = String.valueOf(e);
        }
        return response;
    }

    /**
     * The address lookup may name a server for the URL's host; else the URL goes out as given.
     */
    public String address() throws Exception {
        URL u = new URL(url);
        String server = PayApi.context == null ? null : ServerAddressManager.getServerAddress(PayApi.context, u.getHost());
        // Trailing slashes are removed from the server before the URL's path and query are
        // appended, so a server ending in "/" and a path "/x?a=1" join with a single slash.
        return server == null ? url : server.replaceAll("/+$", "") + u.getFile();
    }
}

/*
 * Builds one Apache HttpClient lazily on first use and hands the same instance to every caller.
 * The method is synchronized, so two threads can never both build a client.
 */
package com.lenovo.pay.service;

import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The HTTP client that HttpRequests runs its requests on (the pay server is reached over http,
 * through the system's proxy settings).
 */
final class HttpClientProvider {
    private static HttpClient client;

    static synchronized HttpClient getClient() {
        if (client == null) {
            // Only the http scheme is registered, so this pool opens only plain sockets.
            Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
            // useSystemProperties makes the builder read JVM system properties such as
            // http.proxyHost. The pooling manager lets successive requests reuse connections.
            client = HttpClientBuilder.create().useSystemProperties()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(schemes)).build();
        }
        return client;
    }
}

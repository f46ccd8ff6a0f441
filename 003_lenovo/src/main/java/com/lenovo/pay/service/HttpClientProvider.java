package com.lenovo.pay.service;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The HTTP client that HttpRequests runs its requests on (the system's proxy and trust settings).
 */
final class HttpClientProvider {
    private static HttpClient client;

    static synchronized HttpClient getClient() {
        if (client == null) {
            client = HttpClients.createSystem();
        }
        return client;
    }
}

/*
 * Each call returns a new HttpRequest, so no headers or parameters carry over between requests.
 */
package app.pay.net;

/**
 * Entry of the cashier's HTTP helper.
 */
public class HttpClient {

    public static HttpRequest newRequest(String url) {
        return new HttpRequest(url);
    }
}

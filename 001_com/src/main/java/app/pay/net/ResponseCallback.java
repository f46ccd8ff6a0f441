/*
 * HttpRequest reads beanClass to parse the answer. It then calls onResponse when the response has
 * no error, and onError otherwise.
 */
package app.pay.net;

/**
 * Receives the answer of a request on the main thread, its JSON body parsed into the bean class.
 */
public abstract class ResponseCallback<T> {
    public final Class<T> beanClass;

    public ResponseCallback(Class<T> beanClass) {
        this.beanClass = beanClass;
    }

    public abstract void onResponse(HttpResponse response);

    public abstract void onError(HttpResponse response);
}

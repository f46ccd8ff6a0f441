/*
 * The TreeMap keeps keys in String order, so the form body and the signature list them in the same
 * order; putting an existing key replaces its value.
 */
package app.pay.net;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The parameters of a cashier request, kept in key order (the order in which they are signed).
 */
public class RequestParams implements Serializable {

    public static final long serialVersionUID = 1L;

    public final TreeMap<String, String> map = new TreeMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }
}

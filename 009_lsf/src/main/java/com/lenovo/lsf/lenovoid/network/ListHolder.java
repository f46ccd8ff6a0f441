/*
 * Pairs a string key with a raw, untyped list through two public mutable fields that have no
 * accessors.
 */
package com.lenovo.lsf.lenovoid.network;

import java.util.List;

public final class ListHolder {
    public String key;
    public List items;
}

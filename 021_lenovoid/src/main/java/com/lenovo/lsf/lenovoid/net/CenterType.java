package com.lenovo.lsf.lenovoid.net;

/**
 * Kinds of game center entries.
 */

public enum CenterType {
    FORUM,
    STRATEGY,
    GIFTPACKAGE;
    /**
     * values() already returns a new array; the clone adds another copy.
     */
    public static CenterType[] copyValues() {
        return (CenterType[]) (values().clone());
    }

}

/*
 * Declares a class that cannot be instantiated and has no members.
 */
package com.lenovo.lsf.pay.analytics;

public class DataAnalyticsTracker {
    private DataAnalyticsTracker() {

    }
}

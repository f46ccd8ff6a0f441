/*
 * Stand-in for the game centre tracker's event parameters (see gmAnalyticsTracker): indexed
 * name/value pairs.
 */
package com.lenovo.gamecenterAnalyticsTracker;

import java.util.Map;
import java.util.TreeMap;

public class gmParamMap {
    final Map<Integer, String> values = new TreeMap<Integer, String>();

    public void put(int index, String name, String value) {
        values.put(index, name + "=" + value);
    }
}

/*
 * Decodes a ParamMap from a buffer as five key/value string pairs read in order, one pair for each
 * slot from 1 to 5.
 */
package com.lenovo.lps.reaper.sdk.storage.params;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.storage.BufferReader;

import java.nio.ByteBuffer;

public class ParamMapReader extends BufferReader {


    @Override
    public ParamMap readParamMap(ByteBuffer buffer)
    {
        ParamMap map = new ParamMap();
        for (int i = 1; i <= 5; i++)
        {
            String key = readString(buffer);
            String value = readString(buffer);
            // A slot whose key or value reads as null is left out of the map. Both strings have
            // already been consumed, so the next slot still starts at the right place.
            if (key != null && value != null)
            {
                map.put(i, key, value);
            }
        }
        return map;
    }
}

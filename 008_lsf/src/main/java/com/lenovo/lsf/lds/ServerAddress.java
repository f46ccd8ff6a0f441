/*
 * Represents one service's list of addresses with an optional lifetime, filled either from an XML
 * reply or from a JSON cache shared by all keys. parse reads the reply, save writes the object
 * into the cache under a caller-chosen key, and restore reads it back, returning null when the
 * entry is missing or expired. Addresses are held as one string joined by "%%", which getAddresses
 * splits again. The cache is a single JSON object stored through SettingsUtil that maps each key
 * to its id, joined addresses and, when present, lifetime seconds and start time.
 */
package com.lenovo.lsf.lds;

import android.content.Context;
import android.util.Log;

import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.common.TimeToLive;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * ServerAddress is the response of Query Server Address.
 */
class ServerAddress {
    // The Keys for the XML response and the JSON cache
    private static final String KEY_SERVICES = "Services";
    private static final String KEY_TTL = "TTL";
    private static final String KEY_ADDRESS = "Address";
    private static final String KEY_SID = "SID";
    private static final String ADDRESS_CACHE = "lsf_lds_address_cache";
    /**
     * Separator between addresses; an address that contains it would be split apart when read
     * back.
     */
    private static final String FLAG = "%%";

    private String sid = null;
    private TimeToLive ttl = null;
    /**
     * Joined address list; an empty builder means no address, which both parse and isExpired treat
     * as unusable.
     */
    private StringBuilder addresses = new StringBuilder();

    // Not Public Constructor.
    private ServerAddress() { }

    private void setTtl(TimeToLive ttl) {
        this.ttl = ttl;
    }

    String[] getAddresses() {
        String addr = addresses.toString();

        // Trailing separators are stripped first so they yield no empty last element: "a%%b%%"
        // becomes "a%%b", then ["a","b"]. An empty list gives one empty string, never an empty
        // array.
        while (addr.endsWith(FLAG)) {
            addr = addr.substring(0, addr.length() - FLAG.length());
        }

        return addr.split(FLAG);
    }

    private void addAddresses(String addr) {
        // The first address goes in without a separator; an empty first address leaves the builder
        // empty, so the next address also gets none.
        if (addresses.length() <= 0) {
            addresses.append(addr);
        } else {
            addresses.append(FLAG).append(addr);
        }
    }

    private boolean isExpired() {
        boolean expired = false;

        // Without a TTL, an object that has addresses never expires; only the address check
        // applies.
        if (addresses.length() <= 0) {
            expired = true;
        } else if ((ttl != null) && ttl.isExpired()) {
            expired = true;
        }

        return expired;
    }

    /**
     * Parse XML response
     * @param xml XML response
     * @return ServerAddresses ServerAddresses object for this response. Null if this is a bad Response.
     */
    static ServerAddress parse(String xml) {
        final String tag = "ServerAddress.parse";
        Log.d(tag, "xml=" + xml);
        ServerAddress serverAddress = new ServerAddress();
        Reader reader = new StringReader(xml);

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            xp.setInput(reader);
            int eventType = xp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only children of a Services element are read; tag names match in any case, and
                // other elements are skipped.
                if ((eventType == XmlPullParser.START_TAG)
                        && xp.getName().equalsIgnoreCase(KEY_SERVICES)) {
                    while (!((eventType == XmlPullParser.END_TAG)
                            && xp.getName().equalsIgnoreCase(KEY_SERVICES))) {
                        eventType = xp.next();
                        if (eventType == XmlPullParser.START_TAG) {
                            if (xp.getName().equalsIgnoreCase(KEY_TTL)) {
                                // The lifetime starts at parse time; TTL text that is not an
                                // integer throws NumberFormatException, which this method does not
                                // catch.
                                serverAddress.setTtl(
                                        new TimeToLive(Integer.parseInt(xp.nextText())));
                            } else if (xp.getName().equalsIgnoreCase(KEY_ADDRESS)) {
                                // Each Address element adds to the list, so repeated elements
                                // build a multi-address reply.
                                serverAddress.addAddresses(xp.nextText());
                            } else if (xp.getName().equalsIgnoreCase(KEY_SID)) {
                                serverAddress.setSid(xp.nextText());
                            }
                        }
                    }
                }
                eventType = xp.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(tag, "e=" + e);
        } catch (IOException e) {
            Log.e(tag, "e=" + e);
        }

        // A reply with no Address element, or a parse error before the first one, gives null
        // instead of an empty object.
        if (serverAddress.addresses.length() <= 0) {
            serverAddress = null;
        }

        return serverAddress;
    }

    private void setSid(String sid) {
        this.sid = sid;
    }

    void save(Context context, String key) {
        JSONObject jo = new JSONObject();

        try {
            jo.put(KEY_SID, sid);
            // Stored as the joined string, so restore gets the separators back and getAddresses
            // can split it.
            jo.put(KEY_ADDRESS, addresses.toString());
            // Without a TTL no lifetime keys are written, and restore then builds an entry that
            // never expires.
            if (ttl != null) {
                jo.put(TimeToLive.TTL, ttl.getTtl());
                jo.put(TimeToLive.TIME, ttl.getEffectiveTime());
            }
        } catch (JSONException e) { }

        putCache(context, key, jo);
    }

    private void putCache(Context c, String key, JSONObject value) {
        JSONObject jo = null;
        // 1st, get the current cache
        try {
            // Read-modify-write of the whole shared object: entries for other keys are kept, and
            // only this key is replaced.
            String str = SettingsUtil.getString(c, ADDRESS_CACHE, null);
            if (str != null) {
                // Invalid stored JSON leaves jo null, so the cache is rewritten holding only this
                // entry.
                jo = new JSONObject(str);
            }
        } catch (JSONException e) { }

        // 2nd, update the cache
        try {
            if (jo == null) {
                jo = new JSONObject();
            }
            jo.put(key, value);
            SettingsUtil.putString(c, ADDRESS_CACHE, jo.toString());
        } catch (JSONException e) { }
    }

    static ServerAddress restore(Context c, String key) {
        ServerAddress serverAddr = new ServerAddress();

        try {
            String str = SettingsUtil.getString(c, ADDRESS_CACHE, null);
            if (str != null) {
                // A missing key, or a value that is not an object, leaves serverAddr empty and
                // therefore expired.
                JSONObject jo = new JSONObject(str).optJSONObject(key);
                if (jo != null) {
                    String addr = jo.optString(KEY_ADDRESS, "");
                    serverAddr.addAddresses(addr);
                    serverAddr.setSid(jo.optString(KEY_SID, ""));

                    // A lifetime is rebuilt only when both saved numbers are positive; reusing the
                    // saved start time keeps the age counting across restarts.
                    int seconds = jo.optInt(TimeToLive.TTL, 0);
                    long effect = jo.optLong(TimeToLive.TIME, 0L);
                    if (seconds > 0 && effect > 0) {
                        serverAddr.setTtl(new TimeToLive(seconds, effect));
                    }
                }
            }
        } catch (JSONException e) { }

        if (SettingsUtil.isOnM(c)) {
            try {
                if (serverAddr.isExpired()) {
                    String str = SettingsUtil.getString(c, ADDRESS_CACHE, "");
                    JSONObject jo = new JSONObject(str).optJSONObject(key);
                    if (jo != null) {
                        serverAddr = new ServerAddress();
                        String addr = jo.optString(KEY_ADDRESS, "");
                        serverAddr.addAddresses(addr);
                        serverAddr.setSid(jo.optString(KEY_SID, ""));

                        int seconds = jo.optInt(TimeToLive.TTL, 0);
                        long effect = jo.optLong(TimeToLive.TIME, 0L);
                        if (seconds > 0 && effect > 0) {
                            serverAddr.setTtl(new TimeToLive(seconds, effect));
                        }
                    }
                }
            } catch (JSONException e) {}
        }

        // Expired or empty entries are reported as null, so callers fetch a fresh reply.
        return serverAddr.isExpired() ? null : serverAddr;
    }
}

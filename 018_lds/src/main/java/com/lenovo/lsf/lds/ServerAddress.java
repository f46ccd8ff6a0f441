/*
 * Holds the result of an address query: a sid, an optional TimeToLive and an ordered list of
 * addresses. Instances come only from parse, which reads an XML reply, or restore, which reads a
 * SharedPreferences file written by save. An instance with no TTL never expires, so it stays valid
 * until it is overwritten.
 */
package com.lenovo.lsf.lds;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.lsf.common.TimeToLive;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServerAddress {
    private static final String KEY_SERVICES = "Services";
    private static final String KEY_TTL = "TTL";
    private static final String KEY_ADDRESS = "Address";
    private static final String KEY_SID = "SID";
    /**
     * Each address is saved with this separator appended. Addresses that contain "%%" would be
     * split apart on restore.
     */
    private static final String SEPERATOR = "%%";

    private String sid = null;
    private TimeToLive ttl = null;
    private List<String> addresses = new ArrayList<String>();

    public void setTtl(TimeToLive t) {
        this.ttl = t;
    }

    public void addAddress(String a) {
        addresses.add(a);
    }
    /**
     * Returns the live list, so changes made by callers alter this object.
     */
    public List<String> getAddresses(){
    	return addresses;
    }
    public void setAddresses(String[] addresses){
    	for(String s:addresses)
    		this.addresses.add(s);
    }
    /**
     * Returns a new array copy in insertion order, which is the order the addresses were parsed or
     * restored in.
     */
    public String[] getAddress(){
    	return addresses.toArray(new String[addresses.size()]);
    }
    /**
     * A private constructor means that only parse and restore create instances.
     */
    private ServerAddress() {
    }

    public boolean isExpired() {
    	if(ttl != null)
    		return ttl.isExpired();
    	else
    		return false;
    }

    /**
     * Only TTL, Address and SID elements inside a Services element are read, with names matched
     * case-insensitively. For example,
     * <Services><TTL>3600</TTL><Address>a</Address><Address>b</Address></Services> gives a TTL
     * built from 3600 and the addresses [a, b]. XML and IO errors are only printed, so whatever
     * was parsed before the error is returned. A non-numeric TTL makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public static ServerAddress parse(String xml) {
        ServerAddress serverAddress = new ServerAddress();
        Reader reader = new StringReader(xml);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xp = factory.newPullParser();
            xp.setInput(reader);

            int event = xp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (xp.getName().equalsIgnoreCase(KEY_SERVICES)) {
                        // This loop runs until the closing Services tag. Each nextText call leaves
                        // the parser on its child's end tag, so the next call to next() moves on
                        // to the following sibling.
                        while (event != XmlPullParser.END_TAG
                                || !xp.getName().equalsIgnoreCase(KEY_SERVICES)) {
                            event = xp.next();
                            if (event == XmlPullParser.START_TAG) {
                                if (xp.getName().equalsIgnoreCase(KEY_TTL)) {
                                    serverAddress
                                            .setTtl(new TimeToLive(Integer.parseInt(xp.nextText())));
                                } else if (xp.getName().equalsIgnoreCase(KEY_ADDRESS)) {
                                    serverAddress.addAddress(xp.nextText());
                                } else if (xp.getName().equalsIgnoreCase(KEY_SID)) {
                                    serverAddress.setSid(xp.nextText());
                                }
                            }
                        }
                    }
                }

                event = xp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return serverAddress;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public TimeToLive getTTL() {
        return this.ttl;
    }

    public void save(Context context, String fileName) {
        SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Clearing first removes the TTL keys of an earlier save when this object has no TTL.
        editor.clear();
        editor.putString(KEY_SID, this.sid);
        StringBuilder builder = new StringBuilder();
        for (String s : addresses) {
            // [a, b] is stored as "a%%b%%" with a trailing separator.
            builder.append(s).append(SEPERATOR);
        }
        editor.putString(KEY_ADDRESS, builder.toString());
        if (ttl != null) ttl.save(editor);
        editor.commit();
    }

    public static ServerAddress restore(Context context, String fileName) {
        SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Whether the address key exists decides whether a cache exists. A file that was never
        // saved gives null.
        if (share.getString(KEY_ADDRESS, null) != null) {
            ServerAddress serverAddr = new ServerAddress();
            // String.split drops trailing empty strings, so "a%%b%%" restores as [a, b]. An empty
            // saved string restores as a single empty address.
            String[] addresses = share.getString(KEY_ADDRESS, "").split(SEPERATOR);
            serverAddr.setAddresses(addresses);
            serverAddr.setSid(share.getString(KEY_SID, ""));
            serverAddr.setTtl(TimeToLive.restore(share));
            return serverAddr;
        }
        
        return null;
    }
}

/*
 * Parses the sign-in service's XML answer into a ticket value and a lifetime, using a pull parser
 * that visits every start tag at any depth.
 */
package com.lenovo.lsf.push.pid;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A ticket of the sign-in service (TGT or ST): its Value and its TTL in seconds.
 */
public class Ticket {
    private String value = null;
    private long ttl = 0;

    private Ticket() {
    }

    public String getValue() {
        return value;
    }

    public long getTtl() {
        return ttl;
    }

    /** Reads the answer of the sign-in service; null when it holds no ticket (an error). */
    public static Ticket parse(String xml) {
        Ticket ticket = new Ticket();
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Value and TTL may come in either order and match case-insensitively; a
                    // repeated tag overwrites the earlier one.
                    if (xpp.getName().equalsIgnoreCase("Value")) {
                        ticket.value = xpp.nextText().trim();
                    } else if (xpp.getName().equalsIgnoreCase("TTL")) {
                        // A TTL that is not a whole number makes the whole parse fail with null;
                        // for example "<TTL>3600</TTL>" gives 3600.
                        ticket.ttl = Long.parseLong(xpp.nextText().trim());
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
        // Only parser, I/O and number errors are caught, so xml must be non-null. A Value that is
        // missing, or blank after trimming, marks an error answer and gives null.
        return ticket.value == null || ticket.value.length() == 0 ? null : ticket;
    }
}

/*
 * Reads an HTTP response body, or a Reader, as XML or JSON and pulls out login tickets, error
 * codes, registration results and lookup tables. Every XML method builds a namespace-aware pull
 * parser, walks its events and matches tag names ignoring case. Several methods return
 * colon-joined strings such as tgt:ttl:userid:username for callers to split. Failures are caught
 * inside each method, so callers see null, an empty or partly filled object or map, or the code
 * USS-0200 instead of an exception. No state is shared between calls.
 */
package com.lenovo.lsf.lenovoid.net;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpParser {
    private static final String TAG = "HttpParser";

    private HttpParser(){};

    /**
     * Returns "tgt:ttl:userid:name" from the first TicketInfo element, or null when Value, TTL or
     * Userid is missing there or when the body cannot be read or parsed.
     */
    public static String parseTgtData(HttpResponse response) {
        String userid = null;
        String tgt = null;
        String ttl = null;
        String username = null;
        String PrimaryName = null;
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            // The whole entity is read into a string before parsing begins.
            reader = new StringReader(EntityUtils.toString(response.getEntity()));

            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    String name = xp.getName();

                    // Only the first TicketInfo is read; the method returns as soon as its closing
                    // tag is reached, so later blocks are ignored.
                    if (name.equalsIgnoreCase("TicketInfo")) {
                        // The inner loop consumes events up to the matching closing tag so that
                        // child tags are collected in any order.
                        do {
                            eventType = xp.next();
                            if (eventType == XmlPullParser.START_TAG) {
                                if (xp.getName().equalsIgnoreCase("Value")) {
                                    tgt = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("TTL")) {
                                    ttl = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("Userid")) {
                                    userid = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("Username")) {
                                    username = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("PrimaryName")) {
                                    PrimaryName = xp.nextText();
                                }
                            }
                        } while (eventType != XmlPullParser.END_TAG
                                || !xp.getName().equalsIgnoreCase("TicketInfo"));
                        if (tgt == null || ttl == null || userid == null) {
                            return null;
                        }
                        // Example: Value abc, TTL 3600, Userid 42, no Username and PrimaryName p
                        // give "abc:3600:42:p"; if PrimaryName is missing as well, the last field
                        // is the text "null".
                        if (username == null) {
                            // fall back to the primary name when no user name is given
                            return tgt + ":" + ttl + ":" + userid + ":" + PrimaryName;
                        } else {
                            return tgt + ":" + ttl + ":" + userid + ":" + username;
                        }
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans every tag in the document rather than one TicketInfo block, so the last Value, TTL,
     * Userid and Username seen win, and the result is built at the closing LoginResponse tag.
     */
    public static String parse_61_phonebinding_TgtData(HttpResponse response) {
        String userid = null;
        String tgt = null;
        String ttl = null;
        String username = null;
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            reader = new StringReader(EntityUtils.toString(response.getEntity()));

            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xp.getName().equalsIgnoreCase("Value")) {
                        tgt = xp.nextText();
                    }
                    if (xp.getName().equalsIgnoreCase("TTL")) {
                        ttl = xp.nextText();
                    }
                    if (xp.getName().equalsIgnoreCase("Userid")) {
                        userid = xp.nextText();
                    }
                    if (xp.getName().equalsIgnoreCase("Username")) {
                        username = xp.nextText();
                    }
                }
                if (eventType == XmlPullParser.END_TAG
                        && (xp.getName().equalsIgnoreCase("LoginResponse"))) {
                    // Username is not required; when it is absent it appears as "null" in the
                    // fourth field.
                    if (tgt == null || ttl == null || userid == null) {
                        return null;
                    } else {
                        return tgt + ":" + ttl + ":"
                                + userid + ":" + username;
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no closing LoginResponse tag appears or parsing fails.
        return null;
    }

    /**
     * Reads the keys tgt, ttl, uid and userName from JSON; optString yields "" for a missing key,
     * so a missing userName gives a trailing empty field, as in "t:3600:42:".
     */
    public static String parseApi68TgtData(HttpResponse response) {
        try {
            String rt = EntityUtils.toString(response.getEntity());
            JSONObject result = new JSONObject(rt);
            String tgt = result.optString("tgt");
            String ttl = result.optString("ttl");
            String Userid = result.optString("uid");
            String Username = result.optString("userName");
            // Empty and missing values are treated alike for the three required fields.
            if (TextUtils.isEmpty(tgt) || TextUtils.isEmpty(ttl) || TextUtils.isEmpty(Userid)) {
                return null;
            }
            return tgt + ":" + ttl + ":" + Userid + ":" + Username;
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Uses the same TicketInfo walk as parseTgtData but reads no user name, giving
     * "tgt:ttl:userid", or null when any of the three is missing.
     */
    public static String parseNewTgtData(HttpResponse response) {
        String userid = null;
        String tgt = null;
        String ttl = null;
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            reader = new StringReader(EntityUtils.toString(response.getEntity()));

            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    String name = xp.getName();

                    if (name.equalsIgnoreCase("TicketInfo")) {
                        do {
                            eventType = xp.next();
                            if (eventType == XmlPullParser.START_TAG) {
                                if (xp.getName().equalsIgnoreCase("Value")) {
                                    tgt = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("TTL")) {
                                    ttl = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("Userid")) {
                                    userid = xp.nextText();
                                }
                            }
                        } while (eventType != XmlPullParser.END_TAG
                                || !xp.getName().equalsIgnoreCase("TicketInfo"));
                        if (tgt == null || ttl == null || userid == null) {
                            return null;
                        }
                        return tgt + ":" + ttl + ":" + userid;
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "USS-0200" when the body cannot be read, the same value the Reader overload returns
     * when no service ticket is found.
     */
    public static String parseSTData(HttpResponse response) {
        try {
            Reader reader = new StringReader(EntityUtils.toString(response.getEntity()));
            return parseSTData(reader);
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-0200";
        }
    }

    /**
     * Walks every TicketInfo block, each holding a Name, Value and TTL, and sorts them by Name:
     * lpsst or lpsust becomes the service ticket and lpstgt the granting ticket.
     */
    public static String parseSTData(Reader reader) {
        String st = null, ename = null, value = null, ttl = null;
        String tgt = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xp.getName();
                    if (name.equalsIgnoreCase("TicketInfo")) {
                        do {
                            eventType = xp.next();
                            if (eventType == XmlPullParser.START_TAG) {
                                if (xp.getName().equalsIgnoreCase("Name")) {
                                    ename = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("Value")) {
                                    value = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("TTL")) {
                                    ttl = xp.nextText();
                                }
                                if (xp.getName().equalsIgnoreCase("Userid")) {
                                    String userid;
                                    userid = xp.nextText();
                                    if (!TextUtils.isEmpty(userid)) {
                                        LogUtil.d(TAG, "-----------Userid = " + userid);
                                    }
                                }
                            }
                        } while (eventType != XmlPullParser.END_TAG
                                || !xp.getName().equalsIgnoreCase("TicketInfo"));
                        // continue skips the xp.next() at the bottom, but the current event is the
                        // closing TicketInfo tag, so the outer loop only advances on its next pass
                        // and nothing is read twice.
                        if (ename == null || value == null || ttl == null) {
                            continue;
                        }
                        // lpsst is matched ignoring case, while lpsust and lpstgt match only
                        // exactly; a later matching block overwrites an earlier one.
                        if (ename.equalsIgnoreCase("lpsst")) {
                            st = value + ":" + ttl;
                        } else if (ename.equals("lpsust")) {
                            st = value + ":" + ttl;
                        } else if (ename.equals("lpstgt")) {
                            tgt = value + ":" + ttl;
                        }
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse errors fall through to this check, so a failure after a service ticket was read
        // still returns that ticket.
        if (st == null) {
            return "USS-0200";
        }
        // Example: lpsst with value S and TTL 60 plus lpstgt with value T and TTL 7200 give
        // "S:60:T:7200"; without an lpstgt block the result is "S:60:null".
        return  st + ":" + tgt;
    }

    /**
     * Returns null when the body cannot be read; otherwise returns the Reader overload's result.
     */
    public static String parseError(HttpResponse response) {
        try {
            Reader reader = new StringReader(EntityUtils.toString(response.getEntity()));
            return parseError(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text of the last Code element in document order, or null when there is none or
     * on a parse error.
     */
    public static String parseError(Reader reader) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            xp.setInput(reader);
            int eventType = xp.getEventType();
            String value = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xp.getName().equalsIgnoreCase("Code")) {
                        // A later Code replaces the value, dropping any url already appended to an
                        // earlier code.
                        value = xp.nextText();
                    }
                    if (xp.getName().equalsIgnoreCase("url")) {
                        // a non-empty url is appended to the code after '#'
                        String temp = xp.nextText();
                        if (temp != null && !"".equalsIgnoreCase(temp)) {
                            value += "#" + temp;
                        }
                    }
                }
                eventType = xp.next();
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text of the first status element.
     */
    public static String parseVerificationData(HttpResponse response) {
        String status = null;
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            reader = new StringReader(EntityUtils.toString(response.getEntity()));
            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events; the START_TAG test comes first, so
                // equalsIgnoreCase is only called on a tag name.
                String typeName = xp.getName();

                if (eventType == XmlPullParser.START_TAG
                        && typeName.equalsIgnoreCase("status")) {
                    status = xp.nextText();
                    // break stops at the first match, so later status elements are ignored.
                    break;
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Fills a LoginResultInfo from the first TicketInfo block without checking for missing fields;
     * when no block is found or parsing fails, the object is returned as constructed.
     */
    public static LoginResultInfo parseSsoThirdLoginTgtData(HttpResponse response) {
        LoginResultInfo ssoResult = new LoginResultInfo();
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            reader = new StringReader(EntityUtils.toString(response.getEntity()));
            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    String name = xp.getName();

                    if (name.equalsIgnoreCase("TicketInfo")) {
                        do {
                            eventType = xp.next();
                            if (eventType == XmlPullParser.START_TAG) {
                                if (xp.getName().equalsIgnoreCase("Value")) {
                                    ssoResult.setTgtData(xp.nextText());
                                }
                                if (xp.getName().equalsIgnoreCase("TTL")) {
                                    ssoResult.setTtl(xp.nextText());
                                }
                                if (xp.getName().equalsIgnoreCase("Userid")) {
                                    ssoResult.setUserId(xp.nextText());
                                }
                                if (xp.getName().equalsIgnoreCase("Username")) {
                                    ssoResult.setUsername(xp.nextText());
                                }
                            }
                        } while (eventType != XmlPullParser.END_TAG
                                || !xp.getName().equalsIgnoreCase("TicketInfo"));
                        // Returns at the closing TicketInfo tag, so any later blocks are not read.
                        return ssoResult;
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssoResult;
    }

    /**
     * Reads fault details from anywhere in the body; Detail and UserName both set the user name,
     * so whichever comes last wins.
     */
    public static LoginResultInfo parseSsoThirdLoginFault(HttpResponse response) {
        LoginResultInfo ssoResult = new LoginResultInfo();
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            reader = new StringReader(EntityUtils.toString(response.getEntity()));
            xp.setInput(reader);
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xp.getName().equalsIgnoreCase("Code")) {
                        ssoResult.setResultData(xp.nextText());
                    } else if (xp.getName().equalsIgnoreCase("Detail")
                            || xp.getName().equalsIgnoreCase("UserName")) {
                        ssoResult.setUsername(xp.nextText());
                    } else if (xp.getName().equalsIgnoreCase("screenName")) {
                        ssoResult.setScreenName(xp.nextText());
                    } else if (xp.getName().equalsIgnoreCase("profileUrl")) {
                        ssoResult.setProfileUrl(xp.nextText());
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssoResult;
    }

    /**
     * Returns "username:password:status:flag" when a non-empty status was read, otherwise null;
     * other missing fields appear as "null".
     */
    public static String parseOneKeyRegisterResult(HttpResponse response) {
        String username = null;
        String password = null;
        String status = null;
        String flag = null;
        Reader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            reader = new StringReader(EntityUtils.toString(response.getEntity()));
            xp.setInput(reader);
            int eventType = xp.getEventType();
            String typeName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // typeName is read before the event check; it is null for text and document events
                // but is only used inside the START_TAG branch.
                typeName = xp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (typeName.equalsIgnoreCase("username")) {
                        username = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("password")) {
                        password = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("status")) {
                        status = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("flag")) {
                        flag = xp.nextText();
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure after status was read still yields a result built from the fields
        // collected so far.
        if (status == null || status.equals("")) {
            return null;
        } else {
            return username + ":" + password + ":"
                    + status + ":" + flag;
        }
    }

    /**
     * Returns null on any failure, because the SmsOneKeyInfo is built only after the whole
     * document has been walked.
     */
    public static SmsOneKeyInfo parseOneKeyRegisterData(HttpResponse response) {
        String queryMessage = null;
        String invalidTime = null;
        SmsOneKeyInfo oneKeyInfo = null;
        Reader reader = null;
        ArrayList<String> numberFromList = new ArrayList<String>();
        ArrayList<String> numberSendList = new ArrayList<String>();
        String sendBody = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            reader = new StringReader(EntityUtils.toString(response.getEntity()));
            xp.setInput(reader);
            int eventType = xp.getEventType();
            String typeName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                typeName = xp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (typeName.equalsIgnoreCase("k")) {
                        queryMessage = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("ttl")) {
                        invalidTime = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("from")) {
                        numberFromList.add(xp.nextText());
                    } else if (typeName.equalsIgnoreCase("to")) {
                        numberSendList.add(xp.nextText());
                    } else if (typeName.equalsIgnoreCase("body")) {
                        sendBody = xp.nextText();
                    }
                }
                eventType = xp.next();
            }
            // The lists are handed over even when empty, so a body without from or to tags gives
            // empty lists rather than null.
            oneKeyInfo = new SmsOneKeyInfo();
            oneKeyInfo.setQueryMessage(queryMessage);
            oneKeyInfo.setInvalidTime(invalidTime);
            oneKeyInfo.setNumberFromList(numberFromList);
            oneKeyInfo.setNumberSendList(numberSendList);
            oneKeyInfo.setSendBody(sendBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oneKeyInfo;
    }

    /**
     * Builds a map from country name to country code and relies on each record listing id and
     * country before lang, since the lang tag is what stores the pair.
     */
    public static Map<String, String> parseGetCountryResult(Reader reader) {
        Map<String, String> CountryMap = new HashMap<String, String>();
        String countryname = null;
        String countrycode = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();
            xp.setInput(reader);
            int eventType = xp.getEventType();
            String typeName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                typeName = xp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (typeName.equalsIgnoreCase("id")) {
                        countrycode = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("country")) {
                        countryname = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("lang")) {
                        // Example: id 86, country China, then lang stores China mapped to 86; a
                        // record lacking id or country reuses the previous record's value, and a
                        // repeated name replaces the earlier code.
                        CountryMap.put(countryname, countrycode);
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            // On a parse error the map keeps the pairs stored so far.
            e.printStackTrace();
        }
        return CountryMap;
    }

    /**
     * Maps pid to pidalias and expects pid to be the tag right after the opening onepid tag,
     * with pidalias the tag right after pid ends.
     */
    public static Map<String, String> parseGetPidAliasResult(Reader reader) {
        Map<String, String> pidAliasMap = new HashMap<String, String>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            xp.setInput(reader);
            int eventType = xp.getEventType();
            String typeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                typeName = xp.getName();

                if (eventType == XmlPullParser.START_TAG
                        && typeName.equalsIgnoreCase("onepid")) {
                    // nextTag skips whitespace between tags so the name read next is a tag name.
                    xp.nextTag();
                    typeName = xp.getName();
                    String pid = null;
                    String pidalias = null;

                    // If the tag after onepid is not pid, pid stays null and a null key is stored,
                    // which HashMap allows.
                    if (typeName.equalsIgnoreCase("pid")) {
                        pid = xp.nextText();
                    }

                    // nextTag moves from pid's closing tag to the next tag; non-whitespace text in
                    // between makes it throw, which ends the scan with the entries read so far.
                    xp.nextTag();
                    typeName = xp.getName();
                    if (typeName.equalsIgnoreCase("pidalias")) {
                        pidalias = xp.nextText();
                    }

                    // A repeated pid replaces the earlier alias.
                    pidAliasMap.put(pid, pidalias);
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pidAliasMap;
    }
}

/*
 * Parses an XML error reply into a value object and classifies its code. parse walks the document
 * with a pull parser; inside each Error element it copies the text of the Code, Timestamp,
 * Message, Detail, Source and URL children into fields read through the getters.
 * isPidOrPasswordError tells from a code whether the stored pid credentials count as invalid,
 * which GetTgtHttpRequest uses to reset them.
 */
package com.lenovo.lsf.push.pid;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ErrorResult {

    public static final String USS_CODE_PID_NOT_EXIST = "USS-0103";
    public static final String USS_CODE_PASSWORD_ERROR = "USS-0101";
    public static final String USS_CODE_INVALID_PARAM = "USS-0135";

    /**
     * True for the pid-not-exist and password-error codes, and for the invalid-parameter code only
     * when pid is the literal four-character string "null"; a pid that is actually null never
     * matches that case.
     */
    public static boolean isPidOrPasswordError(String ussCode, String pid) {
        if (USS_CODE_PID_NOT_EXIST.equals(ussCode)
                || USS_CODE_PASSWORD_ERROR.equals(ussCode)
                || (USS_CODE_INVALID_PARAM.equals(ussCode) && "null".equals(pid))) {
            return true;
        }

        return false;
    }

    public String getCode() {
        return code;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    private String code = null;
    private String timeStamp = null;
    private String message = null;
    private String detail = null;
    private String source = null;
    private String url = null;
    
    /**
     * Private, so instances come only from parse.
     */
    private ErrorResult(){
        
    }
    
    /**
     * Always returns an object, never null. Tag names match case-insensitively, fields of a
     * missing child stay null, and if several Error elements appear, later values overwrite
     * earlier ones.
     */
    public static ErrorResult parse(String str){
        ErrorResult er = new ErrorResult();
        Reader xml = new StringReader(str);
        XmlPullParser xpp = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(xml);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("Error")) {
                        // Steps through the children until the Error end tag; nextText leaves the
                        // parser on a child's end tag, so the loop goes on, and the outer next
                        // then moves past the Error end tag.
                        while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("Error"))) {
                            eventType = xpp.next();
                            if (eventType == XmlPullParser.START_TAG) {
                                if (xpp.getName().equalsIgnoreCase("Code")) {
                                    er.code = xpp.nextText();
                                } else if (xpp.getName().equalsIgnoreCase("Timestamp")) {
                                    er.timeStamp = xpp.nextText();
                                } else if (xpp.getName().equalsIgnoreCase("Message")) {
                                    er.message = xpp.nextText();
                                } else if (xpp.getName().equalsIgnoreCase("Detail")) {
                                    er.detail = xpp.nextText();
                                } else if (xpp.getName().equalsIgnoreCase("Source")) {
                                    er.source = xpp.nextText();
                                } else if (xpp.getName().equalsIgnoreCase("URL")) {
                                    er.url = xpp.nextText();
                                }
                            }
                        }
                    }
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            // Parse and read errors are only printed; the caller gets whatever fields were filled
            // before the failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return er;
    }
}

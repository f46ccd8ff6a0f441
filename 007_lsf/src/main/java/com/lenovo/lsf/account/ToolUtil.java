/*
 * Registers an account in one tap over SMS. Device and SIM identifiers are posted to the account
 * server together with a freshly generated six-digit password. The XML reply is parsed into a
 * OneKeyInfo that says which number to text and what to send, the text goes out through the
 * default or a dual-SIM SMS manager, and the server is later polled with the returned key for the
 * outcome. The static oneKeyInfo field is shared state: parseOneKeyRegisterData stores into it and
 * getOneKeyRegisterResultNew reads its key, so registration data must be fetched before the result
 * is queried. Non-200 replies are turned into "USS-" error codes, and smaller helpers read IMSIs
 * by reflection, build a per-day counter key, hash a certificate modulus and check user name
 * format.
 */
package com.lenovo.lsf.account;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lenovo.lsf.account.sdac.ReflectUtils;
import com.lenovo.lsf.lds.PsPushHttpReturn;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class ToolUtil {
    private static final String TAG = "ToolUtil";

    private static final String CONTENTTYPE = "application/x-www-form-urlencoded";
    /**
     * One request instance is shared by every HTTP post in this class.
     */
    private static PsPushHttpRequest mRequest = new PsPushHttpRequest(true);
    /**
     * Written as a side effect of parseOneKeyRegisterData and read by getOneKeyRegisterResultNew.
     * It is null until a registration reply has been parsed, so querying the result before that
     * throws a NullPointerException.
     */
    public static OneKeyInfo oneKeyInfo;
    /**
     * Cached source string; null means it has not been loaded yet.
     */
    private static String source;

    public static String getSource(Context context) {

        // The value is read from PsDeviceInfo only on the first call and reused afterwards, unless
        // setSource replaces it.
        if (ToolUtil.source == null) {
            ToolUtil.source = PsDeviceInfo.getSource(context);
        }
        return ToolUtil.source;
    }

    public static void setSource(String source) {
        // Passing null here makes the next getSource call read the value from PsDeviceInfo again.
        ToolUtil.source = source;
    }

    // 一键登陆
    // 取随机密码
    private static String getRandomPassword() {
        // Builds ten characters, each from one random digit 0-9. An even digit is appended as
        // itself and an odd digit is replaced by a letter: lowercase when digit % 3 == 1 (1 or 7),
        // uppercase otherwise (3, 5 or 9). For example, draws 4, 7, 9 give "4", a lowercase
        // letter, then an uppercase letter.
        StringBuffer sb = new StringBuffer();
        int readomWordNum = 0;
        char readomLetter = ' ';
        for (int j = 0; j < 10; j++) {
            // 随机数的个位
            readomWordNum = (int) (Math.random() * 10);
            if (readomWordNum % 3 == 1) { // 随机小写字母
                readomLetter = (char) (Math.random() * 26 + 'a');
            } else { // 随机大写字母
                readomLetter = (char) (Math.random() * 26 + 'A');
            }
            if (readomWordNum % 2 == 0) { // 随机的个位是双数使用数字
                sb.append(readomWordNum);
            } else { // 随机的个位是单数使用字母
                sb.append(readomLetter);
            }
        }
        return sb.toString();
    }

    /**
     * Request for registration information.
     * 
     * @return OneKeyInfo object
     */
    public static OneKeyInfo getOneKeyRegisterDataNew(Context context) {
        String imei = PsDeviceInfo.getDeviceId(context);
        OneKeyInfo oneKeyInfo = new OneKeyInfo();

        // Without a device id the server is never contacted and the caller gets error code
        // USS-0201.
        if (imei == null) {
            oneKeyInfo.setErrorMessage("USS-0201");
            return oneKeyInfo;
        }

        String userServer = PsServerInfo.queryServerUrl(context, "uss");
        Log.d(TAG, "getOneKeyRegisterDataNew : userServer == " + userServer);
        String urlData = userServer + "accounts/1.4/user/new/sms";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 生成随机密码 6 digits
        Random mRandom = new SecureRandom();
        int temp = mRandom.nextInt(999999);
        // nextInt(999999) yields 0..999998, and values below 100000 get 100000 added so the
        // password always has six digits; for example 4321 becomes "104321" and 999998 stays as
        // is.
        String passwd = temp < 100000 ? ((temp + 100000) + "") : (temp + "");
        // The form body always carries password, source, device details, language and type=1;
        // imsi, so and no are appended below only when a value is found.
        String postData = "password=" + passwd + "&source=" + getSource(context) + "&deviceidtype="
                + PsDeviceInfo.getDeviceidType(context) + "&deviceid=" + imei + "&devicecategory="
                + PsDeviceInfo.getDeviceCategory(context) + "&devicevendor=" + PsDeviceInfo.getDeviceVendor(context)
                + "&devicefamily=" + PsDeviceInfo.getDeviceFamily(context) + "&devicemodel="
                + PsDeviceInfo.getDeviceModel(context) + "&lang=" + PsDeviceInfo.getLanguage(context) + "&type=1";
        String simOperator;
        String imsi = null, imsi1 = null, imsi2 = null;
        // Slot 0 is preferred and slot 1 is the fallback. If both are null or empty, imsi stays
        // null and no imsi parameter is sent. getIMSI can return the same value for both slots.
        imsi1 = ToolUtil.getIMSI(context, 0);
        imsi2 = ToolUtil.getIMSI(context, 1);
        if ((imsi1 != null) && (!(imsi1.equals("")))) {
            imsi = imsi1;
        } else {
            if ((imsi2 != null) && (!imsi2.equals(""))) {
                imsi = imsi2;
            }
        }
        if (imsi != null)
            postData += ("&imsi=" + imsi);
        // 对于某些厂商双卡手机或变色龙卡的获取情况
        simOperator = getSimString(imsi, tm.getSimOperator());
        Log.d(TAG, "simOperator  ======= " + simOperator);
        // The so parameter is added only when getSimString produced a non-blank value.
        if ((simOperator != null) && (!simOperator.trim().equals(""))) {
            postData += ("&so=" + simOperator);
        }
        // Only a null result triggers this fallback; a blank but non-null value skips it. Each
        // slot's subscriber id contributes its first five characters only if it is longer than
        // five characters, and slot 1 overwrites slot 0 when both qualify.
        if (simOperator == null) {
            Object multiSIMUtils = ReflectUtils.invokeClass("android.provider.MultiSIMUtils", "getDefault",
                    new Class[] { Context.class }, context);
            Log.i("devuser", "multiSIMUtils inside:::" + multiSIMUtils);

            String simOperator1 = (String) ReflectUtils.invoke(multiSIMUtils, "getSubscriberId",
                    new Class[] { int.class }, 0);
            if (simOperator1 != null) {
                if (simOperator1.length() > 5) {
                    simOperator = simOperator1.substring(0, 5);
                }
            }
            String simOperator2 = (String) ReflectUtils.invoke(multiSIMUtils, "getSubscriberId",
                    new Class[] { int.class }, 1);
            if (simOperator2 != null) {
                if (simOperator2.length() > 5) {
                    simOperator = simOperator2.substring(0, 5);
                }
            }
            if ((simOperator != null) && (!simOperator.trim().equals(""))) {
                postData += ("&so=" + simOperator);
            }
            Log.i("devuser", "simOperator == null first，over with:::" + simOperator);
        }
        // The network operator is derived by the same getSimString rules, falling back to the IMSI
        // prefix, and is sent as "no".
        String networkOperator = getSimString(imsi, tm.getNetworkOperator());
        Log.d(TAG, "networkOperator  ======= " + networkOperator);
        if ((networkOperator != null) && (!networkOperator.trim().equals(""))) {
            postData += ("&no=" + networkOperator);
        }

        // The log line masks the password by replacing the exact "password=<value>" segment with
        // asterisks.
        Log.d(TAG, "postData === " + postData.replace("password=" + passwd, "password=******"));
        PsPushHttpReturn ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        if (ret.getCode() == 200) {
            // The parser returns the static oneKeyInfo, and the local variable now refers to that
            // same object. A null result is returned as null, not as an object carrying an error
            // code.
            oneKeyInfo = parseOneKeyRegisterData(ret.getReader());
            if (oneKeyInfo != null) {
                oneKeyInfo.setPassword(passwd);
            } else {
                return oneKeyInfo;
            }
        } else {
            String code = PsXmlDataToolkit.parseFault(context, ret.getReader());
            if (code == null) {
                // With no parsable fault code, the HTTP status becomes the error; for example
                // status 503 gives "USS-0503".
                oneKeyInfo.setErrorMessage("USS-0" + ret.getCode());
                return oneKeyInfo;
            }
            // Only codes starting with "USS" are passed through, anything else is replaced by
            // "USS-0" plus the HTTP status.
            if (code.regionMatches(true, 0, "USS", 0, 3)) {
                oneKeyInfo.setErrorMessage(code);
                return oneKeyInfo;
            } else {
                oneKeyInfo.setErrorMessage("USS-0" + ret.getCode());
                return oneKeyInfo;
            }

        }
        // On success the result is the parsed reply with the generated password attached and
        // errorMessage left null.
        return oneKeyInfo;
    }

    /**
     * Chooses an operator code. A blank sim falls back to the first five characters of an IMSI
     * longer than five characters. A value without commas is used as is. A comma list yields the
     * first of its first two entries that contains "46". For example "46000,46001" gives "46000",
     * "310260,46002" gives "46002", and "310260,310410" gives null.
     */
    private static String getSimString(String imsi, String sim) {
        String result = null;
        Log.d(TAG, "getSimString  sim  ======= " + sim);
        if (sim == null || sim.trim().length() <= 0) {
            if (imsi != null) {
                if (imsi.length() > 5) {
                    result = imsi.substring(0, 5);
                }
            }
        } else if (!sim.contains(",")) {
            result = sim;
        } else {
            String[] s = sim.split(",");
            if (s.length > 0) {

                if (s[0].contains("46")) {
                    result = s[0];
                } else if (s.length > 1 && s[1].contains("46")) {
                    result = s[1];
                }
            } else {
                if (imsi != null) {
                    if (imsi.length() > 5) {
                        result = imsi.substring(0, 5);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Request for registration result
     * 
     * @param context
     * @param k
     * @return upload string
     */
    public static String getOneKeyRegisterResultNew(Context context, String k) {

        // The query key comes from the static oneKeyInfo set by an earlier
        // getOneKeyRegisterDataNew call, not from the k argument. A 200 reply yields
        // "username:password:status:flag", or "USS-0200" when no status was returned. Other
        // replies map to codes the same way as in getOneKeyRegisterDataNew.
        String userServer = PsServerInfo.queryServerUrl(context, "uss");
        String urlData = userServer + "accounts/1.4/user/q/sms";
        String postData = "k=" + oneKeyInfo.getQueryMessage() + "&type=1";
        PsPushHttpReturn ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        if (ret.getCode() == 200) {
            String oneKeyInfoResult = parseOneKeyRegisterResult(ret.getReader());
            if (oneKeyInfoResult != null) {
                return oneKeyInfoResult;
            } else {
                return "USS-0200";
            }
        } else {
            String code = PsXmlDataToolkit.parseFault(context, ret.getReader());
            if (code == null) {
                return "USS-0" + ret.getCode();
            }
            if (code.regionMatches(true, 0, "USS", 0, 3)) {
                return code;
            } else {
                return "USS-0" + ret.getCode();
            }
        }
    }

    /**
     * One key information
     */
    public static class OneKeyInfo {
        /**
         * Key returned by the server as the k tag; it is sent back as k when polling for the
         * result.
         */
        private String queryMessage = "";
        /**
         * Text of the ttl tag, kept as a string. Parsing sets it to null when the tag is absent,
         * replacing the "0" default.
         */
        private String invalidTime = "0";
        /**
         * Every from tag is appended in document order.
         */
        private ArrayList<String> numberFromList = new ArrayList<String>();
        /**
         * Every to tag is appended; the SMS senders use only the first entry, and an empty list
         * makes their get(0) throw.
         */
        private ArrayList<String> numberSendList = new ArrayList<String>();
        /**
         * Body text of the SMS to send, taken from the body tag.
         */
        private String sendBody = "";
        private String Password = "";
        /**
         * Null on success. Otherwise it holds a code such as "USS-0201" or a server fault code
         * starting with "USS".
         */
        private String errorMessage;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{one key info}{query Message|" + queryMessage);
            sb.append("||invalidTime|" + invalidTime);
            sb.append("||numberFromList|" + numberFromList);
            sb.append("||numberSendList|" + numberSendList);
            sb.append("||sendBody|" + sendBody);
            sb.append("||Password|" + Password);
            sb.append("||errorMessage|" + errorMessage);
            sb.append("}");
            return sb.toString();
        }

        public OneKeyInfo() {

        }

        public String getQueryMessage() {
            return queryMessage;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public void setQueryMessage(String queryMessage) {
            this.queryMessage = queryMessage;
        }

        public String getInvalidTime() {
            return invalidTime;
        }

        public void setInvalidTime(String invalidTime) {
            this.invalidTime = invalidTime;
        }

        public ArrayList<String> getNumberFromList() {
            return numberFromList;
        }

        public void setNumberFromList(ArrayList<String> numberFromList) {
            this.numberFromList = numberFromList;
        }

        public ArrayList<String> getNumberSendList() {
            return numberSendList;
        }

        public void setNumberSendList(ArrayList<String> numberSendList) {
            this.numberSendList = numberSendList;
        }

        public String getSendBody() {
            return sendBody;
        }

        public void setSendBody(String sendBody) {
            this.sendBody = sendBody;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Scans every start tag and matches names case-insensitively; when a tag repeats, its last
     * occurrence wins. A parse exception is only printed, so values read before the failure are
     * kept.
     */
    private static String parseOneKeyRegisterResult(Reader reader) {
        String username = null;
        String password = null;
        String status = null;
        String flag = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            xp.setInput(reader);
            int eventType = xp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String typeName = xp.getName();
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
        // Without a non-empty status the reply counts as failed, and the caller maps that null to
        // "USS-0200".
        if ((status == null) || (status.equals(""))) {
            return null;
        }
        // Missing fields appear as the text "null"; for example username "u" and status "1" with
        // nothing else give "u:null:1:null".
        return username + ":" + password + ":" + status + ":" + flag;
    }

    /**
     * Parses the registration reply into a new OneKeyInfo and stores it in the static field as
     * well as returning it. Tags are matched case-insensitively, later k, ttl or body tags
     * overwrite earlier ones, and absent ones become null.
     */
    private static OneKeyInfo parseOneKeyRegisterData(Reader reader) {
        String queryMessage = null;
        String invalidTime = null;
        ArrayList<String> numberFromList = new ArrayList<String>();
        ArrayList<String> numberSendList = new ArrayList<String>();
        String sendBody = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            xp.setInput(reader);
            int eventType = xp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String typeName = xp.getName();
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
            // Reached only after the whole document parsed. On an exception the static field keeps
            // its previous value, which may be null or an object from an earlier call, and that
            // value is returned.
            oneKeyInfo = new OneKeyInfo();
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
     * Builds a map from country name to id. An entry is stored each time a lang tag is seen, using
     * the most recent id and country, so they must precede lang within a record. For example
     * <id>X</id><country>Y</country><lang/> stores Y -> X. A record lacking id or country reuses
     * the previous record's value.
     */
    private static Map<String, String> parseGetCountryResult(Reader reader) {
        Map<String, String> CountryMap = new HashMap<String, String>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            xp.setInput(reader);
            int eventType = xp.getEventType();

            String countrycode = null;
            String countryname = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String typeName = xp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (typeName.equalsIgnoreCase("id")) {
                        countrycode = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("country")) {
                        countryname = xp.nextText();
                    } else if (typeName.equalsIgnoreCase("lang")) {
                        CountryMap.put(countryname, countrycode);
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CountryMap;
    }

    private static Map<String, String> parseGetPidAliasResult(Reader reader) {
        Map<String, String> pidAliasMap = new HashMap<String, String>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xp = factory.newPullParser();

            xp.setInput(reader);
            int eventType = xp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String typeName = xp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // This expects pid and pidalias to be the next two tags after onepid;
                    // nextTag skips whitespace between tags.
                    if (typeName.equalsIgnoreCase("onepid")) {
                        // nextTag throws if non-whitespace text appears instead of a tag, which
                        // ends the whole parse with the map built so far.
                        eventType = xp.nextTag();
                        typeName = xp.getName();

                        String pid = null;
                        String pidalias = null;
                        if (typeName.equalsIgnoreCase("pid")) {
                            pid = xp.nextText();
                        }
                        eventType = xp.nextTag();
                        typeName = xp.getName();
                        if (typeName.equalsIgnoreCase("pidalias")) {
                            pidalias = xp.nextText();
                        }
                        // If either tag was not in the expected position, its value is null and is
                        // still stored as a key or value.
                        pidAliasMap.put(pid, pidalias);
                    }
                }
                eventType = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pidAliasMap;
    }

    /**
     * Texts the message only to the first number in the list. A null or empty list sends nothing,
     * and send exceptions are swallowed, so the caller gets no failure signal; delivery status is
     * reported only through the SMS_SEND_ACTIOIN broadcast.
     */
    public static void sendMessage(Context context, String message, ArrayList<String> phoneList) {
        SmsManager smsManager = SmsManager.getDefault();
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTIOIN"), 0);
        if (phoneList != null && phoneList.size() > 0)
            try {
                smsManager.sendTextMessage(phoneList.get(0), null, message, sentIntent, null);
            } catch (Exception e) {
            }
    }

    /**
     * Makes two independent reflective send attempts. The first uses
     * MSimSmsManager.sendTextMessage with a trailing slot argument of 1. The second runs whether
     * or not the first succeeded and uses MultiSIMUtils.sendMultipartTextMessage. Both target the
     * first number in the send list with the reply's body.
     */
    public static void sendMSimSms(Context context, OneKeyInfo oneKeyInfo) {

        Log.d(TAG, "HHHHHHH sendSms");
        if (oneKeyInfo == null) {
            return;
        }
        // 建立MSimSmsManager<para 1.手机卡ID 2. 电话号码 3.SMS CENTER 4. 发送内容></para>
        Method method;
        Object smsManager;
        try {
            Class<?> clazz = Class.forName("android.telephony.MSimSmsManager");
            method = clazz.getMethod("getDefault");
            // getDefault is static, so the receiver passed to invoke is ignored.
            smsManager = method.invoke(clazz, null);

            // 发送短信IMsiSms短信接口是哪个卡发 哪个卡发
            Class<?>[] args = new Class[6];
            args[0] = String.class;
            args[1] = String.class;
            args[2] = String.class;
            args[3] = PendingIntent.class;
            args[4] = PendingIntent.class;
            // The final int selects the card to send from; 1 is passed here.
            args[5] = int.class;
            method = clazz.getMethod("sendTextMessage", args);
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTIOIN"), 0);
            method.invoke(smsManager, oneKeyInfo.getNumberSendList().get(0), null, oneKeyInfo.getSendBody(), sentIntent, null,
                    1);
            Log.i("devuser", "send msimsms over");
        } catch (Exception e) {
            // Any failure, including a missing class or an empty send list, is logged, and control
            // continues to the MultiSIMUtils attempt.
            e.printStackTrace();
            Log.i("devuser", "send msimsms Exception");
        }
        Object multiSIMUtils = ReflectUtils.invokeClass("android.provider.MultiSIMUtils", "getDefault",
                new Class[] { Context.class }, context);
        // Without the vendor MultiSIMUtils class there is no second attempt.
        if (multiSIMUtils == null) {
            return;
        }
        try {
            Class[] args = new Class[6];
            args[0] = String.class;
            args[1] = String.class;
            args[2] = ArrayList.class;
            args[3] = ArrayList.class;
            args[4] = ArrayList.class;
            args[5] = int.class;
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTIOIN"), 0);
            Log.i("devuser", "smsNumber" + oneKeyInfo.getNumberSendList().get(0) + "smsBody::" + oneKeyInfo.getSendBody());
            ReflectUtils.invoke(multiSIMUtils, "sendMultipartTextMessage", args,
                    oneKeyInfo.getNumberSendList().get(0), null, oneKeyInfo.getSendBody(), sentIntent, null, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Tries three sources in order until one gives a non-empty value: getSubscriberId(int), then
     * getSubscriberIdGemini(int), then the plain getSubscriberId(). The last ignores simId, so
     * slots 0 and 1 can return the same IMSI on devices lacking both per-slot methods. Exceptions
     * such as a missing permission are swallowed and give null.
     */
    public static String getIMSI(Context context, int simId) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = (String) getTelephonyManagerInvoke(tm, "getSubscriberId", simId);
        } catch (Exception e1) {
        }
        if (null == imsi || imsi.length() == 0) {
            try {
                imsi = (String) getTelephonyManagerInvoke(tm, "getSubscriberIdGemini", simId);
            } catch (Exception e2) {
            }
        }
        if (null == imsi || imsi.length() == 0) {
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
            }
        }
        return imsi;
    }

    private static Object getTelephonyManagerInvoke(TelephonyManager telephonyManager, String methodName, int simId) {
        try {
            // The check matches the method name only, so an overload without an int parameter
            // passes it. getMethod then fails, and the catch below returns null.
            if (!getMethodDeclaration(TelephonyManager.class, methodName))
                return null;
            // getMethod looks on the runtime class and finds public methods only; the int
            // parameter carries the slot index.
            Method method = telephonyManager.getClass().getMethod(methodName, int.class);
            return method.invoke(telephonyManager, simId);

        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Matches by name only, among methods declared directly on clazz; parameter lists and
     * inherited methods are not considered.
     */
    private static boolean getMethodDeclaration(Class<?> clazz, String methodName) {
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Key for counting one-key logins within the current day.
     */
    public static String getOneKeyLoginTimesKeyInOneDay() {
        // Builds a per-day key from the fixed prefix, the year, the zero-based Calendar month and
        // the day, appended without padding or separators; for example month index 0 and day 5
        // contribute "05". The key changes at local midnight.
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("LenovoID_");
        sb.append(calendar.get(Calendar.YEAR)).append(calendar.get(Calendar.MONTH))
                .append(calendar.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    /**
     * Parses DER certificate bytes and hashes the modulus text of the public key. The modulus is
     * cut from the key's toString either between "modulus: " and the next newline or between
     * "modulus=" and the next comma, depending on the provider's format. If neither marker is
     * found, the whole toString is hashed. Returns null on CertificateException.
     */
    public static String getPublicKey(byte[] signature) {
        CertificateFactory certFactory;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            String publickey = cert.getPublicKey().toString();
            Log.i("devuser", "publickey:" + publickey);
            int index = publickey.indexOf("modulus: ");
            if (index > 0) {
                publickey = publickey.substring(index + 9, publickey.indexOf("\n", publickey.indexOf("modulus:")));
            } else {
                index = publickey.indexOf("modulus=");
                if (index > 0) {
                    publickey = publickey.substring(index + 8, publickey.indexOf(",", publickey.indexOf("modulus=")));
                    Log.i("devuser", "sub publickey:" + publickey);
                }
            }
            return MD5(publickey);
        } catch (CertificateException e) {
            Log.d("Upgrade", e.getMessage());
        }
        return null;

    }

    /**
     * Returns null if MD5 is unavailable. The string is encoded with the platform default charset.
     */
    private static String MD5(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            md = null;
            Log.d("Upgrade", e.getMessage());
        }
        if (md == null) {
            return null;
        }
        md.update(str.getBytes());
        byte[] encodedPassword = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encodedPassword.length; i++) {
            // Bytes below 0x10 get a leading zero so each byte gives two hex digits; for example
            // 0x0a becomes "0a", not "a".
            if ((encodedPassword[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(encodedPassword[i] & 0xff, 16));
        }
        // Of the 32 hex characters, only characters 8 to 23 are kept, which are bytes 4 to 11 of
        // the digest, giving a 16-character result.
        return sb.toString().substring(8, 24);

    }
    
    
    
    public static boolean checkUserName(String userName)
    {
    	boolean result = false;
    	try{
    		String check = "^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";  
		    Pattern regex = Pattern.compile(check);  
		    Matcher matcher = regex.matcher(userName);  
		    result = matcher.matches(); 
    	}catch(Exception e)
    	{
    		result = false;
    		Log.e(TAG, "Check userName fail" + e);
    	}
	    
	    return result;
    }
}

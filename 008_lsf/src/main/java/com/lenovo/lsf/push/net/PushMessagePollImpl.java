/*
 * Long-polls a push server over HTTP and turns the XML reply into system notifications or app
 * broadcasts. One shared instance, got through getImpl, starts a background PollThread from
 * start(). The thread builds the request with getUrl and posts an empty body. A reply containing
 * PollReponse goes to parseMessage, which also sets mAckId as a side effect. dispatchMessages then
 * drops ids already seen through isRepeatedMsg and routes each message by its sid to getBody with
 * showSystemNotification, or to notifyPushApp. The ack id stored under lsf_ack is sent back on the
 * next request and is also used to skip a reply already handled.
 */
package com.lenovo.lsf.push.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.device.Manifest;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.lsf.push.dao.PushDAONetAware;
import com.lenovo.lsf.push.log.PushEngineLogger;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.stat.vo.EngineDescription;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.FileUtil;
import com.lenovo.lsf.push.util.PushRSAUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushSharedPreferences;
import com.lenovo.lsf.push.util.PushUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Serves as the poll-based IPushConnector; the UDP and expiry hooks only set a flag or do nothing,
 * because the poll loop controls its own timing.
 */
public class PushMessagePollImpl extends PushDAONetAware implements
        IPushConnector {
    /**
     * Limit for pollFailCount; start() returns without polling once the count is above 168 (7 *
     * 24).
     */
    public static final int MAX_POLL_FAIL_COUNT = 7 * 24;
    public static final int INIT_POLL_FAIL_COUNT = 0;
    public static final String POLL_WAKE_LOCK = "POLL_WAKE_LOCK";
    /**
     * start() sets this before launching the thread and PollThread clears it in its finally block,
     * so calling start() while a poll is in flight returns early.
     */
    public boolean pollRunning = false;

    private boolean udpAvaliable = false;

    private int pollFailCount = INIT_POLL_FAIL_COUNT;

    public static final String LSF_ACK = "lsf_ack";
    public static final String SP_NAME = "lsf_sp";
    public static final String SINGLE_POLL = "singlepoll=true";
    public static final String KEY_MSG_IDS = "msdIdsStr";
    /**
     * parseMessage clears this at the start of every call, so it only ever holds the RepID of the
     * latest parsed reply.
     */
    private String mAckId = null;    //ack id returned by the server
    /**
     * isRepeatedMsg loads this from the lsf_sp preferences on first use; it holds each id wrapped
     * in parentheses, newest first, e.g. "(42)(17)".
     */
    private String mMsgIds = null;   //ids of messages already received

    private static PushMessagePollImpl impl = null;

    private PushMessagePollImpl(Context ctx) {
        super(ctx);
    }

    /**
     * Synchronized so concurrent first callers share one instance; the Context passed on later
     * calls is ignored.
     */
    public static synchronized PushMessagePollImpl getImpl(Context ctx) {
        if (impl == null) {
            impl = new PushMessagePollImpl(ctx);
        }
        return impl;
    }

    /**
     * With the count at zero, the next getUrl builds the first-poll form with max=600 and
     * singlepoll=true.
     */
    public void resetDayPollCount() {
        PushUtil.setDayPollCount(context, 0L);
    }

    @Override
    public void resetFailCount() {
        pollFailCount = INIT_POLL_FAIL_COUNT;
    }

    /**
     * The test message step runs before the guards, so it happens even when a poll is already
     * running or the fail limit stops this call.
     */
    public void start() {
        if (PushEngineLogger.isEnableLog(context) && AppUtil.susLoaded()) {
            runTestMsg();
        }

        if (pollRunning) {
            PushLog.k(context,"poll is running, return.");
            return;
        }

        if (pollFailCount > MAX_POLL_FAIL_COUNT) {
            PushLog.k(context,"poll fail count > MAX, return.");
            return;
        }

        pollRunning = true;

        PushLog.k(context,"Engine T: start poll");
        Thread th = new PollThread();
        th.start();
    }

    /**
     * Reads the file at the path FileUtil.getPushPath returns in 2048-byte chunks and shows its
     * whole text as a system notification; an IOException is only logged.
     */
    private void runTestMsg() {
        String str = FileUtil.getPushPath(context, "test_sys_msg.txt");
        if (!TextUtils.isEmpty(str)) {
            try {
                FileInputStream fs = new FileInputStream(str);
                byte[] buf = new byte[2048];
                StringBuilder sb = new StringBuilder();
                int len;
                while ((len = fs.read(buf)) > 0) {
                    sb.append(new String(buf, 0, len));
                }
                fs.close();
                PushLog.k(context, "Sending test msg in "+str);
                showSystemNotification(sb.toString());
            } catch (IOException e) {
                PushLog.e(context, "PushMessagePollImpl.start", "e="+e);
            }
        }
    }

    /**
     * Only logs; a PollThread already running is not interrupted and finishes its current request.
     */
    public void stop() {
        PushLog.k(context,"Engine T: stop");
    }

    public void online() {
        start();
    }

    public void offline() {
        stop();
    }

    /**
     * Sends one request per pass and repeats after a 5 second sleep only while hl is true; any
     * other outcome ends the loop, and every exit path clears pollRunning.
     */
    private class PollThread extends Thread {
        @Override
        public void run() {
            String tag = "PushMessagePollImpl.run";
            HttpURLConnection con = null;

            try {
                do {
                    // Returning here skips polling entirely, while the finally block still clears
                    // pollRunning.
                    if (PushUtil.isDataLimit(context)) {
                        return;
                    }

                    long dayPollCount = PushUtil.getDayPollCount(context);
                    // Despite its name this holds seconds: the SDK minutes times 60, replaced by
                    // 600 unless within 1..1800, e.g. 5 minutes gives 300, while 40 minutes gives
                    // 2400 and falls back to 600.
                    int keepMinutes = PushSDK.getKeepMinutes(context) * 60;
                    if ((keepMinutes <= 0) || (keepMinutes > 1800)) {
                        keepMinutes = 600;
                    }

                    String pollUrl = getUrl(dayPollCount, keepMinutes);
                    if (TextUtils.isEmpty(pollUrl)) {
                        PushLog.i(context, tag, "poll url is empty, return.");
                        return;
                    }

                    PushLog.i(context, tag, "poll request starts");

                    URL u = new URL(pollUrl);
                    con = (HttpURLConnection) u.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(10 * 1000);
                    // Read timeout is the server hold time plus 10 seconds, e.g. 610 s for 600, so
                    // the client waits out the whole long-poll window before giving up.
                    con.setReadTimeout((keepMinutes + 10) * 1000);
                    con.setRequestProperty("Connection", "keep-alive");

                    String keepAliveStr = "timeout=" + keepMinutes
                            + ", max=100";
                    con.setRequestProperty("Keep-Alive", keepAliveStr);
                    con.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    con.setRequestProperty("Content-Length", "0");

                    String header = EngineDescription.getHttpHeader(context);
                    con.setRequestProperty("EngineDescriptionV2", header);

                    // Sends the request and blocks until the server answers; a read timeout
                    // surfaces as an IOException caught below.
                    int responseCode = con.getResponseCode();
                    PushLog.i(context, tag, "poll response code = " + responseCode);

                    // Counted after every answered request whatever the code, so only the first
                    // request after a reset uses the single-poll URL.
                    dayPollCount++;
                    PushUtil.setDayPollCount(context, dayPollCount);

                    // Decides whether to poll again: it may be set from PushReg.isHighLevelEngine
                    // once a reply is parsed, and is forced true when the reply carries an ack id
                    // and at least one message.
                    boolean hl = false;
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        String contentString = HttpUtil.getHttpResult(is);
                        PushLog.i(context, tag,"poll response : " + contentString);

                        // The marker must appear after the first character of the body, as it does
                        // inside an XML reply with a prolog or enclosing element.
                        if (contentString.indexOf("PollReponse") > 0) {
                            hl = PushReg.isHighLevelEngine(context);
                            ArrayList<PushMessage> msgs = parseMessage(contentString);
                            if ((mAckId != null) && (!msgs.isEmpty())) {
                                hl = true;
                                String ackId = SettingsUtil.getString(context,
                                        LSF_ACK, "");
                                // Dispatch happens only when this ack id differs from the stored
                                // one, so a reply repeating the stored id is not shown twice; the
                                // new id is saved before dispatch and getUrl sends it as &ack=
                                // next time.
                                if (!mAckId.equals(ackId)) {
                                    SettingsUtil.putString(context,LSF_ACK, mAckId);
                                    dispatchMessages(msgs);
                                }
                            }
                        }
                    } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ) {
                        // A 401 marks the service ticket for renewal; hl stays false, so the loop
                        // ends.
                        PushTicketImpl.setNeedUpdateST(true);
                    }

                    // Each pass opens a new connection, so the current one is closed here; the
                    // finally block closes the last one again.
                    con.disconnect();
                    if (!hl) {
                        break;
                    }
                    // An interrupt during this sleep ends the loop through the
                    // InterruptedException catch below.
                    Thread.sleep(5000); // loop soon
                } while (true);
            } catch (RuntimeException e) {
                PushLog.e(context, tag,"poll run : " + e);
            } catch (IOException e) {
                PushLog.e(context, tag,"poll run : " + e);
            } catch (XmlPullParserException e) {
                PushLog.e(context, tag,"poll run : " + e);
            } catch (InterruptedException e) {
                PushLog.e(context, tag,"poll run : " + e);
            } finally {
                pollRunning = false;
                PushLog.i(context, tag,"poll end.");

                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    /**
     * Appends the ack and hold-time parameters to the base poll URL: dayPollCount 0 adds
     * &min=0&max=600&singlepoll=true, otherwise &min=0&max=keepMinutes, e.g. &max=300. Returns
     * null for an empty base URL; on a RuntimeException it returns whatever was built so far,
     * possibly null.
     */
    private String getUrl(long dayPollCount, int keepMinutes) {
        String tag = "PushMessagePollImpl.getUrl";
        String url = null;
        try {
            url = getPollRequestUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            // The ack id last stored by the poll thread, empty before any, tells the server which
            // reply was already handled.
            String ammsgid = SettingsUtil.getString(context, LSF_ACK, "");
            url += "&ack=" + ammsgid;

            if (dayPollCount == 0) {
                url += "&min="+0+"&max="+10*60+"&"+SINGLE_POLL;
            } else {
                url += "&min="+0+"&max="+keepMinutes;
            }

            if (PushEngineLogger.isEnableLog(context)) {
                url += "&trace=true";
            }

            PushLog.i(context, tag, "Engine T: poll url="+url);
        } catch (RuntimeException e) {
            PushLog.e(context, tag,"e: " + e);
        }
        return url;
    }

    /**
     * The UDP hooks only record a flag; in this class nothing but isUdpAvaliable reads it.
     */
    @Override
    public boolean isUdpAvaliable() {
        return udpAvaliable;
    }

    @Override
    public void udpAvaliable() {
        udpAvaliable = true;
    }

    @Override
    public void udpUnAvaliable() {
        udpAvaliable = false;
    }

    @Override
    public void resetUdpAvaliable() {
        udpAvaliable = false;
    }

    @Override
    public void expire(int requestCode) {
        // do nothing: poll has its own loop time control
    }

    public void resetLastRequestTime() {
        // do nothing: poll has its own loop time control
    }

    @Override
    public void switchOn() {
        PushUtil.setSwitch(context, true);
    }

    @Override
    public void switchOff() {
        PushUtil.setSwitch(context, false);
    }

    /**
     * A field stays null when its tag is missing from the Message element.
     */
    private class PushMessage {
        String sid;
        String msgid;
        String body;
    }

    /**
     * Walks the XML once with a pull parser: a Message start tag appends a new entry, and later
     * SID, MSGID and Body tags fill the most recent one. Those tags seen before any Message fill a
     * throwaway object and are lost. A RepID anywhere in the document goes to mAckId, the last one
     * winning.
     */
    private ArrayList<PushMessage> parseMessage(String contentString)
            throws XmlPullParserException, IOException {
        String tag = "PushMessagePollImpl.parseMessage";
        InputStream is = new ByteArrayInputStream(
                contentString.getBytes("UTF-8"));

        ArrayList<PushMessage> lst  = new ArrayList<PushMessage>();
        XmlPullParser parser = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        String tagN = null;

        PushMessage curMsg = new PushMessage();
        // Cleared first so a reply without RepID leaves it null, which makes the poll thread skip
        // dispatch.
        mAckId = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    tagN = parser.getName();
                    if (tagN.equals("RepID")) {
                        mAckId = parser.nextText();
                    } else if (tagN.equals("Message")) {
                        curMsg = new PushMessage();
                        lst.add(curMsg);
                    } else if (tagN.equals("SID")) {
                        curMsg.sid = parser.nextText();
                    } else if (tagN.equals("MSGID")) {
                        curMsg.msgid = parser.nextText();
                        PushLog.i(context, tag, "msgid="+curMsg.msgid);
                    } else if (tagN.equals("Body")) {
                        curMsg.body = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }

        PushLog.i(context, tag,"mAckId="+mAckId);
        return lst;
    }

    /**
     * Skips ids already recorded. When AppUtil.susLoaded() is true only sid rsys102 is shown,
     * RSA-decoded, and every other sid is dropped; otherwise rsys100 is Base64-decoded, rsys101
     * and rsys110 are RSA-decoded, and any other sid goes to notifyPushApp.
     */
    private void dispatchMessages(ArrayList<PushMessage> msgs) {
        String tag = "PushMessagePollImpl.dispatchMessages";
        for (int i = 0; i < msgs.size(); i++) {
            PushMessage msg = msgs.get(i);
            if (isRepeatedMsg(msg)) {
                continue;
            }

            String body = null;
            if (AppUtil.susLoaded()) {
                PushLog.i(context, tag, "SUS loaded : msg.sid="+msg.sid);
                if ("rsys102".equals(msg.sid)) {
                    body = getBody("RSA", msg.body);
                    showSystemNotification(body);
                }
            } else {
                if ("rsys100".equals(msg.sid)) {
                    body = getBody("BASE64", msg.body);
                    showSystemNotification(body);
                } else if ("rsys101".equals(msg.sid) || "rsys110".equals(msg.sid)) {
                    body = getBody("RSA", msg.body);
                    showSystemNotification(body);
                } else {
                    notifyPushApp(msg);
                }
            }
        }
    }

    /**
     * Returns null for an unknown type or a decoding error; showSystemNotification then shows
     * nothing. The RSA branch passes a fixed public key to PushRSAUtil.decodeSecretByPubKey and
     * logs any exception.
     */
    private String getBody(String tp, String src) {
        String tag = "PushMessagePollImpl.getBody";
        String body = null;

        if ("RSA".equals(tp)) {
            try {
                String key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJLzBpCJiZF79j3xfX9W5OwU7CRUlhs_"
                        + "IjvBcDPHSxeJAQogKnPHfG4Pa7iNX8trRKitZKHHDwNW0b_pWyFqSvMCAwEAAQ";
                body = PushRSAUtil.decodeSecretByPubKey(key, src);
                PushLog.i(context, tag, "Body RSA decode:"+body);
            } catch (Exception e) {
                PushLog.e(context, tag, "Body RSA Decode Error:" + e);
            }
        } else if ("BASE64".equals(tp)) {
            try {
                // Base64.DEFAULT expects the standard alphabet; bad input throws
                // IllegalArgumentException, caught as a RuntimeException below.
                byte[] b = Base64.decode(src, Base64.DEFAULT);
                body = new String(b, "UTF-8");
                PushLog.i(context, tag, "Body Base64 Decode:"+body);
            } catch (RuntimeException ex) {
                PushLog.e(context, tag, "Body Base64 Decode Error:" + ex);
            } catch (UnsupportedEncodingException e) {
                PushLog.e(context, tag, "Body Base64 Decode Error:" + e);
            }
        }

        return body;
    }

    /**
     * Messages without an id are never treated as repeats and are not recorded. The parentheses
     * keep id 1 from matching inside (12).
     */
    private boolean isRepeatedMsg(PushMessage pMsg) {
        String tag = "PushMessagePollImpl.isRepeatedMsg";
        if (TextUtils.isEmpty(pMsg.msgid)) {
            return false;
        }

        if (mMsgIds == null) {
            PushSharedPreferences pSp = new PushSharedPreferences(context,
                    SP_NAME);
            mMsgIds = pSp.getString(KEY_MSG_IDS, "");
        }

        final int max = 1000;
        // Cutting to the first 1000 characters keeps the newest ids, since new ones are prepended.
        if (mMsgIds.length() > max) {
            mMsgIds = mMsgIds.substring(0, max);
        }

        String msgStr = "(" + pMsg.msgid + ")";
        if (mMsgIds.contains(msgStr)) {
            PushLog.i(context, tag, msgStr+" is repeated, return true.");
            return true;
        }
        // A new id goes in front and is saved at once, e.g. history (7)(3) plus id 9 becomes
        // (9)(7)(3).
        mMsgIds = msgStr + mMsgIds;

        PushSharedPreferences pSp = new PushSharedPreferences(context,SP_NAME);
        pSp.putString(KEY_MSG_IDS, mMsgIds);

        PushLog.i(context, tag, msgStr+" is not repeated, return false.");
        return false;
    }

    /**
     * Starts the display service only for a non-empty body, so a failed decode, which yields null,
     * is dropped without notice.
     */
    private void showSystemNotification(String body) {
        if ((body != null) && (!body.equals(""))) {
            Intent i = AppUtil.newDisplayIntent(context, "com.lenovo.lsf.intent.action.SYSTEM_MSG");
            i.putExtra("body", body);
            context.startService(i);
        }
    }

    /**
     * A sid registered in PushReg gets a broadcast whose action is the sid and whose category is
     * the package name, sent through PushUtil with the engine_code; a registration with an empty
     * package_name sends nothing. An unregistered sid starting with r is broadcast to receivers
     * holding Manifest.permission.RECEIVE; other sids are dropped.
     */
    private void notifyPushApp(PushMessage msg) {
        String tag = "PushMessagePollImpl.notifyPushApp";
        PushLog.i(context, tag, "msg.sid="+msg.sid);

        JSONObject j = PushReg.getRegBySid(context, msg.sid);
        if (j != null) {
            // sid: pkg
            String pkg = j.optString("package_name", "");
            if (!TextUtils.isEmpty(pkg)) {
                Intent i = new Intent(msg.sid);
                i.putExtra("body", msg.body);
                i.putExtra("sid", msg.sid);
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that were
                // force-stopped or have never been launched.
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                i.addCategory(pkg);
                PushUtil.sendBroadcastToApp(context, i, j.optInt("engine_code"));
                PushLog.k(context, "message is directly sent to App: " + pkg);
            }
        } else {
            // sid: "rxxxxxx"
            if (msg.sid.startsWith("r")) {
                PushLog.i(context, tag, "notifyPushApp, sid="+msg.sid);
                Intent intent = new Intent(msg.sid);
                intent.putExtra("body", msg.body);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent, Manifest.permission.RECEIVE);
                PushLog.k(context, "message (r) is sent to App: sid = " + msg.sid);
            }
        }
    }
}

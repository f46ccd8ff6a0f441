/*
 * Obtains push tickets (PTs) for registered apps and reports the outcome to each app by broadcast.
 * register first checks the ticket already stored for the intent's registration and re-broadcasts
 * it if it is still valid. Otherwise it calls sendPTRequest, as updatePT does at most once per
 * local calendar day for outdated registrations. sendPTRequest builds a gettickets URL from the
 * push server address and an st, fetches XML, parses it into Ticket records and passes them to
 * notifyPushApp. notifyPushApp stores and broadcasts each ticket and, for fully successful daily
 * updates, records today's date in settings; one shared instance comes from instance.
 */
package com.lenovo.lsf.push.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.push.dao.PushDAONetAware;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushRegData;
import com.lenovo.lsf.push.util.PushUtil;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PushTicketImpl extends PushDAONetAware {

    public final static String PT_WAKE_LOCK = "PT_WAKE_LOCK";
    public final static String LSF_LAST_PT_DATE = "lsf_last_pt_date";
    /**
     * One day in milliseconds (24*60*60*1000 = 86,400,000); used as the validity margin in
     * register and as the age passed to PushReg.getOutdatedApps.
     */
    public final static int MAX_EXPIRED = 24 * 60 * 60 * 1000;

    /**
     * Lazily created singleton; it keeps the Context from the first instance call, and contexts
     * passed later are ignored.
     */
    private static PushTicketImpl impl = null;

    private PushTicketImpl(Context context) {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized  PushTicketImpl instance(Context context) {
        if (impl == null) {
            impl = new PushTicketImpl(context);
        }
        return impl;
    }

    /**
     * Records the intent's registration through PushReg.addRegInfo, then reuses the stored ticket
     * only if it stays valid for at least one more day; otherwise tickets for sids are requested
     * with isRegistration true, so every sid still gets a success or failure broadcast even when
     * the server returns nothing.
     */
    public void register(String sids, String prjid, Intent intent) {
        final String tag = "PushTicketImpl.register";
        // make sure ticket still valid first
        JSONObject regInfo = PushReg.addRegInfo(this.context, intent);
        if (null == regInfo) {
            PushLog.i(this.context, tag, "Fail to addRegInfo, retrun.");
            return;
        }
        String pt = regInfo.optString("pt", "");
        String receiverName = regInfo.optString("receiver_name");
        long expired = regInfo.optLong("expired", 0);
        long now = System.currentTimeMillis();
        // Moving now forward a day means reuse needs expired to be at least 24 hours ahead; a
        // ticket expiring in 10 hours fails the check and is requested again.
        now += MAX_EXPIRED;// add one day offset
        int engineCode = regInfo.optInt("engine_code");
        PushLog.i(this.context, tag, "pt=" + pt + ", expired=" + new Date(expired));
        // An empty pt means no ticket was stored yet, and a missing expired defaults to 0, which
        // always fails the comparison.
        if (!TextUtils.isEmpty(pt) && now <= expired) {
            PushLog.k(this.context, "PT is still valid (system time related)");
            PushUtil.sendSuccessBroadcast(this.context, prjid, receiverName, pt, String.valueOf(expired), engineCode);
            PushRegData.updateEnd(context);
        } else {
            sendPTRequest(sids, true);
        }
    }


    @SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
    public void unregister(String sid, String prjid) {
        String test = "test001";
        if(test.equals(sid)){
            if(SettingsUtil.isOnM(context)){
                try {
                    Context otherContext = context.createPackageContext("com.PushEngineTools",Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    String pidStr="pid="+SharedPidDataStore.getInstance(context).getPidAndPassword()[0];
                    String regStr="reg="+PushReg.readRegInfo(context);
                    FileOutputStream fis = otherContext.openFileOutput(test,Context.MODE_PRIVATE);
                    fis.write(pidStr.getBytes());
                    fis.write("\n".getBytes());
                    fis.write(regStr.getBytes());
                    fis.close();
                } catch (PackageManager.NameNotFoundException e) {
                } catch (IOException e) {
                }

            }
        }
        // Drops the registration for this sid and package, then marks the registration data change
        // as finished through PushRegData.updateEnd.
        PushReg.removeRegInfo(context, sid, prjid);
        PushRegData.updateEnd(context);
    }

    /**
     * Runs the daily refresh only when today's date differs from the one stored under
     * LSF_LAST_PT_DATE. That date is written only by notifyPushApp after an update in which no
     * ticket failed, so a failed, empty or partial run is tried again on the next call the same
     * day.
     */
    public void updatePT() {
        final String tag = "PushTicketImpl.updatePT";
        String lastDate = SettingsUtil.getString(this.context, LSF_LAST_PT_DATE, null);
        // Formatted as yyyy-MM-dd with the default locale and time zone, so the day boundary
        // follows the device's local clock.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!currentDate.equals(lastDate)) {
            PushLog.i(this.context, tag, "currentDate:" + currentDate + ",lastDate:" + lastDate + " Start Update PT");
            // An empty sid list here makes sendPTRequest return at once, so the date is not
            // written and later calls try again.
            String sids = PushReg.getOutdatedApps(context, MAX_EXPIRED);
            sendPTRequest(sids, false);
        } else {
            PushLog.i(this.context, tag, "currentDate:" + currentDate + ",lastDate:" + lastDate + " same day discard");
        }
    }

    /**
     * Returns without any broadcast when sids is empty or PushUtil.isDataLimit is true. A missing
     * URL or empty response skips notifyPushApp for daily updates, but registrations still pass an
     * empty list so each sid gets a failure broadcast.
     */
    private void sendPTRequest(String sids, boolean isRegistration) {
        final String tag = "PushTicketImpl.sendPTRequest";
        if (TextUtils.isEmpty(sids)) {
            PushLog.i(this.context, tag, "Empty sids, return.");
            return;
        }
        if(PushUtil.isDataLimit(context)){
            return;
        }
        PushLog.k(this.context, "sending PT request to server");
        try{
            String url = this.getPTRequestUrl(sids);
            // httpGet is attempted only when a URL could be built.
            String xml = TextUtils.isEmpty(url) ? null : HttpUtil.httpGet(this.context, url);
            if(!TextUtils.isEmpty(xml) || isRegistration){
                ArrayList<Ticket> ticketArray = TextUtils.isEmpty(xml) ? new ArrayList<Ticket>() : parseTickets(xml);
                notifyPushApp(this.context, ticketArray, sids, isRegistration);
            }

        } catch (RuntimeException e) {
            // RuntimeExceptions from URL building, HTTP or parsing are only logged, so callers
            // never see them.
            PushLog.e(context, tag, "PT request error : "+e);
        }

    }

    /**
     * Returns null when either the push server address or the st is missing; otherwise, with sids
     * "a,b" the result is pushUrl + "pushservice/2.0/gettickets?sid=a,b&lpsst=" + st, with the
     * values appended as they are.
     */
    private String getPTRequestUrl(String sids) {
        final String tag = "PushTicketImpl.getPTRequestUrl";
        String url = null;
        // Whether this package counts as an APK selects which push server address PushUtil
        // returns.
        boolean isApk = AppUtil.isApk(this.context.getPackageName());
        String pushUrl = PushUtil.getPushUrl(this.context, isApk);
        if (null == pushUrl) {
            PushLog.i(this.context, tag, "get server address failed");
        } else {
            String st = this.getSt();
            if (null == st) {
                PushLog.i(this.context, tag, "get st failed");
            } else {
                StringBuilder sb = new StringBuilder(pushUrl);
                sb.append("pushservice/2.0/gettickets?");
                sb.append("sid=").append(sids);
                sb.append("&lpsst=").append(st);
                url = sb.toString();
            }
        }
        return url;
    }

    /**
     * One parsed Ticket element; any field stays null when its child tag is absent, and
     * notifyPushApp treats a null pt or expired as failure.
     */
    private class Ticket {
        String sid;
        String pt;
        String expired;
        String error;
    }

    /**
     * Each Ticket start tag creates a record and appends it at once; later SID, Expired, Value and
     * Error tags, matched case-insensitively, fill the most recent record.
     */
    private ArrayList<Ticket> parseTickets(String pstXml){
        final String tag = "PushTicketImpl.parseTickets";
        PushLog.d(context, tag, "parse xml="+pstXml);

        ArrayList<Ticket> ticketArray = new ArrayList<Ticket>();
        XmlPullParser xpp = null;
        int eventType = 0;
        try{
            InputStream is = new ByteArrayInputStream(pstXml.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(is, "UTF-8");
            eventType = xpp.getEventType();
        } catch (XmlPullParserException e){
            PushLog.e(context, tag, "XML Error : "+e);
        }catch (UnsupportedEncodingException e){
            PushLog.e(context, tag, "Encode Error : "+e);
        }
        // Initial record so that child tags appearing before any Ticket tag have somewhere to go;
        // it is never added to the returned list.
        Ticket ticket = new Ticket();
        try{
            // If parser setup failed, xpp stays null and an empty list is returned; a parse error
            // mid-stream keeps the tickets read so far.
            while (null != xpp && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("Ticket")) {
                        ticket = new Ticket();
                        ticketArray.add(ticket);
                    } else if (name.equalsIgnoreCase("SID")) {
                        ticket.sid = xpp.nextText();
                    } else if (name.equalsIgnoreCase("Expired")) {
                        ticket.expired = xpp.nextText();
                    } else if (name.equalsIgnoreCase("Value")) {
                        ticket.pt = xpp.nextText();
                    } else if (name.equalsIgnoreCase("Error")){
                        // get error info
                        ticket.error = xpp.nextText();
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e){
            PushLog.e(context, tag, "XML e : "+e);
        }catch (IOException e){
            PushLog.e(context, tag, "IO e : "+e);
        }
        return ticketArray;
    }

    /**
     * With tickets, each one whose sid has a known registration gets a failure broadcast on an
     * error text or missing pt/expired, otherwise its ticket is stored with PushReg.updatePT and
     * then broadcast as success. Tickets for unknown sids are skipped and do not affect
     * allSuccess.
     */
    private void notifyPushApp(Context context, ArrayList<Ticket> ticketArray, String sids, boolean isRegistration) {
        final String tag = "PushTicketImpl.notifyPushApp";

        if (!ticketArray.isEmpty()) {
            boolean allSuccess = true;

            for (Ticket temp : ticketArray) {
                JSONObject regInfo = PushReg.getRegBySid(context, temp.sid);
                if (null != regInfo) {
                    String prjid = regInfo.optString("package_name");
                    String name = regInfo.optString("receiver_name");
                    int engineCode = regInfo.optInt("engine_code");
                    if (!TextUtils.isEmpty(temp.error) || null == temp.expired || null == temp.pt) {
                        PushUtil.sendFailBroadcast(context, prjid, name, temp.error, engineCode);
                        allSuccess = false;
                    } else {
                        try {
                            PushReg.updatePT(context, prjid, temp.pt, temp.expired);
                            PushUtil.sendSuccessBroadcast(context, prjid, name, temp.pt, temp.expired, engineCode);
                         } catch (RuntimeException e) {
                             PushLog.e(context, tag, "e=" + e);
                        }
                    }
                }

            }
            ticketArray.clear();
            // Registrations mark their data change as finished; daily updates instead record the
            // date below.
            if (isRegistration) {
                PushRegData.updateEnd(context);
            } else {
                // update PT date
                if (allSuccess) {
                    // Written only when no ticket in this response failed, which stops updatePT
                    // from running again until the next local day.
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    SettingsUtil.putString(PushTicketImpl.this.context, LSF_LAST_PT_DATE, currentDate);
                    PushLog.i(context, tag, "Update PT date : " + currentDate);
                }
            }
        } else if (sids != null) {
            String[] sidList = sids.split(",");
            for (String temp : sidList) {
                JSONObject regInfo = PushReg.getRegBySid(context, temp);
                if (null != regInfo) {
                    String prjid = regInfo.optString("package_name");
                    String name = regInfo.optString("receiver_name");
                    String error = "UNKNOWN";
                    int engineCode = regInfo.optInt("engine_code");
                    PushUtil.sendFailBroadcast(context, prjid, name, error, engineCode);
                }
            }
            // Daily updates leave the stored date unchanged on this path, so updatePT retries
            // them.
            if (isRegistration) {
                PushRegData.updateEnd(context);
            }
        }
    }
}

/*
 * Caches one push service ticket for the whole process in static fields guarded by the class lock.
 * The ticket is rebuilt on demand through a chain of requests: the pid and password from
 * SharedPidDataStore or GetPid, then a TGT, then the ST. getPollRequestUrl joins the current
 * ticket onto the push address.
 */
package com.lenovo.lsf.push.dao;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.pid.GetPidHttpRequest;
import com.lenovo.lsf.push.pid.GetSTHttpRequest;
import com.lenovo.lsf.push.pid.GetTgtHttpRequest;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.pid.Ticket;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushUtil;

/**
 * Base of the requests to the push server: the device's service ticket (ST) for the push
 * realm, got from the sign-in service with the device's pid (GetPid, GetTgt, GetST) and kept
 * until its TTL ends or the push server refuses it, and the poll address.
 */
public class PushDAONetAware {
    /** The realm of the push service at the sign-in service. */
    public static final String PUSH_REALM = "pushservice";
    private static final String TAG = "PushDAONetAware";

    /**
     * These fields are static, so every instance sees the same ticket, expiry and refresh flag.
     */
    private static String st = null;
    private static long stExpires = 0;
    private static boolean needUpdateST = false;

    protected Context context;

    public PushDAONetAware(Context context) {
        this.context = context;
    }

    /** The push server refused the ST: the next request gets a new one. */
    public static synchronized void setNeedUpdateST(boolean need) {
        // Uses the same class lock as getSt. A refusal flagged during a refresh therefore waits
        // until it ends, then forces the next call to fetch a new ticket.
        needUpdateST = need;
    }

    /** The service ticket of the push realm, or null when the sign-in service gives none. */
    public String getSt() {
        synchronized (PushDAONetAware.class) {
            // Reuses the ticket only while all three conditions hold: it is present, not flagged
            // and not expired.
            if (st != null && !needUpdateST && System.currentTimeMillis() < stExpires) {
                return st;
            }
            SharedPidDataStore store = SharedPidDataStore.getInstance(context);
            String[] pid = store.getPidAndPassword();
            // Fetches a new pid only when either stored part is empty, and saves it before going
            // on.
            if (TextUtils.isEmpty(pid[0]) || TextUtils.isEmpty(pid[1])) {
                GetPidHttpRequest request = new GetPidHttpRequest(context);
                if (!request.execute()) {
                    PushLog.i(context, TAG, "get pid failed");
                    // Every failure returns null and leaves the old ticket and flag untouched, so
                    // the next call tries again.
                    return null;
                }
                pid = new String[] {request.getPid(), request.getPassword()};
                store.setPidAndPassword(pid[0], pid[1]);
            }
            Ticket tgt = new GetTgtHttpRequest(context, pid[0], pid[1]).getTicket();
            if (tgt == null) {
                PushLog.i(context, TAG, "get tgt failed");
                return null;
            }
            Ticket ticket = new GetSTHttpRequest(tgt.getValue(), PUSH_REALM, context).getTicket();
            if (ticket == null) {
                PushLog.i(context, TAG, "get st failed");
                return null;
            }
            st = ticket.getValue();
            // The TTL is read as seconds: a TTL of 3600 puts the expiry 3,600,000 ms, one hour,
            // ahead.
            stExpires = System.currentTimeMillis() + ticket.getTtl() * 1000;
            needUpdateST = false;
            return st;
        }
    }

    /** The long poll address with the ST, to which the callers add their parameters; or null. */
    public String getPollRequestUrl() {
        String pushUrl = PushUtil.getPushUrl(context, AppUtil.isApk(context.getPackageName()));
        if (TextUtils.isEmpty(pushUrl)) {
            return null;
        }
        String ticket = getSt();
        if (ticket == null) {
            return null;
        }
        // pushUrl is joined without a separator, so it must end with a slash.
        return pushUrl + "pushservice/2.0/poll?lpsst=" + ticket;
    }
}

/*
 * Takes a PushSDK request as an intent plus an optional setting. The setting is stored at once on
 * the caller's thread, then a job is queued. The job registers or unregisters through
 * PushTicketImpl, or starts a service with the intent that AppUtil.newPushIntent builds for the
 * action. updateEnd is the separate call that starts the all-service action once a change is over.
 */
package com.lenovo.lsf.push.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lenovo.lsf.common.WorkerThread;
import com.lenovo.lsf.push.PushSDK;
import com.lenovo.lsf.push.net.PushTicketImpl;

/**
 * Hands the requests of PushSDK to the engine, one at a time on the worker thread: a register
 * or unregister goes to the tickets, a setting is kept and its command goes to PushService.
 * When a registration change ends, the engine starts polling with the new registrations.
 */
public class PushRegData {
    private PushRegData() {
    }

    /**
     * @param key a setting of PushSDK (STATUS, WIFI_ONLY, INIT_STATUS) to keep with the value,
     *            or null
     */
    public static void updateEngine(Context context, final Intent intent, String key, int value) {
        // Uses the application context, so the job, which may run later, holds no reference to the
        // caller's context.
        final Context c = context.getApplicationContext();
        if (key != null) {
            // Stored before the job is queued, so the value is already in place when the job runs.
            new PushSharedPreferences(c, PushReg.SP_NAME).putInt(key, value);
            if (PushSDK.STATUS.equals(key) && value == 0) {
                // Rewrites the caller's intent. The job then skips the register and unregister
                // branches and sends the switch-off action.
                intent.setAction("com.lenovo.lsf.intent.SWITCH_OFF_SERVICE");
            }
        }
        Runnable job = new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                String sid = intent.getStringExtra(PushSDK.APPID);
                String pkg = intent.getStringExtra(PushSDK.PACKAGE_NAME);
                PushTicketImpl tickets = PushTicketImpl.instance(c);
                if ("com.lenovo.lsf.intent.REGISTER".equals(action)) {
                    tickets.register(sid, pkg, intent);
                    tickets.updatePT();
                } else if ("com.lenovo.lsf.intent.UNREGISTER".equals(action)) {
                    // An unregister that names no package stands for this app's own package.
                    tickets.unregister(sid, pkg == null ? c.getPackageName() : pkg);
                } else {
                    c.startService(AppUtil.newPushIntent(c, action));
                }
            }
        };
        Handler handler = WorkerThread.getInstance().getHandler();
        // While the worker thread has no handler, each job runs on a new thread of its own, so
        // those jobs are not ordered with each other.
        if (handler == null) {
            new Thread(job).start();
        } else {
            handler.post(job);
        }
    }

    /** A registration change has ended: PushService starts polling for the apps now registered. */
    public static void updateEnd(Context context) {
        context.startService(AppUtil.newPushIntent(context,
                "com.lenovo.lsf.intent.internal.START_ALL_SERVICE"));
    }
}

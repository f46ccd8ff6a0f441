/*
 * Carries out each poll command by mapping its action string to calls on the poll connector from
 * the service binder. CommandEngine has already applied its network, interval and midnight gates
 * to start-type actions before this runs.
 */
package com.lenovo.lsf.push.service;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.net.IPushConnector;

import java.util.concurrent.BlockingQueue;

public class PollCommandEngine extends CommandEngine {

    public PollCommandEngine(PushService.PushServiceImpl s, BlockingQueue<Command> queue) {
        super("PollCommandEngine", s, queue);
    }
    /**
     * Unknown actions do nothing. A RuntimeException from the connector is logged here, so it
     * never reaches the engine loop.
     */
    @Override
    public void doCommand(Command cmd) {
        String action = cmd.getAction();
        int requestCode = cmd.getRequestCode();
        PushService context = pushServiceImpl.getPushService();
        PushLog.i(context, TAG, "action=" + action + ", code=" + requestCode);
        IPushConnector pollImpl = pushServiceImpl.getPollImpl();
        try {
            if (action.equals("com.lenovo.lsf.intent.ONLINE_SERVICE")) {
                // Going online clears the last request time, the failure count and the UDP state
                // first, so the new session starts from a fresh state.
                pollImpl.resetLastRequestTime();
                pollImpl.resetFailCount();
                pollImpl.resetUdpAvaliable();
                pollImpl.online();
            } else if (action.equals("com.lenovo.lsf.intent.OFFLINE_SERVICE")) {
                pollImpl.offline();
            } else if (action.equals("com.lenovo.lsf.intent.SWITCH_ON_SERVICE")) {
                pollImpl.resetFailCount();
                pollImpl.resetUdpAvaliable();
                pollImpl.switchOn();
                // Switching on also starts polling straight away; switching off stops it.
                pollImpl.start();
            } else if (action.equals("com.lenovo.lsf.intent.SWITCH_OFF_SERVICE")) {
                pollImpl.switchOff();
                pollImpl.stop();
            } else if (action.equals("com.lenovo.lsf.intent.internal.both.START_ALL_SERVICE")) {
                pollImpl.start();
            } else if (action.equals("com.lenovo.lsf.intent.internal.START_ALL_SERVICE")) {
                pollImpl.start();
            } else if (action.equals("com.lenovo.lsf.intent.internal.STOP_ALL_SERVICE")) {
                pollImpl.stop();
            } else if (action.equals("com.lenovo.lsf.intent.internal.ALARM_TIMER_SERVICE")) {
                // The request code from the alarm intent is passed on so the connector can tell
                // which timer expired.
                pollImpl.expire(requestCode);
            } else if (action.equals("com.lenovo.lsf.intent.internal.UDP_AVAILABLE_SERVICE")) {
                pollImpl.udpAvaliable();
            } else if (action.equals("com.lenovo.lsf.intent.internal.UDP_UNAVAILABLE_SERVICE")) {
                pollImpl.udpUnAvaliable();
            } else if (action.equals("com.lenovo.lsf.intent.internal.DAY_POLL_FLAG_CLEAN")) {
                pollImpl.resetDayPollCount();
            } else if (action.equals("com.lenovo.lsf.intent.internal.DAY_DATA_REPORT")) {
            }
        } catch (RuntimeException e) {
            PushLog.e(context, TAG, "error=" + e);
        }
    }

    private static final String TAG = "PollCommandEngine";
}

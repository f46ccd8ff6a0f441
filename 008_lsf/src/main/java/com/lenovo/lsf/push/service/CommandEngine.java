/*
 * Runs queued push commands on a background thread and decides, before each command, whether it
 * may run now. On each command the engine first compares the current network with the last one
 * seen. On a change, it asks the service to check system messages. Start-type actions then pass a
 * chain of gates: poll not already running, data limit, minimum interval since the last poll, and
 * a midnight window. A command that passes is handed to the subclass's doCommand, and the others
 * go straight through.
 */
package com.lenovo.lsf.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.net.PushAlarmProxy;
import com.lenovo.lsf.push.net.PushMessagePollImpl;
import com.lenovo.lsf.push.stat.PushDataReportImpl;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that takes commands one at a time from a shared queue and runs them in arrival
 * order. A RuntimeException from one command is logged and the loop goes on. The loop ends for
 * good on an interrupt, and nothing restarts it, so later queued commands stay unprocessed.
 */
public abstract class CommandEngine extends Thread {
    private String engineName;

    /**
     * Only stores its arguments; the caller must call start() to begin taking commands.
     */
    public CommandEngine(String name, PushService.PushServiceImpl s, BlockingQueue<Command> queue) {
        pushServiceImpl = s;
        commandQueue = queue;
        engineName = name;
    }

    @Override
    public void run() {
        Context context = pushServiceImpl.getPushService();
        try {
            while (true) {
                // take() blocks while the queue is empty, so an idle engine costs no CPU.
                Command current = commandQueue.take();
                try {
                    runCommand(current);
                } catch (RuntimeException e) {
                    PushLog.e(context, engineName + ".run", e.toString());
                }
                // The one-second pause limits the engine to at most one command per second; an
                // interrupt here also ends the loop.
                Thread.sleep(1000);
            }
        } catch (RuntimeException e) {
            PushLog.e(context, engineName + ".run", e.toString());
        } catch (InterruptedException e) {
            PushLog.e(context, engineName + ".run", e.toString());
        }
    }

    private void runCommand(Command cmd) throws InterruptedException {
        Context context = pushServiceImpl.getPushService();
        // mNet keeps the last network seen, so a change between two commands, for example from no
        // network to a connected one, triggers the system-message check.
        String net = PushUtil.getNet(context);
        if (TextUtils.isEmpty(net)) {
            // Resetting to empty means the next connected network always counts as a change.
            mNet = "";
        } else if (!net.equals(mNet) || PushDataReportImpl.getInstance(context).needReport()) {
            mNet = net;
            Intent i = AppUtil.newDisplayIntent(context, "com.lenovo.lsf.intent.internal.CHECK_SYSTEM_MSG");
            context.startService(i);
            try {
                // Gives the started service time to act before the command runs; an interrupt
                // during this wait is ignored and the command goes on.
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
            }
        }
        if (isStartAction(context, cmd.getAction())) {
            PushAlarmProxy.updatePollAlarm(context);
            // With no network, a start-type command is dropped rather than retried, though the
            // poll alarm was already refreshed above.
            if (!TextUtils.isEmpty(mNet)) {
                long current = System.currentTimeMillis();
                if (PushMessagePollImpl.getImpl(context).pollRunning) {
                    PushLog.i(context, engineName, "Poll is running");
                } else {
                    if (checkData(context, current)) {
                        // The poll time is stored before doCommand runs, so a poll that fails
                        // still counts toward the minimum interval in checkApp.
                        SettingsUtil.putLong(context, "lsf_poll_time", current);
                        doCommand(cmd);
                    }
                }
            }
        } else {
            doCommand(cmd);
        }
    }

    public abstract void doCommand(Command cmd);

    /**
     * Besides testing the action, this has a side effect: SWITCH_ON_SERVICE turns the push switch
     * on even when later gates drop the command. A null action throws NullPointerException, which
     * run() logs.
     */
    public boolean isStartAction(Context context, String action) {
        boolean result = false;
        if (action.equals("com.lenovo.lsf.intent.ONLINE_SERVICE")
                || action.contains("START_ALL")) {
            result = true;
        } else if (action.equals("com.lenovo.lsf.intent.SWITCH_ON_SERVICE")) {
            PushUtil.setSwitch(context, true);
            result = true;
        }
        return result;
    }

    private boolean checkData(Context context, long current) {
        boolean data = false;
        if (!PushUtil.isDataLimit(context)) {
            if (checkApp(context, current)) {
                data = true;
            }
        }
        return data;
    }

    /**
     * Returns true only when at least the configured interval has passed since the last poll and
     * checkZero does not defer. With no registrations the interval defaults to 5 minutes when
     * unset; otherwise an unset value of 0 gives 0 seconds and every poll passes.
     */
    private boolean checkApp(Context context, long current) {
        boolean result = false;
        boolean appEmpty = PushReg.isRegEmpty(context);

        long minutes = 0l;
        if (appEmpty) {
            minutes = SettingsUtil.getLong(context, "lsf_single_minutes", 0);
            if (minutes <= 0) {
                minutes = 5l;
            }
            PushLog.i(context, engineName, "lsf_single_minutes=" + minutes);
        } else {
            minutes = SettingsUtil.getLong(context, "lsf_normal_minutes", 0);
            PushLog.i(context, engineName, "lsf_normal_minutes=" + minutes);
        }

        long pollTime = SettingsUtil.getLong(context, "lsf_poll_time", 0);
        long timeDiff = (current - pollTime) / 1000;
        long seconds = minutes * 60;
        // Example: minutes 5 gives seconds 300; a last poll 120 seconds ago gives timeDiff 120, so
        // it returns false. A negative timeDiff, where the stored time is in the future, is let
        // through.
        if (timeDiff >= 0 && timeDiff < seconds) {
            PushLog.i(context, engineName, "Return false : timeDiff="
                    + timeDiff + ", seconds=" + seconds);
        } else {
            PushLog.i(context, engineName, "Return true : timeDiff="
                    + timeDiff + ", seconds=" + seconds);
            result = checkZero(context, current, appEmpty);
        }
        return result;
    }

    // Right after midnight, defer the poll to a randomized later alarm instead of polling now.
    private boolean checkZero(Context context, long current, boolean appEmpty) {
        boolean result = true;
        String hms = mFmt.format(new Date(current));
        // HH:mm:ss strings sort in time order, so this string comparison tests 00:00:00 through
        // 00:05:00 inclusive.
        if (hms.compareTo("00:00:00") >= 0 && hms.compareTo("00:05:00") <= 0) {
            // Example: with no registrations the delay is 5 to 304 minutes; otherwise it is 5 to
            // 14 minutes.
            long minutes = 5 + mRandom.nextInt(appEmpty ? 5 * 60 : 10);
            long time = current + minutes * 60 * 1000;
            PushLog.i(context, engineName, "set alarm to " + mFmt.format(new Date(time)));
            AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pIntent = PushAlarmProxy.getPendingIntent(context);
            aManager.set(PushReg.getAlarmType(context), time, pIntent);
            result = false;
        }
        return result;
    }

    PushService.PushServiceImpl pushServiceImpl;
    BlockingQueue<Command> commandQueue = null;

    private String mNet = "";
    private Random mRandom = new Random();
    private SimpleDateFormat mFmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
}

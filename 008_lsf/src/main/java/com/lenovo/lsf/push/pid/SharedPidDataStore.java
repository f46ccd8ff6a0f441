/*
 * Keeps the device pid and its password as a pair in shared settings under two keys, behind one
 * per-process instance. Reads, writes and reset are synchronized on that instance, so a caller in
 * this process never sees a pid paired with another call's password.
 */
package com.lenovo.lsf.push.pid;

import android.content.Context;

import com.lenovo.lsf.common.SettingsUtil;

/**
 * The device's pid and its password from the sign-in service, kept in the settings that the
 * apps on the device share (private files since Android M).
 */
public class SharedPidDataStore {
    private static final String KEY_PID = "lsf_device_pid";
    private static final String KEY_PASSWORD = "lsf_device_pid_password";
    private static SharedPidDataStore instance = null;
    private final Context context;

    private SharedPidDataStore(Context context) {
        // The application context is kept so that the long-lived singleton holds no activity or
        // service.
        this.context = context.getApplicationContext();
    }

    public static synchronized SharedPidDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPidDataStore(context);
        }
        return instance;
    }

    /** {pid, password}, each null when the device has none yet. */
    public synchronized String[] getPidAndPassword() {
        // Index 0 is the pid and index 1 the password; callers such as DeviceDataImpl.getPid rely
        // on that order.
        return new String[] {SettingsUtil.getString(context, KEY_PID, null),
                SettingsUtil.getString(context, KEY_PASSWORD, null)};
    }

    public synchronized void setPidAndPassword(String pid, String password) {
        SettingsUtil.putString(context, KEY_PID, pid);
        SettingsUtil.putString(context, KEY_PASSWORD, password);
    }

    /** Forgets a pid that the sign-in service refused, so a new one is asked for. */
    public synchronized void resetPidPassword() {
        // The keys are overwritten with empty strings rather than removed, so readers may see ""
        // as well as null when no pid is present.
        SettingsUtil.putString(context, KEY_PID, "");
        SettingsUtil.putString(context, KEY_PASSWORD, "");
    }
}

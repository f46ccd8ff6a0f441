/*
 * Static entry points that apps use to read and change push settings. Values live in three places.
 * Notification, poll and keep settings each use their own PushSharedPreferences store, named after
 * its key. The leapp URI flag uses SettingsUtil integers. Push, Wi-Fi-only and init flags, as well
 * as register and unregister, go through PushRegData.updateEngine and are read back through
 * PushReg. All methods are synchronized on the class, so calls from different threads run one at a
 * time.
 */
package com.lenovo.lsf.push;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushRegData;
import com.lenovo.lsf.push.util.PushSharedPreferences;

public class PushSDK {

  private static final String LSF_NOTIF_STATUS = "lsf_notif_status";
  public static final String LSF_LEAPP_URI = "lsf_leapp_uri";
  public static final String LSF_POLL_MINUTES = "lsf_poll_minutes";
  public static final String LSF_KEEP_MINUTES = "lsf_keep_minutes";
  public static final String APPID = "sid";
  public static final String PACKAGE_NAME = "package_name";
  public static final String RECEIVER_NAME = "receiver_name";
  public static final String REALTIME_LEVEL = "realtime_level";
  public static final String PT = "pt";
  public static final String EXPIRED = "expired";
  public static final String STATUS = "status";
  public static final String WIFI_ONLY = "wifi_only";
  public static final String INIT_STATUS = "init_status";
  public static final String ENGINE_CODE = "engine_code";

  /**
   * Private constructor: the class holds only static members and is never instantiated.
   */
  private PushSDK() {

  }

  public synchronized static void setNotifStatus(Context context, boolean on) {
    PushSharedPreferences sp = new PushSharedPreferences(context, LSF_NOTIF_STATUS);
    sp.putBoolean(LSF_NOTIF_STATUS, on);
  }

  public synchronized static boolean getNotifStatus(Context context) {
    PushSharedPreferences sp = new PushSharedPreferences(context, LSF_NOTIF_STATUS);
    // Defaults to true when nothing has been stored yet.
    return sp.getBoolean(LSF_NOTIF_STATUS, true);
  }

  public synchronized static void setLeappUriStatus(Context context, boolean on) {
    int value = on ? 1 : 0;
    SettingsUtil.putInt(context, LSF_LEAPP_URI, value);
  }

  /**
   * Stored as 1 or 0. The default of 1 means an unset value reads as true, and any value other
   * than 1 reads as false.
   */
  public synchronized static boolean getLeappUriStatus(Context context) {
    int value = SettingsUtil.getInt(context, LSF_LEAPP_URI, 1);
    return value == 1;
  }

  /**
   * The change is sent to the engine as a STATUS field on a SWITCH_ON_SERVICE intent, encoded as 1
   * for on and 0 for off. getPushStatus reads it back from PushReg.
   */
  public synchronized static void setPushStatus(Context context, boolean on) {
    Intent intent = new Intent("com.lenovo.lsf.intent.SWITCH_ON_SERVICE");
    PushRegData.updateEngine(context, intent, STATUS, on ? 1 : 0);
  }

  public synchronized static boolean getPushStatus(Context context) {
    return PushReg.getPushStatus(context) == 1;
  }

  public synchronized static void setWifiOnly(Context context, boolean on) {
    Intent intent = new Intent("com.lenovo.lsf.intent.SWITCH_ON_SERVICE");
    PushRegData.updateEngine(context, intent, WIFI_ONLY, on ? 1 : 0);
  }

  public synchronized static boolean getWifiOnly(Context context) {
    return PushReg.getWifiOnly(context) == 1;
  }

  public synchronized static void clearTickets(Context context) {
    PushReg.clearTickets(context);
  }

  public synchronized static int getPollMinutes(Context context) {
    PushSharedPreferences sp = new PushSharedPreferences(context, LSF_POLL_MINUTES);
    // Returns 0 when no value has been stored. The same holds for getKeepMinutes.
    return sp.getInt(LSF_POLL_MINUTES, 0);
  }

  public synchronized static void setPollMinutes(Context context, int min) {
    PushSharedPreferences sp = new PushSharedPreferences(context, LSF_POLL_MINUTES);
    sp.putInt(LSF_POLL_MINUTES, min);
  }

  public synchronized static String getPid(Context context) {
    String[] array = SharedPidDataStore.getInstance(context).getPidAndPassword();
    // Returns the first element of the pair from SharedPidDataStore. The password element is never
    // exposed here.
    return array[0];
  }

  public synchronized static void setInitStatus(Context context, boolean on) {
    Intent intent = new Intent("com.lenovo.lsf.intent.SWITCH_ON_SERVICE");
    PushRegData.updateEngine(context, intent, INIT_STATUS, on ? 1 : 0);
  }

  public synchronized static boolean getInitStatus(Context context) {
    return PushReg.getInitStatus(context);
  }

  /**
   * Modifies the caller's intent in place. It sets the REGISTER action and adds this app's package
   * name and the engine code before passing the intent on with no field name.
   */
  public synchronized static void register(Context context, Intent intent) {
    intent.setAction("com.lenovo.lsf.intent.REGISTER");
    intent.putExtra(PACKAGE_NAME, context.getPackageName());
    intent.putExtra(ENGINE_CODE, Integer.parseInt("406058888"));
    PushRegData.updateEngine(context, intent, null, 0);
  }

  public synchronized static void unregister(Context context, Intent intent) {
    // Same path as register but with the UNREGISTER action. No package name or engine code is
    // added here.
    intent.setAction("com.lenovo.lsf.intent.UNREGISTER");
    PushRegData.updateEngine(context, intent, null, 0);
  }

  public synchronized static int getKeepMinutes(Context context) {
    PushSharedPreferences sp = new PushSharedPreferences(context, LSF_KEEP_MINUTES);
    return sp.getInt(LSF_KEEP_MINUTES, 0);
  }

  public synchronized static void setKeepMinutes(Context context, int min) {
    PushSharedPreferences sp = new PushSharedPreferences(context, LSF_KEEP_MINUTES);
    sp.putInt(LSF_KEEP_MINUTES, min);
  }

}

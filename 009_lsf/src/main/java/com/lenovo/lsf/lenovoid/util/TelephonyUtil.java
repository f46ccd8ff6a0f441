/*
 * Phone helpers: an airplane-mode check, sending the text of a OneKeyInfo by SMS through the
 * standard or a vendor multi-SIM manager, reading a subscriber id per slot, and deciding whether a
 * usable SIM is present. Vendor and dual-SIM APIs are reached by reflection, so where they are
 * absent the code falls back to the standard TelephonyManager or gives false. hasValidSim builds
 * on getSubscriberId, which builds on invokeTelephonyMethod and hasDeclaredMethod.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class TelephonyUtil {
    public static boolean isAirplaneModeOn(Context context) {
        // Any non-zero value of the setting counts as on; when the setting is unset, the default 0
        // counts as off.
        if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends only to the first number in numberSendList; that list must hold at least one entry, or
     * get(0) throws.
     */
    public static void sendSms(Context mContext, OneKeyInfo sms) {
        String sendBody = sms.getSendBody();
        String sendTo = (String) sms.getNumberSendList().get(0);
        // A null or empty number or body is logged and nothing is sent.
        if (TextUtils.isEmpty(sendTo) || TextUtils.isEmpty(sendBody)) {
            Logger.i("SMSUtility", "number or message is empty");
            return;
        }
        Logger.i("SMSUtility", "send message");
        SmsManager sm = SmsManager.getDefault();
        // The sent-status broadcast uses action SMS_SEND_ACTION with request code 1, and no
        // delivery intent is passed.
        sm.sendTextMessage(sendTo, null, sendBody, PendingIntent.getBroadcast(mContext, 1, new Intent("SMS_SEND_ACTION"), PendingIntent.FLAG_IMMUTABLE), null);
    }

    // Sends through the vendor multi-SIM SMS manager using the second SIM slot
    public static void sendMultiSimSms(Context mContext, OneKeyInfo sms) {
        String sendBody = sms.getSendBody();
        String sendTo = (String) sms.getNumberSendList().get(0);
        if (TextUtils.isEmpty(sendTo) || TextUtils.isEmpty(sendBody)) {
            Logger.i("SMSUtility", "number or message is empty");
            return;
        }
        Logger.i("SMSUtility", "send message");
        try {
            // The class and its static getDefault are both looked up by name; any absence or
            // failure lands in the catch, which only logs.
            Class c = Class.forName("android.telephony.MSimSmsManager");
            Object simSms = c.getMethod("getDefault", new Class[0]).invoke(c, new Object[0]);
            // The parameter list follows sendTextMessage with a trailing int slot index.
            Class[] params = new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE};
            Method sendTextMessage = c.getMethod("sendTextMessage", params);
            PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 1, new Intent("SMS_SEND_ACTION"), PendingIntent.FLAG_IMMUTABLE);
            Object[] objs = new Object[]{sendTo, null, sendBody, sentPI, null, Integer.valueOf(1)};
            sendTextMessage.invoke(simSms, objs);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("SMSUtility", e.toString());
        }
    }

    /**
     * Tries three sources in order, moving on when the previous one gave null or empty: a per-slot
     * getSubscriberId(int), a per-slot getSubscriberIdGemini(int), then the plain getSubscriberId
     * with no slot. A slot can therefore end up with the default subscription's id, and errors at
     * each step are swallowed.
     */
    public static String getSubscriberId(Context context, int simId) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        String imsi = null;
        try {
            imsi = (String) invokeTelephonyMethod(tm, "getSubscriberId", simId);
        } catch (Exception e) {
        }
        if (imsi == null || imsi.length() == 0) {
            try {
                imsi = (String) invokeTelephonyMethod(tm, "getSubscriberIdGemini", simId);
            } catch (Exception e2) {
            }
        }
        if (imsi == null || imsi.length() == 0) {
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception e3) {
            }
        }
        return imsi;
    }

    // SIM state 5 is TelephonyManager.SIM_STATE_READY
    public static boolean hasValidSim(Context context) {
        // A ready default SIM settles the answer at once; the other checks run only when it is not
        // ready.
        if (((TelephonyManager) context.getSystemService("phone")).getSimState() == 5) {
            return true;
        }
        String imsi1 = getSubscriberId(context, 0);
        String imsi2 = getSubscriberId(context, 1);
        // A subscriber id from either slot counts as a valid SIM, through the return true below;
        // only when both are empty does the method try the vendor helper.
        if (TextUtils.isEmpty(imsi1) && TextUtils.isEmpty(imsi2)) {
            Class[] paramTypes;
            Object[] params;
            Object multiSimUtils = ReflectUtil.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
            int simState1 = -1;
            int simState2 = -1;
            // Without the vendor helper there is no further way to check, so the result is false.
            if (multiSimUtils == null) {
                return false;
            }
            try {
                // A missing state leaves -1, which never equals 5.
                Object state1 = ReflectUtil.invokeMethod(multiSimUtils, "getSimState", new Class[]{Integer.TYPE}, Integer.valueOf(0));
                if (state1 != null) {
                    simState1 = ((Integer) state1).intValue();
                }
                Object state2 = ReflectUtil.invokeMethod(multiSimUtils, "getSimState", new Class[]{Integer.TYPE}, Integer.valueOf(1));
                if (state2 != null) {
                    simState2 = ((Integer) state2).intValue();
                }
                Logger.d("SMSUtility", "SimState:::::" + simState1 + "------" + simState2);
                // Slot 0 is checked first, and slot 1 only when slot 0 is not ready; so a ready
                // slot 0 with an empty id gives false even if slot 1 is ready.
                if (simState1 == 5) {
                    paramTypes = new Class[]{Integer.TYPE};
                    params = new Object[]{Integer.valueOf(0)};
                    String imei1Readi = (String) ReflectUtil.invokeMethod(multiSimUtils, "getSubscriberId", paramTypes, params);
                    if (!TextUtils.isEmpty(imei1Readi)) {
                        Logger.d("SMSUtility", "imei1----->" + imei1Readi);
                        return true;
                    }
                } else if (simState2 == 5) {
                    paramTypes = new Class[]{Integer.TYPE};
                    params = new Object[]{Integer.valueOf(1)};
                    String imei2Readi = (String) ReflectUtil.invokeMethod(multiSimUtils, "getSubscriberId", paramTypes, params);
                    if (!(imei2Readi == null || imei2Readi.equals(""))) {
                        Logger.d("SMSUtility", "imei2----->" + imei2Readi);
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the method name on TelephonyManager itself, then calls it with one int argument on
     * the target's runtime class; any failure yields null.
     */
    private static Object invokeTelephonyMethod(TelephonyManager target, String method, int commandInterfaceCardId) {
        try {
            if (hasDeclaredMethod(TelephonyManager.class, method)) {
                return target.getClass().getMethod(method, new Class[]{Integer.TYPE}).invoke(target, new Object[]{Integer.valueOf(commandInterfaceCardId)});
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the same name-only check over declared methods as ReflectUtil.hasMethod.
     */
    private static boolean hasDeclaredMethod(Class<?> cls, String methodName) {
        try {
            for (Method m : cls.getDeclaredMethods()) {
                if (methodName.equals(m.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}

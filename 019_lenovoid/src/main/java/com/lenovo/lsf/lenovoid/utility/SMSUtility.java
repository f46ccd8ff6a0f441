/*
 * Sends one-key SMS messages and reads SIM state, operator codes and subscriber ids, falling back
 * to reflection on multi-SIM classes when the standard TelephonyManager answers are empty. The
 * SmsOneKeyInfo overloads take the body and the first send number from the info object and
 * delegate to the string overloads. Operator lookups pass the raw TelephonyManager string through
 * getSimString, which picks one entry from a comma-joined value or takes five characters from an
 * IMSI. Failures are swallowed and reported as null, false or a log line.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SMSUtility {

    private static final String TAG = SMSUtility.class.getSimpleName();

    /**
     * Broadcast action carried by the sent-status PendingIntent; a receiver registered for this
     * action gets the send result.
     */
    public final static String SMS_ACTION = "SMS_SEND_ACTION";
    private final static int REQUEST_CODE = 1;

    
    /**
     * Together with KEY_INVOCK_CLASS, names the static factory that ReflectUtils.invokeClass calls
     * with a Context to get a multi-SIM helper. When that class is absent, invokeClass returns
     * null and the callers give up.
     */
    private static final String KEY_INVOCK_INIT_METHOD = "getDefault";
    private static final String KEY_INVOCK_CLASS = "android.provider.MultiSIMUtils";

    private SMSUtility() {

    }

    /**
     * judge airplane mode is on
     * @param context
     * @return
     */
    public static boolean isAirplaneModeOn(Context context) {
        // The setting is read with a default of 0, so a missing value counts as airplane mode off.
        int airplane = Settings.System.getInt(context.getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, 0);
        return airplane != 0;
    }

    /**
     * send message to number in the SMS
     * @param context
     * @param onekeyinfo
     */
    public static void sendMessage(Context context, SmsOneKeyInfo onekeyinfo) {
        String msg = onekeyinfo.getSendBody();
        // get(0) throws IndexOutOfBoundsException when the send list is empty;
        // SmsOneKeyInfo.isValid rejects that case.
        String number = onekeyinfo.getNumberSendList().get(0);
        sendMessage(context, number, msg);
    }

    /**
     * send String message to String number
     * @param context
     * @param number The number we need to send the message
     * @param msg The message will be sended
     */
    public static void sendMessage(Context context, String number, String msg) {
        // An empty number or body is only logged; nothing is sent and the caller gets no signal.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(msg)) {
            LogUtil.d(TAG, "number or message is empty");
        } else {
            LogUtil.d(TAG, "send message");
            SmsManager smsManager = SmsManager.getDefault();  
            Intent intent = new Intent(SMS_ACTION);
            // The same request code and an Intent with no extras match on every call, so flags 0
            // reuse an existing PendingIntent instead of creating a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,intent, 0);  
            // A null service centre address uses the default, and a null deliveryIntent requests
            // no delivery report.
            smsManager.sendTextMessage(number, null, msg, pendingIntent,null);
        }  
	}

	public static void sendMultiSimSms(Context context, SmsOneKeyInfo onekeyinfo) {
		String msg = onekeyinfo.getSendBody();
		String number = onekeyinfo.getNumberSendList().get(0);
		sendMultiSimSms(context, number, msg);
	}
    public static void sendMultiSimSms(Context context, String number, String msg) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(msg)) {
            LogUtil.d(TAG, "number or message is empty");
        } else {
            LogUtil.d(TAG, "send message");
            try
            {
                    // On devices without this class, Class.forName throws and the catch only
                    // prints the stack trace, so no message is sent.
                    Class mSimSmsClass = Class.forName("android.telephony.MSimSmsManager");
                    Method method = mSimSmsClass.getMethod("getDefault");
                    Object object = method.invoke(mSimSmsClass);
                
                method = mSimSmsClass.getMethod("sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class});
                
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(SMS_ACTION), 0);

                method.invoke(object, number, null, msg, pendingIntent,  null, 1);
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
}
    
	/**
	 * get current nation operator
	 * @param context
	 * @return
	 */
    public static String getNO(Context context,String imsi) {
        TelephonyManager  tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = getSimString(imsi,tm.getNetworkOperator());
        LogUtil.d(TAG, "networkOperator  ======= "+networkOperator);
        // A value that is only spaces becomes null, so callers see either null or a non-blank
        // code.
        if (networkOperator != null && !networkOperator.trim().equals("")) {
            return networkOperator;
        } else {
            return null;
        }
    }
    
	/**
	 * get current operator
	 * @param context
	 * @return
	 */
	public static String getSO(Context context,String imsi) {
    	TelephonyManager  tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String simOperator = getSimString(imsi,tm.getSimOperator());
    	LogUtil.d(TAG, "simOperator  ======= "+simOperator);
    	if (simOperator != null && !simOperator.trim().equals("")) {
    		return simOperator;
    	} else {
                // When neither the TelephonyManager value nor the IMSI gives a code, the multi-SIM
                // helper is asked for the subscriber id of slot 0, then slot 1. The first id
                // longer than five characters supplies its first five, e.g. "123456789012345"
                // gives "12345".
                Object multiSIMUtils = ReflectUtils.invokeClass(KEY_INVOCK_CLASS, KEY_INVOCK_INIT_METHOD, new Class<?>[]{Context.class}, context);
                LogUtil.i(TAG, "multiSIMUtils inside:::" + multiSIMUtils);
                if (null == multiSIMUtils) {
                    return null;
                }
                String imsi1 = null;
                Object subscriberId1 = ReflectUtils.invoke(multiSIMUtils, "getSubscriberId", new Class<?>[] {int.class}, 0);
                if (null != subscriberId1) {
                    imsi1 = (String) subscriberId1;
                }
                if (null != imsi1 && imsi1.length() > 5) {
                    simOperator = imsi1.substring(0 , 5);
                    return simOperator;
                }
                String imsi2 = null;
                subscriberId1 = ReflectUtils.invoke(multiSIMUtils, "getSubscriberId", new Class<?>[] {int.class}, 1);
                if (null != subscriberId1) {
                    imsi2 = (String) subscriberId1;
                }
                if (null != imsi2 && imsi2.length() > 5) {
                    simOperator = imsi2.substring(0 , 5);
                    return simOperator;
                }
                return null;
    	}
	} 
	
	public static String getIMSI(Context context) {
		String imsi1 = null;
		String imsi2 = null;
		imsi1 = getIMSI(context, 0);
		imsi2 = getIMSI(context, 1);
		// Slot 0 wins when it is non-empty; both lookups run even when slot 0 already has a value.
		if (imsi1 != null && !imsi1.equals("")) {
			return imsi1;
		} else {
			if (imsi2 != null && !imsi2.equals("")) {
				return imsi2;
			} else {
				return null;
			}
		}
	}

    /**
     * Tries three sources in order and keeps the first non-empty answer: getSubscriberId(int) via
     * reflection, then getSubscriberIdGemini(int), then the no-argument getSubscriberId, which
     * ignores simId. Each attempt swallows its exception, so the result is null or empty when all
     * three fail.
     */
    public static String getIMSI(Context context, int simId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String result = null;
        try {
            result = (String) getTelephonyManagerInvoke(telephonyManager, "getSubscriberId", simId);
        } catch (Exception e) {
        }
        if (null == result || result.length() == 0) {
            try {
                result = (String) getTelephonyManagerInvoke(telephonyManager, "getSubscriberIdGemini", simId);
            } catch (Exception e) {
            }
        }
        if (null == result || result.length() == 0) {
            try {
                result = telephonyManager.getSubscriberId();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns true when the default SIM reports SIM_STATE_READY, or when either slot gives a
     * non-empty IMSI through getIMSI. Otherwise it reads slot states 0 and 1 from the multi-SIM
     * helper, using -1 when a state is unavailable. If slot 0 is ready, the answer is whether its
     * subscriber id is non-empty. If slot 0 is not ready, a ready slot 1 with a non-empty id gives
     * true. Every other case gives false, including a missing helper or an exception.
     */
    public static boolean isSimReady(Context context) {

        String imei1 = null;
        String imei2 = null;
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = mgr.getSimState();
        if(state == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        
        imei1 = getIMSI(context, 0);
        imei2 = getIMSI(context, 1);
        if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)){
        	 Object simState  = null;
			 int simstate1 = -1,simstate2 = -1;
             Object multiSIMUtils = ReflectUtils.invokeClass(KEY_INVOCK_CLASS, KEY_INVOCK_INIT_METHOD, new Class<?>[]{Context.class}, context);
             if (null != multiSIMUtils) {
                 try {
                     simState = ReflectUtils.invoke(multiSIMUtils, "getSimState", new Class<?>[] {int.class}, 0);
                     if(null != simState)
                    	 simstate1 = (Integer) simState;
                     simState = ReflectUtils.invoke(multiSIMUtils, "getSimState", new Class<?>[] {int.class}, 1);
                     if(null != simState)
                    	 simstate2 = (Integer) simState;
                     LogUtil.i(TAG, "SimState:::::" + simstate1 + "------" + simstate2);

                     if (simstate1 == TelephonyManager.SIM_STATE_READY)
                     {
                         imei1 = (String) ReflectUtils.invoke(multiSIMUtils, "getSubscriberId", new Class<?>[] {int.class}, 0);
                         if (!TextUtils.isEmpty(imei1))
                         {
                             LogUtil.i(TAG, "imei1----->" + imei1);
                             return true;
                         }
                         else
                         {
                            return false;
                         }
                     }
                     else
                     {
                         if (simstate2 == TelephonyManager.SIM_STATE_READY)
                         {
                             imei2 = (String) ReflectUtils.invoke(multiSIMUtils, "getSubscriberId", new Class<?>[] {int.class}, 1);
                             if(null != imei2 && !imei2.equals("")){
                             	LogUtil.i(TAG, "imei2----->" + imei2);
                                 return true;
                             }
                         }
                         else
                         {
                            return false;
                         }
                     }
                 } 
                 catch (Exception e) {
                     return false;
                 }
             }
        }
        else
        {
            return true;
        }
        return false;      
    }
    
    /**
     * Chooses an operator code. A non-blank value without commas is returned as is. For a
     * comma-joined value, the first part containing 46 is returned, then the second part; e.g.
     * "310260,46001" gives "46001". If neither part contains 46, the result is null. A null or
     * blank value falls back to the first five characters of an IMSI longer than five characters,
     * otherwise null.
     */
    public static String getSimString(String imsi,String sim) {
    	String result = null;
    	LogUtil.d(TAG, "getSimString  sim  ======= "+sim);
        if (sim != null && sim.trim().length() > 0) {
            if (sim.contains(",")) {
                String[] s = sim.split(",");
                if (s.length > 0) {
                    if (s[0].contains("46")) {
                        return s[0];
                    }else if (s.length > 1 && s[1].contains("46")) {
                    	return s[1];
                    }
                } else {
                    // Reached only when the value is made of commas alone, such as ",", because
                    // split then returns an empty array.
                    if (imsi != null && imsi.length() > 5) {
                        result = imsi.substring(0 , 5);
                    }
                }
            } else {
            	return sim;
            }
        } else {
            if (imsi != null && imsi.length() > 5) {
                result = imsi.substring(0 , 5);
            }
        }
        return result;
    }
    
    /**
     * Invokes a single-int method on the TelephonyManager and returns null when TelephonyManager
     * itself does not declare that name or the call fails.
     */
    private static Object getTelephonyManagerInvoke(TelephonyManager telephonyManager, final String methodName, int simId) {
        try {
            if (!getMethodDeclaration(TelephonyManager.class, methodName)) return null;
            Method method = telephonyManager.getClass().getMethod(methodName, int.class);
            return method.invoke(telephonyManager, simId);
        } catch (Exception e) {
        }
        return null;
    }
    
       /**
        * Matches on name only: parameter types are ignored, and inherited methods are not seen.
        */
       private static boolean getMethodDeclaration(final Class<?> clazz, String methodName) {
           try {
               Method[] methods = clazz.getDeclaredMethods();
               for (Method method : methods) {
                   if (methodName.equals(method.getName())) {
                       return true;
                   }
               }
               return false;
           } catch (Exception e) {
           }
           return false;
       }
}

/*
 * Looks up per-SIM identifiers through reflection, so the code still loads on devices that lack
 * the vendor telephony classes. getInstance hands out one shared object. Its constructor resolves
 * a MultiSIMUtils handle through ScreenStateUtil.invokeStatic, which leaves multiSimUtils null
 * when that class or method is absent; the private invokeMethod helpers then return null.
 * MotoMultiSIMDeviceInfo holds a SubscriptionManager and maps slots to subscription ids and device
 * ids in the same reflective, null-on-failure style. The public getters on the outer class return
 * empty strings for every argument.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import java.util.ArrayList;

public final class MultiSIMDeviceInfo
{

    /**
     * Shared instance, created on the first getInstance call and assigned there under the class
     * lock.
     */
    public static MultiSIMDeviceInfo instance;
    /**
     * Result of MultiSIMUtils.getDefault(context), or null when the class, the method or the call
     * is unavailable; both outer invokeMethod overloads return null while it is null.
     */
    public Object multiSimUtils;
    public MultiSIMDeviceInfo(Context context)
    {
        // On API level 26 and up a MotoMultiSIMDeviceInfo is also constructed; the null
        // ConstructorTag only picks the three-argument constructor.
        if (Build.VERSION.SDK_INT >= 26) {
            new MotoMultiSIMDeviceInfo(this, context, null);
        }
        // Parameter types and values are built as parallel arrays so getMethod resolves
        // getDefault(Context) exactly.
        Class aclass[] = new Class[1];
        aclass[0] = Context.class;
        Object aobj[] = new Object[1];
        aobj[0] = context;
        multiSimUtils = ScreenStateUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", aclass, aobj);
    }

    /**
     * Calls the named method on multiSimUtils with one int argument; any lookup or invocation
     * failure yields null, the same result as a method that returns null.
     */
    private Object invokeMethod(String s, int i)
    {
        Object result = null;
        if (multiSimUtils == null) return result;
        try
        {
            Class aclass[] = new Class[1];
            aclass[0] = Integer.TYPE;
            Object aobj[] = new Object[1];
            aobj[0] = Integer.valueOf(i);
            result = ScreenStateUtil.invokeInstance(multiSimUtils, s, aclass, aobj);
            return result;
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * Same as the int overload but for a method with no parameters, going through invokeNoArgs.
     */
    private Object invokeMethod(String s)
    {
        Object result = null;
        if (multiSimUtils == null) return result;
        try
        {
            result = ScreenStateUtil.invokeNoArgs(multiSimUtils, s);
            return result;
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * Lazy singleton: the class lock makes concurrent first calls build only one object, and only
     * the first caller's context is used; later contexts are ignored.
     */
    public static MultiSIMDeviceInfo getInstance(Context context)
    {
        synchronized(MultiSIMDeviceInfo.class)
        {
            if (instance == null)
            {
                MultiSIMDeviceInfo info = new MultiSIMDeviceInfo(context);
                instance = info;
            }
            return instance;
        }
    }

    /**
     * This and the next three getters return an empty string whatever slot is passed and never
     * touch multiSimUtils.
     */
    public String getSubscriberId(int slotNum)
    {
        String sSubscriberId = "";
        return sSubscriberId;
    }

    public String getDeviceId(int slotNum)
    {
        String sDeviceId = "";
        return sDeviceId;
    }

    public String getIMEI(int slotNum)
    {
        String sIMEI = "";
        return sIMEI;
    }

    public String getMEID()
    {
        String sMEID = "";
        return sMEID;
    }

    /**
     * Slot and subscription helpers built around the platform SubscriptionManager; each reflective
     * call logs failures under the tag MotoMultiSIMDeviceInfo and returns null instead of
     * throwing.
     */
    public static class MotoMultiSIMDeviceInfo
    {
        /**
         * Holds the subscription service fetched in the constructor; typed Object so it can be
         * passed straight to the reflective helpers.
         */
        public Object subscriptionManager = null;

        /**
         * Calls methodName(int) on object; a null target, a missing method or a thrown exception
         * all give null.
         */
        private Object invokeMethod(Object object, String methodName, int slotId)
        {
            Object result = null;
            if (object == null) return result;
            try
            {
                Class aclass[] = new Class[1];
                aclass[0] = Integer.TYPE;
                Object aobj[] = new Object[1];
                aobj[0] = Integer.valueOf(slotId);
                result = ScreenStateUtil.invokeInstance(object, methodName, aclass, aobj);
                return result;
            }
            catch (Exception e)
            {
                Log.d("MotoMultiSIMDeviceInfo", e.toString());
                return result;
            }
        }

        /**
         * Zero-argument variant; the empty Class array makes getMethod match the no-parameter
         * overload.
         */
        private Object invokeMethod(Object object, String methodName)
        {
            Object result = null;
            if (object == null) return result;
            try
            {
                Class aclass[] = new Class[0];
                result = ScreenStateUtil.invokeInstance(object, methodName, aclass);
                return result;
            }
            catch (Exception e)
            {
                Log.d("MotoMultiSIMDeviceInfo", e.toString());
                return result;
            }
        }

        private String getMeidForCDMA()
        {
            String imeidString = "";
            return imeidString;
        }

        /**
         * Derives a MEID from the first IMEI by dropping its last character, so a 15-character
         * IMEI gives its first 14 characters; an empty list, a null entry or a value of length one
         * or less yields an empty string.
         */
        private String getMeidForGSM()
        {
            String meidStrimg = "";
            ArrayList<String> imeiList = getImeiList();
            if (imeiList != null)
                if (imeiList.size() > 0)
                {
                    String imei1 = (String)imeiList.get(0);
                    if (imei1 != null)
                        if (imei1.length() - 1 > 0)
                            meidStrimg = imei1.substring(0, imei1.length() - 1);
                }
            return meidStrimg;
        }

        /**
         * Returns a new, empty list on every call.
         */
        private ArrayList<String> getImeiList()
        {
            ArrayList<String> IMEIs = new ArrayList<String>();
            return IMEIs;
        }

        /**
         * Fetches the subscription service by its string name and casts it to SubscriptionManager;
         * the outer constructor only builds this on API level 26 and up.
         */
        public MotoMultiSIMDeviceInfo(MultiSIMDeviceInfo info, Context context)
        {
            subscriptionManager = null;
            TelephonyManager manager = (TelephonyManager)context.getSystemService("phone");
            subscriptionManager = (SubscriptionManager)context.getSystemService("telephony_subscription_service");
        }

        /**
         * Overload chosen by the ConstructorTag argument; the tag is ignored and construction is
         * delegated.
         */
        public MotoMultiSIMDeviceInfo(MultiSIMDeviceInfo info, Context context, ConstructorTag tag)
        {
            this(info, context);
        }

        /**
         * Calls SubscriptionManager.getSubId(int) reflectively and returns the first id of the int
         * array it gives back. It returns -1 when the call yields null or an empty array; an array
         * holding 3 gives 3.
         */
        public int getSubId(int slotId)
        {
            int subId = -1;
            Log.d("MotoMultiSIMDeviceInfo", "subscriptionManager:" + subscriptionManager);
            Object object = invokeMethod(subscriptionManager, "getSubId", slotId);
            if (object == null) return subId;
            int ids[] = (int[]) object;
            if (ids.length != 0) subId = ids[0];
            return subId;
        }

        public String getSubscriberId(int subId)
        {
            String sSubscriberId = "";
            return sSubscriberId;
        }

        public String getIMEI(int subId)
        {
            String sIMEI = "";
            return sIMEI;
        }

        /**
         * Only slots 0 and 1 are accepted. With one IMEI both slots get it. With two, the slot
         * indexes the list, so slot 1 gets the second entry. Any other list size gives an empty
         * string.
         */
        public String getDeviceId(int subId)
        {
            Log.d("MotoMultiSIMDeviceInfo", "slotIndex:" + subId);
            if (subId < 0 || subId > 1) return "";
            ArrayList<String> imeiList = getImeiList();
            if (imeiList.size() == 1)
                return (String)imeiList.get(0);
            else if (imeiList.size() == 2)
                return (String)imeiList.get(subId);
            else
                return "";
        }

        /**
         * Prefers the CDMA value and falls back to the GSM-derived one when that is null or empty.
         */
        public String getMEID()
        {
            String meidString = getMeidForCDMA();
            if (meidString == null || meidString.length() == 0) meidString = getMeidForGSM();
            return meidString;
        }

    }
}

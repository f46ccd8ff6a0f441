package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.Build;

public final class MultiSIMDeviceInfo
{

    public static MultiSIMDeviceInfo instance;
    public Object multiSimUtils;
    public MultiSIMDeviceInfo(Context context)
    {
        if (Build.VERSION.SDK_INT >= 26) {
            new MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo(this, context, null);
        }
        Class aclass[] = new Class[1];
        aclass[0] = Context.class;
        Object aobj[] = new Object[1];
        aobj[0] = context;
        multiSimUtils = ScreenStateUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", aclass, aobj);
    }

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
}

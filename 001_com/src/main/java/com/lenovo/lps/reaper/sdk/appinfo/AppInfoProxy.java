/*
 * Wraps an AppInfoManager object that is reached only by reflection through ScreenStateUtil and
 * created once per process by getInstance. init and uninit forward to its init and unInit methods.
 * When the reflective lookup yields null, both calls do nothing, and any exception from a
 * forwarded call is swallowed.
 */
package com.lenovo.lps.reaper.sdk.appinfo;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.sdac.ScreenStateUtil;

public class AppInfoProxy {
    public static AppInfoProxy instance;
    public Object appInfoManager;

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static synchronized AppInfoProxy getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoProxy(context);
        }
        return instance;
    }
    
    public AppInfoProxy(Context context) {
        appInfoManager = ScreenStateUtil.invokeStatic("com.lenovo.reaper.AppInfoManager",
                "getDefault", new Class[] { Context.class },
                new Object[] { context });
    }
    
    public void init() {
        if (appInfoManager != null) {
            try {
                ScreenStateUtil.invokeNoArgs(appInfoManager, "init");
            } catch (Exception e) {
            }
        }
    }
    
    public void uninit() {
        if (appInfoManager != null) {
            try {
                ScreenStateUtil.invokeNoArgs(appInfoManager, "unInit");
            } catch (Exception e) {
            }
        }
    }
}

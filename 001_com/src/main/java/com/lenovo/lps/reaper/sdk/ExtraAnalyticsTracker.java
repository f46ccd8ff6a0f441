/*
 * Static helpers for page and user-action tracking that forward a caller-supplied parameter map,
 * where the plain AnalyticsTracker methods pass null. The resume variants end in
 * AnalyticsTracker2.trackPageView, the pause variants in trackPageStart and the user-action
 * variants in trackNewUserAction, each inside a try/catch that logs and swallows exceptions. Each
 * method comes in a Map version and a HashMap version. Because HashMap implements Map, a HashMap
 * argument binds to the more specific HashMap overload, and both versions forward the map
 * unchanged.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
* 扩展 AnalyticsTracker 类, 提供可额外传入参数Map的页面及用户行为跟踪方法
*/
public final class ExtraAnalyticsTracker {

    public static void trackResume(Context context, Map fixedParams) {
        // The page name is the simple class name of the Context. A null context throws before any
        // try block is reached.
        trackPageResume(context.getClass().getSimpleName(), null, fixedParams);
    }

    public static void trackPageResume(String pageName, Map fixedParams) {
        trackPageResume(pageName, null, fixedParams);
    }

    /**
     * The map is passed as given, null included, with no copy made here.
     */
    public static void trackPageResume(String pageName, String framePageName, Map fixedParams) {
        try {
            AnalyticsTracker2.getInstance().trackPageView(pageName, framePageName, fixedParams);
        } catch (Exception e) {
            Logger.error("ExtraAnalyticsTracker", "Exception when trackPageResume.", e);
        }
    }

    public static void trackPause(Context context, Map fixedParams) {
        trackPagePause(context.getClass().getSimpleName(), null, fixedParams);
    }

    public static void trackPagePause(String pageName, Map fixedParams) {
        trackPagePause(pageName, null, fixedParams);
    }

    public static void trackPagePause(String pageName, String framePageName, Map fixedParams) {
        try {
            AnalyticsTracker2.getInstance().trackPageStart(pageName, framePageName, fixedParams);
        } catch (Exception e) {
            Logger.error("ExtraAnalyticsTracker", "Exception when trackPagePause.", e);
        }
    }

    public static void trackUserAction(String userActionName, String pageName, Map fixedParams) {
        try {
            AnalyticsTracker2.getInstance().trackNewUserAction(userActionName, pageName, fixedParams);
        } catch (Exception e) {
            Logger.error("ExtraAnalyticsTracker", "Exception when trackUserAction.", e);
        }
    }

    /**
     * A HashMap or a bare null argument binds to these overloads rather than the Map ones. Their
     * behaviour is identical to the Map versions.
     */
    public static void trackResume(Context context, HashMap fixedParams) {
        trackPageResume(context.getClass().getSimpleName(), null, fixedParams);
    }

    public static void trackPageResume(String pageName, HashMap fixedParams) {
        trackPageResume(pageName, null, fixedParams);
    }

    public static void trackPageResume(String pageName, String framePageName, HashMap fixedParams) {
        try {
            AnalyticsTracker2.getInstance().trackPageView(pageName, framePageName, fixedParams);
        } catch (Exception e) {
            Logger.error("ExtraAnalyticsTracker", "Exception when trackPageResume.", e);
        }
    }

    public static void trackPause(Context context, HashMap fixedParams) {
        trackPagePause(context.getClass().getSimpleName(), null, fixedParams);
    }

    public static void trackPagePause(String pageName, HashMap fixedParams) {
        trackPagePause(pageName, null, fixedParams);
    }

    public static void trackPagePause(String pageName, String framePageName, HashMap fixedParams) {
        try {
            AnalyticsTracker2.getInstance().trackPageStart(pageName, framePageName, fixedParams);
        } catch (Exception e) {
            Logger.error("ExtraAnalyticsTracker", "Exception when trackPagePause.", e);
        }
    }

    public static void trackUserAction(String userActionName, String pageName,
            HashMap fixedParams) {
        try {
            AnalyticsTracker2.getInstance().trackNewUserAction(userActionName, pageName,
                    fixedParams);
        } catch (Exception e) {
            Logger.error("ExtraAnalyticsTracker", "Exception when trackUserAction.", e);
        }
    }

}

/*
 * Builds and issues the HTTP request that fetches a captcha image. The base address comes from the
 * "uss" server entry, and the captcha id, an app source tag and the device locale are appended as
 * query parameters. The response stream is decoded into a Drawable only on HTTP 200. Any missing
 * base address or other status yields null.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import com.lenovo.lsf.lds.PsPushHttpReturn;

/**
 * Helper class to communicate with captcha server.
 */

class PsCaptServerToolkit {

    /**
     * get source header info.
     */
    private static String getSource(Context context) {
        String pkgName = context.getPackageName();
        String ver;
        // Looking up our own package can still throw, so the version falls back to a placeholder
        // rather than failing the request.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    pkgName, 0);
            ver = pi.versionName;
        } catch (Exception e) {
            ver = "unkown";
        }

        // For package "com.example.app" at version "2.1" this gives "android:com.example.app-2.1".
        return "android" + ":" + pkgName + "-" + ver;
    }

    /**
     * get language header info.
     */
    private static String getLang(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String lang = config.locale.toString();
        // Locale strings such as "en_US" become "en-US" for the lang parameter.
        lang = lang.replace('_','-');
        return lang;
    }

    /**
     * get captcha image.
     */
    public static Drawable captGetImage(Context context, String captId) {
        String baseUrl = PsServerInfo.queryServerUrl(context, "uss");
        // Without a configured server address no request is attempted.
        if (baseUrl == null)
            return null;
        String url = baseUrl + "capt/1.2/getimage?" + "t=" + captId + "&source="
                + getSource(context) + "&lang=" + getLang(context);
        PsPushHttpRequest mRequest = new PsPushHttpRequest(false);
        PsPushHttpReturn ret = mRequest.executeHttpGetInputStream(context, url);
        if (ret.getCode() == 200) {
            // The empty string is passed as the drawable's source name.
            return Drawable.createFromStream(ret.getStream(),"");
        }else{
            return null;
        }
    }
}

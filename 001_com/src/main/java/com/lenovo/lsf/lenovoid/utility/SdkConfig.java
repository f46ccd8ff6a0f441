/*
 * Lazily creates one shared SdkConfig under the class lock, and separately works out once whether
 * the oversea style is on. isOverseaStyle caches its answer in static fields and checks, in order,
 * the idsdk_config preferences, a bean from LenovoSetConfigLoader and the manifest meta-data.
 * loadMetaData copies the lenovoid:thirdPatyAppName meta-data value into the instance for
 * getThirdPartyAppName.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkConfig {
    public static SdkConfig instance = null;
    public static boolean overseaEnabled = false;
    public static boolean overseaChecked = false;
    public String thirdPartyAppName;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    synchronized public static SdkConfig getInstance() {
        if (null == instance) {
            instance = new SdkConfig();
        }

        return instance;
    }

    public synchronized static boolean isOverseaStyle(Context context) {
        if (overseaChecked) {
            return overseaEnabled;
        }
        overseaEnabled = false;
        // overseaChecked is set before any lookup, so a lookup that fails still caches false for
        // every later call.
        overseaChecked = true;
        // 通过本地配置文件
        SharedPreferences prefs = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE);
        // A stored preference wins even when it is false. Failing that, a non-null bean decides,
        // and only without both is the manifest read.
        if (prefs.contains("lenovoid:oversea")) {
            overseaEnabled = prefs.getBoolean("lenovoid:oversea", false);
            return overseaEnabled;
        }
        LenovoSetBean lenovoBean = LenovoSetConfigLoader.loadConfig(context);
        if (lenovoBean != null) {
            overseaEnabled = lenovoBean.show_oversea_style;
            return overseaEnabled;
        }
        // 从AndroidManifest.xml读取配置
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if(bundle != null) {
                Object oversea = bundle.get("lenovoid:oversea");
                // Only the exact text true enables it; a boolean true meta-data value converts to
                // that text, while TRUE does not.
                if (oversea != null && "true".equals(oversea.toString())) {
                    overseaEnabled = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overseaEnabled;
    }

    /**
     * Uses the same class lock as getInstance, so the next call builds a new instance; the cached
     * oversea flags are not cleared.
     */
    public void reset() {
        synchronized (SdkConfig.class) {
            instance = null;
        }
    }

    /**
     * 读取AndroidManifest中meta信息
     */
    public void loadMetaData(Context context) {
        // Any lookup failure is printed and leaves thirdPartyAppName unchanged.
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // 读取第三方合作商信息
                Object realm = metaData.get("lenovoid:realm");
                if (realm == null) {
                    realm = metaData.get("lenovo.open.appid");
                }
                if (realm != null) {
                    realm.toString();
                }
                // 读取第三方合作商信息
                Object qq = metaData.get("lenovo.third.tencent.qq");
                if (qq != null) {
                    "false".equalsIgnoreCase(qq.toString());
                }
                // 读取第三方合作商信息
                Object sina = metaData.get("lenovo.third.sina.weibo");
                if (sina != null) {
                    "false".equalsIgnoreCase(sina.toString());
                }

                // 读取多用户登录信息
                Object multiUser = metaData.get("lenovo.multi.user");
                if(multiUser != null) {
                    "true".equalsIgnoreCase(multiUser.toString());
                }

                // 读取第三方AppName
                Object appName = metaData.get("lenovoid:thirdPatyAppName");
                if(appName != null) {
                    thirdPartyAppName = appName.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until loadMetaData has found the lenovoid:thirdPatyAppName key.
     */
    public String getThirdPartyAppName() {
        return thirdPartyAppName;
    }
}

/*
 * Holds one shared set of login-related settings for the library: it reads the host app's manifest
 * meta-data once, and it checks whether single sign-on through an installed account app is
 * possible. init must run first, because it stores the Context that the live checks reuse.
 * isCanSSO, isApkLogged and isCanOnekeyApk query Utility, UserAuthHelper and AccountCacheManager
 * again on each call. The other getters return values captured by init. clean drops the singleton,
 * so the next getInstance call starts from the field defaults.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.accountcache.AccountCacheManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;

public class ConfigManager {
    private static ConfigManager instance = null;

    private Context mContext;

    /**
     * Static synchronized, so it locks ConfigManager.class, the same lock clean takes; creation
     * and reset therefore cannot interleave.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }

        return instance;
    }

    public void clean() {
        // Only the static reference is cleared; callers that still hold the old object keep using
        // it with its cached values.
        synchronized (ConfigManager.class) {
            instance = null;
        }
    }

    /**
     * The context must be an Activity, or the cast on the last line throws ClassCastException
     * after the other fields are already set.
     */
    public void init(Context context) {
        mContext = context;
        isCanSSO = Utility.canSsoLogin(context);
        if (isCanSSO) {
            // The account lookup is skipped when SSO is impossible, so isApkLogged keeps its
            // previous value (false on a fresh instance).
            isApkLogged = UserAuthHelper.hasAccount(context);
        }
        getMetaData(context);
        isCanCallGameCenter = Utility.canCallGameCenter(context);
        isPhoneDevice = Utility.isPhoneDevice((Activity)context);
    }

    /**
     * Exceptions are printed and swallowed, so a failed lookup leaves every meta-data field at its
     * default or earlier value.
     */
    private void getMetaData(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();  
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
            Bundle metadata = applicationInfo.metaData; 
            if(metadata == null){
                return;
            }
            // The first key wins; the second is read only when the first is absent, e.g. only
            // "lenovo.open.appid" present means realmID takes that value.
            Object realmID = metadata.get("lenovoid:realm");
            if(realmID == null){
                realmID = metadata.get("lenovo.open.appid");
            }
            if(realmID != null){               
                this.realmID = realmID.toString();
            }

            Object tencentQQ = metadata.get("lenovo.third.tencent.qq");
            // These flags default to true; only a value whose text is "false" (any case) turns one
            // off, and nothing here turns it back on.
            if(tencentQQ != null && "false".equalsIgnoreCase(tencentQQ.toString())){
                this.hasTencentQQ = false;
            }

            Object sinaWeibo = metadata.get("lenovo.third.sina.weibo");
            if(sinaWeibo != null && "false".equalsIgnoreCase(sinaWeibo.toString())){
                this.hasSinaWeibo = false;
            }

            Object multiUser = metadata.get("lenovo.multi.user");
            // Opposite rule to the flags above: default false, set only by a value whose text is
            // "true".
            if(multiUser != null && "true".equalsIgnoreCase(multiUser.toString())){
                this.hasMultiUser = true;
            }

            Object thirdPartyApp = metadata.get("lenovoid:thirdPatyAppName");
            if(thirdPartyApp != null){
                this.thirdPartyAppName = thirdPartyApp.toString();
            }
        } catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasTencentQQ(){
        return this.hasTencentQQ;
    }
    
    public boolean hasSinaWeibo(){
        return this.hasSinaWeibo;
    }
    
    public boolean hasMultiUser(){
        return this.hasMultiUser;
    }
    
    public String getRealmID(){
        return this.realmID;
    }

    public String getThirdPartyAppName(){
        return this.thirdPartyAppName;
    } 

     /**
      * Returns true only when SSO is possible, an account exists and the cached login source is
      * either missing or "login_in_username_from_apk" (any case). It also refreshes the isCanSSO
      * and isApkLogged fields as a side effect.
      */
     public boolean isCanSSO(){
        isCanSSO = Utility.canSsoLogin(mContext);	
        if (isCanSSO) {
            isApkLogged = UserAuthHelper.hasAccount(mContext);	
            if (isApkLogged) {
                String loginFrom = AccountCacheManager.getInstance().getCacheValue(mContext, "login_in_username_from");
                if (loginFrom != null) {
                    if (loginFrom.equalsIgnoreCase("login_in_username_from_apk")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
     
     /**
      * When SSO is not possible, the account check is skipped and the last stored isApkLogged is
      * returned unchanged.
      */
     public boolean isApkLogged() {
        isCanSSO = Utility.canSsoLogin(mContext);
        if (isCanSSO) {
            isApkLogged = UserAuthHelper.hasAccount(mContext);
        }
        return isApkLogged;
     }
     
     public boolean isCanOnekeyApk(){
         isCanSSO = Utility.canSsoLogin(mContext);
         return isCanSSO;
     }
     
     public boolean isCanCallGameCenter() {
         return isCanCallGameCenter;
     }
     
     public boolean isPhoneDevice(){
         return isPhoneDevice;
     }
     
     private ConfigManager() {
     }

     /**
      * Defaults applied by a fresh instance before init and getMetaData overwrite them.
      */
     private boolean hasTencentQQ = true;
     private boolean hasSinaWeibo = true;
     private boolean hasMultiUser = false;
     private boolean isCanSSO = false;
     private boolean isApkLogged = false;
     private boolean isCanCallGameCenter = false;
     private boolean isPhoneDevice = false;
     private String realmID;
     private String thirdPartyAppName;
}

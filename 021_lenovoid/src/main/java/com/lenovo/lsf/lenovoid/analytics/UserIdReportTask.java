/*
 * Runnable started by EventTracker.trackInBackground. It looks up the user ID for an account, tags
 * the analytics tracker with it, and reports whether getting the st succeeded. An account
 * beginning "USS-" or "uss-", or equal to "cancel" in any case, counts as failure.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

final class UserIdReportTask implements Runnable {
    final Context appContext;
    final String account;
    final String channel;

    UserIdReportTask(Context context, String account, String channel) {
        appContext = context;
        this.account = account;
        this.channel = channel;
    }

    @Override
    public void run() {
       String userId = LenovoIDApi.getUserId(appContext, account, channel);
       
       LogUtil.i("debug_userid", "UserID is :"+userId);
       
       if (userId != null) {
           AnalyticsTracker.getInstance().setUserId(userId);
       }

         // account must be non-null, since startsWith is called on it directly.
         if(account.startsWith("USS-") || account.startsWith("uss-") || "cancel".equalsIgnoreCase(account)) {
             //fail to get st
             EventTracker.trackEventWithParams("lenovoid_getst", "get_st_r_f", channel, 0,new ParamMap());
         }else {
             //succeed to get st
             EventTracker.trackEventWithParams("lenovoid_getst", "get_st_r_s", channel, 0,new ParamMap());
             
             // The __IDUSER__ event carrying the user name is sent only on success and only when a
             // user ID was found.
             if (userId != null) {
         	    LogUtil.i("debug_userid", "UserID is :"+userId+" and trackEvent_IDUSER");
         	    
         	    // Exceptions from getUserName or from tracking are logged and swallowed, so the
         	    // thread ends normally.
         	    try{
         	    	EventTracker.trackEventWithName("__IDUSER__", userId, channel, 0,LenovoIDApi.getUserName(appContext));
         	    } catch (Exception e) {
        	        LogUtil.i("debug_userid", "getUserName exception = "+e.toString());
         	    }
             }
         }
    }
}

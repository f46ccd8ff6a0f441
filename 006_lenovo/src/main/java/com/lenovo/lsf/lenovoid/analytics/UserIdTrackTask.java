/*
 * Runs on the thread that EventTracker.trackAsync starts. It looks up the user id for a name and
 * pwd through LenovoIDApi.getUserId and sets it on the tracker when one is found. It then sends
 * either a GET_ST success or a GET_ST failure event, based only on the name string, with pwd as
 * the event label. On the success path it also sends an __IDUSER__ event.
 */
package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

final class UserIdTrackTask implements Runnable {
    final Context context;
    final String name;
    final String pwd;
    UserIdTrackTask(Context context, String name, String pwd) {
        this.context = context;
        this.name = name;
        this.pwd = pwd;
    }

    public void run() {
        // The lookup blocks this worker thread, not the thread that called trackAsync.
        String userid = LenovoIDApi.getUserId(context, name, pwd).getUserId();
        LogUtil.i("debug_userid", "UserID is :" + userid);
        // A null id leaves the tracker's user id as it was.
        if (null != userid) {
            AnalyticsTracker.getInstance().setUserId(userid);
        }
        // name must not be null. For example, "USS-abc", "uss-1" and "Cancel" are reported as
        // failures, while "alice" is reported as a success; "Uss-x" counts as a success because
        // only the USS- and uss- casings are checked.
        if (name.startsWith("USS-")||name.startsWith("uss-")||"cancel".equalsIgnoreCase(name)) {
            EventTracker.trackEventWithParams(DataAnalyticsTracker.CATEGORY_GETST, DataAnalyticsTracker.ACTION_GET_ST_R_F, pwd,
                    0, new ParamMap());
        }else{
            EventTracker.trackEventWithParams(DataAnalyticsTracker.CATEGORY_GETST, DataAnalyticsTracker.ACTION_GET_ST_R_S, pwd,
                    0, new ParamMap());
            // Uses the user id as the action and the current user name as the name parameter; if
            // getUserName returns null, trackEventWithName sends the bare event without extras.
            if(null != userid){
                LogUtil.i("debug_userid", "UserID is :" + userid + " and trackEvent_IDUSER");
                try{
                    EventTracker.trackEventWithName(DataAnalyticsTracker.__IDUSER__, userid, pwd, 0, LenovoIDApi.getUserName(context));
                }catch (Exception e){
                    LogUtil.i("debug_userid", "getUserName exception = " + e.toString());;
                }
            }
        }

    }

}

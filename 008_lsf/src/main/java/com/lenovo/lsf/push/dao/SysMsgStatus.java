/*
 * Looks up the stored display state of a system message by its feedback id and turns a running or
 * removed record into a SysMessage. One instance per process wraps a preferences store named
 * "lsf_sys_msg_status", where each key is a feedback id and each value is a JSON text.
 */
package com.lenovo.lsf.push.dao;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.push.util.PushSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of the system messages that the display service shows, by feedback id: a JSON
 * object (sid, fakePkg, status "running" while shown, "removed" once cleared) in the
 * preferences "lsf_sys_msg_status".
 */
public class SysMsgStatus {
    private static SysMsgStatus instance = null;
    private final PushSharedPreferences sp;

    private SysMsgStatus(Context context) {
        sp = new PushSharedPreferences(context, "lsf_sys_msg_status");
    }

    /**
     * Creates the single instance lazily; the context of the first call is the one kept.
     */
    public static synchronized SysMsgStatus getInstance(Context context) {
        if (instance == null) {
            instance = new SysMsgStatus(context);
        }
        return instance;
    }

    /** The message with this feedback id while it is shown or after it was removed; else null. */
    public SysMessage getRunningOrRemovedMsg(String fbid) {
        // A null or empty id skips the lookup entirely, and an id with no stored record also gives
        // null.
        String str = TextUtils.isEmpty(fbid) ? null : sp.getString(fbid, null);
        if (str == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(str);
            String status = jo.optString("status");
            // Any other status, a record without one, or malformed JSON (through the catch) ends
            // in null; a missing sid or fakePkg becomes a null field.
            if ("running".equals(status) || "removed".equals(status)) {
                return new SysMessage(fbid, jo.optString("sid", null), jo.optString("fakePkg", null));
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}

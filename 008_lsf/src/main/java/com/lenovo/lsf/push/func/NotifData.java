/*
 * A mutable holder of public fields with no logic, filled by the caller and passed whole to
 * MagicNotify.sendNotif.
 */
package com.lenovo.lsf.push.func;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A notification handed to MagicNotify: its id, texts, flags, intents, the app it is shown
 * for and, for a progress bar, its image, resource ids and values.
 */
public class NotifData {
    public int notifID;
    public String title;
    public String content;
    public String fbid;
    public int flags;
    public int defaults;
    public boolean forceShow;
    public Intent click;
    public Intent delete;
    public String targetPkg;
    public int iconId;
    public String progressImgPath;
    public JSONObject progressRes;
    public JSONObject progressValue;
}

/*
 * Handles push broadcasts for an app and sorts each intent by its extras into one of three paths.
 * A push-ticket result is saved and passed to onReceivePT, and a system-message check is then
 * requested. A qiezi fbid is only logged. A message body is either unwrapped as a versioned system
 * message and sent to the display service, or given to the subclass's onReceiveMsg.
 */
package com.lenovo.lsf.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lsf.common.SettingsUtil;
import com.lenovo.lsf.push.log.PushEngineLogger;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushRSAUtil;
import com.lenovo.lsf.push.util.PushReg;

import org.json.JSONObject;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    private static final String MSG_TYPE_NAME = "msg_type";
    private static final String MSG_TYPE_APP_PUSH = "app_push";
    private static final String MSG_TYPE_APP_TEST = "app_test";
    private static final String MSG_VERSION_NAME = "msg_ver";
    /**
     * Only msg_ver values from 1 up to this number are accepted. A missing version reads as -1 and
     * is dropped.
     */
    private static final int CURRENT_VERSION = 1;
    private static final String INNER_BODY_NAME = "lsf_push_inner_body";

    /**
     * Any RuntimeException from handling is logged and dropped, so one bad intent cannot crash the
     * receiver.
     */
    public void onReceive(Context context, Intent intent) {
        try {
            PushEngineLogger.updateLogStatus(context);

            PushLog.i(context, TAG, "onReceive : " + intent.getAction());
            runAction(context, intent);
        } catch (RuntimeException e) {
            PushLog.e(context, TAG, "e=" + e);
        }
    }

    public abstract void onReceivePT(final Context context, final Intent intent);

    public abstract void onReceiveMsg(final Context context, final Intent intent);

    // Tags the message with its target app and hands it to the SDK display service
    private void passToSDK(Context context, String intentAction, String targetPkg,
            String innerBody) {
        // An empty inner body sends nothing. Every "<SysMessage>" gets a TargetApp element added
        // after it. For example, action "a" and package "p.q" give
        // "<SysMessage><TargetApp><PackageName>a:p.q</PackageName></TargetApp>".
        if (!TextUtils.isEmpty(innerBody)) {
            String oldStr = "<SysMessage>";
            String replacement = oldStr + "<TargetApp><PackageName>" + intentAction + ":" + targetPkg
                    + "</PackageName>"
                    + "</TargetApp>";
            innerBody = innerBody.replace(oldStr, replacement);

            Intent intent = AppUtil.newDisplayIntent(context,
                    "com.lenovo.lsf.intent.action.APP_SYSTEM_MSG");
            intent.putExtra("body", innerBody);

            context.startService(intent);
            PushLog.k(context, "message is sent to SDK in " + targetPkg);
        }
    }

    public void runAction(Context c, Intent intent) {
        String ptResult = intent.getStringExtra("result");
        String body = intent.getStringExtra("body");
        String pkgName = c.getPackageName();
        String qieziFbid = intent.getStringExtra("messagefbid");

        // The checks go in priority order, so a result extra wins over messagefbid, which wins
        // over body. An intent with none of them does nothing.
        if (!TextUtils.isEmpty(ptResult)) {
            // The ticket and its expiry are stored only when SettingsUtil.isOnM is true and both
            // values are present. onReceivePT is called in every case.
            if (SettingsUtil.isOnM(c)) {
                String push_ticket = intent.getStringExtra("push_ticket");
                String expired = intent.getStringExtra("expired");
                if (!TextUtils.isEmpty(push_ticket) && !TextUtils.isEmpty(expired))
                    PushReg.updatePT(c, pkgName, push_ticket, expired);
            }
            onReceivePT(c, intent);
            Intent i = AppUtil.newDisplayIntent(c, "com.lenovo.lsf.intent.internal.CHECK_SYSTEM_MSG");
            c.startService(i);
        } else if(!TextUtils.isEmpty(qieziFbid)) {
            PushLog.k(c, "QieZi fbid and tilte to : " + pkgName);
        } else if (!TextUtils.isEmpty(body)) {
            dealWithMsg(c, intent, body, pkgName);
        }
    }

    private void dealWithMsg(Context context, Intent intent, String body, String pkgName) {
        // A cheap substring test runs before JSON parsing. A body lacking any of the three keys
        // goes straight to the app, and so does plain text that happens to mention them only
        // partly.
        if (body.contains(MSG_TYPE_NAME) && body.contains(MSG_VERSION_NAME)
                && body.contains(INNER_BODY_NAME)) {
            try {
                JSONObject jo = new JSONObject(body);
                int msg_ver = jo.optInt(MSG_VERSION_NAME, -1);
                if ((msg_ver > 0) && (msg_ver <= CURRENT_VERSION)) {
                    String innerBody = jo.optString(INNER_BODY_NAME, "");
                    String msgType = jo.optString(MSG_TYPE_NAME, "");
                    String intentAction = intent.getAction();
                    // For this action the target is identified by the sid extra instead of the
                    // action string. That value becomes the prefix in the TargetApp tag.
                    if ("com.lenovo.lsf.device.ANDROID_L_MSG".equals(intentAction))
                        intentAction = intent.getStringExtra("sid");

                    // app_push bodies are decrypted with the embedded public key before they are
                    // forwarded. app_test bodies are forwarded as they are. Any other msg_type is
                    // dropped silently.
                    if (MSG_TYPE_APP_PUSH.equals(msgType)) {
                        String pubKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJLzBpCJiZF79j3xfX9W5"
                                + "OwU7CRUlhs_IjvBcDPHSxeJAQogKnPHfG4Pa7iNX8trRKitZKH"
                                + "HDwNW0b_pWyFqSvMCAwEAAQ";
                        innerBody = PushRSAUtil.decodeSecretByPubKey(pubKey, innerBody);
                         passToSDK(context, intentAction, pkgName, innerBody);
                    } else if (MSG_TYPE_APP_TEST.equals(msgType)) {
                        passToSDK(context, intentAction, pkgName, innerBody);
                    }
                }
            } catch (Exception e) {
                PushLog.e(context, TAG, "runAction.e=" + e);
            }
        } else {
            onReceiveMsg(context, intent);
            PushLog.k(context, "message is sent to app directly : " + pkgName);
        }
    }
}

/*
 * Background thread that gets an ST for a known user and reports it once. It uses
 * UserAuthHelper2.getStData2 when a system Lenovo account is usable, and
 * NormalSingleUserAuthHelper otherwise. It then makes sure every failure carries an error code and
 * records the outcome with ErrorManager. Delivery goes through ErrorRetryRunnable on the UI thread
 * for an Activity, and directly otherwise.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public final class SingleUserAuthThread extends Thread {
    public final Context context;
    public final String authTokenType;
    public final boolean noCache;
    public final String userId;
    public final OnSTInfoListener listener;
    public final Bundle bundle;

    public SingleUserAuthThread(Context context, String authTokenType, boolean noCache, String userId, OnSTInfoListener onSTInfoListener, Bundle bundle) {
        this.context = context;
        this.authTokenType = authTokenType;
        this.noCache = noCache;
        this.userId = userId;
        this.listener = onSTInfoListener;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        STInfo buildStInfo;
        if (Utility.isLenovoAccountUsable(this.context)) {
            // No listener is passed, so getStData2 blocks and returns the ticket itself instead of
            // starting SsoAuthThread. userId is not used on this path.
            buildStInfo = UserAuthHelper2.getStData2(this.context, this.authTokenType, this.noCache, null, null);
        } else {
            // noCache chooses newStData over getStData. The returned string counts as a ticket
            // unless Utility.isFailed flags it.
            String st = this.noCache ? NormalSingleUserAuthHelper.newStData(this.context, this.authTokenType, this.userId, null, null, null)
                    : NormalSingleUserAuthHelper.getStData(this.context, this.authTokenType, this.userId, null, null, null);
            buildStInfo = UserAuthHelper2.buildStInfo(!Utility.isFailed(st), st, null);
        }
        // A success with no ticket becomes failure USS-C0207, and a failure with no code becomes
        // USS-C1000, so the steps below can rely on a non-null code. For example, getStData2
        // returning buildStInfo(false, null, null) for a missing account ends up as USS-C1000.
        if (buildStInfo.isStinfo() && buildStInfo.getSt() == null) {
            buildStInfo = UserAuthHelper2.buildStInfo(false, "USS-C0207", null);
        }
        if (!buildStInfo.isStinfo() && buildStInfo.getErrorCode() == null) {
            buildStInfo = UserAuthHelper2.buildStInfo(false, "USS-C1000", null);
        }
        STInfo sTInfo = buildStInfo;
        if (!sTInfo.isStinfo()) {
            String errorCode = sTInfo.getErrorCode();
            // USS-0195 and empty codes are not recorded. Other codes are stored without their
            // first five characters, so USS-C0202 is stored as 0202. A code shorter than five
            // characters throws, and that exception is only logged.
            if (!errorCode.equalsIgnoreCase("USS-0195") && errorCode.length() != 0) {
                try {
                    ErrorManager.getInstance().addError(errorCode.substring(5), this.context);
                } catch (Exception unused) {
                    Logger.error("NormalSingleUserAuth", errorCode);
                }
            }
        } else {
            ErrorManager.getInstance().addError("", this.context);
            LoginFlow.getUserIdOrError(this.context);
        }
        // With an Activity, the result goes through ErrorRetryRunnable, which can restart login
        // for USS-0120. Any other caller gets onFinished on this background thread, with no retry.
        if (this.context instanceof Activity) {
            try {
                ((Activity) this.context).runOnUiThread(new ErrorRetryRunnable(this, sTInfo));
            } catch (Exception e) {
                Logger.debug("NormalSingleUserAuth", e.toString());
            }
        } else {
            this.listener.onFinished(sTInfo);
        }
    }
}

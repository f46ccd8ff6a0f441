/*
 * Holds the last error code and message in one shared instance, created on first use, with every
 * accessor synchronized on it. Callers either store a code and message directly, or pass a server
 * code that is matched case-insensitively to a string resource, and both are stored.
 * setErrorCodeWithResource looks up prefixed names in the context's own package.
 * resolveErrorMessage resolves names through UssDataHelper, covers more codes and also returns the
 * text.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.res.Resources;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class ErrorManager {
    /**
     * Created by the first getInstance call; the static synchronized method creates it only once.
     */
    public static ErrorManager instance = null;
    public String errorCode;
    public String errorMessage;

    public static synchronized ErrorManager getInstance() {
        if (instance == null)
            instance = new ErrorManager();
        return instance;
    }

    /**
     * The pair is always logged but stored only when both parts are non-null, so a partial error
     * leaves the previous pair in place.
     */
    public synchronized void setError(String errorCode, String errorMessage) {
        Logger.log("ErrorManager", "Error code = " + errorCode + ";" + "Error message = " + errorMessage);
        if (errorCode != null && errorMessage != null) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    public synchronized String getErrorCode() {
        return errorCode;
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }

    /**
     * If the package name or resources cannot be read, this returns without changing the stored
     * error. Otherwise the code is stored first, then its message. For example, "103" picks
     * com_lenovo_lsf_psauthen_error3, as "100" and "135" do, and an unlisted code falls back to
     * the same name as "200".
     */
    public synchronized void setErrorCodeWithResource(String auth_error, Context context) {
        String db;
        Resources res;
        try {
            db = context.getPackageName();
            res = context.getResources();
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        errorCode = auth_error;
        int resId;
        if (auth_error.equalsIgnoreCase("-1"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error1", "string", db);
        else if (auth_error.equalsIgnoreCase("101"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error4", "string", db);
        else if (auth_error.equalsIgnoreCase("100") || auth_error.equalsIgnoreCase("103") || auth_error.equalsIgnoreCase("135"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", db);
        else if (auth_error.equalsIgnoreCase("105"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error5", "string", db);
        else if (auth_error.equalsIgnoreCase("111"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error6", "string", db);
        else if (auth_error.equalsIgnoreCase("151"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error7", "string", db);
        else if (auth_error.equalsIgnoreCase("200"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", db);
        else if (auth_error.equalsIgnoreCase("202"))
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error2", "string", db);
        else if (auth_error.equalsIgnoreCase("204"))
            resId = UssDataHelper.getResourceId(context, "string", "psauthen_error10");
        else if (auth_error.equalsIgnoreCase("999"))
            resId = UssDataHelper.getResourceId(context, "string", "psauthen_text20");
        else if (auth_error.equalsIgnoreCase("120"))
            resId = UssDataHelper.getResourceId(context, "string", "tgt_error");
        else
            resId = res.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", db);
        // A lookup result of -1 stores "unknown error" instead of reading a string.
        if (resId != -1) {
            errorMessage = res.getString(resId);
        } else {
            errorMessage = "unknown error";
        }
    }

    /**
     * Codes 121, 195, 903 and 1002 are mapped only here; codes shared with
     * setErrorCodeWithResource use the same names without the prefix, and unlisted codes get
     * psauthen_error8. A null errorCode throws before anything is stored.
     */
    public synchronized String resolveErrorMessage(Context context, String errorCode) {
        String message = "";
        Resources res = context.getResources();
        if (errorCode.equalsIgnoreCase("-1")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error1"));
        } else if (errorCode.equalsIgnoreCase("101")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error4"));
        } else if (errorCode.equalsIgnoreCase("100") || errorCode.equalsIgnoreCase("103") || errorCode.equalsIgnoreCase("135")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error3"));
        } else if (errorCode.equalsIgnoreCase("105")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error5"));
        } else if (errorCode.equalsIgnoreCase("111")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error6"));
        } else if (errorCode.equalsIgnoreCase("151")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error7"));
        } else if (errorCode.equalsIgnoreCase("200")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error8"));
        } else if (errorCode.equalsIgnoreCase("202")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error2"));
        } else if (errorCode.equalsIgnoreCase("204")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error10"));
        } else if (errorCode.equalsIgnoreCase("999")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_text20"));
        } else if (errorCode.equalsIgnoreCase("120")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "tgt_error"));
        } else if (errorCode.equalsIgnoreCase("121")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "lenovouser_login_error13"));
        } else if (errorCode.equalsIgnoreCase("195")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error9"));
        } else if (errorCode.equalsIgnoreCase("903")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "avatartoo_often"));
        } else if (errorCode.equalsIgnoreCase("1002")) {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "alias_used"));
        } else {
            message = res.getString(UssDataHelper.getResourceId(context, "string", "psauthen_error8"));
        }
        // Both fields are overwritten, even for unknown codes, unlike setError, which skips nulls.
        errorMessage = message;
        this.errorCode = errorCode;
        return message;
    }
}

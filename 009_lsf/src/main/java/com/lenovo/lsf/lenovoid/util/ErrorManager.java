/*
 * Holds the most recent error code and its user-facing message as shared process-wide state, and
 * every method works under the instance lock. Callers either store a pair directly with setError
 * or pass a server code to loadErrorMessage or lookupErrorMessage, which map the code to a string
 * resource and store both. Readers then fetch the pair through the getters.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.res.Resources;

public final class ErrorManager {
    private static ErrorManager instance = null;
    private String errorCode;
    private String errorMessage;

    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    /**
     * Logs every call, but stores the pair only when both values are non-null; a call with a null
     * part leaves the previous pair unchanged.
     */
    public final synchronized void setError(String errorCode, String errorMessage) {
        Logger.i("ErrorManager", "Error code = " + errorCode + ";Error message = " + errorMessage);
        if (!(errorCode == null || errorMessage == null)) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    public final synchronized String getErrorCode() {
        return this.errorCode;
    }

    public final synchronized String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Resolves the message for a code and stores both; errorCode must be non-null, since each
     * branch calls equalsIgnoreCase on it.
     */
    public final synchronized void loadErrorMessage(String errorCode, Context context) {
        String packageName;
        Resources resources;
        try {
            packageName = context.getPackageName();
            resources = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int resID;
        // The code is stored before its message is resolved.
        this.errorCode = errorCode;
        if (errorCode.equalsIgnoreCase("-1")) {
            // Resource names here include the com_lenovo_lsf_ prefix. The
            // ResourceUtil.getResourceId branches below add that prefix themselves, so
            // "psauthen_error10" resolves to com_lenovo_lsf_psauthen_error10 under the same
            // naming.
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error1", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("101")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error4", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("100") || errorCode.equalsIgnoreCase("103") || errorCode.equalsIgnoreCase("135")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("105")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error5", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("111")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error6", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("151")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error7", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("200")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("202")) {
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error2", "string", packageName);
        } else if (errorCode.equalsIgnoreCase("204")) {
            resID = ResourceUtil.getResourceId(context, "string", "psauthen_error10");
        } else if (errorCode.equalsIgnoreCase("999")) {
            resID = ResourceUtil.getResourceId(context, "string", "psauthen_text20");
        } else if (errorCode.equalsIgnoreCase("120")) {
            resID = ResourceUtil.getResourceId(context, "string", "tgt_error");
        } else {
            // Any code not listed gets the same message as "200".
            resID = resources.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", packageName);
        }
        // -1 is the value ResourceUtil.getResourceId returns when its context is null; any other
        // id goes straight to getString.
        if (resID != -1) {
            this.errorMessage = resources.getString(resID);
        } else {
            this.errorMessage = "unknown error";
        }
    }

    /**
     * Uses the same mapping as loadErrorMessage plus codes "121" and "195", all through
     * ResourceUtil.getResourceId, and also returns the message. An unmatched code such as "300"
     * falls to psauthen_error8, the text used for "200".
     */
    public final synchronized String lookupErrorMessage(Context context, String errorCode) {
        String errorMessage;
        Resources rs = context.getResources();
        if (errorCode.equalsIgnoreCase("-1")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error1"));
        } else if (errorCode.equalsIgnoreCase("101")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error4"));
        } else if (errorCode.equalsIgnoreCase("100") || errorCode.equalsIgnoreCase("103") || errorCode.equalsIgnoreCase("135")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error3"));
        } else if (errorCode.equalsIgnoreCase("105")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error5"));
        } else if (errorCode.equalsIgnoreCase("111")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error6"));
        } else if (errorCode.equalsIgnoreCase("151")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error7"));
        } else if (errorCode.equalsIgnoreCase("200")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error8"));
        } else if (errorCode.equalsIgnoreCase("202")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error2"));
        } else if (errorCode.equalsIgnoreCase("204")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error10"));
        } else if (errorCode.equalsIgnoreCase("999")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_text20"));
        } else if (errorCode.equalsIgnoreCase("120")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "tgt_error"));
        } else if (errorCode.equalsIgnoreCase("121")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "lenovouser_login_error13"));
        } else if (errorCode.equalsIgnoreCase("195")) {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error9"));
        } else {
            errorMessage = rs.getString(ResourceUtil.getResourceId(context, "string", "psauthen_error8"));
        }
        // Both fields are overwritten together, and only after the lookup succeeds; unlike
        // setError, there is no null check.
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        return errorMessage;
    }

    private ErrorManager() {
    }
}

/*
 * Turns a server error code string into a localized message. The message is looked up by resource
 * name through PsLoginActivity.getIdentifier and read from the Context's resources. Codes are
 * matched case-insensitively in a fixed chain. Any code not listed falls back to the same message
 * as "200".
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.res.Resources;

public class PsErrorInfo {
    /**
     * errorCode must not be null: the first equalsIgnoreCase call is made on it and would throw
     * NullPointerException.
     */
    public static String getErrorString(Context context, String errorCode) {
        // Every branch below assigns, so this null is never returned.
        String errorString = null;
        Resources res = context.getResources();
        if (errorCode.equalsIgnoreCase("-1")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error1"));
        } else if (errorCode.equalsIgnoreCase("101")) {
            // Resource names do not follow code numbers; for example "101" maps to psauthen_error4
            // and "202" to psauthen_error2.
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error4"));
        } else if (errorCode.equalsIgnoreCase("100") || errorCode.equalsIgnoreCase("103") || errorCode.equalsIgnoreCase("135")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error3"));
        } else if (errorCode.equalsIgnoreCase("105")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error5"));
        } else if (errorCode.equalsIgnoreCase("111")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error6"));
        } else if (errorCode.equalsIgnoreCase("151")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error7"));
        } else if (errorCode.equalsIgnoreCase("200")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error8"));
        } else if (errorCode.equalsIgnoreCase("202")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error2"));
        } else if (errorCode.equalsIgnoreCase("204")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error10"));
        } else if (errorCode.equalsIgnoreCase("999")) {
            // Code "999" uses a text resource rather than an error-numbered one.
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_text20"));
        } else if (errorCode.equalsIgnoreCase("120")) {
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "tgt_error"));
        } else if (errorCode.equalsIgnoreCase("121")) {
        	errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "lenovouser_login_error13"));
        } else {
            // Unknown codes, including an empty string, reuse the "200" message psauthen_error8.
            errorString = res.getString(PsLoginActivity.getIdentifier(context, "string", "psauthen_error8"));
        }
        return errorString;
    }
}

/*
 * Keeps the most recent error code and message for the library in one shared instance. addError
 * either stores a code and message as given, or maps a code to a localized string resource and
 * stores both. getErrorString does the same mapping with a slightly different set of codes, stores
 * the result as the current error and also returns it. Later calls overwrite earlier ones, so
 * getErrorCode and getErrorMessage reflect only the last error recorded.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.res.Resources;

public class ErrorManager {
    private static final String TAG = "ErrorManager";
    private static ErrorManager instance = null;

    /**
     * Both fields are written and read under the instance lock, so a reader sees a code and
     * message set by the same call.
     */
    private String error_code;
    private String error_message;

    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }

        return instance;
    }

    /**
     * Clears the shared reference under the class lock that getInstance also uses; the Context
     * argument is not read.
     */
    public void clean(Context context) {
        synchronized (ErrorManager.class) {
            instance = null;
        }
    }

    /**
     * Stores the message as given with no resource lookup; this is the overload for messages that
     * are already text.
     */
    public synchronized void addError(String errorCode, String errorMsg) {
        LogUtil.d(TAG, "Error code = " + errorCode + ";" + "Error message = " + errorMsg);
        error_code = errorCode;
        error_message = errorMsg;
    }

    public synchronized String getErrorCode() {
        return error_code;
    }

    public synchronized String getErrorMessage() {
        return error_message;
    }

    /**
     * errorCode must be non-null, because equalsIgnoreCase is called on it. If reading the package
     * name or resources throws, the method returns early and the previous code and message are
     * kept.
     */
    public synchronized void addError(String errorCode, Context context) {
        String pkgName;
        Resources res;
        try {
            pkgName = context.getPackageName();
            res = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        error_code = errorCode;
        int id = -1;

        // Most codes build a full "package:string/name" and resolve it through
        // Resources.getIdentifier. Codes "204", "999", "120" and "104" go through ResourceProxy
        // instead.
        if (errorCode.equalsIgnoreCase("-1")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error1", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("101")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error4", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("100") || errorCode.equalsIgnoreCase("103")
                || errorCode.equalsIgnoreCase("135")) {
        	id = res.getIdentifier(
                    pkgName + ":string/com_lenovo_lsf_psauthen_error3", null,null);
        } else if (errorCode.equalsIgnoreCase("105")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error5", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("111")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error6", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("151")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error7", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("200")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error8", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("202")) {
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error2", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("204")) {
            id = ResourceProxy.getIdentifier(context, "string", "psauthen_error10");
        } else if (errorCode.equalsIgnoreCase("999") ) {
            id = ResourceProxy.getIdentifier(context, "string", "psauthen_text20");
        } else if (errorCode.equalsIgnoreCase("120") ) {
            id = ResourceProxy.getIdentifier(context, "string", "tgt_error");
        } else if (errorCode.equalsIgnoreCase("104") ) {
            id = ResourceProxy.getResource(context, "string", "com_lenovo_lsf_error_uss_0104");
        } else {
            // An unmatched code reuses the same resource as "200", so unknown codes still show a
            // message.
            id = res.getIdentifier(pkgName + ":string/com_lenovo_lsf_psauthen_error8", null,
                    null);
        }

        // The "unknown error" text is used only when id is still -1.
        if (id != -1) {
            error_message = res.getString(id);
        } else {
            error_message = "unknown error";
        }
    }

    /**
     * Maps the code to a message through ResourceProxy, records it as the current error and
     * returns it. Unlike addError, this handles "121" and sends "104" to the default message.
     * Codes match case-insensitively, and any other code gets the "200" resource.
     */
    public synchronized String getErrorString(Context context, String errorCode) {

        Resources res = context.getResources();

        String errorMessage;
        if (errorCode.equalsIgnoreCase("-1")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error1"));
        } else if (errorCode.equalsIgnoreCase("101")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error4"));
        } else if (errorCode.equalsIgnoreCase("100") ||
                errorCode.equalsIgnoreCase("103") ||
                errorCode.equalsIgnoreCase("135")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error3"));
        } else if (errorCode.equalsIgnoreCase("105")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error5"));
        } else if (errorCode.equalsIgnoreCase("111")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error6"));
        } else if (errorCode.equalsIgnoreCase("151")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error7"));
        } else if (errorCode.equalsIgnoreCase("200")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error8"));
        } else if (errorCode.equalsIgnoreCase("202")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error2"));
        } else if (errorCode.equalsIgnoreCase("204")) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error10"));
        } else if (errorCode.equalsIgnoreCase("999") ) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_text20"));
        } else if (errorCode.equalsIgnoreCase("120") ) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "tgt_error"));
        } else if (errorCode.equalsIgnoreCase("121") ) {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "lenovouser_login_error13"));
        } else {
            errorMessage = res.getString(ResourceProxy.getIdentifier(context, "string",
                    "psauthen_error8"));
        }

        // Recording here means getErrorMessage afterwards returns the same text this call
        // returned.
        error_message = errorMessage;
        error_code = errorCode;
        return errorMessage;
    }

    private ErrorManager() {
    }

}

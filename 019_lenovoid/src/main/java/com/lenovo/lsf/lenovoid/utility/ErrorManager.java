/*
 * Keeps the most recent account error as a code and a localized message in one shared instance.
 * Callers either store a code and text directly or pass a server code with a Context, and the code
 * is matched to a string resource whose text becomes the message. Every instance method is
 * synchronized on the instance, while getInstance and clean both lock on ErrorManager.class, so
 * creating and dropping the instance cannot interleave. After clean, the next getInstance builds a
 * fresh object whose code and message start as null.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.res.Resources;

/**
 * Implements the error manager for error handling
 */

public class ErrorManager {
    private static final String TAG = "ErrorManager";
    /**
     * Created lazily by getInstance and set back to null by clean; it is only read or written
     * while holding the ErrorManager.class lock.
     */
    private static ErrorManager instance = null;
    /**
     * The code and the message are always overwritten together and hold only the latest error;
     * both are null until the first add or getErrorString call.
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
     * Only the static reference is cleared, so callers that still hold the old object keep reading
     * its old fields, while later getInstance calls get a new, empty instance.
     */
    public void clean(Context context) {
        synchronized (ErrorManager.class) {
            instance = null;
        }
    }

    /**
     * Logs the pair through LogUtil, then replaces both fields; any earlier error is lost.
     */
    public synchronized void addError(String code, String message) {
        LogUtil.d(TAG, "Error code = " + code + ";" + "Error message = " + message);
        this.error_code = code;
        this.error_message = message;
    }

    public synchronized String getErrorCode() {
        return error_code;
    }

    public synchronized String getErrorMessage() {
        return error_message;
    }

    /**
     * Matching is a case-insensitive equality test on the whole code, and any code that is not
     * listed gets the same resource as "200". For example, "103" and "135" resolve to the same
     * text as "100". The package name and Resources are read first, and if that fails the method
     * returns before touching either field. Otherwise error_code is set before the lookup, so it
     * is already updated even if the message lookup later throws.
     */
    public synchronized void addError(String ErrorCode, Context context) {
        int ErrorRes = -1;
        String package_name;
        Resources resources;
        try {
            package_name = context.getPackageName();
            resources = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.error_code = ErrorCode;
        if (ErrorCode.equalsIgnoreCase("-1")) {// Communication failure
            // getIdentifier receives one fully qualified "package:string/name" string, so its
            // separate type and package arguments are null; the later branches look up a short
            // name through ResourceProxy instead.
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error1", null, null);
        } else if (ErrorCode.equalsIgnoreCase("101")) {// Login fails
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error4", null, null);
        } else if (ErrorCode.equalsIgnoreCase("100")
                || ErrorCode.equalsIgnoreCase("103")
                || ErrorCode.equalsIgnoreCase("135")) {
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error3", null, null);// The username or password is wrong
        } else if (ErrorCode.equalsIgnoreCase("105")) {// Account is not activated
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error5", null, null);
        } else if (ErrorCode.equalsIgnoreCase("111")) { // Bind alread existed
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error6", null, null);
        } else if (ErrorCode.equalsIgnoreCase("151")) { // Invalid mail
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error7", null, null);
        } else if (ErrorCode.equalsIgnoreCase("200")) { // Parameter invalid
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error8", null, null);
        } else if (ErrorCode.equalsIgnoreCase("202")) { // Account is exised
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error2", null, null);
        } else if (ErrorCode.equalsIgnoreCase("204")) { // Mail register not activated
            ErrorRes = ResourceProxy.getIdentifier(context, "string", "psauthen_error10");
        } else if (ErrorCode.equalsIgnoreCase("999")) { // Other errors
            ErrorRes = ResourceProxy.getIdentifier(context, "string", "psauthen_text20");
        } else if (ErrorCode.equalsIgnoreCase("120")) { // TGT error
            ErrorRes = ResourceProxy.getIdentifier(context, "string", "tgt_error");
        } else if (ErrorCode.equalsIgnoreCase("104")) {
            ErrorRes = ResourceProxy.getResource(context, "string", "com_lenovo_lsf_error_uss_0104");
        } else {
            ErrorRes = resources.getIdentifier(package_name + ":string/com_lenovo_lsf_psauthen_error8", null, null);
        }
        // ErrorRes starts at -1, and the fixed "unknown error" text is used only while it still
        // holds that value. An id that matches no resource makes Resources.getString throw
        // Resources.NotFoundException, which is not caught here.
        if (ErrorRes != -1) {
            this.error_message = resources.getString(ErrorRes);
        } else {
            this.error_message = "unknown error";
        }
    }

    /**
     * Uses the same code-to-text table as addError(String, Context), with every lookup going
     * through ResourceProxy and an extra entry for "121". It returns the text and also records it.
     * There is no try block, so a null context or ErrorCode, or a failed lookup, throws before
     * either field changes.
     */
    public synchronized String getErrorString(Context context, String ErrorCode) {
        Resources resources = context.getResources();
        String message;
        if (ErrorCode.equalsIgnoreCase("-1")) {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error1"));
        } else if (ErrorCode.equalsIgnoreCase("101")) {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error4"));
        } else if (ErrorCode.equalsIgnoreCase("100")
                || ErrorCode.equalsIgnoreCase("103")
                || ErrorCode.equalsIgnoreCase("135")) {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error3"));
        } else if (ErrorCode.equalsIgnoreCase("105")) {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error5"));
        } else if (ErrorCode.equalsIgnoreCase("111")) { // 绑定别名已经存在
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error6"));
        } else if (ErrorCode.equalsIgnoreCase("151")) { // 无效邮件地址
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error7"));
        } else if (ErrorCode.equalsIgnoreCase("200")) {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error8"));
        } else if (ErrorCode.equalsIgnoreCase("202")) {// 帐号已存在
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error2"));
        } else if (ErrorCode.equalsIgnoreCase("204")) {// 帐号未激活
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error10"));
        } else if (ErrorCode.equalsIgnoreCase("999")) {// 其它错误
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_text20"));
        } else if (ErrorCode.equalsIgnoreCase("120")) {// TGT错误
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "tgt_error"));
        } else if (ErrorCode.equalsIgnoreCase("121")) {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "lenovouser_login_error13"));
        } else {
            message = resources.getString(ResourceProxy.getIdentifier(context, "string", "psauthen_error8"));
        }
        // Both fields are written only after the text is resolved, so the stored pair is never
        // half updated.
        this.error_message = message;
        this.error_code = ErrorCode;
        return message;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private ErrorManager() {

    }
}

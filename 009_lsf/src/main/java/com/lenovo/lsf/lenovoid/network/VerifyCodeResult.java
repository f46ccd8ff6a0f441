package com.lenovo.lsf.lenovoid.network;

import android.text.TextUtils;

/**
 * Wraps the server's reply text for a verification-code request. parse returns the shared EMPTY
 * instance for null or empty text and a new instance otherwise, and isSuccess is true only when
 * the text is exactly "200".
 */
public class VerifyCodeResult {

    private String content;

    public static final VerifyCodeResult EMPTY = new UnknownErrorResult("");

    private VerifyCodeResult(String sms_content) {
        content = sms_content;
    }

    public final boolean isSuccess() {
        return "200".equals(content);
    }
    
    public String getContent() {
        return content;
    }
    
    public static VerifyCodeResult parse(String sms_content) {
        VerifyCodeResult result;
        if(TextUtils.isEmpty(sms_content)) {
            result = EMPTY;
        } else {
            result = new VerifyCodeResult(sms_content);
        }
        
        return result;
    }

    // 供子类调用
    VerifyCodeResult(String sms_content, byte unused) {
        // Lets package subclasses reach the private constructor; the byte only tells the two
        // signatures apart.
        this(sms_content);
    }
}

package com.lenovo.lsf.lenovoid.network;

/**
 * Placeholder result whose content always reads as a fixed unknown-error message, whatever text it
 * was given.
 */
final class UnknownErrorResult extends VerifyCodeResult {

    UnknownErrorResult(String sms_content) {
        super(sms_content, (byte) 0);
    }

    @Override
    public final String getContent() {
        return "未知异常";
    }

}

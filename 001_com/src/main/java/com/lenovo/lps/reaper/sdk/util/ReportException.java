/*
 * Checked exception built either from a message or by wrapping another Throwable as its cause.
 */
package com.lenovo.lps.reaper.sdk.util;

/**
 * 上报失败（服务器未返回 200）。
 */
public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }

    public ReportException(Throwable cause) {
        super(cause);
    }
}

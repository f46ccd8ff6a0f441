/*
 * An immutable pair of an action and a request code; both fields are final and set only by the
 * constructor.
 */
package com.lenovo.lsf.push.service;

/**
 * One queued command of PushService: its action and the request code the intent carried.
 */
public class Command {
    private final String action;
    private final int requestCode;

    public Command(String action, int requestCode) {
        this.action = action;
        this.requestCode = requestCode;
    }

    public String getAction() {
        return action;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

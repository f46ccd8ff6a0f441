/*
 * Login state with a fixed integer code, read through value(): ONLINE is 1 and OFFLINE is 2.
 */
package com.lenovo.lsf.lenovoid;

/**
 * User login status
 * 
 */
public enum LOGIN_STATUS {
    ONLINE(1), OFFLINE(2);
    public int value;

    LOGIN_STATUS(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

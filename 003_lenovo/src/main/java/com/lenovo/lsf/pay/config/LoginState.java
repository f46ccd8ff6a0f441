/*
 * Holds one process-wide flag in a singleton that is built when the class loads.
 */
package com.lenovo.lsf.pay.config;

/**
 * Whether the cashier has loaded once for the signed-in account in this process: later recharge
 * screens list the channels at once from the cached cashier settings.
 */
public class LoginState {
    private static final LoginState instance = new LoginState();
    /**
     * Starts false and changes only through setLoggedIn.
     */
    private boolean loggedIn;

    public static LoginState getInstance() {
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}

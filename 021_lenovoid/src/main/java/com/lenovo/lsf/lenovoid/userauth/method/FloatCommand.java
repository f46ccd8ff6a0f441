/*
 * Toolbar actions that FloatWindowController.handleClick dispatches; copyValues returns a fresh
 * copy of values().
 */
package com.lenovo.lsf.lenovoid.userauth.method;

public enum FloatCommand {
    COMMAND_CHANGE_ACCOUNT,
    COMMAND_FORUM,
    COMMAND_GIFT,
    COMMAND_STRATEGY,
    COMMAND_CLOSE;

    public static FloatCommand[] copyValues() {
        return (FloatCommand[]) values().clone();
    }
}

/*
 * Lists the seven actions a floating-window menu click can request;
 * FloatWindowController.onMenuClick maps each one to its handler.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

public enum FloatWindowCommand
{
    COMMAND_CHANGE_ACCOUNT,
    COMMAND_FORUM,
    COMMAND_GIFT,
    COMMAND_STRATEGY,
    COMMAND_VIP,
    COMMAND_MINE,
    COMMAND_CLOSE;

    private FloatWindowCommand(){
    }
}

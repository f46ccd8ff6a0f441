/*
 * Requests focus on the change-password screen's password field when run, so the request can be
 * posted or delayed as a Runnable.
 */
package com.lenovo.lsf.lenovoid.ui;

public class ChangePasswordFocusRunnable implements Runnable {
    // 引用ChangePasswordFirstActivity
    public final ChangePasswordFirstActivity activity;

    // ChangePasswordFocusRunnable构造函数
    public ChangePasswordFocusRunnable(ChangePasswordFirstActivity activity) {
        super();
        this.activity = activity;
    }
    // 接口Runnable实现
    @Override
    public void run() {
        // 设置密码框的焦点
        ChangePasswordFirstActivity.getPasswordInput(activity).requestFocus();
    }
}

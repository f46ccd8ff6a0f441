/*
 * Toggles only the light-status-bar bit of the decor view's system UI flags and leaves every other
 * flag as it was. One shared instance serves all callers.
 */
package com.lenovo.lsf.pay.ui2;

import android.view.View;
import android.view.Window;

/**
 * Sets the status bar icons of a pay window (with translucent bars) to dark or light ones.
 */
public class StatusBarUtil {
    private static final StatusBarUtil instance = new StatusBarUtil();

    public static StatusBarUtil getInstance() {
        return instance;
    }

    public void setupWindow(Window window, boolean darkIcons) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Dark icons need the LIGHT_STATUS_BAR flag set; clearing the flag gives light icons.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

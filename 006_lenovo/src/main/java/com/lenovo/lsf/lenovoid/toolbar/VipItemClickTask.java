/*
 * Click action for the VIP entry: it sends the VIP menu command to the float window controller,
 * then reports a VIP entry click to the toolbar manager, reached through the callback's controller
 * field.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.api.GameCenterEntry;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCommand;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

class VipItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    VipItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowController.getInstance().onMenuClick(
                FloatWindowCommand.COMMAND_VIP);
        this.toolbarCallback.controller.onEntryClicked(GameCenterEntry.VIP);
    }

}

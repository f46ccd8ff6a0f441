package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.api.GameCenterEntry;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCommand;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

/**
 * Click action for the mine entry. It follows the same two steps as the VIP task, using the MINE
 * command and the MINE entry.
 */
class MineItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    MineItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowController.getInstance().onMenuClick(
                FloatWindowCommand.COMMAND_MINE);
        this.toolbarCallback.controller.onEntryClicked(GameCenterEntry.MINE);
    }

}

package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCommand;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;

/**
 * Click action for the close entry. It only sends the close command; unlike the other entries, it
 * never notifies the toolbar manager of an entry click.
 */
class CloseItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    CloseItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowController.getInstance().onMenuClick(
                FloatWindowCommand.COMMAND_CLOSE);
    }

}

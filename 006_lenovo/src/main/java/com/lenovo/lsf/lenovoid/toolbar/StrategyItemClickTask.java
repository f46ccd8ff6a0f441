/*
 * Runnable for the strategy toolbar entry: it first reports the strategy command to
 * FloatWindowCtrl, then tells the controller held by the callback that the STRATEGY entry was
 * clicked.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.net.FloatViewInfo.GameCenterType;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;

/**
 * Click action for the strategy entry: it sends its command, then lets the toolbar manager clear
 * the entry's update mark.
 */
class StrategyItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    StrategyItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowCtrl.getInstance().clickType(
                FloatWindowCtrl.COMMAND_TYPE.COMMAND_STRATEGY);
        // The controller is reached through the callback, so it must be set before the task runs.
        this.toolbarCallback.controller.onEntryClicked(GameCenterType.STRATEGY);
    }

}

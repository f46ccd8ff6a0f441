/*
 * Runnable for the forum toolbar entry: it first reports the forum command to FloatWindowCtrl,
 * then tells the controller held by the callback that the FORUM entry was clicked.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.net.FloatViewInfo.GameCenterType;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;

/**
 * Click action for the forum entry: it sends its command, then lets the toolbar manager clear
 * the entry's update mark.
 */
class ForumItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    ForumItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowCtrl.getInstance().clickType(
                FloatWindowCtrl.COMMAND_TYPE.COMMAND_FORUM);
        // The controller is reached through the callback, so it must be set before the task runs.
        this.toolbarCallback.controller.onEntryClicked(GameCenterType.FORUM);
    }

}

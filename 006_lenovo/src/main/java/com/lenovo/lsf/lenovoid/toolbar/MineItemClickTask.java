package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;

/**
 * Click action for the account entry: it sends the change-account command. Like the close entry,
 * it is no game centre entry and has no update mark to clear.
 */
class MineItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    MineItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowCtrl.getInstance().clickType(
                FloatWindowCtrl.COMMAND_TYPE.COMMAND_CHANGE_ACCOUNT);
    }

}

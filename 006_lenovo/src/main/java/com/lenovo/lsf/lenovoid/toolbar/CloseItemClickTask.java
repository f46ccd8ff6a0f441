/*
 * Click action for the close entry of the floating toolbar: running it sends the close command to
 * the float window controller singleton.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;

class CloseItemClickTask implements Runnable {

    final ToolBarItemsCallback toolbarCallback;

    CloseItemClickTask(final ToolBarItemsCallback callback) {
        this.toolbarCallback = callback;
    }

    @Override
    public void run() {
        FloatWindowCtrl.getInstance().clickType(
                FloatWindowCtrl.COMMAND_TYPE.COMMAND_CLOSE);
    }

}

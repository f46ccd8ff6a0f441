/*
 * Runnable that, when run, asks the toolbar manager it was built with to release its toolbar.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class FloatWindowRefreshTask implements Runnable {

    final ToolBarManager controller;

    FloatWindowRefreshTask(final ToolBarManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.releaseToolBar();
    }

}

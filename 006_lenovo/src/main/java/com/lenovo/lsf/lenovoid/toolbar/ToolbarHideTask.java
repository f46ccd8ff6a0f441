/*
 * Runnable that has the given manager ensure its toolbar is created.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class ToolbarHideTask implements Runnable {

	final ToolBarManager manager;

	ToolbarHideTask(ToolBarManager manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.ensureCreated();
	}
}

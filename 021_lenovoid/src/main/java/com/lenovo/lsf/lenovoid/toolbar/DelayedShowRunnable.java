/*
 * Posted task that shows the handle's popup with the delayed auto-hide enabled.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class DelayedShowRunnable implements Runnable {

	final HandleLayoutListener listener;

	DelayedShowRunnable(HandleLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.handle.showPopupWindow(true);
	}
}

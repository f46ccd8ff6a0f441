/*
 * Posted task that closes the handle's popup using the hide animation.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class DelayedHideRunnable implements Runnable {

	final FloatingHandle handle;

	DelayedHideRunnable(FloatingHandle handle) {
		this.handle = handle;
	}

	@Override
	public void run() {
		this.handle.dismissPopup(true);
	}
}

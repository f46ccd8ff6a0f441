/*
 * Layout listener that retries a postponed popup show once the handle has a window token. It
 * clears the flag and posts DelayedShowRunnable after 500 ms.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

class HandleLayoutListener implements OnGlobalLayoutListener {

	final FloatingHandle handle;

	HandleLayoutListener(FloatingHandle handle) {
		this.handle = handle;
	}

	@Override
	public void onGlobalLayout() {
		if ((this.handle.pendingShow) && (this.handle.handleView.getWindowToken() != null)) {
			this.handle.pendingShow = false;
			this.handle.handleView.postDelayed(new DelayedShowRunnable(this), 500L);
		}
	}
}

/*
 * Touch handler for the toolbar container. It tells a tap from a drag and moves the container
 * while dragging. On release after a drag it snaps the container to a screen edge; on a tap it
 * either refreshes the bar or returns the handler to its normal position.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ToolBarTouchListener implements View.OnTouchListener {

	final ToolBarImpl toolBar;

	private float lastRawX;

	private float lastRawY;

	private float touchX;

	private float touchY;

	private boolean dragging = false;

	ToolBarTouchListener(ToolBarImpl toolBar) {
		this.toolBar = toolBar;
	}

	public boolean onTouch(View v, MotionEvent event) {
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		int action = event.getAction();
		Log.i("123456", "action=" + action);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.lastRawX = rawX;
			this.lastRawY = rawY;
			touchX = event.getX();
			touchY = event.getY();
			this.dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move counts only when it is more than 10 px from the last applied position.
			// Smaller moves are not applied, so they add up until one passes the threshold.
			if (Math.abs(rawX - lastRawX) > 10 || Math.abs(rawY - lastRawY) > 10) {
				if (!dragging) {
					dragging = true;
					toolBar.updateContainerPosition(rawX);
					Log.i("111111", "resetHandlerDrawable=");
					toolBar.onDragMove();
				}
				toolBar.updateContainerPosition(rawX);
				toolBar.onDragMove();
				toolBar.container.moveBy(rawX - lastRawX, rawY - lastRawY);
				lastRawX = rawX;
				lastRawY = rawY;
				Log.i("123456", "currX=" + rawX + "====" + "currY=" + rawY);
				Log.i("123456", "touchX=" + touchX + "====" + "touchY=" + touchY);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				toolBar.updateContainerPosition(rawX);
				if (rawX < ToolBarImpl.sharedToolBarHeight) {
					// rawY minus touchY is the view's top in screen coordinates, so the vertical
					// grab offset is kept while x snaps to 0 or to screenWidth.
					toolBar.container.moveTo(0, rawY - touchY);
				} else if (rawX > toolBar.screenWidth - ToolBarImpl.sharedToolBarHeight) {
					toolBar.container.moveTo(toolBar.screenWidth, rawY - touchY);
				}
				toolBar.onDragEnd();
			} else {
				Log.i("123456", "containerView.getShowPos()=" + toolBar.container.getPos());
				if (toolBar.container.getPos() == HandlerPos.NORMAL_POS) {
					toolBar.refreshToolBar();
				} else {
					toolBar.container.setPos(HandlerPos.NORMAL_POS);
					toolBar.onDragEnd();
				}
			}
			break;
		}
		// Returning true consumes every event, which keeps MOVE and UP events coming to this
		// listener after DOWN.
		return true;
	}

}

/*
 * Floating, draggable toolbar built on PopupToolBar that holds an ordered list of items. addItem
 * and remove mark the list changed, and toogleToolBar rebuilds the row of item views only then,
 * before toggling the popup. A touch listener drags the popup and sets its edge state from the
 * left or right boundary zone. A touch that never moves past the slop counts as a tap, which
 * toggles or restores the toolbar.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

class GameToolBar extends ToolBar {
	private int toolBarWidth;
	private int toolBarHeight;
	private int screenWidth;
	/**
	 * Static, so it is shared by all instances and reset to the toolbar height by each
	 * constructor.
	 */
	private static int BOUNDARY_MARGIN ;
	private PopupToolBar containerView;
	private ArrayList<ToolBarItem> barItem;
	/**
	 * Set when items change, so the content view is rebuilt lazily on the next toggle.
	 */
	private boolean itemChanged;
	private Context context;

	public GameToolBar(Context context) {
		barItem = new ArrayList<ToolBarItem>();
		this.context = context;
		itemChanged = false;

		containerView = new PopupToolBar(context);
		containerView.addTouchListener(new TouchListener());

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		toolBarHeight = (int) context.getResources().getDimension(
					ResourceUtil.getDimenId(context, "com_lenovo_toolbar_height"));
		BOUNDARY_MARGIN = toolBarHeight;
	}

	protected String getString(int resId) {
		return context.getString(resId);
	}

	protected Drawable getIcon(int resId) {
		return context.getResources().getDrawable(resId);
	}

	/**
	 * Removes only the first item with the given id; nothing happens if none matches.
	 */
	void remove(int id) {
		for (int i = 0; i < barItem.size(); i++) {
			if (barItem.get(i).getId() == id) {
				barItem.remove(i);
				itemChanged = true;
				break;
			}
		}
	}

	void toogleToolBar() {
		if (itemChanged) {
			containerView.setContentView(renewContentView(), toolBarWidth,
					toolBarHeight);
			itemChanged = false;
		}
		containerView.toogleToolBar();
	}

	private void resetHandler() {
		containerView.resetHandler();
	}

	private void resetHandlerDrawable() {
		containerView.resetHandlerDrawable();
	}

	protected void showHandler() {
		containerView.showHandler();
	}

	public void refreshMainBtn() {
		containerView.refreshMainBtn();
	}

	/**
	 * Every item is cast to ITToolBarItem, so any other item type in the list throws; only the
	 * first id match is refreshed.
	 */
	public void refreshItemView(int id, Drawable icon) {
		for (int i = 0; i < barItem.size(); i++) {
			ITToolBarItem item = (ITToolBarItem)barItem.get(i);
			if (item.getId() == id) {
				item.refreshIcon(icon);
				break;
			}
		}		
	}
	
	private View renewContentView() {

		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setGravity(Gravity.CENTER_VERTICAL);

		int size = barItem.size();

		// Each item gets a square slot as wide as the bar is high: 4 items at a 48 px height give
		// a width of 192 px.
		toolBarWidth = size * toolBarHeight;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;

		for (int i = 0; i < size; i++) {
			ToolBarItem item = barItem.get(i);
			View contentView = item.createView(line);
			contentView.setOnClickListener(new ItemClickListener(item));
			line.addView(contentView, lp);
		}

		return line;
	}

	protected void release() {
		containerView.destroy();
	}

	private class TouchListener implements View.OnTouchListener {
		private float lastX;
		private float lastY;
		private float touchX;
		private float touchY;
		/**
		 * Pixels of raw movement a touch must exceed on either axis before it counts as a drag.
		 */
		private static final int TOUCH_SLOOP = 10;

		private boolean moved;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float currX = event.getRawX();
			float currY = event.getRawY();
			int action = event.getAction();
			// Raw coordinates track the drag on screen. The view-local touch point is kept and
			// subtracted from the raw Y at release to place the popup.
			if (action == MotionEvent.ACTION_DOWN) {
				lastX = currX;
				lastY = currY;
				touchX = event.getX();
				touchY = event.getY();
				moved = false;
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (Math.abs(currX - lastX) > TOUCH_SLOOP
						|| Math.abs(currY - lastY) > TOUCH_SLOOP) {
					if (!moved) {
						moved = true;
						setShowPos(currX);
						resetHandlerDrawable();
					}
					setShowPos(currX);
					resetHandlerDrawable();
					containerView.update(currX - lastX, currY - lastY);
					lastX = currX;
					lastY = currY;
					Log.i("123456", "currX=" + currX + "====currY=" + currY);
					Log.i("123456", "touchX=" + touchX + "====touchY=" + touchY);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// Released inside a boundary zone, the popup is pinned to x 0 or to the screen
				// width; in between, it stays where it was dragged.
				if (moved) {
					setShowPos(currX);
					if(currX < BOUNDARY_MARGIN){
						containerView.updateEx(0.0F, currY-touchY);
					}else if(currX > screenWidth - BOUNDARY_MARGIN){
						containerView.updateEx(screenWidth, currY-touchY);
					}
					resetHandler();
				} else {
					if (containerView.getShowPos() == PopupToolBar.ShowPosition.NORMAL_POS)
						toogleToolBar();
					else{
						containerView.setShowPos(PopupToolBar.ShowPosition.NORMAL_POS);
						resetHandler();
					}
				}
			}
			return true;
		}

	}

	/**
	 * With a 1080 px screen and a 48 px margin, X 30 is left, X 1050 is right and X 500 is normal.
	 */
	private void setShowPos(final float X) {
		if (X < BOUNDARY_MARGIN) { // left
			containerView.setShowPos(PopupToolBar.ShowPosition.LEFT_BOUNDARY_POS);
		} else if (X > screenWidth - BOUNDARY_MARGIN) {
			containerView.setShowPos(PopupToolBar.ShowPosition.RIGHT_BOUNDARY_POS);
		}else {
			containerView.setShowPos(PopupToolBar.ShowPosition.NORMAL_POS);
		}
	}

	private class ItemClickListener implements View.OnClickListener {
		private ToolBarItem item;

		public ItemClickListener(ToolBarItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			item.activate();
		}
	}

	@Override
	public void addItem(ToolBarItem item) {
		itemChanged = true;
		barItem.add(item);
	}

	protected int size() {
		return barItem.size();
	}

}

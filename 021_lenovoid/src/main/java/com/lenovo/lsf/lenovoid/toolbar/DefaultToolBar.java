/*
 * Concrete toolbar that owns one FloatingHandle, attaches a DragTouchListener to it and keeps the
 * item list. Adding or removing an item only sets a flag. refresh rebuilds the popup row from the
 * list before toggling the popup. snapToEdge sorts a horizontal position into left edge, right
 * edge or normal, using an edge width equal to the toolbar height dimension.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Toolbar made of a floating handle and a popup row of items; the row is rebuilt lazily on the
 * next refresh after items are added or removed.
 */
class DefaultToolBar extends ToolBar {

	FloatingHandle handle;
	int screenWidth;
	private Context context;
	private ArrayList items = new ArrayList();
	private boolean needsRebuild = false;
	private int barHeight;
	private int contentSize;
	/**
	 * Static so DragTouchListener can read it. Each new instance overwrites it with its own bar
	 * height.
	 */
	static int edgeSize;

	public DefaultToolBar(Context context) {
		this.context = context;

		handle = new FloatingHandle(context);
		handle.setTouchListener(new DragTouchListener(this));

		// Read once here. RotatingHandleView updates the handle's copy of the width, not this one.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		barHeight = (int) context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "com_lenovo_toolbar_height"));

		edgeSize = barHeight;
	}

	void removeItem(int id) {
		// Removes only the first item with a matching id. If nothing matches, the list and the
		// rebuild flag are left untouched.
		for (int i = 0; i < items.size(); i++) {
			ToolBarItem item = (ToolBarItem) items.get(i);
			if (item.getId() == id) {
				items.remove(i);
				this.needsRebuild = true;
				break;
			}
		}
	}

	void refresh() {
		if (this.needsRebuild) {
			// Java evaluates arguments left to right, so buildContent runs before contentSize is
			// read and the fresh size is passed.
			handle.setPopupContent(buildContent(), contentSize, barHeight);
			this.needsRebuild = false;
		}

		handle.toggle();
	}

	final void refreshHandle() {
		handle.resetDrawable();
	}

	final void resetHandle() {
		handle.applyPositionIcon();
	}

	protected void showHandle() {
		handle.showHandle();
	}

	public void updateHandleIcon() {
		handle.updateIcon();
	}

	public void setItemIcon(int id, Drawable icon) {
		Iterator itemIterator = this.items.iterator();
		while (itemIterator.hasNext()) {
			// Every item visited is cast to ImageToolBarItem, so any other item type met before a
			// match throws ClassCastException.
			ImageToolBarItem item = (ImageToolBarItem) itemIterator.next();
			if (item.getId() == id) {
				item.setIconImage(icon);
				return;
			}
		}
	}

	private View buildContent() {
		LinearLayout buttonBar = new LinearLayout(this.context);
		buttonBar.setOrientation(0);
		buttonBar.setGravity(16);

		LinearLayout.LayoutParams lp;

		int itemCount = this.items.size();
		// One bar height per item; for example, 3 items with a 48 px bar give 144.
		contentSize = (this.barHeight * itemCount);

		// One LayoutParams object is shared by every item view in the row.
		lp = new LinearLayout.LayoutParams(-2, -1);
		lp.gravity = 16;

		for (int i = 0; i < itemCount; i++) {
			ToolBarItem item = (ToolBarItem) this.items.get(i);
			View itemView = item.createView(buttonBar);
			itemView.setOnClickListener(new ItemClickListener(this, item));
			buttonBar.addView(itemView, lp);
		}

		return buttonBar;
	}

	protected void hideHandle() {
		handle.removeHandle();
	}

	protected int itemCount() {
		return this.items.size();
	}

	void snapToEdge(float posx) {
		// Example with screenWidth 1080 and edgeSize 48: x 30 snaps left, x 1050 snaps right, and
		// x 500 is normal.
		if (posx < edgeSize) {
			handle.setPosition(HandlePosition.LEFT_BOUNDARY_POS);
		} else if (posx > this.screenWidth - edgeSize) {
			handle.setPosition(HandlePosition.RIGHT_BOUNDARY_POS);
		} else {
			handle.setPosition(HandlePosition.NORMAL_POS);
		}
	}

	@Override
	public void addItem(ToolBarItem item) {
		// Only marks the row stale; the popup content changes on the next refresh.
		this.needsRebuild = true;
		this.items.add(item);
	}
}

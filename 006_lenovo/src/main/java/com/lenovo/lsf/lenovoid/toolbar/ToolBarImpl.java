/*
 * Toolbar that keeps an ordered list of items and draws them inside a ToolBarHandler container.
 * The container gets a ToolBarTouchListener bound back to this object. Adding or removing an item
 * sets itemChanged, and the next refreshToolBar rebuilds the horizontal row of item views before
 * toggling the bar. The touch listener drives position changes through updateContainerPosition,
 * onDragMove and onDragEnd, using screenWidth and the static sharedToolBarHeight as the edge
 * margin.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
class ToolBarImpl extends ToolBar {

    private ArrayList items = new ArrayList();

    private int contentWidth;

    private int toolBarHeight;
    
    /**
     * Static copy of the height from the most recently built instance. The touch listener reads it
     * as the width of each screen-edge zone.
     */
    static int sharedToolBarHeight;

    /**
     * True when items have changed since the content view was last rebuilt.
     */
    private boolean itemChanged = false;

    private Context context;
    
    ToolBarHandler container;
    
    int screenWidth;

    public ToolBarImpl(Context context) {
        super();
        this.context = context;
        container = new ToolBarHandler(context);
        container.setTouchListener(new ToolBarTouchListener(this));
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The height comes from a dimen resource looked up by name; getDimension returns it
        // already in pixels.
        toolBarHeight = (int) context.getResources().getDimension(
                ResourceUtil.getDimenId(context, "com_lenovo_toolbar_height"));
        sharedToolBarHeight = toolBarHeight;
    }

    @Override
    public void addItem(ToolBarItem item) {
        itemChanged = true;
        items.add(item);
    }

    /**
     * Removes only the first item with this id. An unknown id changes nothing and leaves
     * itemChanged as it was.
     */
    void removeItem(int id) {
        for (int i = 0; i < items.size(); i++) {
        	ToolBarItem item = (ToolBarItem) items.get(i);
            if (item.getId() == id) {
                items.remove(i);
                itemChanged = true;
                return;
            }
        }

    }

    /**
     * The content view is rebuilt only after items were added or removed, so icon changes alone
     * are not redrawn. Width is refreshed every time.
     */
    void refreshToolBar() {
        Log.i("123456", "toogleToolBar.itemChanged=" + itemChanged);
        if (itemChanged) {
            container.setToolBarView(buildContentView(), contentWidth, toolBarHeight);
            itemChanged = false;
        }
        // contentWidth keeps the value from the last rebuild, and it is 0 before any rebuild.
        container.setBarHeight(contentWidth);
        container.toggleToolBar();
    }

    final void onDragEnd() {
    	container.resetHandler();
    }
    
    final void onDragMove() {
    	container.resetHandlerDrawable();
    }
    
    @Override
    protected void toggleToolBar() {
        container.showHandler();
    }

    @Override
    public void setItemIcon(int id, Drawable drawable) {
        for (int i = 0; i < items.size(); i++) {
            // Every item checked before the match is cast to ToolBarItemBuilder, so an item of any
            // other type makes the cast throw.
            ToolBarItemBuilder item = (ToolBarItemBuilder) items.get(i);
            if (item.getId() == id) {
                item.setIcon(drawable);
                break;
            }
        }
    }

    private View buildContentView() {
    	LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        int size = items.size();
        Log.i("123456", "=renewContentView===" + "size===" + size);
        Log.i("123456", "=renewContentView===" + "toolBarHeight===" + toolBarHeight);
        // The row is sized as one bar height per item. For example, 4 items with a 96 px height
        // give 384 px.
        contentWidth = size * toolBarHeight;
        Log.i("123456", "=renewContentView===" + "toolBarWidth===" + contentWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < size; i++) {
            ToolBarItem item = (ToolBarItem) items.get(i);
            View view = item.createView(linearLayout);
            // Each view gets its own click listener, tied to this toolbar and to its item.
            view.setOnClickListener(new ToolbarItemClickListener(this, item));
            linearLayout.addView(view, params);
        }
        return linearLayout;
    }

	@Override
	protected void showContainer() {
		container.removeHandler();
	}

	@Override
	protected int getItemCount() {
		return items.size();
	}

	@Override
	public void hideContainer() {
		container.updateHandlerImage();
	}

	/**
	 * Chooses the handler position from a raw screen x. With a 1080 px screen and a 96 px margin,
	 * x 50 gives LEFT_BOUNDARY_POS, 1000 gives RIGHT_BOUNDARY_POS and 500 gives NORMAL_POS. The
	 * bounds are strict, so x 96 and x 984 are both normal.
	 */
	void updateContainerPosition(float x) {
    	if (x < sharedToolBarHeight) {
    		container.setPos(HandlerPos.LEFT_BOUNDARY_POS);
    	} else if (x > screenWidth - sharedToolBarHeight) {
        	container.setPos(HandlerPos.RIGHT_BOUNDARY_POS);
    	} else {
        	container.setPos(HandlerPos.NORMAL_POS);
    	}
	}

}

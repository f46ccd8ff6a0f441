/*
 * Click listener that forwards each click on an item view to that item's activate method.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

class ItemClickListener implements OnClickListener {
    private ToolBarItem item;
    final DefaultToolBar owner;

    public ItemClickListener(DefaultToolBar owner, ToolBarItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.activate();
    }
}

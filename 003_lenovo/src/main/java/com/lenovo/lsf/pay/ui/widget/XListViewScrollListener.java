/*
 * Scroll listener that XListView also calls during header drags and edge animations.
 */
package com.lenovo.lsf.pay.ui.widget;

import android.view.View;
import android.widget.AbsListView;

public interface XListViewScrollListener extends AbsListView.OnScrollListener {
    
    public void onListScroll(View view);
    
}

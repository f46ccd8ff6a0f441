/*
 * Copies the header content's height into the list after a layout pass, then unregisters itself so
 * it runs just once.
 */
package com.lenovo.lsf.pay.ui.widget;

class HeaderLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

	final XListView listView;

	HeaderLayoutListener(XListView xlistview)
	{
		listView = xlistview;
	}

	public void onGlobalLayout()
	{
		listView.headerHeight = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}

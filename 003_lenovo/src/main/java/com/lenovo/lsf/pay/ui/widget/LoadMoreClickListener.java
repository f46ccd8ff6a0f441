/*
 * Footer click handler that starts a load-more, as releasing a far-enough footer pull does.
 */
package com.lenovo.lsf.pay.ui.widget;

import android.view.View;

class LoadMoreClickListener implements android.view.View.OnClickListener
{

	final XListView listView;

	LoadMoreClickListener(XListView xlistview)
	{
		listView = xlistview;
	}

	@Override
    public void onClick(View view)
    {
        listView.startLoadMore();
    }
}

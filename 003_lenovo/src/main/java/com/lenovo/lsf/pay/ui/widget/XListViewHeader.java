/*
 * Wraps an inflated header layout in a container whose height starts at 0, so the header stays
 * hidden until the list passes the pull distance to setVisibleHeight. getVisibleHeight reads back
 * that same layout height. setState swaps the hint text by looking up string resources by name.
 */
package com.lenovo.lsf.pay.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * The pull-to-refresh header of XListView: its visible height follows the pull, and its hint
 * tells whether letting go refreshes (state 1 ready, 2 refreshing, anything else normal).
 */
public class XListViewHeader extends LinearLayout {
	private final Context context;
	private final LinearLayout container;
	private final TextView hintView;

	public XListViewHeader(Context context) {
		super(context);
		this.context = context;
		container = (LinearLayout) LayoutInflater.from(context)
				.inflate(ResourceUtil.getLayoutId(context, "com_lenovo_lsf_pay_xlistview_header"), null);
		// A height of 0 keeps the header collapsed until the first pull.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		hintView = (TextView) container.findViewById(ResourceUtil.getIdId(context, "xlistview_header_hint_textview"));
	}

	public void setState(int state) {
		// Any state other than 1 or 2, including 0 or a negative number, shows the normal hint.
		String name = state == 1 ? "com_lenovo_lsf_pay_xlistview_header_hint_ready"
				: state == 2 ? "com_lenovo_lsf_pay_xlistview_header_hint_loading"
				: "com_lenovo_lsf_pay_xlistview_header_hint_normal";
		hintView.setText(ResourceUtil.getStringId(context, name));
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Clamping at 0 matters because negative layout heights mean MATCH_PARENT (-1) or
		// WRAP_CONTENT (-2) on Android. A pull of -1 would otherwise make the header fill its
		// parent.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return container.getLayoutParams().height;
	}
}

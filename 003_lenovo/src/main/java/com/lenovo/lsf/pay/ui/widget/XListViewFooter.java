package com.lenovo.lsf.pay.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * XListViewFooter
 * 
 */
public class XListViewFooter extends LinearLayout {
	
	private Context context;
	
	private View contentView;
	private View progressBar;
	private TextView hintView;
	
	public XListViewFooter(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	/**
	 * set footer view state: 1 ready, 2 loading, anything else normal
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// Both views are hidden first, so exactly one of them is shown afterwards.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_xlistview_footer_hint_ready"));
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(ResourceUtil.getStringId(context, "com_lenovo_lsf_pay_xlistview_footer_hint_normal"));
		}
	}
	
	/**
	 * set bottom margin the height of xlistview is ListView's height plus
	 * margin
	 * 
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// Negative heights leave the margin unchanged.
		if (height < 0)
			return;
		// The cast requires contentView's parent in the layout to be a LinearLayout.
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}
	
	/**
	 * get bottom margin the height of xlistview is ListView's height plus
	 * margin
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * collapse the footer content to zero height
	 */
	public void hideContent() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		// The footer stays in the list but takes no space.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}
	
	/**
	 * restore the footer content to wrap its content
	 */
	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	
	private void initView(Context context) {
		this.context = context;

		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(ResourceUtil.getLayoutId(this.context,"com_lenovo_lsf_pay_xlistview_footer"), null);
		addView(moreView);
		// Inflating with a null root drops the root's layout params, so they are set here to fill
		// the footer's width.
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		
		contentView = moreView
				.findViewById(ResourceUtil.getIdId(this.context,"xlistview_footer_content"));
		progressBar = moreView
				.findViewById(ResourceUtil.getIdId(this.context,"xlistview_footer_progressbar"));
		hintView = (TextView) moreView.findViewById(ResourceUtil.getIdId(this.context,"xlistview_footer_hint_textview"));
	}
}

/*
 * Toolbar item showing an icon above a one-line title, configured through chained setters that
 * return the item. createView builds the view once and caches it, so later setIcon or setTitle
 * calls don't change a view already built. refreshIcon updates the cached image directly.
 * runAction runs the click task if one was set.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ITToolBarItem extends ToolBarItem {

	private CharSequence title;
	private Drawable icon;
	private int id;
	private Runnable clickTask;
	private View content;
	private PendingIntent intent;

	private ImageView img;

	public ITToolBarItem(Context context) {
		super(context);
	}

	public ITToolBarItem setId(int id) {
		this.id = id;
		return this;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public PendingIntent getIntent(){
		return intent;
	}
	
	public ITToolBarItem setPendingIntent(PendingIntent pIntent){
		this.intent = pIntent;
		return this;
	}
	
	public ITToolBarItem setClickTask(Runnable task) {
		this.clickTask = task;
		return this;
	}

	/**
	 * Returns whether a task ran; false when none was set.
	 */
	@Override
	protected boolean runAction() {
		if (null != clickTask) {
			clickTask.run();
			return true;
		}
		return false;
	}

	public ITToolBarItem setTitle(int resId) {
		return setTitle(getContext().getText(resId));
	}

	public ITToolBarItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public ITToolBarItem setIcon(int resId) {
		return setIcon(getContext().getResources().getDrawable(resId));
	}

	public ITToolBarItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}
	
	/**
	 * Works only after createView has built the view, since img is created there.
	 */
	public void refreshIcon(Drawable icon){
		img.setImageDrawable(icon);
	}

	@Override
	public View createView(ViewGroup parent) {
		return getIconTitleView(getContext());
	}

	private View getIconTitleView(Context context) {
		if (null != content) {
			return content;
		}

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);

		img = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		img.setImageDrawable(icon);
		container.addView(img, lp);

		TextView t = new TextView(context);
		t.setTextSize(12.0f);
		t.setSingleLine();
		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		t.setText(title);
		t.setEms(3);
		
		ColorStateList colors;
		// ColorStateList picks the first entry whose states match, so the pressed entry must come
		// before the empty default, which matches any state.
		int[][] states = new int[][] {
		  new int[] { android.R.attr.state_pressed}, // pressed
		  new int[] {}, // default
		};
		int[] colorsarr = new int[] {
		  0xffffa044, // orange
		  0xffffffff, // white
		};
		colors = new ColorStateList(states, colorsarr);
		t.setTextColor(colors);

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(t, lp);

		content = container;
		return content;
	}
}

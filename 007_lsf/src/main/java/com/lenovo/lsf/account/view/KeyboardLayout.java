/*
 * Reports each height change of this layout to the single listener set through
 * setOnkbdStateListener; a change in width alone is ignored.
 */
package com.lenovo.lsf.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of the account screens: tells its listener when the soft keyboard shows (state -3),
 * seen as the layout getting shorter, or hides (state -2), seen as it growing back.
 */
public class KeyboardLayout extends RelativeLayout {

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is skipped. Any other height change fires: for
		// example, 1200 to 700 sends -3, and 700 back to 1200 sends -2.
		if (listener != null && oldh != 0 && h != oldh) {
			listener.onKeyBoardStateChange(h < oldh ? -3 : -2);
		}
	}
}

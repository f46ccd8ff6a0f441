/*
 * Animation listener that hides the given toolbar handler when the animation ends; start and
 * repeat events are ignored.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

	private ToolBarHandler container;

	public AnimationEndListener(ToolBarHandler container) {
		super();
		this.container = container;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		container.hideToolBar();
	}

	public void onAnimationRepeat(Animation animation) {
	}
}

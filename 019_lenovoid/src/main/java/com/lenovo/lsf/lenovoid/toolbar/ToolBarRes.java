/*
 * Looks up toolbar drawables, view ids and the toolbar height by resource name through
 * ResourceUtil, and builds four horizontal scale animations for the popup toolbar. Each animation
 * is created on its first request and then cached in a static field, so all callers share one
 * instance per direction. Each call to an "out" getter attaches a new listener to the cached
 * instance, and that listener closes the given PopupToolBar when the animation ends. The "in"
 * getters attach no listener.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ToolBarRes {

	/**
	 * Built once and shared by all callers. Each call to getToolBarLeftOutAnimation replaces its
	 * listener, so only the toolbar from the most recent call is closed when it ends.
	 */
	private static Animation leftOutAnimation = null;
	private static Animation rightOutAnimation = null;
	/**
	 * Kept apart from the out animations so that a close listener is never attached to it.
	 */
	private static Animation leftInAnimation = null;
	private static Animation rightInAnimation = null;

	private ToolBarRes() {
	}

	/**
	 * Each icon getter resolves the drawable id by name at run time and loads it from the
	 * context's resources. The ..._update variants return the alternate drawable for the same
	 * button.
	 */
	public static Drawable getBBSIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_forum"));
	}

	public static Drawable getBBSUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_forum_update"));
	}

	public static int getBBSId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_forum");
	}

	public static Drawable getAccountIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_account"));
	}

	public static int getAccountId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_account");
	}

	public static Drawable getStrategyIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_strategy"));
	}

	public static Drawable getStrategyUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_strategy_update"));
	}

	public static int getStrategyId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_strategy");
	}

	public static Drawable getCloseIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_close"));
	}

	public static int getCloseId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_close");
	}

	public static Drawable getGiftIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_gift"));
	}

	public static Drawable getGiftUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context,
						"com_lenovo_toolbar_icon_gift_update"));
	}

	public static int getGiftId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_gift");
	}

	/**
	 * getDimension returns the value in pixels, scaled by the resources' display metrics, not the
	 * raw dp value.
	 */
	public static float getHeight(Context context) {
		return context.getResources().getDimension(
				ResourceUtil.getDimenId(context, "com_lenovo_toolbar_height"));
	}

	public static Animation getToolBarLeftOutAnimation(
			final PopupToolBar toolBar) {
		if (null == leftOutAnimation) {
			// Stretches the width from 1.0 to 1.2 and keeps the height fixed. Pivot type 1 is
			// Animation.RELATIVE_TO_SELF, so a pivot x of 0.0 anchors the left edge and the bar
			// grows to the right over 150 ms.
			leftOutAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f, 1,
					0.0f, 1, 0.0f);
			leftOutAnimation.setDuration(150);
			leftOutAnimation.setInterpolator(new MirrorInterpolator(
					new OvershootInterpolator()));
		}
		// Set outside the null check so that each call binds the end action to the toolbar passed
		// in this time.
		leftOutAnimation
				.setAnimationListener(new AnimationEndListener(toolBar));
		return leftOutAnimation;
	}

	/**
	 * Only onAnimationEnd does anything: it calls closeToolBar on the toolbar captured when the
	 * listener was constructed.
	 */
	private static class AnimationEndListener implements Animation.AnimationListener {

		private PopupToolBar toolBar;

		public AnimationEndListener(PopupToolBar toolBar) {
			super();
			this.toolBar = toolBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			toolBar.closeToolBar();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	public static Animation getToolBarRightOutAnimation(
			final PopupToolBar toolBar) {
		if (null == rightOutAnimation) {
			// Same scale as the left version, but a pivot x of 1.0 anchors the right edge, so the
			// bar grows to the left.
			rightOutAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f, 1,
					1.0f, 1, 0.0f);
			rightOutAnimation.setDuration(150);
			rightOutAnimation.setInterpolator(new MirrorInterpolator(
					new OvershootInterpolator()));
		}
		rightOutAnimation.setAnimationListener(new AnimationEndListener(toolBar));
		return rightOutAnimation;
	}

	public static Animation getToolBarLeftInAnimation() {
		// Same configuration as the left out animation, but it never receives a listener, so its
		// end does not close the toolbar.
		if (null == leftInAnimation) {
			leftInAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f, 1,
					0.0f, 1, 0.0f);
			leftInAnimation.setDuration(150);
			leftInAnimation.setInterpolator(new MirrorInterpolator(
					new OvershootInterpolator()));
		}
		return leftInAnimation;
	}

	public static Animation getToolBarRightInAnimation() {
		if (null == rightInAnimation) {
			rightInAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f, 1,
					1.0f, 1, 0.0f);
			rightInAnimation.setDuration(150);
			rightInAnimation.setInterpolator(new MirrorInterpolator(
					new OvershootInterpolator()));
		}
		return rightInAnimation;
	}

}

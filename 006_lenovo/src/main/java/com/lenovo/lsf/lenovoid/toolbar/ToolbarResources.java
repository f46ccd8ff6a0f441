/*
 * Looks up toolbar drawables and view ids by resource name through ResourceUtil, and builds the
 * scale animations for the toolbar handler. Forum, strategy, gift, vip and mine each have a normal
 * icon, an update icon and an id getter; close has only an icon and an id. The four animations are
 * created lazily and kept in static fields, so every caller in the process shares them.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ToolbarResources {

	/**
	 * These fields are static, so one instance of each animation is shared across all contexts and
	 * handlers.
	 */
	private static Animation leftScaleAnim, rightScaleAnim;
	
	private static Animation leftScaleAnimPlain, rightScaleAnimPlain;

	/**
	 * Each call resolves the name again and asks Resources for the drawable; nothing is cached
	 * here.
	 */
	public static Drawable getForumIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_forum"));
	}

	public static Drawable getForumUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_forum_update"));
	}

	public static int getForumId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_forum");
	}

	public static Drawable getStrategyIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_strategy"));
	}

	public static Drawable getStrategyUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_strategy_update"));
	}

	public static int getStrategyId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_strategy");
	}

	public static Drawable getCloseIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_close"));
	}

	public static int getCloseId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_close");
	}

	public static Drawable getGiftIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_gift"));
	}

	public static Drawable getGiftUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_gift_update"));
	}

	public static int getGiftId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_gift");
	}

	public static Drawable getVipIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_vip"));
	}

	public static Drawable getVipUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_vip_update"));
	}

	public static int getVipId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_vip");
	}

	public static Drawable getMineIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_mine"));
	}

	public static Drawable getMineUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_mine_update"));
	}

	public static int getMineId(Context context) {
		return ResourceUtil.getId(context, "com_lenovo_toolbar_id_mine");
	}

	/**
	 * Stretches the width from 1 to 1.2 times, with the height unchanged, over 150 ms. It pivots
	 * on the left edge (pivotX 0, relative to self), so the view grows to the right. An overshoot
	 * interpolator is wrapped in InterpolatorWrapper.
	 */
	public static Animation getLeftScaleAnim(ToolBarHandler view) {
		if (null == leftScaleAnim) {
			leftScaleAnim = new ScaleAnimation(1, 1.2f, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			leftScaleAnim.setDuration(150);
			leftScaleAnim.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		// The listener is replaced on every call, so when the shared animation ends it hides only
		// the handler passed in most recently.
		leftScaleAnim.setAnimationListener(new AnimationEndListener(view));
		return leftScaleAnim;
	}

	public static Animation getRightScaleAnim(ToolBarHandler view) {
		if (null == rightScaleAnim) {
			// Same as the left animation, but it pivots on the right edge (pivotX 1), so the view
			// grows to the left.
			rightScaleAnim = new ScaleAnimation(1, 1.2f, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			rightScaleAnim.setDuration(150);
			rightScaleAnim.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		rightScaleAnim.setAnimationListener(new AnimationEndListener(view));
		return rightScaleAnim;
	}
	
	/**
	 * Same shape as getLeftScaleAnim, but a separate instance on which this method sets no
	 * listener.
	 */
	public static Animation getLeftScaleAnimPlain() {
		if (null == leftScaleAnimPlain) {
			leftScaleAnimPlain = new ScaleAnimation(1, 1.2f, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			leftScaleAnimPlain.setDuration(150);
			leftScaleAnimPlain.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		return leftScaleAnimPlain;
	}

	/**
	 * Right-pivot counterpart of getLeftScaleAnimPlain, also with no listener set here.
	 */
	public static Animation getRightScaleAnimPlain() {
		if (null == rightScaleAnimPlain) {
			rightScaleAnimPlain = new ScaleAnimation(1, 1.2f, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			rightScaleAnimPlain.setDuration(150);
			rightScaleAnimPlain.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		return rightScaleAnimPlain;
	}
}

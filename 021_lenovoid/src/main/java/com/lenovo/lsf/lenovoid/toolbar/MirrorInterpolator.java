/*
 * Interpolator that plays the delegate forward and then back within one animation. For example,
 * input 0.25 maps to 0.5, input 0.5 to 1, and input 0.75 to 0.5.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.animation.Interpolator;

public class MirrorInterpolator implements Interpolator {

	private Interpolator delegate;

	public MirrorInterpolator(Interpolator delegate) {
		this.delegate = delegate;
	}

	@Override
	public float getInterpolation(float input) {
		float mirrored;
		if (input < 0.5f) {
			mirrored = input * 2;
		} else {
			mirrored = (1 - input) * 2;
		}

		return this.delegate.getInterpolation(mirrored);
	}

}

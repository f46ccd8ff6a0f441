/*
 * Runs the wrapped interpolator forward over the first half of the input and back over the second:
 * inputs 0.25 and 0.75 both map to 0.5.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.animation.Interpolator;

public class MirrorInterpolator implements Interpolator{

	private Interpolator interpolator;
    public MirrorInterpolator(Interpolator real) {
    	interpolator = real;
    }

    public float getInterpolation(float input) {
        if (input < 0.5) {
            input *= 2;
        } else {
            input = (1F - input) * 2;
        }
        return interpolator.getInterpolation(input);
    }
}

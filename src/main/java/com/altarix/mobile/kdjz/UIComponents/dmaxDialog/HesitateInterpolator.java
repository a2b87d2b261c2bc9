package com.altarix.mobile.kdjz.UIComponents.dmaxDialog;

import android.view.animation.Interpolator;

/**
 * This class defines the animation behavior of the custom dialog. 
 *
 */
@SuppressWarnings("ALL")
public class HesitateInterpolator implements Interpolator {
	private static double POW = 0.5;

	@Override
	public float getInterpolation(float input) {
		// Square-root easing in each half. It rises fast, slows near the middle, then speeds to
		// the end. For input 0.125 the result is 0.5 * sqrt(0.25) = 0.25, and for 0.5 both
		// branches give 0.5.
		return input < 0.5 ?
				0.5f * (float) Math.pow(2*input, POW) :
				(-0.5f * (float) Math.pow(2*(1-input), POW)) + 1;
	}
}

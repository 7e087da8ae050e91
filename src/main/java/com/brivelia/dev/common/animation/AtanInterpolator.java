/*
 * Eases from 0 to 1 as atan(input² × 10) / atan(10), which keeps 0 → 0 and 1 → 1; e.g. 0.5 gives
 * atan(2.5) / atan(10) ≈ 1.190 / 1.471 ≈ 0.81.
 */
package com.brivelia.dev.common.animation;

import android.view.animation.Interpolator;

public class AtanInterpolator implements Interpolator {
	private float power = 2.0f;
	private float steepness = 10.0f;
	private double normalizer = 1.0 / Math.atan(this.steepness);

	@Override
	public float getInterpolation(float input) {
		return (float) (Math.atan(Math.pow(input, this.power) * this.steepness) * this.normalizer);
	}

}

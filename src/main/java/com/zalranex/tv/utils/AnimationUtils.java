package com.zalranex.tv.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * One hide animation and one show animation are shared by all views. Starting a new one cancels
 * the previous one of the same kind, even when it is on another view.
 */
public class AnimationUtils {
	private static AlphaAnimation mHideAnimation = null;
	private static AlphaAnimation mShowAnimation = null;

	/**
	 * set view hide with alpha
	 * 
	 * @param view
	 *            your view
	 * @param duration
	 *            how long show fade out
	 * @param listener
	 * */
	public static void setHideAnimation(View view, int duration,
			Animation.AnimationListener listener) {
		// Negative durations are ignored, and zero is accepted.
		if (null == view || duration < 0) {
			return;
		}
		if (null != mHideAnimation) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		// fillAfter keeps the view at alpha 0 after the fade. Its visibility is not changed.
		mHideAnimation.setFillAfter(true);
		if (null != listener) {
			mHideAnimation.setAnimationListener(listener);
		}
		view.startAnimation(mHideAnimation);
	}

	/**
	 * set view show with alpha
	 * 
	 * @param view
	 *            your view
	 * @param duration
	 *            how long show fade in
	 * @param listener
	 * */
	public static void setShowAnimation(View view, int duration,
			Animation.AnimationListener listener) {
		if (null == view || duration < 0) {
			return;
		}
		if (null != mShowAnimation) {
			mShowAnimation.cancel();
		}
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(duration);
		if (null != listener) {
			mShowAnimation.setAnimationListener(listener);
		}
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}
}

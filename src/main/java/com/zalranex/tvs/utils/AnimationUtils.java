/*
 * Fades views out or in with alpha animations, keeping one shared static animation per direction.
 * Starting a new fade cancels the previous one of the same direction, whichever view it ran on.
 */
package com.zalranex.tvs.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {
    private static AlphaAnimation mHideAnimation;//隐藏操作的动画
    private static AlphaAnimation mShowAnimation;//展示的动画

    public static void setHideAnimation(View view, int duration, Animation.AnimationListener listener) {
        // Null views and negative durations are ignored; a duration of 0 still runs and finishes
        // at once.
        if (view == null || duration < 0) {
            return;
        }
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        //创建一个AlphaAnimation动画：参数1：表示起始时的透明度，参数2：表示结束时的透明度。
        mHideAnimation = new AlphaAnimation(1, 0f);
        //设置动画持续时长
        mHideAnimation.setDuration(duration);
        // Fill-after keeps the view at alpha 0 once the fade ends. Its visibility is not changed
        // here, so it stays laid out.
        mHideAnimation.setFillAfter(true);
        if (listener != null) {
            mHideAnimation.setAnimationListener(listener);
        }
        view.startAnimation(mHideAnimation);
    }

    public static void setShowAnimation(View view, int duration, Animation.AnimationListener listener) {
        if (view == null || duration < 0) {
            return;
        }
        // A show fade cancels only the previous show fade, so a hide fade still running on another
        // view continues.
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0f, 1);
        mShowAnimation.setDuration(duration);
        if (listener != null) {
            mShowAnimation.setAnimationListener(listener);
        }
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
}

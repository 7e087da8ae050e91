/*
 * Counts started activities to tell when the app moves between foreground and background. It calls
 * the shared statistics service's onForeground when the count goes from zero to one, and
 * onBackground when it drops back to zero. Each activity is keyed by the string form of its hash
 * code, so a stop only counts if that activity's start was recorded.
 */
package com.mivaro.ottstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.ottstatistics.tools.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计已启动的 Activity 数量，全部停止时通知应用进入后台
 */
final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks{
    final StatisticsTools.Build build;
    int activityCount;
    /**
     * String hash codes of started activities, one entry per recorded start, so its size follows
     * activityCount.
     */
    List activityIds;

    ActivityLifecycleTracker(StatisticsTools.Build build) {
        super();
        this.build = build;
        this.activityCount = 0;
        this.activityIds = new ArrayList();
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Logger2.debug("onActivityCreated");
    }

    public final void onActivityDestroyed(Activity activity) {
        Logger2.debug("onActivityDestroyed");
    }

    public final void onActivityPaused(Activity activity) {
        Logger2.debug("onActivityPaused");
    }

    public final void onActivityResumed(Activity activity) {
        Logger2.debug("onActivityResumed");
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        Logger2.debug("onActivityStarted");
        activityIds.add(String.valueOf(activity.hashCode()));
        this.activityCount = this.activityCount + 1;
        // Only the step from 0 to 1 signals foreground; starting a second activity raises the
        // count to 2 and sends nothing.
        if (this.activityCount == 1) {
            StatisticsTools.mStatisticsService.onForeground();
        }
    }

    public final void onActivityStopped(Activity activity) {
        Logger2.debug("onActivityStopped");
        String activityId = String.valueOf(activity.hashCode());
        // A stop for an activity whose start was not recorded is ignored, so the count cannot go
        // below zero. An activity started before the callbacks were registered is one such case.
        if (activityIds.contains(activityId)) {
            activityIds.remove(activityId);
            this.activityCount = this.activityCount - 1;
            if (this.activityCount == 0) {
                Logger2.warn("--app 处于后台了---");
                StatisticsTools.mStatisticsService.onBackground();
            }
        }
    }
}

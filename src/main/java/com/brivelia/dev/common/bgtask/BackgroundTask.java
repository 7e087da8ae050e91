package com.brivelia.dev.common.bgtask;

import android.os.Bundle;

/**
 * Work the app repeats in the background every getPeriodTime() milliseconds (see BackgroundTasks).
 */
public interface BackgroundTask extends Runnable {
    int getPeriodTime();

    void addBundle(Bundle args);
}

package com.brivelia.dev.common.bgtask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs each started BackgroundTask at once and then again every getPeriodTime() ms, off the main thread.
 */
public class BackgroundTasks {
    private static final ScheduledExecutorService sExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "bgtask");
        thread.setDaemon(true);
        return thread;
    });

    public static ScheduledFuture<?> start(BackgroundTask task) {
        return sExecutor.scheduleWithFixedDelay(task, 0, task.getPeriodTime(), TimeUnit.MILLISECONDS);
    }
}

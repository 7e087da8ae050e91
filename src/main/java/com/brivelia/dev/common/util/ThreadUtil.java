/*
 * One cached pool: each task starts at once on an idle or new thread, with no cap on the number of
 * threads.
 */
package com.brivelia.dev.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadUtil {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}

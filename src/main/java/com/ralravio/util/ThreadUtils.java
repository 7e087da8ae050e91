/*
 * Package-private helpers that move work between the main thread and a shared cached thread pool.
 * The thread check compares the current thread with the main Looper's thread, and both dispatch
 * helpers wrap tasks in InvokeRunnable. The class also holds a guard that runs only when both
 * values are non-null, and the math that fits a video into a box. ThreadUtilsKt exposes all of
 * these publicly.
 */
package com.ralravio.util;

import kotlin.Metadata;
import kotlin.Unit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
final class ThreadUtils {
    @NotNull
    private static final ExecutorService executor;
    /**
     * Bound to the main Looper, so every posted action runs on the main thread.
     */
    @NotNull
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // The cached pool creates threads on demand and reuses idle ones, with no upper bound.
        executor = Executors.newCachedThreadPool();
    }

    public static final void runAsync(@NotNull Function0<Unit> task) {
        // Work is offloaded only from the main thread. A call from any other thread runs the task
        // inline and blocks the caller until it finishes.
        if (ThreadUtilsKt.isMainThread()) {
            executor.execute(new InvokeRunnable(task));
        } else {
            task.invoke();
        }
    }

    public static final void runOnMainThread(@NotNull Function0<Unit> action) {
        // On the main thread the action runs at once, before this method returns. From any other
        // thread it is posted and runs later.
        if (ThreadUtilsKt.isMainThread()) {
            action.invoke();
        } else {
            mainHandler.post(new InvokeRunnable(action));
        }
    }

    public static final boolean isMainThread() {
        return Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread());
    }

    public static final <T1, T2> void ifBothNotNull(@Nullable T1 t1, @Nullable T2 t2, @NotNull Function2<? super T1, ? super T2, Unit> bothNotNull) {
        if (t1 != null && t2 != null) {
            bothNotNull.invoke(t1, t2);
        }
    }

    // Fits the size to the ratio of the scale type; null for an empty size or a zero ratio.
    @Nullable
    public static final int[] calculateVideoSize(double aspectRatio, int scaleType, int width, int height) {
        // A zero in either dimension, or a zero aspectRatio, returns null whatever the scale type.
        if (width * height == 0 || aspectRatio == 0.0d) {
            Log.e("changeSize", "无效的 surface size");
            return null;
        }
        double widthValue = width;
        double heightValue = height;
        // The view ratio is width over height. Each case compares it with a target ratio to decide
        // which side to shrink.
        double viewRatio = widthValue / heightValue;
        switch (scaleType) {
            // Case 0 fits the given aspectRatio. For a 1080x1920 box and a 16/9 ratio, 0.5625 is
            // smaller, so height becomes (int)(1080/1.777…) = 607, giving {1080, 607}.
            case 0:
                if (viewRatio < aspectRatio) {
                    height = (int) (widthValue / aspectRatio);
                    break;
                }
                // A box at least as wide as the ratio keeps its height: 1920x1080 with aspectRatio
                // 4/3 gives width 1080*4/3 = 1440.
                width = (int) (heightValue * aspectRatio);
                break;
            // Case 2 ignores aspectRatio and fits 16:9; a 1080x1080 box becomes {1080, 607}.
            case 2:
                double wideRatio = 16.0d / 9.0d;
                if (viewRatio < wideRatio) {
                    height = (int) (widthValue / wideRatio);
                    break;
                }
                width = (int) (heightValue * wideRatio);
                break;
            // Case 3 ignores aspectRatio and fits 4:3; a 1920x1080 box becomes {1440, 1080}.
            case 3:
                double standardRatio = 4.0d / 3.0d;
                if (viewRatio < standardRatio) {
                    height = (int) (widthValue / standardRatio);
                    break;
                }
                width = (int) (heightValue * standardRatio);
                break;
            // Any other scale type, including 1, returns the box unchanged.
            default:
                break;
        }
        // The (int) casts truncate, so for positive sizes the shrunk side rounds down.
        return new int[]{width, height};
    }
}

/*
 * Public entry points for the helpers in the package-private ThreadUtils. Each method forwards its
 * arguments unchanged and returns the result, so code outside com.ralravio.util reaches those
 * helpers only through this class.
 */
package com.ralravio.util;

import kotlin.Metadata;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class ThreadUtilsKt {
    public static final void runAsync(@NotNull Function0<Unit> task) {
        ThreadUtils.runAsync(task);
    }

    public static final void runOnMainThread(@NotNull Function0<Unit> action) {
        ThreadUtils.runOnMainThread(action);
    }

    public static final <T1, T2> void ifBothNotNull(@Nullable T1 t1, @Nullable T2 t2, @NotNull Function2<? super T1, ? super T2, Unit> bothNotNull) {
        ThreadUtils.ifBothNotNull(t1, t2, bothNotNull);
    }

    /**
     * ThreadUtils.runAsync and runOnMainThread call this method, so their thread check comes back
     * through here to ThreadUtils.isMainThread.
     */
    public static final boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }

    @Nullable
    public static final int[] calculateVideoSize(double aspectRatio, int scaleType, int width, int height) {
        return ThreadUtils.calculateVideoSize(aspectRatio, scaleType, width, height);
    }
}

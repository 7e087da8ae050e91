/*
 * Wraps a Kotlin Function0 as a Runnable so ThreadUtils can pass it to an ExecutorService or a
 * Handler.
 */
package com.ralravio.util;

import kotlin.Metadata;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

@Metadata
final class InvokeRunnable implements Runnable {
    private final Function0<Unit> action;

    InvokeRunnable(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}

/*
 * Wraps, in a two-argument Kotlin function, the step that gives a render's surface to a
 * MediaPlayer. The single INSTANCE is the action SimplePlayer hands to
 * ThreadUtilsKt.ifBothNotNull.
 */
package com.ralravio.common.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.ralravio.base.render.Render;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

@Metadata
final class SetSurfaceAction extends Lambda implements Function2 {
    public static final SetSurfaceAction INSTANCE = new SetSurfaceAction();

    public final void setSurfaceOnPlayer(@NotNull MediaPlayer mp, @NotNull Render render) {
        Intrinsics.checkParameterIsNotNull(mp, "mp");
        Intrinsics.checkParameterIsNotNull(render, "render");
        Surface surface = render.getSurface();
        // A null surface or one that is no longer valid is skipped, and the player's current
        // surface stays as it was.
        if (surface != null && surface.isValid()) {
            mp.setSurface(surface);
        }

    }

    @Override
    public Object invoke(Object t1, Object t2) {
        // The untyped arguments are cast in fixed order, player first, and the result is always
        // Unit.
        this.setSurfaceOnPlayer((MediaPlayer) t1, (Render) t2);
        return Unit.INSTANCE;
    }

    SetSurfaceAction() {
        super(2);
    }
}

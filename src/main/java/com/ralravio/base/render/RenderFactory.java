/*
 * Builds the Render for a requested type and logs each request. A static Creator gets the first
 * try, and SurfaceRender is built when there is no Creator or it returns null, so the result is
 * never null.
 */
package com.ralravio.base.render;

import kotlin.Metadata;

import android.content.Context;
import android.util.Log;

import com.ralravio.common.render.SurfaceRender;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class RenderFactory {
    @Nullable
    private static Creator factory;
    public static final RenderFactory INSTANCE = new RenderFactory();

    @Metadata
    public interface Creator {
        @Nullable
        Render create(@NotNull Context context, @NotNull String renderType);
    }

    private RenderFactory() {
    }

    @NotNull
    public final Render createRender(@NotNull Context context, @NotNull String renderType) {
        // Logging happens before the choice, so the log shows the requested type even when the
        // fallback is used.
        Log.i("IRenderFactory", " factory [" + factory + "] create render type [" + renderType + ']');
        Creator creator = factory;
        if (creator != null) {
            Render create = creator.create(context, renderType);
            if (create != null) {
                return create;
            }
        }
        return new SurfaceRender(context);
    }
}

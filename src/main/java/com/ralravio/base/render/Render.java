/*
 * Video output target: exposes its View and Surface, takes scale and video size, and accepts one
 * listener for surface events.
 */
package com.ralravio.base.render;

import kotlin.Metadata;

import android.view.Surface;
import android.view.View;

import org.jetbrains.annotations.Nullable;

@Metadata
public interface Render {
    @Nullable
    View getRender();

    @Nullable
    Surface getSurface();

    void setFixedSize(int scaleType, int videoWidth, int videoHeight);

    void setIRenderListener(@Nullable RenderListener renderListener);
}

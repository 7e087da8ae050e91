/*
 * Surface lifecycle callbacks that are registered on a Render through setIRenderListener.
 */
package com.ralravio.base.render;

import kotlin.Metadata;

import android.view.Surface;

import org.jetbrains.annotations.Nullable;

@Metadata
public interface RenderListener {
    void onSurfaceChanged(@Nullable Surface surface, int width, int height);

    void onSurfaceCreated();

    void onSurfaceDestroyed();
}

/*
 * A FrameLayout that hosts a player's render surface and keeps a ControllerManager's attach state
 * in step with the view's own window attachment. The constructor adds a placeholder SurfaceView
 * tagged SURFACE_TAG, and addRenderView swaps that tagged child for the render's view. The
 * controller is attached only while this view is attached to a window. Leaving the window detaches
 * the controller, drops every child and calls the subclass's release().
 */
package com.ralravio.common.render;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralravio.base.player.BasePlayer;
import com.ralravio.base.render.RenderFactory;
import com.ralravio.base.render.Render;
import com.ralravio.base.controller.ControllerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ZxRenderView extends FrameLayout{

    public static final Companion Companion = new Companion();
    /**
     * Marks whichever child is the current render surface so addRenderView can find it and replace
     * it.
     */
    @NotNull
    public static final String SURFACE_TAG = "suface";
    @NotNull
    public static final String TAG = "ZxRenderView";
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; attachMediaController attaches the
     * controller only while this is true.
     */
    private boolean mAttached;
    @Nullable
    private ControllerManager mControllerManager;
    @Nullable
    private Render render;
    /**
     * Used only when neither the player nor this view already holds a render.
     */
    @NotNull
    private String renderType = "other";

    public ZxRenderView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Placeholder so a tagged surface exists before any player is added; addRenderView removes
        // it.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setTag(SURFACE_TAG);
        addView(surfaceView);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    @Nullable
    public final Render getRender() {
        return this.render;
    }

    public final void setRender(@Nullable Render render) {
        this.render = render;
    }

    @NotNull
    public final String getRenderType() {
        return this.renderType;
    }

    public final void setRenderType(@NotNull String renderType) {
        this.renderType = renderType;
    }

    protected final boolean getMAttached() {
        return this.mAttached;
    }

    protected final void setMAttached(boolean attached) {
        this.mAttached = attached;
    }

    @Nullable
    protected final ControllerManager getMControllerManager() {
        return this.mControllerManager;
    }

    protected final void setMControllerManager(@Nullable ControllerManager mediaController) {
        this.mControllerManager = mediaController;
    }

    /**
     * The old manager is hidden and detached before the new one is stored. The new one attaches at
     * once only if this view is already attached; otherwise onAttachedToWindow attaches it later.
     */
    public final void setMediaController(@NotNull ControllerManager manager) {
        ControllerManager controllerManager = this.mControllerManager;
        if (controllerManager != null) {
            controllerManager.hide();
            controllerManager.onDetached();
        }
        this.mControllerManager = manager;
        attachMediaController();
    }

    private final void attachMediaController() {
        ControllerManager controllerManager = this.mControllerManager;
        // The isAttached check stops onAttached from running twice when both setMediaController
        // and onAttachedToWindow reach this method.
        if (controllerManager != null && this.mAttached && !controllerManager.isAttached()) {
            controllerManager.onAttached();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
        this.mAttached = true;
        attachMediaController();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, " onDetachedFromWindow  ");
        this.mAttached = false;
        Log.i(TAG, " mControllerManager ? ->  " + this.mControllerManager);
        ControllerManager controllerManager = this.mControllerManager;
        if (controllerManager != null && controllerManager.isAttached()) {
            controllerManager.onDetached();
        }
        // This also removes the render surface, so after the view is attached again, addRenderView
        // must be called before anything is shown.
        removeAllViews();
        release();
    }

    public final void addRenderView(@NotNull BasePlayer player) {
        Log.i(TAG, "add player view to Views ,player render [" + player.getRender() + "] ,current render [" + this.render + "]");
        // The render is picked in order: the player's, then this view's, then a new one from
        // RenderFactory. For example, if the player has none and this view kept render R, R is
        // reused and handed to the player.
        Render render = player.getRender();
        if (render == null) {
            render = this.render;
        }
        if (render == null) {
            render = RenderFactory.INSTANCE.createRender(getContext(), this.renderType);
        }
        this.render = render;
        if (player.getRender() == null) {
            player.setRender(this.render);
        }
        View renderView = null;
        if (this.render != null) {
            renderView = this.render.getRender();
        }
        // Only one tagged child is looked up and removed, so a single surface stays in place.
        View lastSurface = findViewWithTag(SURFACE_TAG);
        if (lastSurface != null) {
            removeView(lastSurface);
        }
        if (renderView != null) {
            Log.i(TAG, "remove last surface");
            renderView.setTag(SURFACE_TAG);
            renderView.setFocusable(false);
            // Index 0 keeps the surface beneath the other children.
            addView(renderView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public abstract boolean release();

}

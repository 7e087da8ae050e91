/*
 * Base FrameLayout for an overlay that works with a ControllerManager. The manager is linked
 * through setControllerManager and sets visibility with setShowing, and getControlView builds the
 * content once through createView. Each key or touch event dispatched while a manager is set first
 * calls the manager's resetHideTime. Window attach and detach reach subclasses as onAttach and
 * onDetach, and release ends in the onRelease hook.
 */
package com.ralravio.base.controller;

import kotlin.Metadata;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public abstract class Controller extends FrameLayout {
    /**
     * Child built by createView; once it is non-null, later getControlView calls skip creation.
     */
    @Nullable
    private View controlView;

    /**
     * Target of resetHideTime on every dispatched key or touch event; while null, events are
     * dispatched without that call.
     */
    @Nullable
    private ControllerManager controllerManager;

    private boolean forceShow;

    private boolean showing;

    /**
     * Both getTag and getControllerTag read this field, so a subclass that overrides getTag still
     * gets this value from getControllerTag.
     */
    @NotNull
    private String tag = "Controller";

    public abstract void onHide();

    /**
     * Runs right after the created view is added as a child, so subclass setup here can already
     * reach that view.
     */
    public void onInit() {
    }

    /**
     * By default a shown controller shows its content.
     */
    public void onShow() {
        showContent();
    }

    public void showContent() {
    }

    /**
     * Called when the controller's view joins and leaves a window.
     */
    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onRelease() {
    }

    /**
     * ControllerManager calls this when it removes the controller.
     */
    public void release() {
        onRelease();
    }

    /**
     * Whether the manager shows this controller now.
     */
    public boolean isAdd() {
        // Reads the same flag that setShowing writes and isShowing returns.
        return showing;
    }

    /**
     * Overrides View.getTag, so subclasses may too; setTag(String) is an overload and
     * View.setTag(Object) still writes the View's own tag.
     */
    @NotNull
    public Object getTag() {
        return tag;
    }

    @NotNull
    public String getControllerTag() {
        return tag;
    }

    public void setTag(@NotNull String tag) {
        this.tag = tag;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean getForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    @Nullable
    public final ControllerManager getControllerManager() {
        return controllerManager;
    }

    public final void setControllerManager(@Nullable ControllerManager controllerManager) {
        this.controllerManager = controllerManager;
    }

    @Nullable
    public final View getControlView() {
        // Lazy build: the first call creates the view with this controller as parent, adds it,
        // then runs onInit. The return value is the controller itself, not the created child.
        if (controlView == null) {
            controlView = createView(this);
            addView(controlView);
            onInit();
        }
        return this;
    }

    /**
     * getControlView passes this controller as the parent ViewGroup.
     */
    @Nullable
    protected abstract View createView(@Nullable ViewGroup viewGroup);

    public Controller(@NotNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(@Nullable KeyEvent keyEvent) {
        // Read into a local so the null check and the call use the same reference.
        ControllerManager controllerManager = this.controllerManager;
        if (controllerManager != null) {
            controllerManager.resetHideTime();
        }
        // The reset does not consume the event; normal dispatch still decides the result.
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hook runs after the superclass call, so the view is already attached when onAttach
        // runs.
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The hook runs after the superclass has finished detaching.
        onDetach();
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent motionEvent) {
        ControllerManager controllerManager = this.controllerManager;
        if (controllerManager != null) {
            controllerManager.resetHideTime();
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}

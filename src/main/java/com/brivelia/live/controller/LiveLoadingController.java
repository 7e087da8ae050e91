/*
 * Controller whose view is a full-screen, centred, empty layout with a boot-page background. It
 * reports its visibility through the supplied handler: showing sends message 0, and hiding removes
 * any pending message 0.
 */
package com.brivelia.live.controller;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivelia.player.api.Player;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import org.jetbrains.annotations.NotNull;

public class LiveLoadingController extends Controller {

    private Context context;
    private Handler handler;
    private Player controlCallback;

    @Override
    public void onRelease() {

    }

    /**
     * Passes a null context and leaves context and handler unset, while createView and onShow need
     * both.
     */
    protected LiveLoadingController() {
        super(null);
    }

    /**
     * Both arguments are required: context builds the view and handler receives the show and hide
     * signals.
     */
    public LiveLoadingController(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        setTag("liveLoadingController");
    }

    @NotNull
    @Override
    public Object getTag() {
        return super.getControllerTag();
    }

    public void setControl(Player callback){
        controlCallback = callback;
    }

    @Override
    protected View createView(ViewGroup parent) {
        return createLoadingView();
    }

    @Override
    public void onShow() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onHide() {
        handler.removeMessages(0);
    }


    private View createLoadingView(){
        // The layout has no children; it only fills its parent and shows the background drawable.
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setBackgroundResource(R.drawable.bg_live_bootpage);
        parent.setGravity(Gravity.CENTER);
        return parent;
    }
}

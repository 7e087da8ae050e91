/*
 * Launch activity. It puts a bare VideoView on screen and wraps it in a LiveControllerManager. It
 * then registers the loading, menu and CM menu controllers and opens on the loading controller.
 * Every key goes to the manager first.
 */
package com.brivelia.live;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brivelia.live.base.BaseActivity;
import com.brivelia.live.controller.LiveLoadingController;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.controller.MenuCMController;
import com.brivelia.player.controller.MenuController;

/**
 * The launcher: the video view under a LiveControllerManager with the controllers of this build,
 * starting on the boot page.
 */
public class LiveActivity extends BaseActivity {
    public LiveControllerManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        manager = new LiveControllerManager(this);
        manager.setVideoPlayer(videoView);
        // The loading controller gets the manager's handler, so any messages it sends end up in
        // the manager's handleMessage.
        LiveLoadingController loading = new LiveLoadingController(this, manager.handler);
        loading.setForceShow(true);
        manager.putController(loading);
        manager.putController(new MenuController(this, manager));
        manager.putController(new MenuCMController(this, manager));
        // The boot page comes up last, once all controllers are registered and the player is
        // attached.
        manager.show(LiveControllerManager.LOADING, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The manager sees each key first; only keys it leaves unconsumed reach the default
        // activity handling.
        return manager.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}

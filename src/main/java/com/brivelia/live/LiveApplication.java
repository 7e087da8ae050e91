package com.brivelia.live;

import android.app.Application;

import com.brivelia.live.base.AppInitializer;

public class LiveApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initApp(this);
    }
}

/*
 * Process start-up: runs AppInitializer on the application, then starts the weather task through
 * BackgroundTasks.
 */
package com.brivelia.live;

import android.app.Application;

import com.brivelia.dev.common.bgtask.BackgroundTasks;
import com.brivelia.dev.common.weather.WeatherTask;
import com.brivelia.live.base.AppInitializer;

public class LiveApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initApp(this);
        BackgroundTasks.start(new WeatherTask(this));
    }
}

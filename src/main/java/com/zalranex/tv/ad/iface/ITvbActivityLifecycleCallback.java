package com.zalranex.tv.ad.iface;

import android.app.Application;

/**
 * The activity callbacks a Manager registers with the application.
 */
public interface ITvbActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {
}

package com.brivelia.dev.common.blur;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class Blur {
    /** The activity in front, set by BaseActivity while it lives. */
    public static WeakReference<Activity> sCurrentActivity;
}

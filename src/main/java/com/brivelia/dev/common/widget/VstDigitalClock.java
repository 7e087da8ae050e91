/*
 * TextView that, while attached, writes the server time as HH:mm and reposts itself on its own
 * message queue to run again at the next minute boundary. Attaching starts the loop and detaching
 * stops it.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;

import com.brivelia.dev.common.time.ServerTimeProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A clock showing the server time as "HH:mm", turning over on each minute while attached.
 */
public class VstDigitalClock extends android.widget.TextView {
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = ServerTimeProvider.getServerTime(getContext());
            setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(now)));
            // The delay runs to the next whole minute: at now = 125000 ms, 125000 % 60000 = 5000,
            // so the next tick comes after 55000 ms.
            postDelayed(this, 60000 - now % 60000);
        }
    };

    public VstDigitalClock(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback first stops the self-reposting tick from running after the view
        // leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

/*
 * Empties the app's cache directory on a background thread, leaving the log folder in place, and
 * then reports the freed size on the page's state text. startOptimization runs the recursive clear
 * through ThreadUtil and hands the result to HttpTaskExecutor.post, whose runnable sets the text.
 */
package com.brivelia.live.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.ThreadUtil;
import com.xw.app.main.R;

import java.io.File;

/**
 * The optimization page: frees the app's cache files (the kept log excepted) and then shows how
 * much it freed.
 */
public class OptimizationView extends FrameLayout {

    public OptimizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startOptimization() {
        final TextView state = (TextView) findViewById(R.id.optimization_state);
        state.setText("正在优化...");
        final File cacheDir = getContext().getCacheDir();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final long freed = clear(cacheDir, new File(cacheDir, "log"));
                HttpTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rounds up to whole kilobytes: 1 byte shows 1 KB, 2048 bytes show 2 KB,
                        // nothing freed shows 0 KB.
                        state.setText("优化完成，释放 " + (freed + 1023) / 1024 + " KB");
                    }
                });
            }
        });
    }

    /** Deletes what is under dir except keep; answers the bytes deleted. */
    private static long clear(File dir, File keep) {
        long freed = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Files are compared by path, so only the one log folder directly under the cache
            // directory is skipped, together with everything it holds.
            if (files[i].equals(keep)) {
                continue;
            }
            if (files[i].isDirectory()) {
                freed += clear(files[i], keep);
            } else {
                freed += files[i].length();
            }
            // A directory is deleted after the recursive call has cleared its contents, since
            // File.delete removes only empty directories.
            files[i].delete();
        }
        return freed;
    }
}

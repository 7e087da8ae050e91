package com.brivelia.player.Media;

import android.content.Context;
import android.util.AttributeSet;

import com.ralravio.common.media.ZxVideoView;

/**
 * The app's name for the framework's video view.
 */
public class VideoView extends ZxVideoView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.ralravio.common.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralravio.base.player.BasePlayer;
import com.ralravio.base.player.PlayerEventListener;
import com.ralravio.base.player.PlayerFactory;
import com.ralravio.common.render.ZxRenderView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The video view: plays a VideoSource on a player from PlayerFactory, created for the current
 * decode type, drawn on the render this view adds, and hands the player's events to one listener.
 */
public class ZxVideoView extends ZxRenderView {
    @Nullable
    private BasePlayer player;
    @Nullable
    private VideoSource videoSource;
    @Nullable
    private PlayerEventListener listener;
    private int decodeType = 100;

    public ZxVideoView(@NotNull Context context) {
        this(context, null);
    }

    public ZxVideoView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public final BasePlayer getPlayer() {
        return player;
    }

    public void setPlayerEventListener(@Nullable PlayerEventListener listener) {
        this.listener = listener;
        if (player != null) {
            player.setListener(listener);
        }
    }

    public void setVideoSource(@NotNull VideoSource videoSource) {
        this.videoSource = videoSource;
        openVideo();
    }

    @Nullable
    public VideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * Opens the current source again, on a new player when there is none for the decode type.
     */
    public void openVideo() {
        if (videoSource == null) {
            return;
        }
        if (player == null) {
            player = PlayerFactory.INSTANCE.createPlayer(getContext(), String.valueOf(decodeType));
            player.setListener(listener);
            addRenderView(player);
        }
        player.prepare(videoSource);
    }

    public int getDecodeType() {
        return decodeType;
    }

    /**
     * A new decode type drops the player; the next openVideo creates one of that type.
     */
    public void setDecodeType(int decodeType) {
        if (this.decodeType != decodeType) {
            this.decodeType = decodeType;
            release();
        }
    }

    /**
     * Sizes the render to the video by scale type (see calculateVideoSize).
     */
    public void changeScale(int scaleType) {
        if (player != null) {
            player.setScaleType(scaleType);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public long getPosition() {
        return player != null ? player.getPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * The size of the video on screen, that is of the render view.
     */
    public int getVideoWidth() {
        View view = getRender() != null ? getRender().getRender() : null;
        return view != null ? view.getWidth() : 0;
    }

    public int getVideoHeight() {
        View view = getRender() != null ? getRender().getRender() : null;
        return view != null ? view.getHeight() : 0;
    }

    @Override
    public boolean release() {
        if (player == null) {
            return false;
        }
        player.stop();
        player.release();
        player = null;
        return true;
    }
}

/*
 * Contract a player exposes, plus one callback interface per player event. A Player itself only
 * has to offer seekTo and a nullable Render getter and setter. PlayerEventListener gathers all the
 * nested listener interfaces into one type, and BasePlayer stores one such listener.
 */
package com.ralravio.base.player;

import kotlin.Metadata;

import android.os.Bundle;
import android.util.SparseArray;

import com.ralravio.base.render.Render;
import com.ralravio.common.media.VideoSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public interface Player {

    @Metadata
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(@NotNull Player player, int percent);
    }

    @Metadata
    public interface OnCompletionListener {
        void onCompletion(@NotNull Player player);
    }

    /**
     * Receives an int-keyed SparseArray of sources together with one separate source.
     */
    @Metadata
    public interface OnDefinitionListener {
        void onDefinition(@NotNull SparseArray<VideoSource> sparseArray, @NotNull VideoSource videoSource);
    }

    /**
     * Unlike the void callbacks here, this one returns a boolean; what and extra arrive as raw
     * ints.
     */
    @Metadata
    public interface OnErrorListener {
        boolean onError(@NotNull Player player, int what, int extra);
    }

    @Metadata
    public interface OnInfoListener {
        /**
         * Like onError, but it also carries an optional Bundle, which may be null.
         */
        boolean onInfo(@NotNull Player player, int what, int extra, @Nullable Bundle bundle);
    }

    /**
     * Receives a rectangle as x, y, width and height, plus a visibility flag.
     */
    @Metadata
    public interface OnLogoPositionListener {
        void onLogoPosition(int x, int y, int width, int height, boolean visible);
    }

    /**
     * Has two callbacks, so implementers must provide both the complete and the prepared method.
     */
    @Metadata
    public interface OnMidAdListener {
        void onMidAdComplete(@NotNull Player player);

        void onMidAdPrepared(@NotNull Player player, long duration);
    }

    @Metadata
    public interface OnPostrollAdPreparedListener {
        void onPostrollAdPrepared(@NotNull Player player, long duration);
    }

    @Metadata
    public interface OnPreAdPreparedListener {
        void onPreAdPrepared(@NotNull Player player, long duration);
    }

    @Metadata
    public interface OnPreparedListener {
        void onPrepared(@NotNull Player player);
    }

    @Metadata
    public interface OnSeekCompleteListener {
        void onSeekComplete(@NotNull Player player);
    }

    @Metadata
    public interface OnTimedTextChangeListener {
        /**
         * Receives the text with its start and end times as longs.
         */
        void onTimedTextChanger(@NotNull String text, long startTime, long endTime);
    }

    @Metadata
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(@NotNull Player player, int width, int height);
    }

    /**
     * Nullable, so callers must allow for a player that has no render set.
     */
    @Nullable
    Render getRender();

    void seekTo(int position);

    void setRender(@Nullable Render render);
}

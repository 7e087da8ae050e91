/*
 * Default base for Player implementations. It keeps the context, source, listener, scale type and
 * video size in plain fields with accessors. It reports a fixed duration of -1, not live and not
 * seekable, and its playback controls are empty hooks. Because the class is abstract, subclasses
 * must supply prepare(callback) as well as Player's getRender and setRender.
 */
package com.ralravio.base.player;

import kotlin.Metadata;
import kotlin.Unit;

import android.content.Context;
import android.util.SparseArray;

import kotlin.jvm.functions.Function0;

import com.ralravio.common.media.VideoSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public abstract class BasePlayer implements Player {
    @NotNull
    private final Context context;
    private long position;
    /**
     * The constructor sets this to -1 and getDuration returns it, so callers see -1 unless a
     * subclass overrides getDuration.
     */
    private final long unsetDuration;
    private int bufferedPosition;
    private boolean loop;
    @Nullable
    private PlayerEventListener listener;
    private boolean prepared;
    private boolean playing;
    private boolean seeking;
    private int scaleType;
    private int videoHeight;
    private int videoWidth;
    private int volume;

    /**
     * Both setVideoSource and prepare(VideoSource) write this field, and whichever runs later
     * wins.
     */
    @Nullable
    private VideoSource videoSource;

    @NotNull
    public final Context getContext() {
        return context;
    }

    public long getDuration() {
        return unsetDuration;
    }

    public long getPosition() {
        return position;
    }

    public void setVolume(int value) {
        volume = value;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVideoWidth(int value) {
        videoWidth = value;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isLive() {
        return false;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setListener(@Nullable PlayerEventListener listener) {
        this.listener = listener;
    }

    @Nullable
    public PlayerEventListener getListener() {
        return listener;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setBufferedPosition(int value) {
        bufferedPosition = value;
    }

    public int getBufferedPosition() {
        return bufferedPosition;
    }

    public void setVideoHeight(int value) {
        videoHeight = value;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Protected and final, so subclasses can read the scale type but not redefine how it is read.
     */
    protected final int getScaleType() {
        return scaleType;
    }

    @Nullable
    protected final VideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * Returns null by default; a subclass may return sources keyed by int.
     */
    @Nullable
    public SparseArray<VideoSource> getDefinitions() {
        return null;
    }

    /**
     * No-op here; a scale change has an effect only in subclasses that override this method.
     */
    public void setScale(float scale) {
    }

    public void setScaleType(int value) {
        scaleType = value;
    }

    public void setVideoSource(@NotNull VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    /**
     * Only the context is taken. Every other field starts at its Java default (0, false or null),
     * except unsetDuration.
     */
    public BasePlayer(@NotNull Context context) {
        this.context = context;
        this.unsetDuration = -1;
    }

    public boolean isSeekable() {
        return false;
    }

    /**
     * Abstract overload that each subclass must implement; nothing in this class calls either
     * prepare.
     */
    public abstract void prepare(@NotNull Function0<Unit> callback);

    /**
     * Keeps the source to play; subclasses open it.
     */
    public void prepare(@NotNull VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    /**
     * Playback controls from here on are empty, so calling them on a subclass that doesn't
     * override them changes nothing.
     */
    public void pause() {
    }

    public void reset() {
    }

    public void resume() {
    }

    /**
     * Satisfies Player.seekTo with a no-op.
     */
    @Override
    public void seekTo(int position) {
    }

    public void setBufferPercent(int percent) {
    }

    public void stop() {
    }

    public void release() {
    }
}

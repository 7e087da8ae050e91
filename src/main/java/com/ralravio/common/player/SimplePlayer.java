/*
 * Runs an Android MediaPlayer behind BasePlayer and forwards its events to the
 * PlayerEventListener. prepare(videoSource) leads to openVideo, which builds a player only once
 * the render's surface exists. Until then the preparing flag stays set, and
 * SurfaceListener.onSurfaceCreated calls openVideo again. openVideo makes this object every
 * MediaPlayer callback and starts asynchronous preparation, and onPrepared then marks the player
 * ready, applies any pending start position and notifies the listener. The mediaPlayerPrepared
 * flag gates the getters and is cleared when the player is released, stopped or reset.
 */
package com.ralravio.common.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.ralravio.base.player.BasePlayer;
import com.ralravio.base.player.PlayerEventListener;
import com.ralravio.base.render.Render;
import com.ralravio.base.render.RenderListener;
import com.ralravio.common.media.VideoSource;
import com.ralravio.util.ThreadUtilsKt;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public class SimplePlayer extends BasePlayer implements
        OnBufferingUpdateListener,
        OnCompletionListener,
        OnErrorListener,
        OnInfoListener,
        OnPreparedListener,
        OnSeekCompleteListener,
        OnVideoSizeChangedListener {

    public static final Companion companion = new Companion(null);
    /**
     * Null until openVideo builds a player and again after any release, so every use of it is
     * null-checked.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Cached length in milliseconds, with -1 meaning unknown; it goes back to -1 whenever a player
     * is opened, stopped or dropped.
     */
    private long duration = -1;
    /**
     * Set only in onPrepared, which runs asynchronously; getPosition, isPlaying, isSeeking and
     * getDuration ask the player only while it holds.
     */
    private boolean mediaPlayerPrepared;
    /**
     * Start position read from the source in openVideo and applied once in onPrepared, then
     * zeroed; 0 means no seek.
     */
    private int seekWhenPrepared;
    private boolean renderReady;
    /**
     * Tracks the render's surface through SurfaceListener; openVideo will not build a player while
     * it is false.
     */
    private boolean surfaceCreated;
    @Nullable
    private Render render;

    // set while a video still has to be opened, e.g. until the surface is created
    private boolean preparing;

    public SimplePlayer(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public boolean isLoop() {
        return renderReady;
    }

    @Nullable
    @Override
    public Render getRender() {
        return render;
    }

    @Override
    public void setRender(@Nullable Render render) {
        // A new SurfaceListener goes on the render, so its surface events drive the deferred
        // openVideo and the surface re-attachment.
        if (render != null) {
            render.setIRenderListener(new SurfaceListener());
        } else {
            render = null;
        }

        this.render = render;
    }

    @Override
    public long getDuration() {
        Log.i("SimplePlayer", "isPlaybackState : " + isSeeking());
        Log.i("SimplePlayer", "mDuration : " + this.duration);
        Log.i("SimplePlayer", "mediaPlayer : " + this.mediaPlayer);

        // The player is only asked while isSeeking() (mediaPlayerPrepared) holds and no length is cached. A
        // 0 or negative result becomes -1, so callers only test for -1.
        if (isSeeking() && this.duration <= 0L) {
            // For example, a player that reports 0 leaves 0 here, which becomes -1 below, so the
            // next call asks the player again.
            this.duration = mediaPlayer != null ? (long) mediaPlayer.getDuration() : -1;
        }

        if (this.duration <= 0L) {
            this.duration = -1L;
        }
        return this.duration;
    }


    @Override
    public long getPosition() {
        // Before preparation the base class value is used; after it, the live position, or 0 once
        // the player has been dropped.
        return mediaPlayerPrepared ? (mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0) : super.getPosition();
    }


    @Override
    public boolean isSeeking() {
        return mediaPlayerPrepared;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayerPrepared && mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void prepare(@NotNull Function0<Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Runs the callback at once on the caller's thread, with nothing prepared first.
        callback.invoke();
    }

    @Override
    public void prepare(@NotNull VideoSource videoSource) {
        Intrinsics.checkParameterIsNotNull(videoSource, "videoSource");
        super.prepare(videoSource);
        // openVideo takes the source from getVideoSource rather than from this argument.
        openVideo();
    }

    protected final void openVideo() {
        VideoSource videoSource = getVideoSource();
        if (videoSource != null) {
            Log.i("SimplePlayer", "--openVideo--");
            // Raised before the readiness check, so that on an empty path or a missing surface a
            // later onSurfaceCreated calls openVideo again.
            this.preparing = true;
            String videoPath = videoSource.getPath();
            // TextUtils.isEmpty is true for both a null path and an empty one.
            if (TextUtils.isEmpty(videoPath) || !this.surfaceCreated) {
                Log.e("SimplePlayer", "not ready for playback just yet");
                Log.e("SimplePlayer", "path = " + videoPath + " , isSurfaceCreated = " + this.surfaceCreated + " , player = " + this.mediaPlayer + " ");

                return;
            }
            // Any earlier player is released before a new one is built, so at most one MediaPlayer
            // is held here.
            this.releaseMediaPlayer();

            try {
                this.seekWhenPrepared = videoSource.getStartPosition();
                // Cleared so the getters ignore the new player until onPrepared runs.
                this.mediaPlayerPrepared = false;

                final MediaPlayer mp = new MediaPlayer();
                this.mediaPlayer = mp;

                // This object receives every callback of the player it builds.
                mp.setOnPreparedListener(this);

                mp.setOnVideoSizeChangedListener(this);
                mp.setOnCompletionListener(this);
                mp.setOnErrorListener(this);
                mp.setOnInfoListener(this);
                mp.setOnSeekCompleteListener(this);
                mp.setOnBufferingUpdateListener(this);

                final Render render = this.getRender();

                if (render != null) {
                    // The surface is set before the data source; if the render has none yet,
                    // SurfaceAttachTask can give it to the player when the surface changes.
                    mp.setSurface(render.getSurface());
                }

                this.duration = -1L;
                mp.setDataSource(this.getContext(), Uri.parse(videoPath), null);
                mp.prepareAsync();
                Log.i("SimplePlayer", "start async prepare the MediaPlayer");
                // Cleared only after prepareAsync returns, so a failure leaves it set and the next
                // onSurfaceCreated tries again.
                this.preparing = false;
            } catch (Exception e) {
                e.printStackTrace();
                // A source that can't be set is reported like a playback error.
                this.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        } else {
            Log.e("SimplePlayer", "video source is empty");
        }
    }

    /**
     * Clears mediaPlayerPrepared and duration together with the player, so the getters fall back to their
     * defaults. Exceptions are swallowed and the result is always false.
     */
    private final boolean releaseMediaPlayer() {
        try {
            MediaPlayer mp;
            if ((mp = this.mediaPlayer) != null) {
                Log.i("SimplePlayer", "release player");
                this.mediaPlayerPrepared = false;
                this.duration = -1L;
                mp.release();
                this.mediaPlayer = null;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Main-thread task posted from onSurfaceChanged; it hands the current player and render to
     * ThreadUtilsKt.ifBothNotNull with SetSurfaceAction.
     */
    final class SurfaceAttachTask extends Lambda implements Function0 {
        public final void attachSurface() {
            try {
                // Both fields are read when the task runs, not when it was posted, so it uses the
                // player as it is at that moment. Exceptions are printed and dropped.
                ThreadUtilsKt.ifBothNotNull(SimplePlayer.this.mediaPlayer, SimplePlayer.this.getRender(), SetSurfaceAction.INSTANCE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object invoke() {
            this.attachSurface();
            return Unit.INSTANCE;
        }

        SurfaceAttachTask() {
            super(0);
        }
    }




    /**
     * The player is taken off here, on the caller's thread, and only that player is released in
     * the background, so a player opened meanwhile stays and no field is cleared from there.
     */
    @Override
    public void release() {
        final MediaPlayer mp = this.mediaPlayer;
        this.mediaPlayer = null;
        this.mediaPlayerPrepared = false;
        this.duration = -1L;
        ThreadUtilsKt.runAsync(new Function0() {
            public final void run() {
                // With no player, because none was opened or it was already taken, the background
                // task does nothing.
                if (mp != null) {
                    mp.release();
                }
            }

            @Nullable
            @Override
            public Object invoke() {
                this.run();

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onBufferingUpdate(@Nullable MediaPlayer mediaPlayer, int percent) {
        // The percent goes to setVolume and is then forwarded to the listener.
        this.setVolume(percent);
        PlayerEventListener listener = this.getListener();

        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }

    }

    @Override
    public void onSeekComplete(@Nullable MediaPlayer mediaPlayer) {
        PlayerEventListener listener = this.getListener();

        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    @Override
    public boolean onInfo(@Nullable MediaPlayer mediaPlayer, int what, int extra) {
        PlayerEventListener listener = this.getListener();
        // Returns the listener's answer, or false when there is no listener; each call gets a new
        // empty Bundle.
        return listener != null ? listener.onInfo(this, what, extra, new Bundle()) : false;
    }


    @Override
    public boolean onError(@Nullable MediaPlayer mediaPlayer, int what, int extra) {
        // The player is released before the listener hears of the error, so the getters it may
        // call return their unprepared defaults.
        this.releaseMediaPlayer();
        PlayerEventListener listener = this.getListener();
        if (listener != null) {
            listener.onError(this, what, extra);
        }

        return false;
    }

    @Override
    public void onCompletion(@Nullable MediaPlayer mediaPlayer) {
        // A completion that arrives while the player is unprepared is only logged and not
        // forwarded.
        if (!this.mediaPlayerPrepared) {
            Log.e("SimplePlayer", "onCompletion is called in a error status , is not prpared");
        } else {
            Log.i("SimplePlayer", "onCompletion");
            // The player is released before the listener is told, so playing again needs a new
            // prepare call.
            this.release();
            PlayerEventListener listener = this.getListener();
            if (listener != null) {
                listener.onCompletion(this);
            }

        }
    }

    @Override
    public void onVideoSizeChanged(@Nullable MediaPlayer player, int width, int height) {
        // The width is kept through setBufferedPosition and the height through setVideoHeight;
        // setScaleType reads both back to size the render.
        this.setBufferedPosition(width);
        this.setVideoHeight(height);
        PlayerEventListener listener = this.getListener();
        if (listener != null) {
            listener.onVideoSizeChanged(this, this.getBufferedPosition(), this.getVideoHeight());
        }

    }

    @Override
    public void onPrepared(@Nullable MediaPlayer player) {
        Log.i("SimplePlayer", "base video onPrepared");
        if (player != null) {
            this.setBufferedPosition(player.getVideoWidth());
            this.setVideoHeight(player.getVideoHeight());
        }

        // Set before the listener is told, so that its calls to getPosition, getDuration and
        // isPlaying reach the player.
        this.mediaPlayerPrepared = true;

        // For example, a source starting at 5000 ms seeks there once and the field goes back to 0;
        // a start of 0 or less causes no seek.
        if (this.seekWhenPrepared > 0) {
            this.seekTo(this.seekWhenPrepared);
            this.seekWhenPrepared = 0;
        }

        PlayerEventListener listener = this.getListener();
        if (listener != null) {
            listener.onPrepared(this);
        }

    }

    @Override
    public void resume() {
        // Calls start only when isPlaying is false, and does nothing without a player.
        if (!this.isPlaying()) {
            MediaPlayer mp = this.mediaPlayer;
            if (mp != null) {
                mp.start();
            }


        }
    }

    @Override
    public void pause() {
        if (this.isPlaying()) {
            MediaPlayer mp = this.mediaPlayer;
            if (mp != null) {
                mp.pause();
            }


        }
    }

    @Override
    public void seekTo(int msec) {
        // Negative positions are ignored.
        if (msec >= 0) {
            MediaPlayer mp = this.mediaPlayer;
            if (mp != null) {
                mp.seekTo(msec);
            }

        }
    }

    @Override
    public void reset() {
        // Only a prepared player is stopped, and it stays in place, unlike release; the cached
        // duration is kept.
        if (this.isSeeking()) {
            MediaPlayer mp = this.mediaPlayer;
            if (mp != null) {
                mp.stop();
            }

            this.mediaPlayerPrepared = false;
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        super.setScaleType(scaleType);
        Render render = this.getRender();
        if (render != null) {
            // The render is sized with the latest stored width and height, which come from
            // onPrepared or onVideoSizeChanged.
            render.setFixedSize(this.getScaleType(), this.getBufferedPosition(), this.getVideoHeight());
        }

    }

    @Override
    public void stop() {
        MediaPlayer mp = this.mediaPlayer;
        if (mp != null) {
            this.mediaPlayerPrepared = false;
            this.duration = -1L;
            // MediaPlayer.reset returns the player to its idle state, so a new source must be
            // opened before it plays again.
            mp.reset();
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }



    @Metadata
    public final class SurfaceListener implements RenderListener {



        @Override
        public void onSurfaceChanged(@Nullable Surface surface, int width, int height) {
            Log.i("SimplePlayer", "surface changed., renderWidth[" + width + "] , renderHeight [" + height + "]");
            // A new task is posted to the main thread for each change.
            ThreadUtilsKt.runOnMainThread(new SurfaceAttachTask());
        }


        @Override
        public void onSurfaceDestroyed() {
            Log.i("SimplePlayer", "surface destroyed....");
            // Only the flag is cleared; the current player keeps its surface.
            SimplePlayer.this.surfaceCreated = false;
        }


        @Override
        public void onSurfaceCreated() {
            Log.i("SimplePlayer", "surface created....");
            SimplePlayer.this.surfaceCreated = true;
            // openVideo runs only when an earlier open was deferred or failed, so recreating a
            // surface does not restart a video that is already open.
            if (SimplePlayer.this.getVideoSource() != null && SimplePlayer.this.preparing) {
                SimplePlayer.this.openVideo();
            }

        }

        SurfaceListener() {

        }
    }

}

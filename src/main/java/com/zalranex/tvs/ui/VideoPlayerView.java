/*
 * Plays video with a MediaPlayer into a screen-sized SurfaceView, with an optional transparent
 * overlay surface above it where a translucent bar with text is drawn. Playback needs two
 * conditions: the player must be prepared and the video surface must be created. start() plays at
 * once only when both hold; otherwise it records isStart, and whichever of onPrepared or
 * surfaceCreated completes last calls playVideo. Sources load asynchronously through setData or
 * seturi, or blocking through setSynchroData. widthScale is shared by the layout listener,
 * surfaceCreated and setText so the overlay drawing follows the surface width. After release() the
 * player is null, so most methods return defaults or do nothing.
 */
package com.zalranex.tvs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.display.WindowSizeUtils;

import java.io.IOException;

public class VideoPlayerView extends FrameLayout {

    private static final String TAG = "VideoPlayerView";

    /**
     * Display size, read once in init; used as the surface layout size and as the divisor for
     * widthScale.
     */
    private int heightPixels;
    private int widthPixels;

    /**
     * This view's size, captured when entering full screen and restored as the surface buffer size
     * on exit.
     */
    private int savedWidth;
    private int savedHeight;

    private boolean isFullScreen;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private MediaPlayer player;
    private VideoListener listener;
    private Context context;

    /**
     * Overlay surface created by showCountDown; while it is null, setText stores the text but
     * draws nothing.
     */
    private SurfaceView txtView;
    private SurfaceHolder txtSurfaceHolder;

    /**
     * Width reported by the overlay's surfaceChanged; it positions right-aligned text.
     */
    private int overlayWidth = 0;
    /**
     * Starts as 174 dp; init converts it to pixels, and showCountDown may replace it with a
     * positive pixel value. It gives the bar width, and with 45dp added, the overlay width.
     */
    private int spacing = 174;
    /**
     * Last non-null text, kept so setText(null) can redraw it after a layout change.
     */
    private String mText;
    private boolean isCenter;
    /**
     * Surface width over screen width; 1 until the first layout or surface creation.
     */
    private float widthScale = 1;
    /**
     * Set by surfaceCreated; together with isVideoPrepared it gates playVideo.
     */
    private boolean surfaceHolderCreate = false;
    /**
     * Set when a prepare succeeds; cleared when a new source is loaded or when stop() halts
     * playback.
     */
    private boolean isVideoPrepared;
    /**
     * Pending play request recorded by start() when the player or surface is not ready; playVideo
     * clears it.
     */
    private boolean isStart;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // widthScale is the surface width over the screen width. For example, 960 over 1920
            // gives 0.5. Zero width means no layout yet, so it is skipped. setText(null) redraws the
            // stored text at the new scale.
            float cutSpacing = surfaceView.getWidth();
            if (cutSpacing != 0 && txtView != null) {
                cutSpacing = cutSpacing / widthPixels;
                widthScale = cutSpacing;
                setText(null);
            }
        }
    };

    /**
     * top puts the video surface above the window; the flags are reset before init builds the
     * views and player.
     */
    public VideoPlayerView(Context context,boolean top, VideoListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        isVideoPrepared = false;
        isStart = false;
        TvBlackDebug.v(TAG,"---111221111");
        init(top);
    }

    public VideoPlayerView(Context context, VideoListener listener) {
        this(context,false, listener);
    }

    /**
     * 初始化界面
     */
    private void init(boolean top) {
        // Screen pixels, not this view's size, decide the surface size and the scale divisor.
        DisplayMetrics metric = this.getResources().getDisplayMetrics();
        heightPixels = metric.heightPixels;
        widthPixels = metric.widthPixels;

        surfaceView = new SurfaceView(context);
        if (top){
            surfaceView.setZOrderOnTop(top);
        }
        // Converted to pixels before any drawing, so every later use of spacing is in pixels.
        spacing = WindowSizeUtils.dip2px(context, spacing);
        LayoutParams fLp = new LayoutParams(widthPixels,
                heightPixels);
        surfaceHolderCreate = false;
        addView(surfaceView, fLp);

        surfaceHolder = surfaceView.getHolder();


        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public synchronized void surfaceCreated(SurfaceHolder holder) {
                // player is created further down in init, before the view is attached, so it
                // exists by the time the surface is created.
                player.setDisplay(holder);

                VideoPlayerView.this.surfaceHolder = holder;
                // For example, a 1920-wide frame on a 1920-wide screen gives a scale of 1.
                widthScale = (float) holder.getSurfaceFrame().width() / widthPixels;
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolderCreate = true;
                // If preparing finished first and start() was called, play starts here; otherwise
                // onPrepared or start() starts it.
                if (isVideoPrepared){
                    if (isStart){
                        playVideo();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                holder.setFixedSize(width, height);
            }
        });
        // Removed again in release so the released view is no longer rescaled.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        player = new MediaPlayer();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onVideoCompletion();
                }
            }
        });

        // Prepared监听
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public synchronized void onPrepared(MediaPlayer mp) {
                // Async prepare from setData or seturi ends here.
                isVideoPrepared = true;

                // Plays only if start() asked earlier and the surface exists; if the surface is
                // missing, surfaceCreated starts it. Stored text is redrawn after play starts.
                if (null != player && isStart && !player.isPlaying()) {
                    //如果没播，那么开始播放
                    if (surfaceHolderCreate){
                        playVideo();
                        //开始播放后显示文字
                        if (mText != null) {
                            setText(mText);
                        }
                    }
                }
                // Duration comes from the player in milliseconds.
                if (listener != null) {
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();
                    int duration = mp.getDuration();

                    // 通过onPrepared拿duration和dimensions
                    listener.onVideoPrepared(videoWidth, videoHeight, duration);
                }

                fullScreen(mp);
            }

        });

        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                TvBlackDebug.v(TAG,"onVideoSizeChanged called");
            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:

                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        break;
                }
                return false;
            }
        });

        // Every error reaches the listener as code 1, dropping what and extra; returning false
        // lets MediaPlayer go on to call the completion listener, so onVideoCompletion follows.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TvBlackDebug.v(TAG,"onError called");
                if (listener != null) {
                    listener.onVideoError(1);
                }
                return false;
            }
        });

        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {

                TvBlackDebug.v(TAG,"onSeekComplete called");

            }
        });
    }

    /**
     * 同步设置并准备视频数据源
     */
    public void setSynchroData(String mediaUri) {
        if (null != player) {
            try {
                // prepare() blocks until ready, so the flag is set once it returns rather than
                // waiting for the async path; a failed prepare leaves it false.
                isVideoPrepared = false;
                // Any playback is stopped and the player reset so it accepts a new source from
                // whatever state it is in.
                if (player.isPlaying()) {
                    player.stop();

                }
                player.reset();
                player.setDataSource(mediaUri);
                player.prepare();
                isVideoPrepared = true;

            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (SecurityException e) {

                e.printStackTrace();
            } catch (IllegalStateException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 设置视频数据源并异步准备
     */
    public void setData(String localeUrl) {

        // Returns immediately; isVideoPrepared stays false until onPrepared, and a failed call
        // only prints the error.
        if (null != player) {
            try {
                isVideoPrepared = false;
                if (player.isPlaying()) {

                    player.stop();

                }
                player.reset();
                player.setDataSource(localeUrl);
                player.prepareAsync();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 播放uri地址
     */
    public void seturi(String url) {
        if (null != player) {

            try {
                isVideoPrepared = false;
                if (player.isPlaying()) {
                    player.stop();

                }
                player.reset();
                // Parsed into a Uri and resolved through the context, unlike setData, which passes
                // the raw string.
                player.setDataSource(context, Uri.parse(url));
                player.prepareAsync();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if already playing or released. When it cannot play yet, the request is kept in
     * isStart rather than dropped.
     */
    public synchronized void start() {
        if (null != player && !player.isPlaying()) {
            if  (isVideoPrepared){
                if (surfaceHolderCreate){
                    playVideo();
                    return;
                }
            }
            isStart = true;
            TvBlackDebug.v(TAG,"视频没有准备好");
        }
    }

    /**
     * Duration in milliseconds, or 0 after release.
     */
    public int getTime() {

        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int playTime() {

        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Acts only while playing; a paused player is left as is. Afterwards a source must be prepared
     * again before start() can play, because start() then only records the request.
     */
    public void stop() {
        if (null != player) {
            if (player.isPlaying()) {
                player.stop();
                isVideoPrepared = false;
            }
        }
    }

    /**
     * 是否预加载完成
     */
    public boolean isVideoPrepared() {
        return isVideoPrepared;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Unlike playerPause, calls pause without checking isPlaying.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Stops playback and detaches the layout listener; the listener removal method needs API 16,
     * hence the version check. Then it frees the player and removes every child, including the
     * overlay.
     */
    @SuppressLint("NewApi")
    public void release() {
        if (null != player) {

            if (player.isPlaying()) {
                player.stop();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
            surfaceView.destroyDrawingCache();
            player.release();
            player = null;
        }
        removeAllViews();
    }

    /**
     * onVideoError, onVideoCompletion and onVideoPrepared come from the player listeners in init;
     * play comes from playVideo.
     */
    public interface VideoListener {
        void onVideoLoseFocus();

        void onVideoError(int err);

        void onVideoGetFocus();

        void onVideoCompletion();

        void play();

        void onVideoPrepared(int videoWidth, int videoHeight, int duration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {

        setVideoParams(false);
    }

    /**
     * 全屏
     */
    public void enterFullScreen() {
        setVideoParams(true);
    }

    /**
     * Returns early when already in the requested mode. Entering saves this view's size and sets
     * the surface buffer to the screen size; exiting restores the saved buffer size. For example,
     * a 960x540 view enters at 1920x1080 and leaves at 960x540. Both branches give both views
     * screen-sized layout params.
     */
    public void setVideoParams(boolean isFull) {
        if (isFullScreen == isFull) {
            return;
        }
        if (isFullScreen) {
            LayoutParams fl = new LayoutParams(widthPixels, heightPixels);
            surfaceView.setLayoutParams(fl);
            this.setLayoutParams(fl);
            surfaceHolder.setFixedSize(savedWidth, savedHeight);
            isFullScreen = isFull;
        } else {
            savedWidth = getWidth();
            savedHeight = getHeight();
            LayoutParams fl = new LayoutParams(widthPixels, heightPixels);
            surfaceHolder.setFixedSize(widthPixels, heightPixels);
            surfaceView.setLayoutParams(fl);
            this.setLayoutParams(fl);
            isFullScreen = isFull;
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }


    /**
     * Follows the ContextWrapper chain of base contexts until it finds an Activity; returns null
     * if context is null or the chain ends without one.
     */
    public Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Keeps the current centering choice.
     */
    public void setText(String mText) {
        setText(mText, isCenter);
    }

    /**
     * A null text keeps the previous one. Nothing is drawn until the player exists, showCountDown
     * has made the overlay and some text is stored.
     */
    public void setText(String mText, boolean isCenter) {
        if (null != mText) {
            this.mText = mText;
        }
        this.isCenter = isCenter;

        if (null == player) {
            return;
        }
        if (null == txtView || null == txtSurfaceHolder || null == this.mText) {
            return;
        }

        // lockCanvas gives null while the overlay surface is not ready, and the draw is then
        // skipped.
        Canvas canvas = txtSurfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();

        // CLEAR wipes the previous frame to transparent; SRC then makes the bar's alpha replace
        // the pixels instead of blending with them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(Color.BLACK);
        // 153 of 255 makes the bar about 60% opaque.
        paint.setAlpha(153);

        // Bar spans spacing*widthScale wide, from 30dp*widthScale to 71dp*widthScale high. At
        // widthScale 1 it starts at x 0. Smaller scales push it right by (1-widthScale) of the
        // overlay width, which is spacing+45dp, so it stays near the right edge.
        RectF rectF = new RectF((1 - widthScale) * (spacing + WindowSizeUtils.dip2px(context, 45)), WindowSizeUtils.dip2px(context, 30) * widthScale, spacing * widthScale + (1 - widthScale) * (spacing + WindowSizeUtils.dip2px(context, 45)), WindowSizeUtils.dip2px(context, 71) * widthScale);
        canvas.drawRect(rectF, paint);
        paint.setTextSize(WindowSizeUtils.dip2px(context, 18) * widthScale);
        paint.setColor(Color.WHITE);

        // x is half the bar width minus half the text width, taking each character as one
        // text-size wide. For example, spacing 348, size 36 and 4 characters give 174 - 72 = 102.
        if (isCenter) {
            canvas.drawText(this.mText, spacing / 2 - WindowSizeUtils.dip2px(context, 18) * widthScale * this.mText.length() / 2, WindowSizeUtils.dip2px(context, 57) * widthScale, paint);
        } else {
            // overlayWidth is set in surfaceChanged; it stays 0 until that callback
            // runs.
            canvas.drawText(this.mText, (overlayWidth - spacing - WindowSizeUtils.dip2px(context, 32)) * widthScale + (1 - widthScale) * (spacing + WindowSizeUtils.dip2px(context, 45)), WindowSizeUtils.dip2px(context, 57) * widthScale, paint);
        }

        // Posting releases the canvas lock and shows the frame.
        txtSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * 设置surface的可见性
     */
    public void setVisible(int visibility) {
        // Hides or shows the video and overlay surfaces together.
        if (null != surfaceView) {
            surfaceView.setVisibility(visibility);
        }
        if (null != txtView) {
            txtView.setVisibility(visibility);
        }
    }

    /**
     * 开始播放
     */
    private void playVideo() {
        // Does nothing when already playing; otherwise it consumes the pending request and tells
        // the listener.
        if (player.isPlaying()) {
            return;
        }
        player.start();
        isStart = false;
        if (listener != null) {
            listener.play();
        }
    }

    /**
     * 暂停
     */
    public void playerPause() {
        // Pauses only while playing.
        if (null != player && player.isPlaying()) {
            player.pause();
        }
    }

    public void showCountDown() {
        showCountDown(0);
    }
    /**
     * A positive argument replaces spacing in pixels; 0 keeps the current value. The overlay is
     * spacing+45dp wide and 200dp high at the top right. Any previous overlay is removed first, so
     * only one exists at a time.
     */
    public void showCountDown(int spacing) {
        if (spacing > 0) {
            this.spacing = spacing;
        }
        LayoutParams fLp2 = new LayoutParams(this.spacing + WindowSizeUtils.dip2px(context, 45), WindowSizeUtils.dip2px(context, 200), Gravity.RIGHT | Gravity.TOP);

        if (null != txtView) {
            removeView(txtView);
        }
        txtView = new SurfaceView(context);
        // Drawn above the video surface, with a transparent format so only painted pixels cover
        // the video.
        txtView.setZOrderOnTop(true);
        addView(txtView, fLp2);
        txtSurfaceHolder = txtView.getHolder();
        txtSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        txtSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Keeps the live holder for setText.
                txtSurfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                // Stored for the x of right-aligned text in setText.
                overlayWidth = width;
                TvBlackDebug.v(TAG,"howidth----" + width);
            }
        });
    }

    @SuppressLint("NewApi")
    private void fullScreen(MediaPlayer mp) {
    }
}

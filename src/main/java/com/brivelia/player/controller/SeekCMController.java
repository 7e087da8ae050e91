/*
 * Seek bar overlay for a Player. While it is shown, a handler loop (SYNC_PROGRESS) copies the
 * player's position and duration into the bar once a second. Keys pause or resume, skip 15 s or
 * move the bar. User moves of the bar are debounced: each change cancels all handler work and
 * reschedules seekRunnable 500 ms later, which seeks, resets the key step and restarts the loop.
 * The seeking flag and pressedProgress are shared by the listener and seekRunnable, and they keep
 * the loop from snapping the bar back during a drag. Pausing sets the controller manager's hide
 * time to 0, and playing sets it to 4000 ms.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.widget.TextThumbSeekBar;
import com.brivelia.player.api.Player;
import com.brivelia.player.util.TimeFormatter;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SeekCMController extends Controller {

    private final static String TAG = SeekCMController.class.getSimpleName();

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    private Player player;

    private boolean                seeking = false; // 用于下一次是否获取当前播放位置

    private TextView durationView;
    private TextThumbSeekBar seekBar;
    private ImageView        statusImage;
    private View             pauseButton;
    private FrameLayout      extendLayout;

    /**
     * Multiplier for the bar's key increment, from 1 to 10. The increment is seekStep*2000 in the
     * bar's units, which follow the player's duration, so held seeking accelerates up to 20000 per
     * press.
     */
    private int seekStep = 1;
    private int seekFromPosition;
    private int seekPosition;
    @NotNull
    @Override
    public Object getTag() {
        return super.getTag();
    }

    @Override
    public void onShow() {
        // The refresh runs through the handler, and refreshUi starts the once-a-second sync loop
        // through updateProgress.
        handler.sendEmptyMessageDelayed(REFRESH_UI, 0);
    }

    @Override
    public void onHide() {
        handler.removeMessages(SYNC_PROGRESS);
        // Dropping every callback also discards a seekRunnable still waiting its 500 ms, so a hide
        // right after a drag cancels that seek.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected View createView(ViewGroup parent) {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_control_seek_cm, null);
        this.durationView = (TextView) root.findViewById(R.id.seek_info_duration);
        this.seekBar = (TextThumbSeekBar) root.findViewById(R.id.seekView_time);
        // Starts at 1 and is raised by onProgressChanged during user changes, then reset by
        // seekRunnable.
        this.seekBar.setKeyProgressIncrement(1);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb text follows every change, including the programmatic setProgress
                // calls from updateProgress.
                SeekCMController.this.seekBar.setText(TimeFormatter.format(progress));

                if(!fromUser)
                    return;

                // The first user change records the start and sets seeking. Each change, the first
                // too, cancels all pending work, including the sync loop, and schedules the seek
                // 500 ms ahead.
                if(pressedProgress == -1) {
                    pressedProgress = progress;
                    seeking = true;
                }

                if (player != null) {
                    seekPosition = progress;
                    seekFromPosition = pressedProgress;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(seekRunnable, 500);
                }

                // Post-increment trace: on the first change 1 becomes 2 and the increment is 4000.
                // On the ninth change 9 becomes 10 and the increment is 20000. Later changes go 10
                // to 11 and back to 10, so the increment stays capped at 20000.
                if(seekStep++ >= 10)
                    seekStep = 10;

                seekBar.setKeyProgressIncrement(seekStep*2000);
            }


        });

        this.statusImage = (ImageView) root.findViewById(R.id.seek_iv_status);
        this.pauseButton = root.findViewById(R.id.seek_control_pause);
        this.extendLayout = (FrameLayout) root.findViewById(R.id.seek_control_extend);
        return root;
    }

    /**
     * What codes for the handler: REFRESH_UI redraws everything, and SYNC_PROGRESS runs one tick
     * of the position loop.
     */
    private final int REFRESH_UI = 0X12;
    private final int SYNC_PROGRESS = 0X11;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == SYNC_PROGRESS) {
                updateProgress();
            } else if(msg.what == REFRESH_UI) {
                refreshUi();
            }
        }
    };



    /**
     * -1 means no user change is pending; the first change stores its progress here and
     * seekRunnable resets it.
     */
    private int pressedProgress = -1;
    private Runnable seekRunnable = new Runnable() {

        @Override
        public void run() {

            if (player != null) {

                // A target at or past the end is pulled back by min(10000, 1%). With a target of
                // 3600000 the step is min(10000, 36000), giving 3590000. With 500000 the step is
                // 5000, giving 495000.
                if (seekPosition >= player.getDuration()) {
                    seekPosition = seekPosition - Math.min(10000, seekPosition / 100);
                }
                pressedProgress = -1;
                seekStep = 1;
                seekBar.setKeyProgressIncrement(1);
                seeking = false;
                player.seekTo(seekPosition);
                LogUtil.i("seekchanged-------------------");
                // After a seek the player resumes and the hide time returns to 4000 ms.
                showPlayingState();
            }
            seeking = false;
            // The user change cancelled the sync loop, so it is restarted here after 1 s, even
            // when there is no player.
            handler.sendEmptyMessageDelayed(SYNC_PROGRESS, 1000);
        }
    };

    private void updateProgress() {

        LogUtil.i(TAG, "setProgress-->");

        // While a drag is pending the bar is left alone, but the loop still reschedules itself.
        if (player != null && !seeking) {

            final long position = player.getPosition();
            final long duration = player.getDuration();

            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
            seekBar.setText(TimeFormatter.format(position)); //这里多余，setProgress会调用回调，回调里有。
        }

        // Removing first keeps exactly one pending tick, because refreshUi and seekRunnable also
        // enter the loop.
        handler.removeMessages(SYNC_PROGRESS);
        handler.sendEmptyMessageDelayed(SYNC_PROGRESS, 1000);
    }

    /**
     * The tag "seekController" is also the name showPausedState shows this controller under.
     */
    public SeekCMController(Context context, Player player) {
        super(context);
        setTag("seekController");
        this.player = player;
    }

    public void refreshUi() {

        handler.removeMessages(REFRESH_UI);

        if (player != null) {
            this.updateProgress();

            if (this.durationView != null) {

                final long duration = player.getDuration();

                LogUtil.i(TAG, "duration = " + duration + ",setText = " + TimeFormatter.format(player.getDuration()));
                this.durationView.setText(TimeFormatter.format(player.getDuration()));
            }

            if (this.pauseButton != null) {

                if (this.player.isPlaying()) {
                    this.pauseButton.setVisibility(View.GONE);
                } else {
                    this.pauseButton.setVisibility(View.VISIBLE);
                }
            }

            if (this.statusImage != null) {

                final boolean isPlaying = this.player.isPlaying();
                // ic_pd_zt is shown while playing and ic_pd_pyx while paused, matching the icons
                // set by showPlayingState and showPausedState.
                this.statusImage.setImageResource(isPlaying ? R.drawable.ic_pd_zt : R.drawable.ic_pd_pyx);
            }
        }
    }

    public void showPausedState(){

        // Any failure is printed and swallowed, so a key press that toggles playback never throws
        // out of the controller.
        try {

            if (statusImage != null) {
                statusImage.setImageResource(R.drawable.ic_pd_pyx);
            }

            if (extendLayout != null && !extendLayout.isShown()) {
                this.extendLayout.setVisibility(View.VISIBLE);

                ((ViewGroup) this.extendLayout.getParent()).setBackgroundColor(0x99000000);
            }

            if (pauseButton != null && !pauseButton.isShown()) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }

            if (this.player != null) {
                this.player.executePause();

                // The hide time is 0 either way: it is set on the current showing when already
                // added, or passed to a fresh show of "seekController".
                if(isAdd()) {
                    getControllerManager().setHideTime(0);
                }else{
                    getControllerManager().show("seekController", 0);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showPlayingState() {

        try {
            if (statusImage != null) {
                statusImage.setImageResource(R.drawable.ic_pd_zt);
            }

            if (extendLayout != null && extendLayout.isShown()) {
                extendLayout.setVisibility(View.GONE);
                player.parseName(3, player.getSetting(3));
                ((ViewGroup)extendLayout.getParent()).setBackgroundColor(0x00000000);
            }

            if (pauseButton != null && pauseButton.isShown()) {
                pauseButton.setVisibility(View.GONE);
            }

            if (player != null) {
                player.executePlay();

                if(isAdd()) {
                    // While playing, the overlay gets a 4000 ms hide time, or it is shown again
                    // under its own tag.
                    getControllerManager().setHideTime(4000);
                }else{
                    getControllerManager().show(getControllerTag());
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        // Only the first key-down is handled here; repeats and key-ups fall through to the
        // superclass.
        final boolean firstKeyDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        try {
            final int keyCode = event.getKeyCode();
            if (firstKeyDown)
            {
                switch (keyCode)
                {

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                    if(player!=null){
                        // Skips back 15000 only past 15000. At 20000 it seeks to 5000; at 10000
                        // nothing happens.
                        final long position = (int) player.getPosition();
                        if(position > 15000){
                            player.seekTo((int)position - 15000);
                        }
                    }

                    return true;

                case KeyEvent.KEYCODE_MEDIA_NEXT:

                    if(player!=null){
                        final long position = player.getPosition();
                        final long duration = player.getDuration();
                        // Skips forward only when 15000 more stays inside the media. With duration
                        // 60000 and position 50000, 50000 is not below 45000, so no seek happens.
                        if( position > 0 && position < duration - 15000){
                            player.seekTo((int)position + 15000);
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    LogUtil.i(TAG, "mSeekView-->dispatchKeyEvent");
                    // The bar moves by its key increment and reports the change as from the user,
                    // which starts the 500 ms debounce.
                    seekBar.dispatchKeyEvent(event);
                    return true;

                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                    if (player != null) {

                        if (player.isPlaying()) {
                            this.showPausedState();
                        } else {
                            this.showPlayingState();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    // The extend layout toggles only while paused.
                    if (extendLayout != null && !player.isPlaying()) {

                        if (this.extendLayout.getVisibility() == View.VISIBLE) {
                            this.extendLayout.setVisibility(View.GONE);
                        } else {
                            this.extendLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    return true;
                case KeyEvent.KEYCODE_BACK:
                    getControllerManager().hide();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                default:
                    // Up and any other key go to the controller manager, and false is returned
                    // without calling the superclass.
                    getControllerManager().dispatchKeyEvent(event);
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Reached for repeats, key-ups and caught errors.
        return super.dispatchKeyEvent(event);
    }



    @Override
    public void release() {

    }
}

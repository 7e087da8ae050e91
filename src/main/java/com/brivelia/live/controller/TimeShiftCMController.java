/*
 * Time-shift overlay: a seek bar spanning the shift window, play and pause icons, a paused-time
 * counter and a no-source panel. Key, touch and seek-bar input drive a ShiftControl, while one
 * handler runs the timers: auto-hide after 10 s of inactivity (2 s with no source), a
 * once-per-second pause counter, and a jump debounced to 1 s after dragging. Progress is shown
 * inverted, so the right end of the bar is live and the thumb shows the server time being played.
 * setControl must be called before the overlay is shown or gets input.
 */
package com.brivelia.live.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.time.ServerTimeProvider;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.support.TextStyle;
import com.brivelia.live.widget.TextThumbSeekBar;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;
import com.ralravio.base.controller.ControllerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class TimeShiftCMController extends Controller {
    private static final String TAG = "TimeShiftCMController";
    /**
     * One static formatter is shared by every instance, and SimpleDateFormat is not thread-safe,
     * so use it only from the UI thread.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    private Context context;

    private View seekLayout;
    /**
     * Used by the dismiss message; the key and click paths hide through getControllerManager()
     * instead.
     */
    private ControllerManager controllerManager;

    /**
     * These views are bound in createView and used without null checks, so show and input handling
     * assume the view has been created.
     */
    private TextThumbSeekBar seekBar;
    private ImageView seekStatusIcon;
    private ImageView playStatusIcon;
    private TextView pauseTimeText;
    private View noSourceLayout;
    private View tipView;

    /**
     * Supplies shift duration and position and receives play, pause and jump calls. Touch, click
     * and seek-bar paths call it without a null check.
     */
    private TimeShiftController.ShiftControl control;

    private boolean shiftPlaying;
    /**
     * While true, setProgress leaves the bar untouched, so playback updates do not overwrite a
     * user drag. It is cleared when the debounced jump fires or the centre key confirms a drag.
     */
    private boolean dragging = false;
    /**
     * 记录开始Seek开始的进度
     */
    private int seekStartPosition = -1;
    /**
     * 按下快进和快退键递增
     */
    private int seekStep = 1;
    /**
     * 开始暂停的时间
     */
    private long pauseStartTime = 0;
    /**
     * 拖动位置
     */
    private int draggingPosition = -1;
    /**
     * 隐藏进度条的消息
     */
    private static final int MSG_DISMISS = 0;
    /**
     * 更新进度条的消息
     */
    private static final int MSG_UPDATE_SEEK = 1;
    /**
     * 进度条暂停时，显示暂停时长的消息
     */
    private static final int MSG_SHOW_PAUSE_TIME = 2;
    /**
     * 下键 拖动到某一个位置后某一个消息同步时，对应的消息
     */
    private static final int MSG_SHIFT_PLAY = 3;

    /**
     * Polls every 200 ms while paused and stops once control reports playback again; each poll
     * does nothing else.
     */
    private static final int MSG_CONTINUE_PAUSE = 4;

    @Override
    public void onRelease() {

    }

    @NotNull
    @Override
    public Object getTag() {
        return super.getControllerTag();
    }

    public TimeShiftCMController(Context context, ControllerManager controllerManager) {
        super(context);
        this.context = context;
        this.controllerManager = controllerManager;
        setTag("timeShiftController");
    }

    public void setControl(TimeShiftController.ShiftControl control) {
        this.control = control;
    }

    /**
     * One handler for all five message kinds; onHide clears every one of them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS:
                    removeMessages(MSG_DISMISS);
                    // Hides through the manager only if this controller is still showing.
                    if (controllerManager != null && isShowing()) {
                        LogUtil.i(TAG, "mControllerManager.hide()-->");
                        controllerManager.hide();
                    }
                    break;

                case MSG_UPDATE_SEEK:
                    refreshProgress();
                    break;

                case MSG_SHOW_PAUSE_TIME:
                    long curTime = ServerTimeProvider.getTime(context);
                    // Elapsed server time since executePause, narrowed to int. For example, a
                    // pause at 1,000,000 read at 1,045,000 gives 45000 for formatDuration. The
                    // message then queues itself again a second later.
                    int pauseTime = (int) (curTime - pauseStartTime);
                    pauseTimeText.setText(String.format(context.getString(R.string.ts_has_pause), TextStyle.formatDuration(pauseTime)));
                    sendEmptyMessageDelayed(MSG_SHOW_PAUSE_TIME, 1000);
                    break;

                case MSG_SHIFT_PLAY:

                    LogUtil.i(TAG, "DISMISS-->");
                    seekStartPosition = -1;
                    seekStep = 1;
                    seekBar.setKeyProgressIncrement(1);
                    dragging = false;
                    removeMessages(MSG_CONTINUE_PAUSE);
                    sendEmptyMessageDelayed(MSG_DISMISS, 1000 * 10);
                    int shiftValue = msg.arg1;

                    LogUtil.i(TAG, "SHIFT_PLAY-->");
                    onShiftPlay(shiftValue);
                    break;

                case MSG_CONTINUE_PAUSE:
                    // Queues the next poll before checking, then removes that queued message once
                    // playback has resumed.
                    sendEmptyMessageDelayed(MSG_CONTINUE_PAUSE, 200);
                    if (control.isShiftPlaying()) {
                        removeMessages(MSG_CONTINUE_PAUSE);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing until a control has been set.
     */
    public void refresh() {
        if (control != null) {
            refreshProgress();
        }
    }

    /**
     * Maps shift position to progress as duration minus position, clamped to 0..duration. For
     * example, duration 3,600,000 and position 600,000 give progress 3,000,000. It does nothing
     * while dragging or without a control.
     */
    private void setProgress(boolean setSeekText) {
        if (control != null && !dragging) {
            int totalTime = control.getShiftDuration();
            int curTime = totalTime - control.getShiftPosition();
            if (curTime >= totalTime) {
                curTime = totalTime;
            } else if (curTime < 0) {
                curTime = 0;
            }
            if (seekBar != null) {
                // Resets the key increment that a drag raised.
                seekBar.setKeyProgressIncrement(1);
                if (setSeekText) {
                    // A full bar means position 0, shown as live; otherwise the label is server
                    // time minus position.
                    if (curTime == totalTime) {
                        seekBar.setText(context.getString(R.string.now_is_live));
                    } else {
                        long curServerTimeDelay = ServerTimeProvider.getTime(context) - control.getShiftPosition();
                        seekBar.setText(TIME_FORMAT.format(new Date(curServerTimeDelay)));
                    }
                }
                // Max is set before progress because SeekBar clamps progress to the current max,
                // so the other order could cut progress short when the window has grown.
                seekBar.setMax(totalTime);
                seekBar.setProgress(curTime);
            }
        }
    }

    private void refreshProgress() {
        setProgress(true);
    }

    /**
     * Jumps to the given shift position and restores the playing look by stopping the pause
     * counter and hiding the pause text and play icon.
     */
    public void onShiftPlay(int shiftValue) {
        LogUtil.i(TAG, "onShiftPlay-->shiftPosition = " + shiftValue);
        if (control != null) {
            handler.removeMessages(MSG_SHOW_PAUSE_TIME);
            pauseTimeText.setVisibility(View.GONE);
            playStatusIcon.setVisibility(View.GONE);
            control.startShiftPlay(shiftValue);
            seekStatusIcon.setImageResource(R.drawable.ic_pd_zt);
        }
    }

    /**
     * Resumes after a pause by adding the paused time to the old position, because live kept
     * advancing. For example, position 60,000 plus a 30,000 pause gives 90,000. If the result
     * passes the duration, a toast shows and play restarts at 0, which the bar shows as live.
     */
    public void executePlay() {
        if (control != null) {
            handler.removeMessages(MSG_CONTINUE_PAUSE);
            handler.removeMessages(MSG_SHOW_PAUSE_TIME);
            pauseTimeText.setVisibility(View.GONE);
            seekStatusIcon.setImageResource(R.drawable.ic_pd_zt);
            long curServerTime = ServerTimeProvider.getTime(context);
            playStatusIcon.setVisibility(View.GONE);

            // pauseStartTime is 0 when there was no pause, so nothing is added.
            long playTime = pauseStartTime != 0 ? curServerTime - pauseStartTime : 0;
            if ((playTime + control.getShiftPosition()) > control.getShiftDuration()) {
                Toast.makeText(context, context.getString(R.string.ts_pause_to_long)).show();
                control.startShiftPlay(0);
            } else {
                control.startShiftPlay((int) (playTime + control.getShiftPosition()));
            }
            // Updates the bar but keeps the current thumb text.
            setProgress(false);
            pauseStartTime = 0;
        }
    }

    public void executePause() {
        LogUtil.i(TAG, "executePause-->");
        if (control != null) {
            pauseTimeText.setVisibility(View.VISIBLE);
            // When called on the handler's thread, this message runs only after the method
            // returns, so its first tick already sees the pauseStartTime set below.
            handler.sendEmptyMessage(MSG_SHOW_PAUSE_TIME);
            seekStatusIcon.setImageResource(R.drawable.ic_pd_pyx);
            playStatusIcon.setVisibility(View.VISIBLE);
            playStatusIcon.setImageResource(R.drawable.ic_pd_pyd);
            control.pauseShiftPlay();
            pauseStartTime = ServerTimeProvider.getTime(context);
        }
    }

    /**
     * With the seek layout visible, every key-down restarts the 10 s auto-hide, and only first
     * presses, not repeats, act. Centre, enter or play/pause confirms a pending drag or toggles
     * pause; back resumes if paused and hides; menu does the same, then opens the menu controller.
     * Otherwise back queues an immediate dismiss. Handled keys return true, and all others go to
     * the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "keyEvent-->dispatchKeyEvent-->");
        final boolean uniqueDown = (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN);
        int keyCode = event.getKeyCode();
        LogUtil.i(TAG, "keyEvent-->keyCode-->" + keyCode);

        if (control != null) {
            if (seekLayout.getVisibility() == View.VISIBLE) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.i(TAG, "keyEvent-->DISMISS-->");
                    handler.removeMessages(MSG_DISMISS);
                    LogUtil.i(TAG, "keyEvent-->DISMISS-->" + handler.hasMessages(MSG_DISMISS));
                    handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000 * 10);
                }

                LogUtil.i(TAG, "keyEvent-->uniqueDown = " + uniqueDown);
                if (!uniqueDown) {

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition + ",mControl.getShiftPosition() = " + control.getShiftPosition());
                    // A drag counts only if it lands more than 3000 from the current position. For
                    // example, a target of 120,000 against a position of 118,500 differs by 1,500,
                    // so the key toggles pause instead. Confirming cancels the queued debounced
                    // jump and jumps at once.
                    if (draggingPosition != -1 && Math.abs(draggingPosition - control.getShiftPosition()) > 3000) {
                        LogUtil.i(TAG, "keyEvent-->拖动");
                        handler.removeMessages(MSG_SHIFT_PLAY);
                        onShiftPlay(draggingPosition);
                        LogUtil.i(TAG, "mDraggingPosition = " + draggingPosition);
                        draggingPosition = -1;
                        shiftPlaying = false;
                        // Ends the drag as the debounced jump would, so the bar follows playback.
                        seekStartPosition = -1;
                        seekStep = 1;
                        dragging = false;
                    } else {
                        // This local shadows the field, and the field is then set to match it.
                        final boolean shiftPlaying = control.isShiftPlaying();
                        LogUtil.i(TAG, "keyEvent--shiftPlaying-->shiftPlaying = " + shiftPlaying);
                        if (shiftPlaying) {
                            this.shiftPlaying = true;
                            handler.removeMessages(MSG_DISMISS);
                            LogUtil.i(TAG, "executePause-->");
                            // Cancels the auto-hide so the paused bar stays up, and starts the 200
                            // ms poll that ends once playback resumes.
                            handler.sendEmptyMessageDelayed(MSG_CONTINUE_PAUSE, 200);
                            executePause();
                        } else {
                            this.shiftPlaying = false;
                            LogUtil.i(TAG, "executePlay-->");
                            executePlay();
                        }
                    }

                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Resumes a paused stream before hiding, so leaving the overlay by this key
                    // never leaves playback paused.
                    if (!control.isShiftPlaying()) {
                        executePlay();
                    }
                    getControllerManager().hide();
                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (!control.isShiftPlaying()) {
                        executePlay();
                    }
                    getControllerManager().hide();
                    control.showMenuController();
                    return true;
                }
            } else if (control != null) {
                if (!uniqueDown) {

                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        LogUtil.i(TAG, "DISMISS-->");
                        handler.removeMessages(MSG_DISMISS);
                        boolean hasMessages = handler.hasMessages(MSG_DISMISS);
                        LogUtil.i(TAG, "DISMISS--> hasMessages = " + hasMessages);
                        // Dismisses right away instead of after the usual delay.
                        handler.sendEmptyMessage(MSG_DISMISS);
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches extend the auto-hide only while playing, so a pause keeps the hide cancelled.
        if (seekLayout.getVisibility() == View.VISIBLE && control.isShiftPlaying()) {
            handler.removeMessages(MSG_DISMISS);
            LogUtil.i(TAG, "DISMISS-->");
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000 * 10);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected View createView(ViewGroup parent) {
        // ComponentContext.isCM picks between two layouts, and both must provide every id looked
        // up below.
        View contentView = LayoutInflater.from(context).inflate(ComponentContext.isCM ? R.layout.view_time_shift_cm : R.layout.view_time_shift, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click pauses only when time-shift is supported, and the overlay then stays up;
                // when already paused, it resumes and hides the overlay.
                if (control.isShiftPlaying()) {
                    if (control.supportTs()) {
                        LogUtil.i(TAG, "executePause-->");
                        executePause();
                        handler.removeMessages(MSG_DISMISS);
                    }
                } else {
                    executePlay();
                    if (getControllerManager() != null) {
                        LogUtil.i(TAG, "DISMISS-->");
                        getControllerManager().hide();
                    }
                }
            }
        });
        seekBar = (TextThumbSeekBar) contentView.findViewById(R.id.seekView_time);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both programmatic and user changes, so the label tracks both, using the
                // same maths as setProgress. For example, duration 3,600,000 and progress
                // 3,540,000 give a delay of 60,000, shown as server time minus 60,000.
                if (progress == control.getShiftDuration()) {
                    TimeShiftCMController.this.seekBar.setText(context.getString(R.string.now_is_live));
                } else {
                    int delayTime = control.getShiftDuration() - progress;
                    long curServerTimeDelay = ServerTimeProvider.getTime(context) - delayTime;
                    TimeShiftCMController.this.seekBar.setText(TIME_FORMAT.format(new Date(curServerTimeDelay)));
                }

                // Only user changes, from keys or touch, start a drag and schedule a jump.
                if (!fromUser) {
                    return;
                }
                // The first user change marks the drag start; every change, the first too,
                // schedules the jump.
                if (seekStartPosition == -1) {
                    seekStartPosition = progress;
                    dragging = true;
                }
                if (control != null) {
                    // Converts progress back to a shift position.
                    draggingPosition = control.getShiftDuration() - progress;
                    handler.removeMessages(MSG_SHIFT_PLAY);
                    LogUtil.i(TAG, "onSeekChanged-->mDraggingPosition = " + draggingPosition);
                    // Each change replaces the pending jump, so it fires 1 s after the last change
                    // with that change's position in arg1.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SHIFT_PLAY, draggingPosition, 0), 1000);
                }
                // The step grows by one on each change and is capped at 10. Key increments
                // therefore run 40,000, 60,000 and so on up to 200,000, until the jump or confirm
                // resets the step.
                if (seekStep++ >= 10) {
                    seekStep = 10;
                }
                TimeShiftCMController.this.seekBar.setKeyProgressIncrement(seekStep * 20000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.i(" --------------------------start----------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.i(" --------------------------stop----------------------");
            }
        });
        playStatusIcon = (ImageView) contentView.findViewById(R.id.img_play_status);
        seekStatusIcon = (ImageView) contentView.findViewById(R.id.seek_iv_status);
        pauseTimeText = (TextView) contentView.findViewById(R.id.txt_pause_time);
        seekLayout = contentView.findViewById(R.id.rlayout_seek);
        noSourceLayout = contentView.findViewById(R.id.rlayout_no_source);
        tipView = contentView.findViewById(R.id.video_ts_tip_new);
        return contentView;
    }

    /**
     * Without time-shift support, only the no-source panel shows, and it is dismissed after 2 s.
     */
    @Override
    public void onShow() {
        if (control != null) {
            if (control.isShiftPlaying()) {
                pauseTimeText.setVisibility(View.GONE);
                playStatusIcon.setVisibility(View.GONE);
            }
            if (control.supportTs()) {
                seekLayout.setVisibility(View.VISIBLE);
                noSourceLayout.setVisibility(View.GONE);
                LogUtil.i(TAG, "DISMISS-->");
                handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000 * 10);
                // Clears a drag target left over from an earlier showing, so the centre key will
                // not jump to it.
                draggingPosition = -1;
                refresh();
                // Focusing the bar lets D-pad left and right move it by the key increment.
                seekBar.requestFocus();
            } else {
                noSourceLayout.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);
                LogUtil.i(TAG, "DISMISS-->");
                handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000 * 2);
            }
        }
    }

    @Override
    public void onHide() {
        // Drops every pending timer, including a queued drag jump, so hiding cancels a drag that
        // was never confirmed.
        handler.removeCallbacksAndMessages(null);
        hideTip();
    }

    public void showTip() {
        if (tipView != null) tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        if (tipView != null) tipView.setVisibility(View.GONE);
    }
}

package com.brivelia.live.controller;

/**
 * Time shift: playing a channel behind live from its time-shift source.
 */
public class TimeShiftController {

    /**
     * What the time-shift panel drives, implemented where the app plays. Positions are how far
     * playback lags live, in milliseconds.
     */
    public interface ShiftControl {
        /** Current lag behind live. */
        int getShiftPosition();

        /** The shift window: the largest lag the source keeps. */
        int getShiftDuration();

        /** Plays the time-shift source at the given lag (0 is live). */
        void startShiftPlay(int shiftPosition);

        void pauseShiftPlay();

        boolean isShiftPlaying();

        /** Whether the current channel has a time-shift source. */
        boolean supportTs();

        void showMenuController();
    }
}

package com.brivelia.live.controller;

import com.brivelia.live.db.ProgramInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the live screen's programme guide.
 */
public class LiveMainController {

    /**
     * A programme's start as "HH:mm", or with startOnly false its span "HH:mm-HH:mm".
     */
    public static String formatProgramTime(ProgramInfo program, boolean startOnly) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        String start = format.format(new Date(program.startTime));
        return startOnly ? start : start + "-" + format.format(new Date(program.endTime));
    }
}

/*
 * TextView showing today's date, taken from ServerTimeProvider time. It can be prefixed with the
 * Chinese-calendar year and lunar date and is followed by the weekday. The text is built once in
 * the constructor and rebuilt by a receiver that exists only while the view is attached. Time and
 * timezone changes rebuild at once. Minute ticks rebuild only when the server time reads 00:00,
 * which makes the date roll over at midnight.
 */
package com.brivelia.dev.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.time.ServerTimeProvider;
import com.brivelia.dev.common.util.ChineseCalendar;
import com.brivelia.dev.common.util.ParseUtil;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示当前日期的控件
 */
public class DateView extends TextView {

    /**
     * Read once from the showChina attribute, default false, and not changeable afterwards.
     */
    private boolean showChinaDate;

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VST_DATE);
        showChinaDate = a.getBoolean(R.styleable.VST_DATE_showChina, false);
        a.recycle();

        // Built here so text shows before the view is attached and the receiver is registered.
        onDateChange();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any receiver callbacks still queued on the view's handler before the receiver is
        // removed.
        getHandler().removeCallbacksAndMessages(null);
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Broadcasts are delivered on the view's handler, so onDateChange can call setText
        // directly.
        getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
    }

    private void unregisterReceiver() {
        // Pairs with the registration in onAttachedToWindow, one registration per attach.
        getContext().unregisterReceiver(mIntentReceiver);
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                onDateChange();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                // A tick arrives once a minute. The check uses server time, not the device clock,
                // to find midnight.
                String date = getCurrentDate("HH:mm", new Date(ServerTimeProvider.getServerTime(getContext())));
                if ("00:00".equals(date)) {
                    onDateChange();
                }
            }
        }
    };

    private void onDateChange() {
        StringBuilder sb = new StringBuilder();

        ChineseCalendar c = new ChineseCalendar();

        Date curDate = new Date(ServerTimeProvider.getServerTime(getContext()));

        // Year, month and day come from formatted strings. For example, MM gives a two-digit
        // string such as 03, which parseInt turns into 3.
        if (showChinaDate) {
            /** 干支纪年 */
            String ganzhiYear = c.getGanzhiYear(ParseUtil.parseInt(getCurrentDate("yyyy", curDate)), ParseUtil.parseInt(getCurrentDate("MM", curDate)), ParseUtil.parseInt(getCurrentDate("dd", curDate)));
            /** 农历日期 */
            String lunarDate = c.getLunarDate(ParseUtil.parseInt(getCurrentDate("yyyy", curDate)), ParseUtil.parseInt(getCurrentDate("MM", curDate)), ParseUtil.parseInt(getCurrentDate("dd", curDate)));
            sb.append(getContext().getResources().getString(R.string.home_date_calendar_china));
            sb.append(ganzhiYear);
            sb.append(lunarDate);
            sb.append("  ");
        }
        // The main date pattern is a string resource, so its layout can differ per language.
        sb.append(getCurrentDate(getContext().getResources().getString(R.string.home_date_calendar_format), curDate));
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curDate);
        //星期
        String week = c.getWeekName(curCalendar.get(Calendar.DAY_OF_WEEK));
        sb.append(getContext().getResources().getString(R.string.home_date_calendar_week) + week);
        Log.d("big","calender-->" + sb.toString());
        setText(sb);

    }

    /**
     * A new SimpleDateFormat is made on each call, using the default locale and timezone, so no
     * formatter is shared.
     */
    public static String getCurrentDate(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}

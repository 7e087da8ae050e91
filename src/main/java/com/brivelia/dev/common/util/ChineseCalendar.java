package com.brivelia.dev.common.util;

import java.util.GregorianCalendar;

/**
 * Chinese (lunar) calendar names of a Gregorian date, computed by the platform's ICU calendar.
 */
public class ChineseCalendar {
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    /** Stem-branch name of the lunar year the date falls in, e.g. 甲辰年. */
    public String getGanzhiYear(int year, int month, int day) {
        int cycleYear = lunar(year, month, day).get(android.icu.util.ChineseCalendar.YEAR) - 1;
        return STEMS[cycleYear % 10] + BRANCHES[cycleYear % 12] + "年";
    }

    /** Lunar month and day, e.g. 正月初一, 闰四月廿三. */
    public String getLunarDate(int year, int month, int day) {
        android.icu.util.ChineseCalendar c = lunar(year, month, day);
        int d = c.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        String dayName = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : TENS[d / 10] + DIGITS[d % 10 - 1];
        String leap = c.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return leap + MONTHS[c.get(android.icu.util.ChineseCalendar.MONTH)] + "月" + dayName;
    }

    /** Name of a java.util.Calendar DAY_OF_WEEK (1 = Sunday): 日, 一 ... 六. */
    public String getWeekName(int dayOfWeek) {
        return WEEKS[dayOfWeek - 1];
    }

    private static android.icu.util.ChineseCalendar lunar(int year, int month, int day) {
        android.icu.util.ChineseCalendar c = new android.icu.util.ChineseCalendar();
        c.setTime(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
        return c;
    }
}

package com.brivelia.dev.common.util;

public class ParseUtil {
    /** 0 when the text is not a number. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

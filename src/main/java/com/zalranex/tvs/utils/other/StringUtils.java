package com.zalranex.tvs.utils.other;

public class StringUtils {

    /**
     * null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

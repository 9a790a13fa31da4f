package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for players and lists.
 */
public class TimeUtil {

    /** A play position in ms as "mm:ss", or "H:mm:ss" from one hour. */
    public static String getGapTime(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** "yyyy年MM月dd日" */
    public static String getYea2DayCHNFromDate(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    /** "MM月dd日 HH:mm" */
    public static String getMonth3MinuteFromDate(long time) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(time));
    }
}

package com.xh.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for class and task lists.
 */
public class TimeUtil {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "MM月dd日" */
    public static String getMonth2DayFromDate(Date date) {
        return format("MM月dd日", date);
    }

    /** "MM.dd" */
    public static String getMonth2Day1FromDate(Date date) {
        return format("MM.dd", date);
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getYear2MinuteFromDate(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    /** A time in ms as "MM月dd日 HH:mm". */
    public static String convertTimeToStr(long time) {
        return format("MM月dd日 HH:mm", new Date(time));
    }

    /** A length in seconds as "mm:ss", or "H:mm:ss" from one hour. */
    public static String getFormatTimeLength(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** The first millisecond of the day of time; a time of 0 or less (no limit) is returned as is. */
    public static long getTimeStartTime(long time) {
        return com.xh.business_module.desktophelper.upstate.TimeUtil.getTimeStartTime(time);
    }

    /** The last millisecond of the day of time; a time of 0 or less (no limit) is returned as is. */
    public static long getTimeEndTime(long time) {
        return com.xh.business_module.desktophelper.upstate.TimeUtil.getTimeEndTime(time);
    }
}

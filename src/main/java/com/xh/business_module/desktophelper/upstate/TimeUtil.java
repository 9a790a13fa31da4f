package com.xh.business_module.desktophelper.upstate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day bounds and clock texts for class times.
 */
public class TimeUtil {

    /** The first millisecond of the day of time; a time of 0 or less (no limit) is returned as is. */
    public static long getTimeStartTime(long time) {
        if (time <= 0) {
            return time;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The last millisecond of the day of time; a time of 0 or less (no limit) is returned as is. */
    public static long getTimeEndTime(long time) {
        if (time <= 0) {
            return time;
        }
        return getTimeStartTime(time) + 24 * 3600 * 1000L - 1;
    }

    /** time (ms) in the pattern, e.g. "HH:mm". */
    public static String timeConvert(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}

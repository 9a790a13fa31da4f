package com.xh.common.util;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts for the class lists and the class-time pickers.
 */
public class DateUtils {

    private static final String[] WEEK_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_LONG = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Shared formatter; each method sets its pattern before use. */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

    private static synchronized String format(String pattern, Date date) {
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(date);
    }

    private static int dayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** "周一" .. "周日" */
    public static String getWeek(Date date) {
        return WEEK_SHORT[dayOfWeek(date)];
    }

    /** "星期一" .. "星期日" */
    public static String getWeekOfDate(Date date) {
        return WEEK_LONG[dayOfWeek(date)];
    }

    public static String getDate2Str(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String getLong2Str(long time) {
        return format("yyyy.MM.dd HH:mm", new Date(time));
    }

    public static String getDate2SStr2(Date date) {
        return format("yyyy年MM月dd日", date);
    }

    public static String getDate2LStr2(Date date) {
        return date == null ? "" : format("yyyy-MM-dd HH:mm:ss", date);
    }

    /** "HH:mm" */
    public static String getHourAndMinutes(Date date) {
        return format("HH:mm", date);
    }

    /** A length in minutes as "1小时30分钟", "45分钟" or "2小时". */
    public static String getHourAndMinutesStr(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "分钟";
        }
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /** Whole weeks from the week of base to the week of date (weeks start on Monday). */
    public static int getDatePoorWeek(DateTime date, DateTime base) {
        return Weeks.weeksBetween(base.withDayOfWeek(1).toLocalDate(), date.withDayOfWeek(1).toLocalDate()).getWeeks();
    }
}

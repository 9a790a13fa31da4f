package com.xh.business_module.classtoomtime;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Time text and its colour for a classroom card of the teacher's list.
 */
public class ClassroomTimeOrColorHelper {

    private static final ClassroomTimeOrColorHelper INSTANCE = new ClassroomTimeOrColorHelper();

    public static ClassroomTimeOrColorHelper getInstance() {
        return INSTANCE;
    }

    private ClassroomTimeOrColorHelper() {
    }

    /**
     * A classroom without a class time shows its creation day. In the calendar view the day is the
     * list's header, so only the hours are shown; otherwise the class day is told relative to
     * referenceTime (today, tomorrow, yesterday, or the date).
     */
    public String getShowDateTeaStr(ClassRoomDetail item, boolean isCalendarView, long referenceTime) {
        long start = item.getStartTime();
        if (start <= 0) {
            long create = item.getCreateTime();
            return create > 0 ? "创建于" + new DateTime(create).toString("yyyy.MM.dd") : "";
        }
        DateTime startTime = new DateTime(start);
        String hours = startTime.toString("HH:mm");
        if (item.getEndTime() > start) {
            hours += "-" + new DateTime(item.getEndTime()).toString("HH:mm");
        }
        if (isCalendarView) {
            return hours;
        }
        int days = daysFrom(referenceTime, start);
        if (days == 0) {
            return "今天 " + hours;
        } else if (days == 1) {
            return "明天 " + hours;
        } else if (days == -1) {
            return "昨天 " + hours;
        }
        DateTime reference = new DateTime(referenceTime);
        String day = startTime.getYear() == reference.getYear()
                ? startTime.toString("MM月dd日") : startTime.toString("yyyy年MM月dd日");
        return day + " " + hours;
    }

    /**
     * The text colour (a colour value, not a resource id): highlighted while in class or when the
     * class is on the reference day, grey once its day has passed.
     */
    public int getShowDateColorResId(ClassRoomDetail item, boolean isCalendarView, long referenceTime) {
        long start = item.getStartTime();
        if (item.getClassroomConsumeStatus() == 2) {
            return Utils.getColor(R.color.comm_btn_menu_text_color);
        }
        if (start <= 0) {
            return Utils.getColor(R.color.color_666666);
        }
        int days = daysFrom(referenceTime, start);
        if (days == 0) {
            return Utils.getColor(R.color.comm_btn_menu_text_color);
        }
        return Utils.getColor(days < 0 ? R.color.color_C4C4C4 : R.color.color_666666);
    }

    private static int daysFrom(long from, long to) {
        return Days.daysBetween(new DateTime(from).toLocalDate(), new DateTime(to).toLocalDate()).getDays();
    }
}

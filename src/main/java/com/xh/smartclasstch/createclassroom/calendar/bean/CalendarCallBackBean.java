/*
 * Parcelable value for a chosen class time that holds two dates and a length. The dates are
 * written to the parcel as epoch millis and rebuilt as new Date objects on read.
 */
package com.xh.smartclasstch.createclassroom.calendar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A class time chosen in the time picker: start, end and the length in minutes.
 */
public class CalendarCallBackBean implements Parcelable {

    private final Date startDate;
    private final Date endDate;
    private final int classTimeLong;

    public CalendarCallBackBean(Date startDate, Date endDate, int classTimeLong) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.classTimeLong = classTimeLong;
    }

    /**
     * Reads start, end, then length. This order must match writeToParcel exactly, or the fields
     * get swapped.
     */
    protected CalendarCallBackBean(Parcel in) {
        startDate = new Date(in.readLong());
        endDate = new Date(in.readLong());
        classTimeLong = in.readInt();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getClassTimeLong() {
        return classTimeLong;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both dates must be non-null here, because getTime on null throws.
        dest.writeLong(startDate.getTime());
        dest.writeLong(endDate.getTime());
        dest.writeInt(classTimeLong);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only plain longs and an int, no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild the bean, for example from fragment
     * arguments.
     */
    public static final Creator<CalendarCallBackBean> CREATOR = new Creator<CalendarCallBackBean>() {
        @Override
        public CalendarCallBackBean createFromParcel(Parcel in) {
            return new CalendarCallBackBean(in);
        }

        @Override
        public CalendarCallBackBean[] newArray(int size) {
            return new CalendarCallBackBean[size];
        }
    };
}

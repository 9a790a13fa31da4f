/*
 * Holds the two int values of the classroom quota and writes them to a Parcel and rebuilds them
 * from one, so the quota can be passed between screens.
 */
package com.xh.business_module.control.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teacher's classroom quota: classrooms still allowed and the longest classroom time (seconds).
 * Passed on to the create page.
 */
public class CourseInfoDataBean implements Parcelable {
    private int classroomRemain;
    private int maxClassroomTime;

    public int getClassroomRemain() {
        return classroomRemain;
    }

    public int getMaxClassroomTime() {
        return maxClassroomTime;
    }

    /**
     * Reads in the order writeToParcel writes, the remaining count first and then the max time;
     * swapping either side would swap the two values.
     */
    protected CourseInfoDataBean(Parcel in) {
        classroomRemain = in.readInt();
        maxClassroomTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classroomRemain);
        dest.writeInt(maxClassroomTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * The platform uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CourseInfoDataBean> CREATOR = new Creator<CourseInfoDataBean>() {
        @Override
        public CourseInfoDataBean createFromParcel(Parcel in) {
            return new CourseInfoDataBean(in);
        }

        @Override
        public CourseInfoDataBean[] newArray(int size) {
            return new CourseInfoDataBean[size];
        }
    };
}

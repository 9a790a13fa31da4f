/*
 * Course entry that travels between Android components as a Parcelable: writeToParcel writes its
 * five fields in declaration order, and the Creator published as CREATOR reads them back in that
 * same order to rebuild it.
 */
package com.xh.makecenter.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseItem(
    /** 课程序列号 */
    val courseNo: String,
    /** 课程类别 */
    var courseType:Int = 1,
    /** 年级 */
    var grade:Int,
    /** 课程名称 */
    var name: String = "",
    /** 学科 */
    var subject:Int
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courseNo)
        parcel.writeInt(courseType)
        parcel.writeInt(grade)
        parcel.writeString(name)
        parcel.writeInt(subject)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CourseItem> {
        override fun createFromParcel(parcel: Parcel): CourseItem {
            // Reads must follow the write order exactly; each readString()!! throws if the parcel
            // holds a null string at that position.
            return CourseItem(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CourseItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CourseItem> = Creator()
    }
}

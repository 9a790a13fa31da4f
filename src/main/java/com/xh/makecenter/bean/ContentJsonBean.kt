/*
 * Holds course, lecture, classroom, image and user fields and implements Parcelable by hand.
 * writeToParcel and Creator.createFromParcel must use the same field order, since a Parcel is read
 * back strictly in sequence. Each nullable Int is written as a presence flag (1 or 0), followed by
 * the value only when present, and the reader mirrors that. Nullable Strings need no flag because
 * writeString and readString carry null themselves.
 */
package com.xh.makecenter.bean

import android.os.Parcel
import android.os.Parcelable

data class ContentJsonBean(
    val botImgUrl: String?,
    val classroomId: String?,
    val imgUrl: String?,
    val isAnonymity: Int?,
    val lectureName: String?,
    val courseName: String?,
    val courseNo: String?,
    val lectureNo: String?,
    val paintUrl: String?,
    val picConfig: String?,
    val prepareClassroomId: String?,
    val userId: Int?,
    val userName: String?
): Parcelable {
    /**
     * Returns zero because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.botImgUrl)
        parcel.writeString(this.classroomId)
        parcel.writeString(this.imgUrl)
        // Flag 1 means an Int follows and flag 0 means null with nothing following, so the reader
        // must check the flag before reading the value.
        this.isAnonymity?.let {
            parcel.writeInt(1)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        this.isAnonymity?.let {
            parcel.writeInt(it)
        }
        parcel.writeString(this.lectureName)
        parcel.writeString(this.courseName)
        parcel.writeString(this.courseNo)
        parcel.writeString(this.lectureNo)
        parcel.writeString(this.paintUrl)
        parcel.writeString(this.picConfig)
        parcel.writeString(this.prepareClassroomId)
        this.userId?.let {
            parcel.writeInt(1)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        this.userId?.let {
            parcel.writeInt(it)
        }
        parcel.writeString(this.userName)
    }

    class Creator : Parcelable.Creator<ContentJsonBean> {
        override fun createFromParcel(parcel: Parcel): ContentJsonBean {
            // Reads in exactly the write order; for example, a null isAnonymity is written as 0
            // and read back as null, while 5 is written as 1 then 5 and read back as 5.
            return ContentJsonBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<ContentJsonBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentJsonBean> = Creator()

    }
}

/*
 * Carries one alert message so Android can pass it between components as a Parcelable, together
 * with an optional nested ContentJsonBean. writeToParcel writes the fields in constructor order,
 * and CREATOR.createFromParcel reads them back in that same order, so the two methods must change
 * together. A 0/1 int written before the nested bean tells the reader whether to call
 * ContentJsonBean.CREATOR.
 */
package com.xh.makecenter.bean

import android.os.Parcel
import android.os.Parcelable

data class ErrorMessageContent(//告警消息
    val contentJson: String,//可以添加到主消息内容 未知：可能是描述消息内容
    var contentJsonBean: ContentJsonBean? = null,    //消息描述
    val createdDate: Long,//创建时间
    val creatorId: Long,//创造者id
    val creatorName: String,//创造者名字
    val isRead: Boolean,//是否被读取
    val messageId: Long,//消息id
    val modifiedDate: Long,//修改日期
    val schoolId: Int,//学校id
    val schoolName: String,//学校名字
    val type: Int,//消息类型
    val userId: Int//用户id
):Parcelable{
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentJson)
        // 0 marks a missing contentJsonBean, 1 a present one
        val contentJsonBean = this.contentJsonBean
        if (contentJsonBean == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested bean's fields go inline into this same parcel, so ContentJsonBean.CREATOR
            // must read exactly what its writeToParcel writes, or every later field shifts.
            contentJsonBean.writeToParcel(parcel, flags)
        }
        parcel.writeLong(createdDate)
        parcel.writeLong(creatorId)
        parcel.writeString(creatorName)
        // The Boolean is stored as an int, true as 1 and false as 0, and createFromParcel turns
        // any non-zero value back into true.
        parcel.writeInt(if(isRead) 1 else 0)
        parcel.writeLong(messageId)
        parcel.writeLong(modifiedDate)
        parcel.writeInt(schoolId)
        parcel.writeString(schoolName)
        parcel.writeInt(type)
        parcel.writeInt(userId)
    }
    companion object CREATOR : Parcelable.Creator<ErrorMessageContent> {
        override fun createFromParcel(parcel: Parcel): ErrorMessageContent {
            // The arguments follow the write order, so swapping the two readLong calls after the
            // flag would swap createdDate and creatorId.
            return ErrorMessageContent(
                parcel.readString()!!,
                if(parcel.readInt()==0)
                    null
                else
                    ContentJsonBean.CREATOR.createFromParcel(parcel),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt()!=0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<ErrorMessageContent?> {
            return arrayOfNulls(size)
        }
    }

}

package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * 作业：创建课程请求参数
 */
data class CreateLectureReqBean(
    var grade: Int,
    var name: String,
    var subject: Int,
    var token: String? = System.currentTimeMillis().toString(),
    var attachments: String = "",
    var courseNo: String = "",
    var customProperties: List<CustomProperty>? = null,    //自定义属性
    var creatorId: Int = ClassRoomConfig.getInstance().userId, // 创建者ID
    var gray: Int = 0,   //   灰度
    var intro: String = "",   //   课程简介
    var remark: String? = "",   //  备注
    var versionCode: String? = "",  //  版本号
    var versionName: String? = "",   // version名称
    var weight: Int = 0,   //课程显示权重
)

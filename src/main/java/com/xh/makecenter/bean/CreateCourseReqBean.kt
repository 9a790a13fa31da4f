/*
 * Request data for creating a course; only name and subject must be given, and every other field
 * has a default.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * Defaults are evaluated at each construction: creatorId reads the current user from the
 * ClassRoomConfig singleton, and token is the current time in milliseconds as a string, so two
 * requests built in the same millisecond share a token.
 */
data class CreateCourseReqBean(
    /** 年级 */
    var grade: Int? = 0,
    /** 课程名称 */
    var name: String,
    /** 学科 */
    var subject: Int,
    /** 用户id */
    var creatorId: Int = ClassRoomConfig.getInstance().userId,
    /** token值 */
    var token: String = System.currentTimeMillis().toString(),
    /** 附加内容 */
    var attachments: String = "",
    /** 课程自定义属性 */
    var customProperties: List<CustomProperty>? = null,
    /** 扩展属性*/
    var propertyItemList: List<PropertyItem>? = null,
    /** 灰度化测试 */
    var gray: Int = 0,
    /** 课程描述 */
    var intro: String = "",
    /** 课程内容 */
    var lectureList: List<LectureName>? = null,
    /** 备注 */
    var remark: String = "",
    /** 版本号 */
    var versionCode: String = "",
    /** 版本名称 */
    var versionName: String = "",
    /** 权重 */
    var weight: Int = 0
)

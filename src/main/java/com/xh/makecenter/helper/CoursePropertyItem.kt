package com.xh.makecenter.helper

/**
 * @description    : bean类，包含每一个资料类型的真实id，与类型名称
 */
data class CoursePropertyItem(val itemId: Int, val itemName: String)

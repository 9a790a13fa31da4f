package com.xh.makecenter.bean

/**
 * 作业：自定义属性
 */
data class CustomProperty (
    var  key:String,
    var  value:String
)

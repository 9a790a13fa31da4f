package com.xh.makecenter.bean

import java.io.Serializable

//单个属性标签
data class PropertyItem(
    val propertyCode: String,
    val propertyItemIds: String
) : Serializable

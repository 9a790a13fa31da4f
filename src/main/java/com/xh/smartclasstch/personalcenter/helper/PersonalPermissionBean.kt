/*
 * One mutable permission row: its code, visibility for this app, granted state, and whether it may
 * be switched on or off.
 */
package com.xh.smartclasstch.personalcenter.helper

data class PersonalPermissionBean(
    var permissionName: String,//权限名称
    var permissionCode: Int = 0,//权限码
    var isVisibility: Boolean,//对当前应用是否可用
    var hasPermission: Boolean = false,//是否有权限
    var isOpenVisibility: Boolean = false,//是否允许开启
    var isCloseVisibility: Boolean = false//是否允许关闭

)

package com.xh.makecenter.adapter

/**
 * description 菜单导航栏的数据
 */
data class MainMenuNavigationBean (val menuName: String, val menuIconRes: Int)

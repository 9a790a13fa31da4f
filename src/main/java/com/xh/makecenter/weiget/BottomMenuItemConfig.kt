/*
 * View id, icon resource and label for one bottom menu button.
 */
package com.xh.makecenter.weiget

data class BottomMenuItemConfig(var buttonId: Int, var iconId: Int, var textMsg: String)

package com.xh.aiqa.qadetail.util

import android.view.View
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper

/**
 * Click listener that runs action only with network and not on a quick repeated click.
 */
fun View.onNetAndQuickCheckClick(action: () -> Unit) {
    setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return@setOnClickListener
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return@setOnClickListener
        }
        action()
    }
}

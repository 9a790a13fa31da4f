/*
 * Fetches course help entries once and caches them in a process-wide list, passing that list to
 * onGet. A null or empty cache triggers a request. A null response shows a placeholder toast and
 * an error toasts its message; in both cases onGet is not called.
 */
package com.xh.makecenter.helper

import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.HelpData
import com.xh.makecenter.manager.MakeCenterReqManager

object CreateTutorialHelper {
    private var tutorialList: List<HelpData>? = null

    fun getCourseHelp(onGet: ((List<HelpData>) -> Unit)? = null) {
        if (tutorialList.isNullOrEmpty()) {
            MakeCenterReqManager.getCourseHelp({
                if (it == null) {
                    ToastUtils.showShort("内容建设中～")
                } else {
                    tutorialList = mutableListOf<HelpData>().apply { addAll(it) }
                    onGet?.invoke(tutorialList!!)
                }
            }, {
                ToastUtils.showShort(it)
            })
        } else {
            onGet?.invoke(tutorialList!!)
        }
    }
}

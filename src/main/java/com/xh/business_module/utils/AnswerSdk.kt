// Stand-in for the AI question-answer SDK (a separate engine, not present here): calls are only logged.
@file:JvmName("AnswerSdkKt")

package com.xh.business_module.utils

import android.content.Context
import com.xh.common.log.HLog

/**
 * Sends an action ("INIT_SDK", "ENTER_CLASSROOM", "EXIT_CLASSROOM", ...) with its data to the SDK.
 */
@JvmOverloads
fun answerSdkService(context: Context?, action: String, data: String? = null) {
    HLog.d("AnswerSdk", "answerSdkService: $action $data")
}

/**
 * The answer machine connection of the open classroom; the desktop makes one when the teacher
 * may use the answer machine and clears it on leaving.
 */
class AnswerSdk {
    fun clear() {
        answerSdkService(null, "RELEASE")
    }
}

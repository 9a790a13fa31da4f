package com.xh.comm.manager

import com.xh.common.log.HLog

/**
 * Logs a failed request: code and msg are null when no answer came back.
 */
fun errorLogPrint(tag: String, content: String, code: Int?, msg: String?) {
    HLog.d(tag, "$content 失败 code=$code, msg=$msg")
}

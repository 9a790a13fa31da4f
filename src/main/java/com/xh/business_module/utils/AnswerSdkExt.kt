@file:JvmName("AnswerSdkExtKt")

package com.xh.business_module.utils

import com.xh.business_module.db.TaskDetail

/** Task type of a choice question. */
private const val TASK_TYPE_CHOICE = 5L

/**
 * A choice question sent to the class goes to the answer machine too, so the students can answer
 * it with their clickers.
 */
fun answerSendChoiceEvent(taskDetail: TaskDetail?) {
    if (taskDetail != null && taskDetail.taskType == TASK_TYPE_CHOICE) {
        answerSdkService(null, "SEND_CHOICE_QUESTION", taskDetail.taskId)
    }
}

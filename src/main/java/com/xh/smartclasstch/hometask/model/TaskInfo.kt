/*
 * Serializable page of task details plus the total record count.
 */
package com.xh.smartclasstch.hometask.model

import com.xh.business_module.db.TaskDetail

import java.io.Serializable

data class TaskInfo(
    var page: ArrayList<TaskDetail>? = null,
    var recordCount: Long = 0
) : Serializable

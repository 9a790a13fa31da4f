/*
 * Response wrapper whose payload holds one page of newest tasks.
 */
package com.xh.smartclasstch.hometask.model

import com.xh.common.base.BaseResBean

data class RecentNewTaskResBean(var data: TaskInfo? = null) : BaseResBean()

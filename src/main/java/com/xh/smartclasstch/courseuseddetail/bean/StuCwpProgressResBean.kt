/*
 * Response that adds a nullable list of per-student progress records, null by default, to
 * BaseResBean.
 */
package com.xh.smartclasstch.courseuseddetail.bean

import com.xh.common.base.BaseResBean

data class StuCwpProgressResBean(var data: ArrayList<StuCwpProgressBean>? = null) : BaseResBean()

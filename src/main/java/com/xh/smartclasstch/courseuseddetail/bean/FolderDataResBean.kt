/*
 * Response that adds a nullable FolderDataBean payload, null by default, to BaseResBean.
 */
package com.xh.smartclasstch.courseuseddetail.bean

import com.xh.common.base.BaseResBean

data class FolderDataResBean(var data: FolderDataBean? = null) : BaseResBean()

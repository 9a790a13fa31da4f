/*
 * This response wrapper's data field carries the class folder id.
 */
package com.xh.smartclasstch.homepage.bean

import com.xh.common.base.BaseResBean

data class GetClassFolderResBean(
    var data: GetClassFolderIdBean? = null
) : BaseResBean()

/*
 * One page of paper resources, with the total item and page counts.
 */
package com.xh.desktop.bean

import java.util.ArrayList

data class PaperResourceResBean(
    var list: ArrayList<PaperResourceInfo>? = null,
    var totalCount: Int,
    var totalPage: Int,
)

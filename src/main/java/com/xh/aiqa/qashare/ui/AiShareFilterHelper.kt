package com.xh.aiqa.qashare.ui

import com.xh.responsebean.FilterItem

/**
 * Filter lists of the AI share page. The grades are the teacher's own grades from the start page.
 */
object AiShareFilterHelper {

    var currGradeList: MutableList<FilterItem>? = null
}

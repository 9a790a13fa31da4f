/*
 * Extends BaseResBean with a nullable EditCourseResBean payload that starts out null.
 */
package com.xh.makecenter.bean

import com.xh.common.base.BaseResBean

data class IntroInfoReqBean(var data: EditCourseResBean? = null) :
    BaseResBean()

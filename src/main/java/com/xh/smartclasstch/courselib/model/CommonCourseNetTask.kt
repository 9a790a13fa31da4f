/*
 * Sends two GET requests to the course service for the current ClassRoomConfig user, and turns
 * each asynchronous HttpBusinessBaseReq reply into calls on the caller's lambdas. Each method logs
 * its path and request bean, then passes an anonymous BaseRequestCallBack that treats a body with
 * code 200 as success. A body with any other code goes to the same failure lambda as a failure
 * reported by the base request, so callers handle one error path. The object keeps no state
 * besides its log tag, so its methods can be called in any order.
 */
package com.xh.smartclasstch.courselib.model

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.smartclasstch.courselib.entity.CourseDetailResBean
import com.xh.smartclasstch.courselib.entity.CourseInfo
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.CourseLibResBean
import com.xh.smartclasstch.courselib.entity.req.CourseDetailReq
import com.xh.smartclasstch.courselib.entity.req.CourseListReq
import java.util.Locale

/**
 * 描述：通用地网络请求方法
 */
object CommonCourseNetTask {
    const val TAG = "CommonCourseNetTask"


    /**
     * 获取我的课程列表
     */
    fun getMyCourseList(
        page: Int,
        successInvoke: (CourseInfo?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // The user id is put into the path with %s, so user 42 gives
        // /course/api/v1/course/query/userId/42, and the same id is also placed in the bean.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/course/query/userId/%s",
            ClassRoomConfig.getInstance().userId
        )
        // The page size is fixed at 20, whatever page the caller asks for.
        val callBean = CourseListReq(
            page, size = 20,
            userId = ClassRoomConfig.getInstance().userId.toLong()
        )
        HLog.d(TAG,"我的课程列表请求：url： $url, bean: $callBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            callBean,
            object :
                BaseRequestCallBack<CourseLibResBean>() {
                override fun successCallBack(baseResBean: CourseLibResBean) {
                    // Only code 200 counts as success, and data is passed on even when null, so
                    // successInvoke must accept a null CourseInfo.
                    if (baseResBean.code == 200) {
                        successInvoke(baseResBean.data)
                    } else {
                        // The message carries the server's own values, for example code=500
                        // msg=error.
                        failureInvoke("获取失败 code=${baseResBean.code} msg=${baseResBean.msg}")
                        HLog.d(
                            TAG, "我的课程列表失败，code：${baseResBean.code}" +
                                    ",msg:${baseResBean.msg}"
                        )
                    }
                }

                // Failures reported by the base request itself use the same message format as a
                // body with a code other than 200.
                override fun failedCallBack(code: Int, msg: String) {
                    failureInvoke("获取失败 code=${code} msg=${msg}")
                    HLog.d(TAG, "我的课程列表失败，code：$code" + ",msg:$msg")
                }
            })
    }

    /**
     * 获取课程详情
     */
    fun getCourseDetailInfo(
        courseNo: String,
        courseType: Int,
        isShare: Boolean,
        callback: (CourseLibEntity) -> Unit,
        failedCallback : (code: Int, msg: String) -> Unit
    ) {
        // Unlike the list call, this one uses a fixed path and sends the user id, course type and
        // share flag in the bean.
        val courseDetailReq = CourseDetailReq(
            courseNo = courseNo,
            courseType = courseType,
            userId = ClassRoomConfig.getInstance().userId,
            isShare = isShare,
        )
        HLog.d(TAG,"课程详情请求：url： /course/api/v1/course/detail, bean: $courseDetailReq")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            "/course/api/v1/course/detail",
            courseDetailReq,
            object :
                BaseRequestCallBack<CourseDetailResBean>() {
                override fun successCallBack(baseResBean: CourseDetailResBean) {
                    // A 200 body without data is sent to failedCallback, so callback only ever
                    // gets a non-null entity.
                    if (baseResBean.code == 200 && baseResBean.data != null) {
                        callback(baseResBean.data!!)
                    } else {
                        failedCallback(baseResBean.code, baseResBean.msg)
                        HLog.d(
                            TAG, "分享给我的课程列表失败，code：${baseResBean.code}" +
                                    ",msg:${baseResBean.msg}"
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    failedCallback(code, msg)
                    HLog.d(TAG, "分享给我的课程列表失败，code：$code" + ",msg:$msg")
                }
            })
    }

}

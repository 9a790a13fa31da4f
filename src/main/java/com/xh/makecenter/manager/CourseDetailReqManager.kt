/*
 * Wraps three course-service requests as callback functions. Each builds a relative URL, logs it,
 * and sends it through HttpBusinessBaseReq.baseHttpBusinessRequest with a typed
 * BaseRequestCallBack. Each callback path ends in one call of the caller's success or failure
 * lambda. A response succeeds only when the parsed CommonResBean is non-null and its code is 200;
 * a null bean, any other code, or a transport failure goes to failureInvoke with a string. Where
 * the shared CommonDialogHelper progress dialog is shown, both callbacks hide it.
 */
package com.xh.makecenter.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.makecenter.bean.ErrorMessageBean
import com.xh.makecenter.bean.ErrorMessageContent
import com.xh.makecenter.bean.RefreshLectureReqBean
import com.xh.networkclient.HttpRequest
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.stu.bean.result.CommonResBean

object CourseDetailReqManager {
    private const val TAG = "CourseDetailReqManager"

    /**
     * 查看课程详情
     * @param courseNo String
     * @param courseType Int
     * @param successInvoke Function1<CourseLibEntity, Unit>
     * @param failureInvoke Function1<String, Unit>
     */
    fun getCourseDetail(courseNo: String, courseType: Int, successInvoke: (CourseLibEntity) -> Unit, failureInvoke: (String) -> Unit) {
        // Parameters are inserted as given, and isShare and markUpdate are fixed; courseNo "C1"
        // with courseType 2 gives courseNo=C1&courseType=2&isShare=false&markUpdate=true.
        val url = "/course/api/v1/course/detail?courseNo=$courseNo&courseType=$courseType&isShare=false&markUpdate=true"
        HLog.d(TAG, "查看课程/讲次详情 请求url=$url")
        // Unlike the other two requests, this one shows no progress dialog, so neither callback
        // hides one.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url, null,
            object : com.xh.common.http.BaseRequestCallBack<CommonResBean<CourseLibEntity>>() {

                override fun successCallBack(resBean: CommonResBean<CourseLibEntity>?) {
                    HLog.d(TAG, "查看课程/讲次详情 successCallBack: resBean=$resBean")
                    // Both checks are needed: a non-null bean with a code other than 200 still
                    // counts as a failure.
                    if (resBean != null && resBean.code == 200) {
                        successInvoke.invoke(resBean.getData())
                    } else {
                        logPrint("查看课程/讲次详情", resBean?.code, resBean?.msg)
                        // If resBean is null, resBean?.msg.toString() yields the text "null", so
                        // the lambda always gets a non-null string.
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msg: String?) {
                    logPrint("查看课程/讲次详情", errorCode, msg)
                    // A missing transport message becomes an empty string.
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 批量更新讲次
     * @param reqBean RefreshLectureReqBean
     * @param successInvoke Function0<Unit>
     * @param failureInvoke Function1<String, Unit>
     */
    fun postRefreshLecture(reqBean: RefreshLectureReqBean, successInvoke: () -> Unit, failureInvoke: (String) -> Unit) {
        val url = "/course/api/v1/share/refresh"
        HLog.d(TAG, "批量更新讲次 请求url=$url reqBean=$reqBean")
        // Both callbacks below hide this dialog, so success, a business error and a transport
        // failure all close it.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object : com.xh.common.http.BaseRequestCallBack<CommonResBean<Any>>() {

                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "批量更新讲次 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean != null && resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("批量更新讲次", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("批量更新讲次", errorCode, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 分页查询报错消息列表
     * @param read Boolean 是否已查阅
     * @param page Int
     * @param successInvoke Function3<Long?, List<ErrorMessageContent>?, Int, Unit>
     * @return Unit
     */
    fun queryErrorMessage(
        page: Int,
        read: Boolean,
        successInvoke: (totalNum: Long?, List<ErrorMessageContent>?, Int) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // read is sent as 1 or 0, size is fixed at 20, and messageTypes at 0; page=2 with
        // read=true gives ...page=2&size=20&userId=...&read=1.
        val url = "/course/api/v1/message?messageTypes=0&page=$page&size=20&userId=${ClassRoomConfig.getInstance().userId}&read=${if (read) 1 else 0}"
        HLog.d(TAG, "分页查询报错消息列表 请求url=$url")
        // The dialog is shown only for pages other than 0, but both callbacks call hideProgress
        // whatever the page.
        if (page != 0) {
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url, null,
            object : com.xh.common.http.BaseRequestCallBack<CommonResBean<ErrorMessageBean>>() {

                override fun successCallBack(resBean: CommonResBean<ErrorMessageBean>?) {
                    HLog.d(TAG, "分页查询报错消息列表 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean != null && resBean.code == 200) {
                        // totalElements and content are null when data is null; the requested page
                        // is passed back unchanged with the result.
                        successInvoke.invoke(resBean.data?.totalElements,resBean.data?.content, page)
                    } else {
                        logPrint("分页查询报错消息列表", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("分页查询报错消息列表", errorCode, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * Shared failure logger at debug level; code is null when the response bean itself was null.
     */
    private fun logPrint(content: String, code: Int?, msg: String?) {
        HLog.d(TAG, "$content 失败 code=$code, msg=$msg")
    }

}

/*
 * Sends each course-center request for courses, lectures, help documents and error messages, and
 * turns every reply into a call to one of two lambdas supplied by the caller. Each method builds a
 * relative URL, logs it, and passes the URL, HTTP method and body to
 * HttpBusinessBaseReq.baseHttpBusinessRequest with an anonymous BaseRequestCallBack. The reply
 * counts as success only when the CommonResBean is non-null and its code is 200; any other reply
 * and any transport failure go to the failure lambda, and logPrint logs them. The edit and create
 * methods share one global progress dialog from CommonDialogHelper: they show it before sending
 * and hide it in both callbacks before calling back. The message and status queries never touch
 * that dialog.
 */
package com.xh.makecenter.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makecenter.bean.CopyCourseAndLecture
import com.xh.makecenter.bean.CourseItem
import com.xh.makecenter.bean.CreateCourseReqBean
import com.xh.makecenter.bean.CreateCourseResBean
import com.xh.makecenter.bean.CreateLectureReqBean
import com.xh.makecenter.bean.CreateLectureResBean
import com.xh.makecenter.bean.EditCourseReqBean
import com.xh.makecenter.bean.EditLectureReqBean
import com.xh.makecenter.bean.HelpData
import com.xh.makecenter.bean.MoveLectureReqBean
import com.xh.makecenter.bean.RecycleCourseLectureReqBean
import com.xh.makecenter.bean.SetupCourseLectureWeight
import com.xh.makecenter.bean.StatusResData
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

/**
 * 制作中心课程/讲次相关的网络请求
 */

object MakeCenterReqManager {
    /**
     * Tag for every HLog line written here, including the failure lines from logPrint, so all
     * output of this object can be filtered together.
     */
    private const val TAG = "MakeCenterReqManager"

    /**
     * 创建课程的网络请求
     */
    fun createCourse(
        reqBean: CreateCourseReqBean,
        successInvoke: (CreateCourseResBean?) -> Unit, failureInvoke: (String) -> Unit
    ) {
        // The pattern has no placeholder, so the URL is always the bare create-course path. The
        // user id passed in does not appear in the result.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/course",
            ClassRoomConfig.getInstance().userId
        )
        HLog.d(TAG, "创建课程 请求url=$url reqBean=$reqBean")

        // Shown before the request starts. Each callback below hides it, so the dialog closes
        // once, whichever way the request ends.
        CommonDialogHelper.getInstance().showProgress()
        // The empty first argument and the POST method are passed as they stand. The request bean
        // is the body, and the response is read as a CommonResBean wrapping the created course.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<CreateCourseResBean?>>() {
                // Reached when a response was parsed. The body's own code still decides the
                // outcome: only 200 counts as success, so a parsed error reply goes to the failure
                // branch.
                override fun successCallBack(baseResultBean: CommonResBean<CreateCourseResBean?>?) {
                    HLog.d(TAG, "创建课程 successCallBack: resBean=$baseResultBean")
                    // Hidden before either lambda runs, so a dialog or screen the caller opens
                    // from its callback is not covered by the spinner.
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        // The data may be null even when the code is 200, so the success lambda
                        // must accept null.
                        successInvoke.invoke(baseResultBean.getData())
                    } else {
                        logPrint("创建课程", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                // Transport-level failure: no usable body was received. The spinner is still
                // hidden so the UI does not stay blocked.
                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("创建课程", code, msg)
                    // A null message becomes an empty string, so the caller always gets a non-null
                    // String here.
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 编辑课程的网络请求
     */
    fun editCourse(
        courseNo: String,
        reqBean: EditCourseReqBean, successInvoke: () -> Unit, failureInvoke: (String) -> Unit
    ) {
        // courseNo is placed into the path. For example, "C1" gives "/course/api/v1/course/C1",
        // and the PATCH below updates that course.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/course/%s",
            courseNo
        )
        HLog.d(TAG, "编辑课程 请求url=$url reqBean=$reqBean")

        CommonDialogHelper.getInstance().showProgress()
        // PATCH with the edit bean as body. The payload is typed Any? and never read, because only
        // the code matters for the outcome.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PATCH, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "编辑课程 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    // As in createCourse, any non-200 code, or a null bean, is reported as a
                    // failure with the server's message.
                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("编辑课程", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("编辑课程", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 创建讲次的网络请求
     */
    fun createLecture(
        reqBean: CreateLectureReqBean,
        successInvoke: (CreateLectureResBean?) -> Unit, failureInvoke: (String) -> Unit
    ) {
        // As in createCourse, the format string has no placeholder, so the URL is the fixed
        // create-lecture path.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/lecture",
            ClassRoomConfig.getInstance().userId
        )
        HLog.d(TAG, "创建讲次 请求url=$url reqBean=$reqBean")

        CommonDialogHelper.getInstance().showProgress()
        // POST with the lecture request as body. On code 200 the success lambda gets the
        // possibly-null created-lecture data.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<CreateLectureResBean?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<CreateLectureResBean?>?) {
                    HLog.d(TAG, "创建讲次 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke(baseResultBean.getData())
                    } else {
                        logPrint("创建讲次", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("创建讲次", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 编辑讲次的网络请求
     */
    fun editLecture(
        courseNo: String,
        reqBean: EditLectureReqBean, successInvoke: () -> Unit, failureInvoke: (String) -> Unit
    ) {
        // The parameter named courseNo fills the lecture path. For example, "L9" gives
        // "/course/api/v1/lecture/L9".
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/lecture/%s",
            courseNo
        )
        HLog.d(TAG, "编辑讲次 请求url=$url reqBean=$reqBean")

        CommonDialogHelper.getInstance().showProgress()
        // Same PATCH pattern as editCourse, but against the lecture path. Success carries no data.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PATCH, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "编辑讲次 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("编辑讲次", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("编辑讲次", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 删除讲和课
     */
    fun deleteCourseLecture(
        reqBean: RecycleCourseLectureReqBean,
        successInvoke: () -> Unit, failureInvoke: (String?) -> Unit
    ) {
        // A fixed path with no id in it. The courses and lectures to act on travel only in the
        // POST body.
        val url = "/course/api/v1/course/recycle"
        HLog.d(TAG, "删除课程和讲次 请求url=$url reqBean=$reqBean")

        CommonDialogHelper.getInstance().showProgress() // 显示菊花
        // Recycling uses POST, not DELETE, with the request bean as the body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "删除课程和讲次 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("删除课程和讲次", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("删除课程和讲次", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 获取课程帮助文档
     */
    fun getCourseHelp(
        successInvoke: (List<HelpData>) -> Unit,
        failureInvoke: (String?) -> Unit
    ) {
        // A fixed path with no user id. The help list does not depend on who is signed in, as far
        // as this URL shows.
        val url = "/course/api/v1/course/help"
        HLog.d(TAG, "获取帮助信息 请求url=$url")

        CommonDialogHelper.getInstance().showProgress() // 显示菊花
        // GET with a null body. The response is read directly as a list of HelpData.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<CommonResBean<List<HelpData>>>() {
                override fun successCallBack(baseResultBean: CommonResBean<List<HelpData>>?) {
                    HLog.d(TAG, "获取帮助信息 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        // The list from getData() is passed through as it is, with no filtering or
                        // copying.
                        successInvoke.invoke(baseResultBean.getData())
                    } else {
                        logPrint("获取帮助信息", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("获取帮助信息", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 获取所有课程的列表
     */
    fun getCourseListForMoveLecture(
        successInvoke: (List<CourseItem?>?) -> Unit,
        failureInvoke: (String?) -> Unit
    ) {
        // The user id from the ClassRoomConfig singleton fills the path. For example, user 42
        // gives "/course/api/v1/course/list/userId/42", so the list is that user's courses.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/course/list/userId/%s",
            ClassRoomConfig.getInstance().userId
        )
        HLog.d(TAG, "查询我的全部课程 请求url=" + url)

        CommonDialogHelper.getInstance().showProgress() // 显示菊花
        // The callback type allows a null wrapper, and both the list and its items may be null,
        // which matches the success lambda's List<CourseItem?>? parameter.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<CommonResBean<List<CourseItem?>>?>() {
                override fun successCallBack(baseResultBean: CommonResBean<List<CourseItem?>>?) {
                    HLog.d(TAG, "查询我的全部课程 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        // The caller gets the list unchanged, null included, and must handle
                        // empty, null or null-item lists itself.
                        successInvoke.invoke(baseResultBean.getData())
                    } else {
                        logPrint("查询我的全部课程", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    logPrint("查询我的全部课程", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 移动讲次至课程
     */
    fun moveLectureToCourse(
        reaBean: MoveLectureReqBean,
        successInvoke: () -> Unit, failureInvoke: (String) -> Unit
    ) {
        // The source and target of the move are named only by the POST body. The path is fixed.
        val url = "/course/api/v1/course/move_lecture"
        HLog.d(TAG, "移动讲次至课程 请求url=$url reaBean=$reaBean")

        CommonDialogHelper.getInstance().showProgress() // 显示菊花
        // The success lambda takes no data, so a caller that needs the new layout must fetch it
        // again, for example with getCourseListForMoveLecture.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, reaBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "移动讲次至课程 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("移动讲次至课程", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("移动讲次至课程", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * 复制课程/讲次
     */
    fun copyCourseAndLecture(
        reaBean: CopyCourseAndLecture,
        successInvoke: () -> Unit, failureInvoke: (String) -> Unit
    ) {
        // The copy endpoint takes its whole description, covering both courses and lectures, from
        // the CopyCourseAndLecture body.
        val url = "/course/api/v1/course/copy"
        HLog.d(TAG, "复制课程和讲次 请求url=$url reaBean=$reaBean")

        CommonDialogHelper.getInstance().showProgress() // 显示菊花
        // Same POST, spinner and 200-check pattern as moveLectureToCourse. Only the path, the body
        // type and the log label differ.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, reaBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "复制课程和讲次 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("复制课程和讲次", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("复制课程和讲次", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * 设置课程和讲次的权重
     */
    fun setupCourseLectureWeight(
        reaBean: SetupCourseLectureWeight,
        successInvoke: () -> Unit, failureInvoke: (String) -> Unit
    ) {
        // The weights, and which courses or lectures they apply to, come from the
        // SetupCourseLectureWeight body. The path is fixed.
        val url = "/course/api/v1/course/weight/setup"
        HLog.d(TAG, "设置课程及讲次的权重 请求url=$url reaBean=$reaBean")

        CommonDialogHelper.getInstance().showProgress() // 显示菊花
        // A reply other than code 200 returns the server's message to the caller, so it can show
        // why the weights were not saved.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, reaBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "设置课程及讲次的权重 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("设置课程及讲次的权重", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("设置课程及讲次的权重", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * 日志打印
     */
    fun logPrint(content: String, code: Int?, msg: String?) {
        HLog.d(TAG, "$content 失败 code=$code, msg=$msg")
    }

    /**
     * Body for setErrorMessageRead. The ids are sent as a single string field, not as a list.
     */
    data class ErrorMessageReadBean(var messageIds: String?)

    /**
     * 查询我的未读报错数量
     */
    fun queryMyErrorMessageNum(
        successInvoke: (Int) -> Unit,
        failureInvoke: (String?) -> Unit
    ) {
        /**
         * The user id fills the path, and the query string is appended after formatting. For user
         * 42 the URL is "/course/api/v1/message/count/userId/42?messageTypes=0&read=0".
         */
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/message/count/userId/%s",
            ClassRoomConfig.getInstance().userId
        ) + "?messageTypes=0&read=0"
        HLog.d(TAG, "统计报错的数量 请求url=$url")

        /**
         * No progress dialog is shown in this method or the next two, so they can run in the
         * background without blocking the screen.
         */
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<CommonResBean<Int?>?>() {
                override fun successCallBack(baseResultBean: CommonResBean<Int?>?) {
                    HLog.d(TAG, "统计报错的数量 successCallBack: resBean=$baseResultBean")

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        // A 200 reply with null data counts as zero, so the caller always gets an
                        // Int. A badge would then show no unread errors.
                        successInvoke.invoke(baseResultBean.getData() ?: 0)
                    } else {
                        logPrint("统计报错的数量", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("统计报错的数量", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * 标记消息为已读
     */
    fun setErrorMessageRead(
        messageIds: Long?,
        successInvoke: () -> Unit,
        failureInvoke: (String?) -> Unit
    ) {
        // String.format gets no arguments here, so the URL is just the fixed read-marking path.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/message/read"
        )
        HLog.d(TAG, "标记消息为已读 请求url=$url")

        // The single Long id is turned into text and wrapped in ErrorMessageReadBean as the PATCH
        // body. For example, 15 is sent as messageIds "15".
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PATCH, url,
            ErrorMessageReadBean(messageIds.toString()),
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                // Like the count query, this callback hides no dialog, because none was shown.
                override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                    HLog.d(TAG, "标记消息为已读 successCallBack: resBean=$baseResultBean")

                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("标记消息为已读", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("标记消息为已读", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }


    /**
     * 查询课程/讲次是否创建完成
     * courseType 课程或讲次的类型（0为课程，其余按讲次处理）
     * 课程：状态为 doing 时回调失败，否则回调成功
     * 讲次：状态不为 doing 且有 classroomId 时回调 classroomId，否则回调失败
     */
    fun queryCourseLectureStatus(
        courseNo: String,
        courseType: Int,
        flowType: Int,
        successInvoke: (String?) -> Unit, failureInvoke: (String?) -> Unit
    ) {
        // The parameters are joined into the query string as raw text. For example, courseNo "C1",
        // courseType 0 and flowType 2 give
        // "/course/api/v1/course/status?courseNo=C1&courseType=0&flowType=2".
        var url = "/course/api/v1/course/status" + "?courseNo=" + courseNo + "&courseType=" + courseType + "&flowType=" + flowType
        HLog.d(TAG, "查询课程/讲次状态 请求url=$url")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<CommonResBean<StatusResData?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<StatusResData?>?) {
                    HLog.d(TAG, "查询课程/讲次状态 successCallBack: resBean=$baseResultBean")

                    // The status rules below apply only to a 200 reply. Any other code, or a null
                    // bean, goes to the failure lambda with the server's message.
                    if (baseResultBean != null && baseResultBean.getCode() == 200) {
                        // For a course, a null data object or a null status is not "doing", so it
                        // reaches the success lambda with an empty string. For a lecture, null
                        // data makes classroomId empty, so it reaches the failure lambda.
                        if (0 == courseType) {
                            // 课程
                            if (TextUtils.equals("doing", baseResultBean.getData()?.status)) {
                                // 课程仍在执行中
                                failureInvoke.invoke("课程创建中，请稍后再试～")
                            } else {
                                // 课程不在执行中
                                successInvoke.invoke("")
                            }
                        } else {
                            // 讲次
                            if (TextUtils.equals(
                                    "doing",
                                    baseResultBean.getData()?.status
                                ) || TextUtils.isEmpty(baseResultBean.getData()?.classroomId)
                            ) {
                                // 讲次仍在执行中，或者还没有 classroomId
                                failureInvoke.invoke("讲次创建中，请稍后再试～")
                            } else {
                                // 讲次不在执行中且已有 classroomId
                                successInvoke.invoke(baseResultBean.getData()!!.classroomId)
                            }
                        }
                    } else {
                        // This failure path passes the server's message, not the fixed "please try
                        // later" texts, so the caller can tell a status that is still "doing" from
                        // a failed query.
                        logPrint("查询课程/讲次状态", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                // A transport failure gives the failure lambda the raw message, or an empty string
                // if that is null. It never gives the fixed "still creating" text.
                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询课程/讲次状态", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }
}

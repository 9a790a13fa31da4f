/*
 * Sends course-sharing, school and user search, and collect-cancel requests to the course service
 * through HttpBusinessBaseReq. Each public method follows the same steps: it logs the request,
 * shows the progress dialog from CommonDialogHelper.getInstance(), and issues one POST or GET. Its
 * callback then hides that dialog before calling the caller's success or failure lambda. A reply
 * counts as success only when it is non-null and its code is 200. Any other reply, and any
 * transport failure, goes to failureInvoke with a message string.
 */
package com.xh.makecenter.manager

import android.net.Uri
import android.text.TextUtils
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makecenter.bean.CancelCollectCourseReqBean
import com.xh.makecenter.bean.CancelShareCourseReqBean
import com.xh.makecenter.bean.QuerySchoolResBean
import com.xh.makecenter.bean.QueryTeacherResBean
import com.xh.makecenter.bean.ShareCourseReqBean
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean

/**
 *  @description：创建、取消分享课件请求管理类
 *
 */
object ShareCourseReqManager {

    /**
     * Log tag shared by every request and failure line written by this object.
     */
    private const val TAG = "ShareCourseReqManager"

    /**
     * 创建分享
     */
    fun postShareCourseLecture(
        reqBean: ShareCourseReqBean, successInvoke: (joinUserId: String) -> Unit, failureInvoke: (msg: String) -> Unit
    ) {
        HLog.d(TAG, "创建分享 请求url=/course/api/v1/share/course reqBean=$reqBean")
        // The dialog is shown before the request starts, and both callback paths hide it first
        // thing, so the indicator stays up for the whole round trip.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            "/course/api/v1/share/course",
            reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "创建分享 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Success needs both a non-null body and code 200; the early return keeps the
                    // failure path below from also running.
                    baseResultBean?.let {
                        if (it.code == 200) {
                            // The caller's lambda gets the request's tags value, not anything read
                            // from the response body.
                            successInvoke.invoke(reqBean.tags)
                            return
                        }
                    }
                    // Reached for a null body or any non-200 code. With a null body, code and msg
                    // are null, and the template below turns msg into the text "null".
                    logPrint("创建分享", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }

                // Transport-level failure: no response body is available, only the code and
                // message given by the callback.
                override fun failedCallBack(code: Int, errorMsg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("创建分享", code, errorMsg)
                    // A null errorMsg becomes an empty string, so failureInvoke always receives a
                    // non-null String.
                    failureInvoke.invoke(errorMsg ?: "")
                }

            })
    }

    /**
     * 取消分享
     */
    fun cancelShareCourseLecture(
        reqBean: CancelShareCourseReqBean,
        successInvoke: (cancelBean: CancelShareCourseReqBean) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        HLog.d(TAG, "取消分享 请求url=/course/api/v1/share/cancel reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        // Same flow as creating a share, but posted to the cancel endpoint with the cancel bean as
        // body.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            "/course/api/v1/share/cancel",
            reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "取消分享 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    baseResultBean?.let {
                        if (it.code == 200) {
                            // The same request bean is passed back unchanged to the success
                            // lambda; the response body is not read.
                            successInvoke.invoke(reqBean)
                            return
                        }
                    }
                    logPrint("取消分享", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }

                override fun failedCallBack(code: Int, errorMsg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("取消分享", code, errorMsg)
                    failureInvoke.invoke(errorMsg ?: "")
                }

            })
    }

    /**
     *  分页查询学校列表
     */
    fun querySchoolList(
        name: String = "",
        schoolIds: String = "",
        successInvoke: (resBean: QuerySchoolResBean) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // Fixed first page of up to 1000 schools, filtered by the stage types from
        // MakeFilterHelper.getGradeStageTypes().
        val baseSchoolUrl =
            "/course/api/v1/share/search/school?page=0&size=1000" + "&stage=" + MakeFilterHelper.getGradeStageTypes()

        val urlSb = StringBuilder(baseSchoolUrl)
        // Optional filters are appended only when non-empty. The name is percent-encoded, so a
        // value such as "A&B" is sent as "A%26B" and cannot split the query.
        if (!TextUtils.isEmpty(name)) {
            urlSb.append("&name=${Uri.encode(name)}")
        }
        if (!TextUtils.isEmpty(schoolIds)) {
            // schoolIds is appended without encoding, so it must already be URL-safe in the form
            // the server expects.
            urlSb.append("&schoolIds=$schoolIds")
        }

        HLog.d(TAG, "分页查询学校列表 请求url=$urlSb")
        CommonDialogHelper.getInstance().showProgress()
        // GET with a null body: every parameter travels in the URL built above.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            urlSb.toString(),
            null,
            object : BaseRequestCallBack<CommonResBean<QuerySchoolResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<QuerySchoolResBean>?) {
                    HLog.d(TAG, "分页查询学校列表 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    baseResultBean?.let {
                        if (it.code == 200) {
                            // On code 200 the response's data payload is passed straight to the
                            // caller.
                            successInvoke.invoke(it.data)
                            return
                        }
                    }
                    logPrint("分页查询学校列表", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }

                override fun failedCallBack(code: Int, errorMsg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("分页查询学校列表", code, errorMsg)
                    failureInvoke.invoke(errorMsg ?: "")
                }

            })
    }

    /**
     *  分页检索用户列表
     */
    fun queryTeacherList(
        page: Int,
        keyword: String,
        successInvoke: (resBean: QueryTeacherResBean) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // The caller chooses page and size is fixed at 1000. The keyword parameter is always added
        // and encoded, so for example "Li Ming" is sent as "Li%20Ming".
        val baseTeacherUrl = "/course/api/v1/join/query/user?page=$page&size=1000&keyword=${Uri.encode(keyword)}"
        HLog.d(TAG, "分页检索用户列表 请求url=$baseTeacherUrl")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            baseTeacherUrl,
            null,
            object : BaseRequestCallBack<CommonResBean<QueryTeacherResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<QueryTeacherResBean>?) {
                    HLog.d(TAG, "分页检索用户列表 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    baseResultBean?.let {
                        if (it.code == 200) {
                            // The response's data payload goes to the caller, as in the school
                            // query.
                            successInvoke.invoke(it.data)
                            return
                        }
                    }
                    logPrint("分页检索用户列表", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }

                override fun failedCallBack(code: Int, errorMsg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("分页检索用户列表", code, errorMsg)
                    failureInvoke.invoke(errorMsg ?: "")
                }

            })
    }

    /**
     * 取消收藏
     */
    fun cancelCollectCourseLecture(
        reqBean: CancelCollectCourseReqBean, successInvoke: () -> Unit, failureInvoke: (msg: String) -> Unit
    ) {
        HLog.d(TAG, "取消收藏 请求url=/course/api/v1/collect/cancel/course reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            "/course/api/v1/collect/cancel/course",
            reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "取消收藏 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    baseResultBean?.let {
                        if (it.code == 200) {
                            // Nothing from the request or response is passed on success.
                            successInvoke.invoke()
                            return
                        }
                    }
                    logPrint("取消收藏", baseResultBean?.code, baseResultBean?.msg)
                    // Failure text comes from the server msg field, or the text "null" when the
                    // body itself was null.
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }

                override fun failedCallBack(code: Int, errorMsg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("取消收藏", code, errorMsg)
                    failureInvoke.invoke(errorMsg ?: "")
                }

            })
    }

    /**
     * Writes failure details only. For example, logPrint("取消收藏", 500, "err") writes "取消收藏 失败
     * code=500, msg=err", and null code or msg values print as "null".
     */
    private fun logPrint(content: String, code: Int?, msg: String?) {
        HLog.d(TAG, "$content 失败 code=$code, msg=$msg")
    }

}

/*
 * Wraps three co-create teacher requests to the course service: listing a course's teachers,
 * inviting one, and removing one. Each function logs its URL and body, shows the shared
 * CommonDialogHelper progress dialog, and sends the request through
 * HttpBusinessBaseReq.baseHttpBusinessRequest. Both callbacks hide the dialog before calling back.
 * Only a non-null CommonResBean with code 200 reaches successInvoke. A null bean, another code, or
 * a transport failure reaches failureInvoke with a string message.
 */
package com.xh.makecenter.manager

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.makecenter.bean.CreateTeacherBean
import com.xh.makecenter.bean.InviteTeacherReqBean
import com.xh.makecenter.bean.RemoveTeacherReqBean
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

object CreateTeacherReqManager {
    private const val TAG = "CreateTeacherReqManager"

    /**
     * 查询课程的共创教师列表
     * @param courseNo String
     * @param successInvoke Function1<List<CreateTeacherBean>?, Unit>
     * @param failureInvoke Function1<String, Unit>
     */
    fun queryCreateTeacherList(courseNo: String, successInvoke: (List<CreateTeacherBean>?) -> Unit, failureInvoke: (String) -> Unit) {
        // courseNo becomes a path segment; with %s the locale does not alter the text, so "C1"
        // gives /course/api/v1/co_create/course/C1.
        val url = String.format(Locale.getDefault(), "/course/api/v1/co_create/course/%s", courseNo)
        HLog.d(TAG, "查询课程的共创教师列表 请求url=$url")
        // Shown before the request is sent; every callback path below hides it again.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url, null,
            object : com.xh.common.http.BaseRequestCallBack<CommonResBean<List<CreateTeacherBean>>>() {

                override fun successCallBack(resBean: CommonResBean<List<CreateTeacherBean>>?) {
                    HLog.d(TAG, "查询课程的共创教师列表 successCallBack: resBean=$resBean")
                    // Called before either lambda runs, so a lambda that throws cannot leave the
                    // progress dialog open.
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean != null && resBean.code == 200) {
                        // The list can be null when the bean carries no data, which the nullable
                        // success parameter allows.
                        successInvoke.invoke(resBean.getData())
                    } else {
                        logPrint("查询课程的共创教师列表", resBean?.code, resBean?.msg)
                        // A null bean makes this the text "null", since toString on a null String?
                        // returns "null".
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("查询课程的共创教师列表", errorCode, msg)
                    // A null transport message is replaced by an empty string so failureInvoke
                    // never receives null.
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 新增课程的共创教师
     * @param reqBean InviteTeacherReqBean
     * @param successInvoke Function0<Unit>
     * @param failureInvoke Function1<String, Unit>
     */
    fun inviteCreateTeacher(reqBean: InviteTeacherReqBean, successInvoke: () -> Unit, failureInvoke: (String) -> Unit) {
        // No course number appears in this URL; everything the server needs travels in reqBean as
        // the POST body.
        val url = "/course/api/v1/join/create"
        HLog.d(TAG, "新增课程的共创教师 请求url=$url reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object : com.xh.common.http.BaseRequestCallBack<CommonResBean<Any>>() {

                // The response data is typed Any and never read; success carries no payload, only
                // the 200 code check.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "新增课程的共创教师 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean != null && resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        logPrint("新增课程的共创教师", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("新增课程的共创教师", errorCode, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * 移除课程的共创教师
     * @param courseNo String
     * @param reqBean RemoveTeacherReqBean
     * @param successInvoke Function0<Unit>
     * @param failureInvoke Function1<String, Unit>
     */
    fun removeCreateTeacher(courseNo: String, reqBean: RemoveTeacherReqBean, successInvoke: () -> Unit, failureInvoke: (String) -> Unit) {
        // The course goes in the path and reqBean in the POST body, so both must refer to the same
        // course.
        val url = String.format(Locale.getDefault(), "/course/api/v1/co_create/course/%s/remove", courseNo)
        HLog.d(TAG, "移除课程的共创教师 请求url=$url reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object : com.xh.common.http.BaseRequestCallBack<CommonResBean<Any>>() {

                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "移除课程的共创教师 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean != null && resBean.code == 200) {
                        // The lambda takes no arguments, so a caller that needs the updated list
                        // must run queryCreateTeacherList again.
                        successInvoke.invoke()
                    } else {
                        logPrint("移除课程的共创教师", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("移除课程的共创教师", errorCode, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    /**
     * Failure logger shared by all three requests; code is null when the response bean was null
     * rather than rejected.
     */
    private fun logPrint(content: String, code: Int?, msg: String?) {
        HLog.d(TAG, "$content 失败 code=$code, msg=$msg")
    }

}

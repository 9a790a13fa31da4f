/*
 * Wraps three invite-related HTTP calls (counting unhandled invites, agreeing to or refusing one
 * invite, and listing the user's invites), each sending a request through HttpBusinessBaseReq and
 * reporting back through a success lambda or a failure lambda. The current user's id comes from
 * ClassRoomConfig. Every callback treats only a response code of 200 as success, and sends any
 * other code or transport failure to the failure lambda. The agree/refuse and list calls show the
 * shared progress dialog from CommonDialogHelper before the request and hide it in both callbacks.
 */
package com.xh.makecenter.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.errorLogPrint
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.makecenter.bean.InviteMessageContent
import com.xh.makecenter.bean.InviteMessageResBean
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

/**
 * A stateless singleton, so its methods can be called from anywhere and keep no data between
 * calls.
 */
object InviteReqManager {

    private const val TAG = "InviteReqManager"

    /**
     * 统计多少个待办工单数：邀请共创
     */
    fun queryMyUnhandledInviteMessage(
        successInvoke: (waitInviteNum: Int) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        // The user id is read when the call is made, so a later change in ClassRoomConfig affects
        // only later requests.
        val urlPath =
            "/course/api/v1/join/count/unhandled?userId=${ClassRoomConfig.getInstance().userId}"
        HLog.d(TAG, "统计我的待办工单数（邀请共创） 请求url=$urlPath")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            urlPath,
            null,
            object : BaseRequestCallBack<CommonResBean<Int>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Int>?) {
                    HLog.d(TAG, "统计我的待办工单数（邀请共创） successCallBack: resBean=$baseResultBean")
                    // A null response body fails this check and goes to the else branch.
                    if (baseResultBean?.code == 200) {
                        // A 200 response with no data counts as zero pending invites rather than
                        // as a failure.
                        val waitInviteNum = baseResultBean.data ?: 0
                        successInvoke.invoke(waitInviteNum)
                    } else {
                        errorLogPrint(
                            TAG, "统计我的待办工单数（邀请共创）",
                            baseResultBean?.code, baseResultBean?.msg
                        )
                        // The message goes through toString() on a nullable value, so a missing
                        // body or message still produces a String for the failure lambda.
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    errorLogPrint(TAG, "统计我的待办工单数（邀请共创）", code, msg)
                    // A transport failure with no message passes an empty string, so failureInvoke
                    // always receives non-null text.
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 同意邀请 / 拒绝邀请
     */
    fun agreeOrRefuseInvite(
        isAgree: Boolean,
        joinId: Int,
        successInvoke: (isAgree: Boolean) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        // The path differs only in its last segment, so joinId 42 with isAgree true gives
        // "/course/api/v1/join/42/agree", and with false gives "/course/api/v1/join/42/refuse".
        val urlPath = String.format(
            Locale.getDefault(),
            if (isAgree) "/course/api/v1/join/%s/agree" else "/course/api/v1/join/%s/refuse",
            joinId
        )
        HLog.d(TAG, "同意邀请 / 拒绝邀请 请求url=$urlPath")
        // 先显示加载框
        CommonDialogHelper.getInstance().showProgress()

        // The request carries no body, because the join id and the action are both in the URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PATCH,
            urlPath,
            null,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
                    HLog.d(
                        TAG,
                        "${if (isAgree) "同意邀请" else "拒绝邀请"} successCallBack: resBean=$baseResultBean"
                    )
                    // 隐藏加载框
                    CommonDialogHelper.getInstance().hideProgress()
                    // The success lambda gets back the same isAgree value, so one handler can tell
                    // which action finished.
                    if (baseResultBean?.code == 200) {
                        successInvoke.invoke(isAgree)
                    } else {
                        errorLogPrint(
                            TAG, "${if (isAgree) "同意邀请" else "拒绝邀请"}",
                            baseResultBean?.code, baseResultBean?.msg
                        )
                        failureInvoke.invoke("${baseResultBean?.msg}")
                    }
                }

                // The progress dialog is hidden here too, so it is hidden on every path after
                // being shown above.
                override fun failedCallBack(code: Int, msg: String?) {
                    // 隐藏加载框
                    CommonDialogHelper.getInstance().hideProgress()
                    errorLogPrint(TAG, "${if (isAgree) "同意邀请" else "拒绝邀请"}", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 分页查询我的邀请列表
     * @param isRefresh 为 true 时不显示加载框
     */
    fun queryMyInviteMessageList(
        isRefresh: Boolean,
        successInvoke: (inviteList: List<InviteMessageContent>?) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        var urlPath = String.format(
            Locale.getDefault(),
            "/course/api/v1/join/query/userId/%s",
            ClassRoomConfig.getInstance().userId
        )
        // page 页数，从0开始
        // size 每页行数
        urlPath += "?page=0&size=1000"
        HLog.d(TAG, "分页查询我的邀请列表 请求url=$urlPath")
        // A refresh skips showing the dialog, but both callbacks still call hideProgress.
        if (!isRefresh) {
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            urlPath,
            null,
            object : BaseRequestCallBack<CommonResBean<InviteMessageResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<InviteMessageResBean>?) {
                    HLog.d(TAG, "分页查询我的邀请列表 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResultBean?.code == 200) {
                        // The content list may be null and is passed on unchanged, so callers must
                        // handle a null list.
                        val inviteMessageList = baseResultBean.data?.content
                        successInvoke.invoke(inviteMessageList)
                    } else {
                        errorLogPrint(
                            TAG, "分页查询我的邀请列表",
                            baseResultBean?.code, baseResultBean?.msg
                        )
                        failureInvoke.invoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    errorLogPrint(TAG, "分页查询我的邀请列表", code, msg)
                    // As in the other methods, a null message becomes an empty string.
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )

    }

}

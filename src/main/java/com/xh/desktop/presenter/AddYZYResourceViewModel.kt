/*
 * Wraps two network actions for paper resources. getPaperResourceList posts a search for one page
 * of papers and passes the resulting list to a callback. createTask builds a create-resource
 * request from the current classroom config and hands it to CreateTaskHelper while a shared
 * progress dialog is shown. The two methods share no state and need no particular call order.
 */
package com.xh.desktop.presenter

import androidx.lifecycle.ViewModel

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.helper.CreateTaskHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.desktop.bean.PaperResourceInfo
import com.xh.desktop.bean.PaperResourceReq
import com.xh.desktop.bean.PaperResourceResBean
import com.xh.networkclient.HttpRequest
import com.xh.requestbean.CreateResRequestBean

class AddYZYResourceViewModel : ViewModel() {

    fun getPaperResourceList(
        keywords:String,
        page:Int,
        callback: (data: ArrayList<PaperResourceInfo>) -> Unit,
        failedCallback: (code: Int, msg: String) -> Unit
    ) {
        // PaperResourceReq gets three zero values, then the page and the keywords; what the zeros
        // select is decided inside PaperResourceReq.
        val map = PaperResourceReq(0,0,0,page,keywords)
        HLog.d(
            "CommonCourseNetTask", "搜索资源中心试卷列表请求：" +
                    "url： /question/api/v1/paper/list" +
                    ", bean: ${map}"
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            "/question/api/v1/paper/list",
            map,
            object : BaseRequestCallBack<PaperResourceResBean>() {
                public override fun successCallBack(baseResBean: PaperResourceResBean) {
                    HLog.d(
                        "CommonCourseNetTask",
                        "搜索资源中心试卷列表成功baseResBean：" + baseResBean
                    )
                    // A null list in the response becomes a new empty ArrayList, so callback never
                    // receives null.
                    callback(baseResBean.list ?: ArrayList())
                }

                public override fun failedCallBack(code: Int, msg: String) {
                    // The code and message are passed straight through; unlike createTask, no
                    // toast is shown here.
                    failedCallback(code, msg)
                    HLog.d("CommonCourseNetTask", "搜索资源中心试卷列表失败，code：$code,msg:$msg")
                }
            })
    }
    /**
     * Reads the classroom, desktop and user ids from ClassRoomConfig at call time and adds the
     * given file name and resource id. The progress dialog shown here is hidden on both outcomes.
     * callBack is optional and is only invoked on success, so a failure reaches the user only as a
     * toast.
     */
    fun createTask(resourceId: String, fileName: String, callBack: ((taskDetail: TaskDetail) -> Unit)?) {
        val createResBean = CreateResRequestBean()
        createResBean.classroomId = ClassRoomConfig.getInstance().classRoomId
        createResBean.desktopId = ClassRoomConfig.getInstance().desktopIdByViewPagerPosition
        createResBean.fileName = fileName
        createResBean.sourceId = resourceId
        createResBean.userId = ClassRoomConfig.getInstance().userId
        HLog.d("ConvertPdfCreateTask", "创建试卷云作业任务参数: $createResBean")
        CommonDialogHelper.getInstance().showProgress()
        // 31 is the task type used for paper resources
        CreateTaskHelper.getInstance().createTask(31,
            createResBean,
            object : CreateTaskHelper.ICreateTaskCallBackListener {
                override fun createTaskSuccess(taskDetail: TaskDetail) {
                    ToastUtils.showShort("发送成功")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Progress is hidden before callBack runs, so the caller can open its own
                    // dialog without it being closed afterwards.
                    callBack?.invoke(taskDetail)
                }

                override fun createTaskFailed(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort("发送失败:$msg")

                }
            })
    }
}

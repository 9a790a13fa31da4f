/*
 * Backs a screen for copying tasks from one classroom into others. getList pages through the
 * teacher's class list, and the two copy methods POST either several task ids or one task id to
 * the server. getList keeps its page cursor in offset between calls, and it replaces the pending
 * GetClassListTask on every call. The copy methods share one flow: show a progress dialog, send
 * the POST, and hide the dialog in both callbacks. On code 200 they notify the desktop if the
 * source classroom was among the targets, then run the caller's callback.
 */
package com.xh.desktop.presenter

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.requestbean.ClassListRequestBean
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.ClassRoomListResponseBean
import com.xh.smartclasstch.homepage.task.GetClassListTask
import java.util.Locale

class SelectCopyTaskViewModel : ViewModel() {

    private var getClassListTask: GetClassListTask? = null
    private var isLoadMore = false
    /**
     * offset counts pages, not rows. It is multiplied by PAGE_SIZE when the request is built, and
     * it is set from the server's pageIndex after each successful load.
     */
    private val PAGE_SIZE = 20
    private var offset = 0
    /**
     * isAll plays no part in the request and is only passed back to successCallBack. A refresh
     * restarts at page 0, while a load-more keeps the offset left by the last successful load.
     */
    fun getList(isAll: Boolean, isRefresh: Boolean,packageId: String?, successCallBack: (isAll: Boolean, hasData: Boolean, resultList:ArrayList<ClassRoomDetail>) -> Unit, failedCall: () -> Unit) {
        if (isRefresh) {
            offset = 0
        }else {
            isLoadMore = true
        }
        // Clearing the old task's callback stops an earlier, slower response from reaching the
        // listeners after this newer request has started.
        getClassListTask?.apply {
            clearTaskCallBack()
        }
        getClassListTask = GetClassListTask()
        // The start index is offset * PAGE_SIZE, so with offset 2 the request asks for rows 40 to
        // 59.
        val classListRequestBean = ClassListRequestBean(offset * PAGE_SIZE, PAGE_SIZE,0,0,0,1,packageId,"[]")
        classListRequestBean.setRequestTypeAll()
        classListRequestBean.needCourse = false
        getClassListTask!!.getClassList(classListRequestBean, object : GetClassListTask.OnTaskCallBackListener {
            override fun callBackClassRoomList(shouldRefreshUI: Boolean, classListResponseBean: ClassRoomListResponseBean.ClassListResponseBean) {
                HLog.d("SelectCopyTaskViewModel","复制任务选择课堂列表成功 classListResponseBean：$classListResponseBean")
                isLoadMore = false
                var page = classListResponseBean.page
                // Moves the cursor to the page after the one returned. For example, pageIndex 0
                // gives offset 1, so the next load-more starts at row 20.
                offset = classListResponseBean.pageIndex + 1
                // A missing page becomes an empty list, so the caller always receives a list. The
                // second argument passed on is the task's shouldRefreshUI flag.
                if (page == null) page = ArrayList()
                successCallBack.invoke(isAll, shouldRefreshUI,page)
            }

            override fun callBackHasError(shouldRefreshUI: Boolean, code: Int, msg: String) {
                HLog.d("SelectCopyTaskViewModel","复制任务选择课堂列表失败 code：$code,msg: $msg")
                isLoadMore = false
                // The toast appears only when the task asks for a UI refresh, but failedCall runs
                // on every failure.
                if (shouldRefreshUI){
                    ToastUtils.showShort(msg)
                }
                failedCall.invoke()
            }

        })
    }

    fun batchCopyToOtherClassroom(copyTaskIdList: ArrayList<String>, copyClassroomId: String, classroomIds: ArrayList<String>,successCallBack:()->Unit) {
        var url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/copyTasks", ClassRoomConfig.getInstance().userId)
        // The source classroom goes in the query string, while the target classroom ids and the
        // task ids go in the POST body.
        url = "$url?classroomId=$copyClassroomId"
        val map = LinkedHashMap<String, Any>()
        map["classroomIds"] = classroomIds
        map["taskIds"] = copyTaskIdList

        HLog.e("BatchSendTaskViewModel", "批量复制任务到其他课堂url是：$url,map:$map")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map,object :
            BaseRequestCallBack<BaseResBean>(){
            override fun successCallBack(bean: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("SelectCopyTaskViewModel", "任务复制成功 bean:$bean")
                // A reply with any other code is shown as a toast, and successCallBack is not run.
                if(bean.code == 200){
                    // When the source classroom is one of the targets, the new_tea_desktop_delete
                    // message is sent before the caller's callback runs.
                    val hasThisClassRoom = classroomIds.contains(copyClassroomId)
                    if (hasThisClassRoom){
                        ContextMessage.sendMsg("new_tea_desktop_delete","")
                    }
                    successCallBack.invoke()
                }else{
                    ToastUtils.showShort(bean.msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("SelectCopyTaskViewModel", "任务复制失败 code:$code,msg:$msg")
                ToastUtils.showShort(msg)
            }
        })
    }
    /**
     * 创建一个 copyTaskId 的作业, 用于发送到其他的 classRoomIds 的课堂
     */
    fun copyToOtherClassroom(copyTaskId: String, copyClassroomId: String, classroomIds: ArrayList<String>,successCallBack:()->Unit) {
        // Here the source classroom and the single task id both sit in the path, and the body
        // carries only the target classroom ids. The reply is handled the same way as in
        // batchCopyToOtherClassroom.
        var url = String.format(Locale.getDefault(),"/api/v1/task/classroomId/%s/task/%s/copyTask", copyClassroomId,copyTaskId)
        // 网络请求map
        val map = LinkedHashMap<String, Any>()
        map["classroomIds"] = classroomIds
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map,object :
            BaseRequestCallBack<BaseResBean>(){
            override fun successCallBack(bean: BaseResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("SelectCopyTaskViewModel", "任务复制成功 bean:$bean")
                if(bean.code == 200){
                    val hasThisClassRoom = classroomIds.contains(copyClassroomId)
                    if (hasThisClassRoom){
                        ContextMessage.sendMsg("new_tea_desktop_delete","")
                    }
                    successCallBack.invoke()
                }else{
                    ToastUtils.showShort(bean.msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("SelectCopyTaskViewModel", "任务复制失败 code:$code,msg:$msg")
                ToastUtils.showShort(msg)
            }
        })
    }
}

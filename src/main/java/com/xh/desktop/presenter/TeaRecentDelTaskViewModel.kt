/*
 * Lists the tasks deleted from the current classroom desktop and restores one of them. Both
 * requests build their path from the teacher, classroom and desktop ids read from ClassRoomConfig.
 * Each treats only reply code 200 as success, and it sends any other code through the same failure
 * handler as a network error.
 */
package com.xh.desktop.presenter

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.CreateTaskResponseBean
import com.xh.responsebean.TaskDetailResponseBean
import java.util.Locale

class TeaRecentDelTaskViewModel : ViewModel() {
    /**
     * These ids are read once, when the ViewModel is created, so its requests do not see later
     * changes in ClassRoomConfig.
     */
    private val USER_ID = ClassRoomConfig.getInstance().userId
    private val CLASS_ROOM_ID = ClassRoomConfig.getInstance().classRoomId
    private val deskTopId = ClassRoomConfig.getInstance().beginClassRoomDeskTopId

    fun getDelTaskList(successCallBack: (resultList: ArrayList<TaskDetail>) -> Unit, failedCallBack: () -> Unit) {
        var url = String.format(Locale.getDefault(),"/api/v4/teachers/%s/classrooms/%s/desktops/%s/taskDels", USER_ID, CLASS_ROOM_ID, deskTopId)
        // All deleted tasks are fetched in one request for up to 1000 items starting at page 0. No
        // further pages are requested.
        url = "$url?page=0&size=1000&limitStamp=0"
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,object :
            BaseRequestCallBack<TaskDetailResponseBean>(){
            override fun successCallBack(bean: TaskDetailResponseBean) {
                HLog.d("TeaRecentDelTaskViewModel", "执行结果:${bean.code}  ${bean.msg}")
                // A 200 reply whose data is null also counts as a failure.
                if(bean.code == 200 && bean.data!=null){
                    successCallBack.invoke(bean.data.page)
                }else{
                    // this. selects the callback's own failedCallBack(code, msg) rather than the
                    // lambda parameter of the same name. As a result, the log, the toast and the
                    // caller's failedCallBack all run.
                    this.failedCallBack(bean.code, bean.msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d("TeaRecentDelTaskViewModel", "撤销失败：code: $code,msg:$msg")
                ToastUtils.showShort( "失败: $msg")
                failedCallBack.invoke()
            }
        })
    }
    /**
     * 撤销已删除的作业
     */
    fun revokeDelTask(taskId: String, successCallBack:(resultList:TaskDetail) -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        val url = String.format(Locale.getDefault(),"/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/restore", USER_ID, CLASS_ROOM_ID, deskTopId,taskId)
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null,object :
            BaseRequestCallBack<CreateTaskResponseBean>(){
            override fun successCallBack(bean: CreateTaskResponseBean) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("TeaRecentDelTaskViewModel", "执行结果:${bean.code}  ${bean.msg}")
                if(bean.code == 200){
                    // The restored task from the reply is handed to the caller.
                    successCallBack.invoke(bean.data)
                }else{
                    // Non-200 replies go through the failure handler below, which hides the
                    // progress dialog and shows the message. The caller gets no callback on
                    // failure.
                    failedCallBack(bean.code, bean.msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("TeaRecentDelTaskViewModel", "撤销失败：code: $code,msg:$msg")
                ToastUtils.showShort( "失败: $msg")
            }
        })
    }

}

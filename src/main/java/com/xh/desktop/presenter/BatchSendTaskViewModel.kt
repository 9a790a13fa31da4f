/*
 * Backs batch sending and copying of prepared tasks. getPrepareTaskList reads the prepared task
 * list for the begin-class desktop. batchSend posts the chosen ids to the send endpoint of the
 * prepare desktop; on code 200 it marks each stored task as sent, posts a local message per task
 * and one for the batch, then broadcasts over the socket. batchCopyTask posts task ids to be
 * copied into the current classroom; on 200 it posts a local message and runs its callback. User,
 * classroom and begin-class desktop ids are captured at construction, while the prepare desktop id
 * and the ids in batchCopyTask are read at call time.
 */
package com.xh.desktop.presenter

import android.util.Log

import androidx.lifecycle.ViewModel

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.ws.socketrelation.bean.SocketMessage

import org.json.JSONArray

import java.util.Locale

class BatchSendTaskViewModel: ViewModel() {
    /**
     * Captured once when the ViewModel is created and not updated afterwards.
     */
    private val USER_ID = ClassRoomConfig.getInstance().getUserId()
    private val CLASS_ROOM_ID = ClassRoomConfig.getInstance().getClassRoomId()
    private val deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()

    fun getPrepareTaskList():ArrayList<TaskDetail>{
        // The query result is copied into a new ArrayList, so callers may change the returned list
        // freely.
        val resultTaskList = TaskDetailDaoHelper.getInstance().queryPrepareDesktopList(deskTopId)
        return ArrayList(resultTaskList)
    }

    fun batchSend(taskIds: List<TaskDetail>?, callBack: BaseRequestCallBack<Any>){
        // Null or empty input fails at once with code -1, before any dialog or request.
        if (taskIds.isNullOrEmpty()) {
            Log.d("ggg", "batchSend: taskid为空")
            callBack.failed(-1, "taskid为空")
            return
        }
        val progress = CommonDialogHelper.getInstance().getAndShowProgress(false)
        // The path uses prepareClassRoomDeskTopId, read at call time, and not the begin-class
        // deskTopId used by getPrepareTaskList.
        val url = String.format(
            Locale.getDefault(),
            "/api/v4/teachers/%d/classrooms/%s/desktops/%s/sendTasks",
            USER_ID,
            CLASS_ROOM_ID,
            ClassRoomConfig.getInstance().prepareClassRoomDeskTopId
        )
        val jsonArray = JSONArray().apply {
            taskIds.forEach {
                put(it.taskId)
            }
        }
        // needUnLock is 1 while UpClassStateHelper.isUpClass() is true and 0 otherwise, e.g.
        // .../sendTasks?needUnLock=1.
        val url1 = if (UpClassStateHelper.isUpClass()) {
            "$url?needUnLock=1"
        } else {
            "$url?needUnLock=0"
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url1,
            jsonArray.toString(),
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(bean: BaseResBean) {
                    progress.dismiss()
                    if (bean.code == 200) {
                        // Each task is re-read by id; ids no longer stored are skipped by the
                        // labelled return, which ends only that iteration.
                        taskIds.forEach {
                            val taskDetailBean =
                                TaskDetailDaoHelper.getInstance().queryTaskDetailById(it.taskId)
                                    ?: return@forEach
                            // sentMark is set to 1 and saved, then the updated entity is posted
                            // under the adapter position action.
                            taskDetailBean.sentMark = 1
                            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetailBean)
                            ContextMessage.sendMsg(
                                "attach_refresh_desktop_adapter_position_info",
                                taskDetailBean
                            )
                        }
                        ContextMessage.sendMsg(
                            "BATCH_SEND_TASK_MESSAGE",
                            null
                        )
                        // The caller is notified through success here and through failed on
                        // errors; the socket broadcast follows after that.
                        callBack.success(bean)
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(
                            SocketMessage.getInstance()
                                .setDataBean("")
                                .setMessageType(11001)
                                .setMessageCreateByCanvas()
                        )

                    } else {
                        // Non-200 codes go through failedCallBack, so dismissal, the caller's
                        // failure callback and the common error handling all run.
                        failedCallBack(bean.code, bean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    progress.dismiss()
                    callBack.failed(code, msg)
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, httpMsg, null)
                }

            }
        )
    }

    /**
     * Sends the current classroom id as the only classroomIds entry and idList as taskIds, with
     * classroomId repeated in the query, e.g. .../copyTasks?classroomId=c1. No progress dialog is
     * opened here, yet both outcomes call hideProgress, which closes any dialog the caller showed.
     * Only a 200 reply runs successCallBack; other codes and failures show just a toast.
     */
    fun batchCopyTask(idList: ArrayList<String>, successCallBack: () -> Unit) {
        val url =
            String.format(
                Locale.getDefault(),
                "/api/v1/teachers/%s/copyTasks",
                ClassRoomConfig.getInstance().userId
            )
        val finalUrl = url + "?classroomId=${ClassRoomConfig.getInstance().classRoomId}"
        val parmarMap = mutableMapOf<String, List<String>>()
        parmarMap["classroomIds"] = listOf<String>(ClassRoomConfig.getInstance().classRoomId)
        parmarMap["taskIds"] = idList
        HLog.e("BatchSendTaskViewModel", "批量复制任务到当前课堂url是：${finalUrl},map:${parmarMap}")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            finalUrl,
            parmarMap,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(bean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("BatchSendTaskViewModel", "任务复制成功 bean:${bean}")
                    if (bean.code == 200) {
                        // The local message is posted before the caller's callback runs.
                        ContextMessage.sendMsg("new_tea_desktop_delete", "")
                        successCallBack()
                    } else {
                        ToastUtils.showShort(bean.msg)
                    }

                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("SelectCopyTaskViewModel", "任务复制失败 code:${code},msg:${msg}")
                    ToastUtils.showShort(msg)
                }
            }
        )
    }

}

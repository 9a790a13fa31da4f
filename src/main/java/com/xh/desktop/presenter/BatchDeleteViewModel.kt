/*
 * Supports deleting several desktop tasks at once. getTaskList reads the begin-class desktop's
 * tasks from the local database, newest first, leaving out AI tasks and three task types.
 * batchDelete sends the chosen task ids to the server. Only after a 200 reply does it delete each
 * task's database row and micro-record directory, broadcast the id array over the socket and post
 * a refreshed list to local receivers. User, classroom and desktop ids are read once when the
 * ViewModel is created, so both methods work on the same desktop.
 */
package com.xh.desktop.presenter

import android.util.Log

import androidx.lifecycle.ViewModel

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.SingleBtnDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.ZhLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.player.util.FileUtils
import com.xh.ws.socketrelation.bean.SocketMessage

import org.json.JSONArray

import java.util.Locale

class BatchDeleteViewModel : ViewModel() {

    /**
     * These ids are captured at construction; later changes in ClassRoomConfig are not seen by
     * this instance.
     */
    private val USER_ID = ClassRoomConfig.getInstance().getUserId()
    private val CLASS_ROOM_ID = ClassRoomConfig.getInstance().getClassRoomId()
    val deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()


    /**
     * Returns a new ArrayList built from the filtered result, so callers can change it without
     * affecting the query result.
     */
    fun getTaskList(): ArrayList<TaskDetail> {
        val taskList = TaskDetailDaoHelper.getInstance()
            .queryAllTaskByDescCreateTimeExcludeAI(deskTopId)
        // Task types 20, 15 and 13 are left out of the deletable list
        return ArrayList(
            taskList.filter { (it.taskType!!.toInt() != 20) && (it.taskType!!.toInt() != 15) && (it.taskType!!.toInt() != 13) }
        )
    }

    fun batchDelete(taskIds: List<TaskDetail>?, callBack: BaseRequestCallBack<Any>) {
        // Null or empty input fails at once with code -1, before any dialog or request.
        if (taskIds.isNullOrEmpty()) {
            Log.d("ggg", "batchDelete: taskid为空")
            callBack.failed(-1, "taskid为空")
            return
        }
        // The progress dialog is shown with false, and is dismissed in every server callback path.
        val progress = CommonDialogHelper.getInstance().getAndShowProgress(false)
        // USER_ID is formatted with %d, so it has to be an integer type. For example, user 7,
        // classroom c1 and desktop d2 give
        // /api/v2/teachers/7/classrooms/c1/desktops/d2/deleteTasks.
        val url = String.format(
            Locale.getDefault(),
            "/api/v2/teachers/%d/classrooms/%s/desktops/%s/deleteTasks",
            USER_ID,
            CLASS_ROOM_ID,
            deskTopId
        )
        // The body is a JSON array string of the task ids in input order; the same string is
        // reused as the socket payload.
        val jsonArray = JSONArray().apply {
            taskIds.forEach {
                put(it.taskId)
            }
        }.toString()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            jsonArray,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(bean: BaseResBean) {
                    progress.dismiss()
                    ZhLog.log("执行结果:" + bean.code + "  " + bean.msg)
                    // Rows and files are removed only after the server confirms with 200, so any
                    // other result leaves local data untouched.
                    if (bean.code == 200) {
                        taskIds.forEach {
                            TaskDetailDaoHelper.getInstance().deleteTaskByTaskId(it.taskId)
                            FileUtils.deleteDir(FilePathUtil.getMicroRecordPath(it.taskId))
                        }
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(
                            SocketMessage()
                                .setDataString(jsonArray).setMessageType(1104)
                        )
                        // The caller hears of success first. The refresh list that follows comes
                        // from queryAllTaskByDescCreateTime, which, unlike getTaskList, applies no
                        // AI or task-type exclusion.
                        callBack.successCallBack(bean)
                        ContextMessage.sendMsg(
                            "ACTION_REFRESH_TASK_LIST",
                            TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(deskTopId)
                        )
                        ContextMessage.sendMsg("action_course_check_get", "")
                    } else if (bean.code == 5001) {
                        CommonDialogHelper.getInstance().hideProgress()
                        SingleBtnDialogHelper.getInstance()
                            .setSecButtonText("<font color='#666666'>确定</font>")
                            .setCallBackListener(null)
                            .setMsgContent(bean.msg)
                            .show(false)
                    } else {
                        // Other codes are routed through failedCallBack, so dismissal, the
                        // caller's failure callback and the common error handling all run.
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
}

/*
 * Backs the teacher's recent-task screen with three independent operations: paged fetching of
 * newest tasks, a classroom status check, and a check that a task's resource exists locally.
 * Paging state lives in mCurrPage across calls, so a first call without refresh would request page
 * 1 and skip page 0. Results and errors reach callers only through the lambdas passed in. The
 * resource check may rewrite taskDetail.sourceId and delete a database record before querying.
 */
package com.xh.smartclasstch.hometask.model

import android.text.TextUtils

import androidx.lifecycle.ViewModel

import com.xh.business_module.autodownload.MyResourceHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener
import com.xh.business_module.resourcehelper.ResourceHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.ClassRoomDetail

import java.util.Locale

class RecentNewTaskViewModel : ViewModel() {


    /**
     * Zero-based page last requested; moved before each request and rolled back when a load-more
     * fails.
     */
    var mCurrPage: Int = 0
    /**
     * Total task count from the last successful fetch, 0 if the server sent none.
     */
    var mTotalElements: Long = 0

    fun getTeaRecentNewTaskList(
        isRefresh: Boolean,
        callback: (ArrayList<TaskDetail>?) -> Unit,
        failedCallback: (Int, String) -> Unit
    ) {
        // Refresh restarts at page 0; otherwise the next page is requested, e.g. 1 becomes 2.
        if (isRefresh) {
            mCurrPage = 0
        } else {
            mCurrPage++
        }
        // Page size is fixed at 20, so page 2 covers records 40 to 59.
        val url: String = String.format(
            Locale.getDefault(),
            "/api/v1/newestTask/teacherId/%s?page=%d&size=%d",
            ClassRoomConfig.getInstance().userId,
            mCurrPage,
            20
        )

        HLog.d(TAG, "获取最新任务请求：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<RecentNewTaskResBean>() {
                override fun successCallBack(baseResBean: RecentNewTaskResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "获取最新任务请求baseResBean：$baseResBean")
                    // Needs both code 200 and a non-null payload; anything else takes the same
                    // rollback path as a transport failure.
                    if (baseResBean.code == 200 && baseResBean.data != null) {
                        val data = baseResBean.data
                        mTotalElements = data?.recordCount ?: 0
                        // The list passed on may be null if the server omitted it.
                        callback(data?.page)
                    } else {
                        // Undo the increment so the next load-more retries the same page; refresh
                        // has nothing to undo.
                        if (!isRefresh) mCurrPage--
                        failedCallback(baseResBean.code, baseResBean.msg)
                        HLog.d(
                            TAG,
                            "获取最新任务请求，code：${baseResBean.code},msg:${baseResBean.msg}"
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "获取最新任务请求失败，code：${code},msg:$msg")
                    if (!isRefresh) mCurrPage--
                    failedCallback(code, msg)
                }
            })
    }

    /**
     * Forwards the classroom detail on success; on error only a toast is shown and the callback
     * never runs.
     */
    fun checkClassroomStatus(classroomId: String, callback: (ClassRoomDetail) -> Unit) {
        RefreshSingleClassRoomHelper.getInstance()
            .checkClassRoomStatus(
                classroomId, 0, 0,
                object : RefreshSingleClassRoomHelper.ICheckClassRoomListener {
                    override fun callBackCheckClassRoom(classRoomDetail: ClassRoomDetail) {
                        callback(classRoomDetail)
                    }

                    override fun checkClassRoomHasError(code: Int, msg: String?) {
                        ToastUtils.showShort("${code},${msg}")
                    }
                })
    }

    fun checkPptHasDownLoad(taskDetail: TaskDetail, function: (Boolean) -> Unit) {
        // Type 4 tasks without a sourceId get one built from their content, so the lookups below
        // have a key.
        if (taskDetail.taskType == 4L && TextUtils.isEmpty(taskDetail.sourceId)) {
            taskDetail.sourceId = MyResourceHelper.mockAudioSourceId(taskDetail.content)
        }
        val resourceById =
            ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.sourceId)
        if (null != resourceById) {
            val downloadFilePath = resourceById.downloadFilePath
            // A stored .doc or .docx file triggers a toast and deletion of its record before the
            // existence check runs.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……")
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.sourceId)
            }
        }

        ResourceHelper.getInstance().checkResourceExit(
            taskDetail,
            object : ICheckResourceHasDownLoadCallBackListener {
                override fun callBackResource(resourceInfo: ResourceInfo) {
                    function(true)
                }

                // Reports false first, then starts a download service for the task.
                override fun resourceNotExists() {
                    ZhLog.log("资源不存在.............")
                    function(false)
                    StartServiceHelper.getInstance()
                        .startDownLoadPptService(taskDetail, true, false, false)
                }
            })
    }

    companion object {
        private const val TAG = "RecentNewTaskViewModel"
    }
}

/*
 * Fetches two lists for one cwp task in the current classroom: the names of students who have not
 * viewed it and the viewing progress of those who have. Each method builds its endpoint path from
 * ids read from the ClassRoomConfig singleton and sends a GET with no body through
 * HttpBusinessBaseReq. Each reports back through a success lambda and an error lambda that takes
 * no arguments. The ViewModel holds no state, so calls are independent and can be repeated.
 */
package com.xh.smartclasstch.courseuseddetail.model

import androidx.lifecycle.ViewModel

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.helper.UncompletedStudentDataHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.UnCompletedStudentResponseData
import com.xh.smartclasstch.courseuseddetail.bean.StuCwpProgressBean
import com.xh.smartclasstch.courseuseddetail.bean.StuCwpProgressResBean

import java.util.ArrayList
import java.util.Locale

/**
 * 课程使用详情中cwp使用情况的VM
 */

class TeaCourseCwpUseViewModel : ViewModel() {

    /**
     * Turns the helper's list of uncompleted students for this task into their stuName values, in
     * the same order. A null list gives an empty result.
     */
    private fun getUsers(
        taskId: String,
        unCompletedStudentResponseData: UnCompletedStudentResponseData
    ): List<String> {
        val list = java.util.ArrayList<String>()
        val unCompletedStudentList = UncompletedStudentDataHelper.getUncompletedStudentList(
            taskId,
            unCompletedStudentResponseData
        )
        unCompletedStudentList?.forEach {
            list.add(it.stuName)
        }
        return list
    }

    /**
     * 获取cwp未看名单
     */
    fun getUncompleted(
        taskId: String,
        callback: (List<String>) -> Unit,
        errorCallback:() -> Unit
    ) {
        // The pattern uses %d for the user id, so String.format throws
        // IllegalFormatConversionException unless getUserId returns an integer type. The other
        // endpoint uses %s for the same value.
        var url = String.format(
            Locale.getDefault(),
            "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/unviewed",
            ClassRoomConfig.getInstance().getUserId(),
            ClassRoomConfig.getInstance().getClassRoomId(),
            ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
            taskId
        )
        ZhLog.log("请求地址:" + url)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<UnCompletedStudentResponseData>() {

                override fun successCallBack(bean: UnCompletedStudentResponseData) {
                    HLog.d(TAG, "获取cwp未看名单 " + bean.toString())
                    // Only body code 200 counts as success. Any other code goes to errorCallback,
                    // and only the log records the code and msg.
                    if (bean.code == 200) {
                        // call() runs getUsers and onResult forwards its list to callback, so the
                        // caller receives plain names rather than the raw response.
                        object : AbstractRxAsyncTask<List<String>>() {
                            override fun call(): List<String> {
                                return getUsers(taskId, bean)
                            }

                            override fun onResult(list: List<String>) {
                                callback(list)
                            }
                        }.execute()

                    } else {
                        errorCallback()
                        HLog.d(TAG, "获取未看名单错误 " + bean.code + "," + bean.msg)
                    }
                }

                // Failures reported through failedCallBack also end in errorCallback, and the
                // caller is given no code or message.
                override fun failedCallBack(code: Int, msg: String) {
                    errorCallback()
                    HLog.d(TAG, "获取未看名单错误 " + code + "," + msg)
                }
            }
        )
    }

    /**
     * 获取cwp查看名单
     * @param taskId 任务id
     * @param orderBy 排序方式
     * @param asc 是否升序
     */
    fun getCompletedStuInfo(
        taskId: String,
        orderBy: String,
        asc: String,
        callback: (ArrayList<StuCwpProgressBean>) -> Unit,
        errorCallback:() -> Unit
    ) {
        // orderBy and asc go into the query string exactly as given, with no encoding, so callers
        // must pass values that are already valid in a URL.
        var url = String.format(
            Locale.getDefault(),
            "/api/v1/courseCenter/teacherId/%s/classroomId/%s/taskId/%s/getMicroProcess?orderBy=%s&asc=%s",
            ClassRoomConfig.getInstance().getUserId(),
            ClassRoomConfig.getInstance().getClassRoomId(),
            taskId,
            orderBy,
            asc
        );
        HLog.d(TAG, "请求地址:" + url)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<StuCwpProgressResBean>() {

                override fun successCallBack(bean: StuCwpProgressResBean) {
                    HLog.d(TAG, "获取cwp查看名单 " + bean.toString())
                    // A 200 code with null data is treated as an error, so callback always
                    // receives a non-null list.
                    if (bean.code == 200 && bean.data != null) {
                        val tempData = bean.data
                        callback(tempData!!)
                    } else {
                        errorCallback()
                        // Only the error paths hide the shared progress dialog. On success it is
                        // left as it is, for whoever handles the callback.
                        CommonDialogHelper.getInstance().hideProgress()
                        HLog.d(TAG, "获取cwp查看名单错误 " + bean.code + "," + bean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    errorCallback()
                    HLog.d(TAG, "获取cwp查看名单错误 " + code + "," + msg)
                }
            }
        )
    }

    companion object {
        const val TAG = "TeaCourseCwpUseViewModel"
    }
}

/*
 * Wraps four teacher-side course requests and reports each result through caller-supplied lambdas
 * rather than LiveData. The class-list fetch goes through a GetClassListTask kept in a field, and
 * the other three calls go through HttpBusinessBaseReq with BaseRequestCallBack handlers. The
 * time-change and closed-flag calls show a shared progress dialog first and hide it in both the
 * success and failure handlers. Each success handler treats only code 200 as success. Any other
 * code falls into the same toast-and-log path as a transport failure.
 */
package com.xh.smartclasstch.courseuseddetail.model

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.requestbean.ClassListRequestBean
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.ClassRoomListResponseBean
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime
import com.xh.smartclasstch.courselib.entity.req.ClassroomListParam
import com.xh.smartclasstch.courseuseddetail.bean.FolderDataBean
import com.xh.smartclasstch.courseuseddetail.bean.FolderDataResBean
import com.xh.smartclasstch.homepage.task.GetClassListTask
import java.util.Locale

class TeaCourseUsedViewModel : ViewModel() {

    /**
     * Only the most recent task is kept; each getCourseList call replaces it.
     */
    private var getClassListTask: GetClassListTask? = null

    fun getCourseList(courseClosed: Boolean? = null,
                      packageId: String,successCallBack: (ArrayList<ClassRoomDetail>) -> Unit,
                      failedCall: () -> Unit) {
        // The previous task has clearTaskCallBack called on it before a new task is created, so
        // calls overlap only through this single field.
        getClassListTask?.let {
            it.clearTaskCallBack()
        }
        getClassListTask = GetClassListTask()
        // Only packageId is taken from the caller; the numeric arguments are fixed for every call.
        val classListRequestBean = ClassListRequestBean(0, 100, 0, 0, 0,
            6, packageId, "").apply {
            setRequestTypeAll()
        }
        // courseClosed is set after construction and may stay null, since that is the parameter's
        // default.
        classListRequestBean.courseClosed = courseClosed
        getClassListTask!!.getClassList(classListRequestBean, object : GetClassListTask.OnTaskCallBackListener {

            override fun callBackClassRoomList(isRefresh: Boolean, classListResponseBean: ClassRoomListResponseBean.ClassListResponseBean) {
                HLog.d("TeaCourseUsedViewModel", "课程列表成功 classListResponseBean：$classListResponseBean")
                // A null page becomes an empty list, so successCallBack always receives a non-null
                // list.
                successCallBack(classListResponseBean.page?:ArrayList())
            }

            // On error the server message is toasted before failedCall runs; failedCall gets
            // neither the code nor the message.
            override fun callBackHasError(isRefresh: Boolean, code: Int, msg: String) {
                HLog.d("TeaCourseUsedViewModel", "课程列表获取失败 code：$code,msg: $msg")
                ToastUtils.showShort(msg)
                failedCall()
            }
        })
    }

    /**
     * The whole changeTimeList is sent as one POST body. The callback takes no arguments and runs
     * only when the response code is 200.
     */
    fun setCourseTime(changeTimeList: ArrayList<ChangeCourseTime>,callback: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress()
        HLog.d("TeaCourseUsedViewModel", "批量修改时间请求：" + "url： /api/v1/courseCenter/changeCourseEndTime, bean: $changeTimeList")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            "/api/v1/courseCenter/changeCourseEndTime",
            changeTimeList,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    HLog.d("TeaCourseUsedViewModel", "批量修改时间请求成功：baseResBean：$baseResBean")
                    // The dialog is hidden before the code check so it closes on both the 200 and
                    // non-200 outcomes.
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResBean.code == 200) {
                        callback()
                    } else {
                        ToastUtils.showShortSafe("批量修改时间失败code："+baseResBean.code + ",msg:" + baseResBean.msg)
                        HLog.d("TeaCourseUsedViewModel", "批量修改时间失败，code：" + baseResBean.code + ",msg:" + baseResBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShortSafe("$msg")
                    HLog.d("TeaCourseUsedViewModel", "批量修改时间失败，code：$code,msg:$msg")
                }
            })
    }

    /**
     * Unlike the other requests this one shows no progress dialog. Its callback runs only with
     * non-null data, and nothing tells the caller about a failure.
     */
    fun getStatisticsData(packageId: String,callback: (FolderDataBean) -> Unit) {
        // Both the current userId and packageId are placed into the path; e.g. userId "t1" and
        // packageId "p9" give .../teacherId/t1/folderId/p9/getFodlerData.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/courseCenter/teacherId/%s/folderId/%s/getFodlerData",
            ClassRoomConfig.getInstance().userId,
            packageId
        )
        HLog.d("TeaCourseUsedViewModel", "获取ai课文件夹中的学习统计信息："+"url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<FolderDataResBean>() {
                override fun successCallBack(baseResBean: FolderDataResBean) {
                    HLog.d("TeaCourseUsedViewModel", "获取ai课文件夹中的学习统计信息成功：baseResBean：$baseResBean")
                    // The data is checked for null here, so the !! below cannot throw on this
                    // path.
                    if (baseResBean.code == 200 && baseResBean.data !=null) {
                        callback.invoke(baseResBean.data!!)
                    } else {
                        ToastUtils.showShortSafe("${baseResBean.msg}")
                        HLog.d("TeaCourseUsedViewModel", "获取ai课文件夹中的学习统计信息失败，code：" + baseResBean.code + ",msg:" + baseResBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    ToastUtils.showShortSafe("${msg}")
                    HLog.d("TeaCourseUsedViewModel", "获取ai课文件夹中的学习统计信息失败，code：$code,msg:$msg")
                }
            })
    }

    /**
     * @param  callback 0 修改的本地关联列表是否成功 1：修改成功的classroomId 2：当前修改后的状态
     */
    fun setCourseClosed(classroomId: String,isClosed:Boolean,callback: (Boolean,String,Boolean) -> Unit) {
        // The dialog shown here is hidden in both callback branches.
        CommonDialogHelper.getInstance().showProgress()
        // The flag is appended as a query parameter, so isClosed = true yields
        // "...updateClassroomCourseClosed?closed=true". The body carries only the single id
        // wrapped in a list.
        val url = String.format(
            Locale.getDefault(),
            "/api/v4/teachers/%s/updateClassroomCourseClosed",
            ClassRoomConfig.getInstance().userId
        )+"?closed=${isClosed}"
        val classroomIds = ClassroomListParam(arrayListOf(classroomId))
        HLog.d("TeaCourseUsedViewModel", "批量修改课程管控请求：" + "url： $url, bean: $classroomId")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            url,
            classroomIds,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    HLog.d("TeaCourseUsedViewModel", "修改课程管控成功：baseResBean：$baseResBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResBean.code == 200) {
                        callback.invoke(true,classroomId,isClosed)
                    } else {
                        // On failure the third argument is the opposite of the requested value, so
                        // a caller can restore the flag it showed before the request.
                        callback.invoke(false,classroomId,!isClosed)
                        ToastUtils.showShortSafe("修改课程管控失败code："+baseResBean.code + ",msg:" + baseResBean.msg)
                        HLog.d("TeaCourseUsedViewModel", "修改课程管控失败，code：" + baseResBean.code + ",msg:" + baseResBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShortSafe("$msg")
                    // A transport failure reports the same (false, id, !isClosed) result as a
                    // non-200 response, so callers handle both the same way.
                    callback.invoke(false,classroomId,!isClosed)
                    HLog.d("TeaCourseUsedViewModel", "修改课程管控失败，code：$code,msg:$msg")
                }
            })
    }

}

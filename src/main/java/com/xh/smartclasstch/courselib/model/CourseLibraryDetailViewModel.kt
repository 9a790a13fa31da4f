/*
 * Sends two kinds of POST requests for a course detail screen: a view-event report and a collect
 * or cancel-collect request. Each request builds a map body that carries the userId from
 * ClassRoomConfig. It hands that body to HttpBusinessBaseReq together with a BaseRequestCallBack.
 * The view report only logs its outcome. The collect request shows a progress dialog first, hides
 * it in both callback branches, and passes the result to the caller's lambdas.
 */
package com.xh.smartclasstch.courselib.model

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import java.util.Locale

class CourseLibraryDetailViewModel: ViewModel() {


    /**
     * 上报查看课程事件
     */
    fun reportViewCourse(courseNo: String) {
        // courseNo fills the %s in reportView, so "A1" gives
        // "/course/api/v1/course/event/courseNo/A1".
        val url = String.format(Locale.getDefault(), reportView, courseNo)
        val bean = mutableMapOf<String,Any?>()
        bean["eventKey"] = "view"
        bean["eventValue"] = 1
        bean["userId"] = ClassRoomConfig.getInstance().userId
        HLog.d(TAG, "浏览请求：url： $url, bean: $bean")
        // Both callbacks only log, so the caller of reportViewCourse never learns whether the
        // report succeeded.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            bean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    HLog.d(TAG, "浏览返回数据bean：$baseResBean")
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "浏览返回失败，code：$code,msg:$msg")
                }
            })
    }

    /**
     * 收藏课程
     * @param isCollect 是否收藏 true 收藏 false 取消收藏
     * @param courseNo 课程编号
     * @param courseType 课程类型
     * @param callback 成功回调
     * @param failedCallback 失败回调
     */
    fun collectCourse(
        isCollect: Boolean,
        courseNo: String,
        courseType: Int,
        callback: (() -> Unit),
        failedCallback: ((code: Int, msg: String) -> Unit)
    ) {
        // Both successCallBack and failedCallBack hide this dialog, so it closes whichever branch
        // the request ends in.
        CommonDialogHelper.getInstance().showProgress(false)
        // isCollect only chooses the endpoint; the body sent is the same for collecting and
        // cancelling.
        val url = if (isCollect) collectTask else cancelCollectTask
        val bean = mutableMapOf<String,Any?>()
        bean["courseNo"] = courseNo
        bean["courseType"] = courseType
        // token is the current time in milliseconds as a string, so each call sends a new value.
        bean["token"] = System.currentTimeMillis().toString()
        bean["userId"] = ClassRoomConfig.getInstance().userId
        HLog.d(TAG, "收藏请求：url： $url, bean: $bean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            bean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Even a successful response can hold a business code other than 200; that
                    // case goes to failedCallback with the response's code and msg, just as a
                    // request failure does.
                    if(baseResBean.code==200){
                        callback()
                    }else{
                        failedCallback(baseResBean.code, baseResBean.msg)
                        HLog.d(TAG, "收藏失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "收藏失败，code：$code,msg:$msg")
                    failedCallback(code, msg)
                }
            })
    }

    companion object {

        private const val TAG = "CommonCourseNetTask"

        //上报查看课程
        private const val reportView = "/course/api/v1/course/event/courseNo/%s"

        //收藏课程
        private const val collectTask = "/course/api/v1/collect/course"

        //取消收藏课程
        private const val cancelCollectTask = "/course/api/v1/collect/cancel/course"

    }



}

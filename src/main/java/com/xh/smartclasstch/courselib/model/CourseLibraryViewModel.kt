/*
 * Wraps the teacher course-library HTTP calls. These fetch shared subject and classify metadata,
 * list shared, searched or collected courses, count courses shared to the current user, and hide
 * or cancel shares. Each method reads the user or school id from ClassRoomConfig and builds a
 * request bean or URL. It sends the request through HttpBusinessBaseReq.baseHttpBusinessRequest
 * and hands the outcome to one of two caller-supplied lambdas. A server reply counts as success
 * only when its code is 200, and some methods also require non-null data; anything else, like a
 * transport error, reaches the failure lambda. The class keeps no state between calls, so the
 * methods can run in any order.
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
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclassstu.courselib.entity.CourseLibSubject
import com.xh.smartclassstu.courselib.entity.CourseLibSubjectResBean
import com.xh.smartclasstch.courselib.entity.CourseInfo
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.CourseLibResBean
import com.xh.smartclasstch.courselib.entity.CourseShareToMeCountResBean
import com.xh.smartclasstch.courselib.entity.req.CancelShareReq
import com.xh.smartclasstch.courselib.entity.req.CourseListReq
import com.xh.smartclasstch.courselib.entity.req.HideShareReq
import com.xh.smartclasstch.courselib.entity.req.ShareMyCourseReq
import com.xh.stu.bean.result.CommonResBean

import java.net.URLEncoder
import java.util.Locale

/**
 * Results reach callers only through the lambdas passed to each method; the ViewModel exposes no
 * observable fields.
 */
class CourseLibraryViewModel : ViewModel(){
    companion object{
        private const val TAG = "CourseLibraryViewModel"
    }

    fun getSubject(callback:(ArrayList<CourseLibSubject>,ArrayList<CourseLibClassify>)->Unit,failedCallback:(Int,String)->Unit){
        // The school id goes in the tag query parameter, so the metadata is limited to the current
        // school.
        val url = "/course/api/v1/course/share/meta_data?tag=${ClassRoomConfig.getInstance().schoolId}"
        HLog.d(TAG, "老师课程库中获取已分享的学科信息：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object :
            BaseRequestCallBack<CourseLibSubjectResBean>() {
            override fun successCallBack(baseResBean: CourseLibSubjectResBean) {
                // A reply with code 200 but null data still counts as a failure, so failedCallback
                // can receive code 200 together with the server message.
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    // Null lists become empty lists, so the success callback never receives null.
                    callback.invoke(baseResBean.data!!.subjectList?: ArrayList(), baseResBean.data!!.classifyList?: ArrayList())
                } else {
                    failedCallback.invoke(baseResBean.code,baseResBean.msg)
                    HLog.d(TAG, "老师课程库中获取已分享的学科信息失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "老师课程库中获取已分享的学科信息失败，code：$code,msg:$msg")
                failedCallback.invoke(code ,msg)
            }
        });
    }

    /**
     * 隐藏分享的信息
     */
    fun hideToMeShare(courseNo:String,callback: () -> Unit,failedCallback: (Int, String) -> Unit){
        // The user id goes into the URL path, while the school id travels in the request body
        // together with the course number.
        val url = String.format(Locale.getDefault(),"/course/api/v1/share/hidden/user/%s",ClassRoomConfig.getInstance().userId)
        val req = HideShareReq(courseNo,ClassRoomConfig.getInstance().schoolId)
        HLog.d("CommonCourseNetTask", "隐藏分享请求：url： $url, bean: ${req}");
        HttpBusinessBaseReq.baseHttpBusinessRequest<BaseResBean>("", HttpRequest.RequestMethod.POST, url, req, object :
            BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(baseResBean: BaseResBean) {
                if (baseResBean.code == 200) {
                    callback.invoke()
                } else {
                    failedCallback.invoke(baseResBean.code,baseResBean.msg)
                    HLog.d("CommonCourseNetTask", "隐藏分享失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d("CommonCourseNetTask", "隐藏分享失败，code：$code,msg:$msg")
                failedCallback.invoke(code,msg)
            }
        });
    }

    /**
     * 取消自己的分享
     */
    fun cancelMyShare(courseNo: String,callback: () -> Unit,failedCallback: (Int, String) -> Unit){
        // Only the course number and the current user id, turned into a string, make up the body;
        // no school id is sent here.
        val req = CancelShareReq(courseNo,"${ClassRoomConfig.getInstance().userId}")
        HLog.d("CommonCourseNetTask", "取消分享请求：url： /course/api/v1/share/cancel, bean: $req");
        HttpBusinessBaseReq.baseHttpBusinessRequest<BaseResBean>("", HttpRequest.RequestMethod.POST, "/course/api/v1/share/cancel", req, object :
            BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(baseResBean: BaseResBean) {
                if (baseResBean.code == 200 ) {
                    callback.invoke()
                } else {
                    failedCallback.invoke(baseResBean.code,baseResBean.msg)
                    HLog.d("CommonCourseNetTask", "取消分享失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d("CommonCourseNetTask", "取消分享失败，code：$code,msg:$msg")
                failedCallback.invoke(code,msg)
            }
        });
    }

    /**
     * Each filter uses a sentinel for "no filter", which is sent as an empty string. For grades
     * only -1 counts, but for subjects and classify both -1 and 0 do. Example: grades=0,
     * subjects=0, classify=5 gives grade "0", subject "" and classifyStr "5".
     */
    fun getCourseLibListByTag(page:Int,tags:String,classify:Long,grades:Long,subjects:Long,keywords:String,callback:(ArrayList<CourseLibEntity>)->Unit,failedCallback:(Int,String)->Unit){

        val grade = if (grades == -1L){""}else{
            "$grades"
        }
        val subject = if (subjects == -1L || subjects == 0L){""}else{
            "$subjects"
        }
        val classifyStr = if (classify == -1L || classify == 0L) {
            ""
        }else{
            "$classify"
        }
        // The page size is fixed at 20, and the current user id is sent as a Long along with the
        // tags and keywords.
        val req = CourseListReq(page,20,grade,subject,classifyStr,tags,ClassRoomConfig.getInstance().userId.toLong(),keywords)
        HLog.d("CommonCourseNetTask", "精品、校本课程列表请求：url： /course/api/v1/share/search, bean: $req");
        HttpBusinessBaseReq.baseHttpBusinessRequest<CourseLibResBean>("", HttpRequest.RequestMethod.GET, "/course/api/v1/share/search", req, object :
            BaseRequestCallBack<CourseLibResBean>() {
            override fun successCallBack(baseResBean: CourseLibResBean) {
                if (baseResBean.code == 200 && baseResBean.data != null){
                    // The content list is passed on as received, without copying or filtering.
                    callback.invoke(baseResBean.data!!.content)
                }else{
                    failedCallback.invoke(baseResBean.code,baseResBean.msg)
                    HLog.d("CommonCourseNetTask", "精品、校本课程列表失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d("CommonCourseNetTask", "精品、校本课程列表失败，code：$code,msg:$msg")
                failedCallback.invoke(code,msg)
            }
        })

    }

    /**
     * 分享给我的课程列表
     */
    fun getCourseListShareToMe(keywords:String,isShareToMe:Boolean,page:Int,callback:(ArrayList<CourseLibEntity>)->Unit,failedCallback:(Int,String)->Unit){
        // Both modes use the same URL holding the current user id; only the request bean differs.
        val url = String.format(Locale.getDefault(),"/course/api/v1/course/share/userId/%s",ClassRoomConfig.getInstance().userId)
        // isShareToMe chooses which field carries the user id. shareToUserId asks for courses
        // shared to this user, and shareUserId asks for courses this user shared. The page size is
        // 20 in both cases.
        val req = if (isShareToMe){ShareMyCourseReq(page, 20, shareToUserId = ClassRoomConfig.getInstance().userId.toLong(), keywords = keywords)}else{ShareMyCourseReq(page, 20, shareUserId = ClassRoomConfig.getInstance().userId.toLong(), keywords = keywords)}
        HLog.d("CommonCourseNetTask", "分享给我的课程列表请求：url： $url, bean: ${req}");
        HttpBusinessBaseReq.baseHttpBusinessRequest<CourseLibResBean>("", HttpRequest.RequestMethod.GET, url, req, object :
            BaseRequestCallBack<CourseLibResBean>() {
            override fun successCallBack(baseResBean: CourseLibResBean) {
                if (baseResBean.code == 200 && baseResBean.data != null){
                    callback.invoke(baseResBean.data!!.content)
                }else{
                    failedCallback.invoke(baseResBean.code,baseResBean.msg)
                    HLog.d("CommonCourseNetTask", "分享给我的课程列表失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                // Here, as in the count request, the failure lambda runs before the log line,
                // unlike the earlier methods.
                failedCallback.invoke(code,msg)
                HLog.d("CommonCourseNetTask", "分享给我的课程列表失败，code：$code,msg:$msg")
            }
        })
    }

    fun getCourseCountShareToMe(callback:(Int?)->Unit,failedCallback:(Int,String)->Unit){
        // Only shareToUserId is set, so every other field keeps the ShareMyCourseReq default.
        val req = ShareMyCourseReq(shareToUserId = ClassRoomConfig.getInstance().userId.toLong())
        HLog.d("CommonCourseNetTask", "分享给我的课程数量请求：url： /course/api/v1/course/count/share, bean: $req");
        HttpBusinessBaseReq.baseHttpBusinessRequest<CourseShareToMeCountResBean>("", HttpRequest.RequestMethod.GET, "/course/api/v1/course/count/share", req, object : BaseRequestCallBack<CourseShareToMeCountResBean>() {
            override fun successCallBack(baseResBean: CourseShareToMeCountResBean){
                // Unlike the list calls, data is not checked, so callback can receive null; that
                // is why its parameter is Int?.
                if (baseResBean.code == 200 ){
                    callback.invoke(baseResBean.data)
                }else{
                    failedCallback.invoke(baseResBean.code,baseResBean.msg)
                    HLog.d("CommonCourseNetTask", "分享给我的课程数量失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                failedCallback.invoke(code,msg)
                HLog.d("CommonCourseNetTask", "分享给我的课程数量失败，code：$code,msg:$msg")
            }
        })
    }

    /**
     * 分页查询当前用户 我的收藏课程列表
     */
    fun queryMyCollectList(
        page: Int,
        courseType: Int,
        grades: Long,
        subjects: Long,
        keywords: String,
        successInvoke: (CourseInfo) -> Unit,
        failureInvoke: (String) -> Unit
    ){
        val userId = ClassRoomConfig.getInstance().userId
        // The filters are built by hand into the query string, and the request is sent with a null
        // body.
        var url = String.format(Locale.getDefault(),"/course/api/v1/course/collect/userId/%s", userId)
        // Example: page=2, courseType=1, keywords="", grades=-1, subjects=3 gives
        // "…/collect/userId/<id>?page=2&size=20&courseType=1&keywords=&subjects=3". Keywords are
        // always appended, even when empty, and go into the URL URL-encoded as UTF-8.
        url += "?page=$page&size=20" +
                "&courseType=$courseType&keywords=${URLEncoder.encode(keywords, "UTF-8")}"
        val urlBuilder = StringBuilder(url)
        // Only -1 leaves out the grades filter, so 0 is sent as grades=0.
        if (grades != -1L) {
            urlBuilder.append("&grades=$grades")
        }
        // Only -1 leaves out subjects here, unlike getCourseLibListByTag, where 0 also drops the
        // subject filter.
        if (subjects != -1L) {
            urlBuilder.append("&subjects=$subjects")
        }
        HLog.d(TAG, "分页查询我的收藏课程列表 请求url=$urlBuilder")
        // The progress dialog shown here is hidden in both callbacks. Any new exit path must also
        // call hideProgress, or the dialog stays on screen.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlBuilder.toString(), null, object : BaseRequestCallBack<CommonResBean<CourseInfo>>() {
            override fun successCallBack(resBean: CommonResBean<CourseInfo>?) {
                HLog.d(TAG, "分页查询我的收藏课程列表 successCallBack: resBean=$resBean")
                // The dialog is hidden before the result is checked, so it closes on both success
                // and error codes.
                CommonDialogHelper.getInstance().hideProgress()
                // resBean is nullable here. A null reply is treated as a failure, and its code and
                // msg appear as "null" in the message.
                if (resBean != null && resBean.code == 200) {
                    successInvoke.invoke(resBean.data)
                } else {
                    // Unlike the other methods, the failure lambda receives one formatted string
                    // instead of a separate code and message.
                    failureInvoke.invoke("分页查询我的收藏课程列表失败 code=${resBean?.code}, msg=${resBean?.msg}")
                }
            }

            // msg may be null here and would be written into the message as "null".
            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                val content = "分页查询我的收藏课程列表失败 code=$code, msg=$msg"
                // The message goes to the caller first and is logged afterwards, using the same
                // text.
                failureInvoke.invoke(content)
                HLog.d(TAG, content)
            }

        })
    }
}

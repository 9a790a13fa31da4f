/*
 * Backs a screen that assigns lectures or courses to classes and students, combining local
 * database reads with POST requests to course-center endpoints. The two database reads (student
 * lookup and class listing) run inside AbstractRxAsyncTask and pass their lists to the caller
 * through onResult. The four write requests (single lecture, batch lecture, course, student
 * change) and the classroom detail request go through HttpBusinessBaseReq. Every write request
 * hides the shared CommonDialogHelper progress dialog in both callbacks, but only changeStu shows
 * it, so callers of the other three writes are expected to show it first. Teacher id, URL path ids
 * and temporary extra students come from the ClassRoomConfig singleton.
 */
package com.xh.smartclasstch.courseuseddetail.model

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.ClassDetail
import com.xh.business_module.db.Student
import com.xh.business_module.dbhelper.ClassDetailDaoHelper
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper
import com.xh.business_module.dbhelper.StudentDaoHelper
import com.xh.business_module.desktophelper.upstate.TimeUtil
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.smartclasstch.courselib.entity.req.BatchUseLectureBean
import com.xh.smartclasstch.courselib.entity.req.UseCourseReq
import com.xh.smartclasstch.courseuseddetail.bean.CourseClassStuRelationResBean
import java.util.Locale

/**
 * Holds no state besides the log tag, so every call is independent and results reach the UI only
 * through the passed callbacks.
 */
class CourseUsedAddStuViewModel : ViewModel() {

    companion object {
        const val TAG = "CourseUsedAddStuViewModel"
    }

    /**
     * 合并临时添加的学生后，按学生 id 查询学生
     */
    fun queryCheckSelectStudentById(studentIds: ArrayList<Long>, callback: (ArrayList<Student>) -> Unit) {
        // The merge and the per-id queries run in call(), and the callback runs from onResult, so
        // the caller gets the finished list only after both steps.
        object : AbstractRxAsyncTask<ArrayList<Student>>() {
            override fun call(): ArrayList<Student> {
                // Temporary extra students are kept on ClassRoomConfig rather than in the caller's
                // selection, so they are folded in here before querying.
                val tempExtraStudents = ClassRoomConfig.getInstance().tempExtraStudents
                if (tempExtraStudents != null && tempExtraStudents.isNotEmpty()) {
                    tempExtraStudents.forEach {
                        val labelId = it.labelId
                        // Mutates the caller's studentIds list in place and skips ids already
                        // present, so a temporary student chosen twice is added once; for example
                        // ids [5, 7] with temp labels 7 and 9 become [5, 7, 9].
                        if (!studentIds.contains(labelId)) {
                            studentIds.add(labelId)
                            // A change message is sent only for ids that were really added, so
                            // listeners learn of new temporary students and not of ones already
                            // selected.
                            ContextMessage.sendMsg("classroom_edit_stu_change", labelId)
                        }
                    }
                }

                // Result order follows studentIds, with any merged temporary students at the end,
                // and one query is made per id.
                return ArrayList<Student>().apply {
                    studentIds.forEach {
                        add(StudentDaoHelper.getInstance().queryStudentByStudentId(it))
                    }
                }
            }

            override fun onResult(students: ArrayList<Student>) {
                callback(students)
            }

        }.execute()
    }

    /**
     * 使用讲次
     */
    fun createUseLecture(
        isShare: Boolean = false, courseEndTIme: Long, courseStartTime: Long, courseNo: String,
        classroomId: String?, classIds: ArrayList<Long>, stuIds: ArrayList<Long>,
        classroomName: String?, callback: () -> Unit,
    ) {
        // classroomId is put into the query string as it stands, so a null value appears there as
        // the text null.
        val url = "/api/v1/courseCenter/useLecture?classroomId=$classroomId&courseNo=$courseNo&isShare=$isShare"
        val userId = ClassRoomConfig.getInstance().userId
        // A positive end time is passed to TimeUtil.getTimeEndTime; zero or negative becomes -1L,
        // so 0 is sent as -1.
        val endTime =
            if (courseEndTIme > 0) TimeUtil.getTimeEndTime(courseEndTIme) else -1L
        // Start time follows the same rule through TimeUtil.getTimeStartTime, with -1L for any
        // non-positive input.
        val startTime =
            if (courseStartTime > 0) TimeUtil.getTimeStartTime(courseStartTime) else -1L
        // teacherId comes from the logged-in user id on ClassRoomConfig and is converted to Long.
        val bean = UseCourseReq(
            classIds, classroomName = classroomName,
            stuIds = stuIds, teacherId = userId.toLong(), courseEndTIme = endTime, courseStartTime = startTime
        )
        HLog.d(TAG, "使用讲次请求：url： $url, bean: $bean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, bean, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    // The progress dialog is hidden before the response code is checked, so it
                    // closes on success, on a rejected code and on transport failure alike.
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "使用讲次请求成功：baseResBean：$baseResBean")
                    // A response can arrive without transport failure yet still be rejected; only
                    // code 200 runs the callback, and any other code shows the server message.
                    if (baseResBean.code == 200) {
                        callback.invoke()
                    } else {
                        ToastUtils.showShortSafe("${baseResBean.msg}")
                        HLog.d(TAG, "使用讲次失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                // Transport or HTTP failure never invokes the callback; the caller is told only
                // through the toast.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "使用讲次失败，code：${code},msg:${msg}")
                    ToastUtils.showShortSafe(msg)
                }
            })
    }


    /**
     * 批量使用讲次
     */
    fun createBatchUseLecture(
        isShare: Boolean = false, batchUseLectureBean: BatchUseLectureBean?,
        callback: () -> Unit,
    ) {
        // The batch bean is sent as given; only isShare goes into the query string.
        val url = "/api/v1/courseCenter/batchUseLecture?isShare=$isShare"
        HLog.d(TAG, "使用讲次请求：url： $url, bean: $batchUseLectureBean")
        // Shares the single-lecture success and failure handling: dialog hidden first, callback
        // only on code 200.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url,
            batchUseLectureBean, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "批量使用讲次请求成功：baseResBean：$baseResBean")
                    if (baseResBean.code == 200) {
                        callback.invoke()
                    } else {
                        ToastUtils.showShortSafe("${baseResBean.msg}")
                        HLog.d(TAG, "批量使用讲次失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "批量使用讲次失败，code：${code},msg:${msg}")
                    ToastUtils.showShortSafe(msg)
                }
            })
    }


    /**
     * 使用课程
     */
    fun createUseCourse(
        isShare: Boolean = false, courseEndTIme: Long, courseStartTime: Long, courseNo: String,
        folderId: String?, classIds: ArrayList<Long>, stuIds: ArrayList<Long>,
        folderName: String?, callback: () -> Unit
    ) {
        // With %s the Boolean isShare is written as true or false, so the query string reads
        // isShare=true or isShare=false.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/courseCenter/useCourse?courseNo=%s&isShare=%s",
            courseNo, isShare
        )

        // Uses the same time rule as createUseLecture: positive values are normalized by TimeUtil,
        // and anything else becomes -1L.
        val endTime =
            if (courseEndTIme > 0) TimeUtil.getTimeEndTime(courseEndTIme) else -1L
        val startTime =
            if (courseStartTime > 0) TimeUtil.getTimeStartTime(courseStartTime) else -1L

        // Unlike the lecture request, this bean carries no classroomName.
        val bean = UseCourseReq(
            classIds,
            stuIds = stuIds,
            teacherId = ClassRoomConfig.getInstance().userId.toLong(),
            courseEndTIme = endTime,
            courseStartTime = startTime
        )
        HLog.d(TAG, "使用课程请求：url： $url, bean: $bean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, bean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "使用课程请求成功：baseResBean：$baseResBean")
                    if (baseResBean.code == 200) {
                        callback.invoke()
                    } else {
                        ToastUtils.showShortSafe("${baseResBean.msg}")
                        HLog.d(TAG, "使用课程失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShortSafe(msg)
                    HLog.d(TAG, "使用课程失败，code：${code},msg:${msg}")
                }
            })
    }

    /**
     * 课程添加学生
     */
    fun changeStu(
        isChangeCourse: Boolean, folderId: String, classIds: ArrayList<Long>, stuIds: ArrayList<Long>, callback: () -> Unit
    ) {
        // isChangeCourse picks the path segment, folderId or classroomId, but the same folderId
        // argument fills it in both cases.
        val url = if (isChangeCourse) {
            String.format(
                Locale.getDefault(),
                "/api/v1/courseCenter/folderId/%s/changeCourseStu",
                folderId
            )
        } else {
            String.format(
                Locale.getDefault(),
                "/api/v1/courseCenter/classroomId/%s/changeCourseStu",
                folderId
            )
        }

        // No start or end time is set here, so the bean keeps whatever defaults UseCourseReq
        // declares.
        val bean = UseCourseReq(
            classIds,
            stuIds = stuIds,
            teacherId = ClassRoomConfig.getInstance().userId.toLong()
        )
        HLog.d(TAG, "课程添加学生请求：url： $url, bean: $bean")
        // Unlike the other write requests, this one shows the progress dialog itself, and each of
        // its callbacks hides it.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, bean,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "课程添加学生成功：baseResBean：$baseResBean")
                    if (baseResBean.code == 200) {
                        callback.invoke()
                    } else {
                        ToastUtils.showShortSafe("${baseResBean.msg}")
                        HLog.d(TAG, "课程添加学生失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShortSafe(msg)
                    HLog.d(TAG, "课程添加学生失败，code：${code},msg:${msg}")
                }
            })
    }

    /**
     * 获取所有有学生的班级
     */
    fun getAllClassList(callback: (ArrayList<ClassDetail>) -> Unit) {
        // One relation query is made per class, so the cost grows with the number of classes
        // returned.
        object : AbstractRxAsyncTask<ArrayList<ClassDetail>>() {
            override fun call(): ArrayList<ClassDetail> {
                return ArrayList<ClassDetail>().apply {
                    // The false argument is passed straight to queryClassList, and classes keep
                    // the order that call returns them in.
                    ClassDetailDaoHelper.getInstance().queryClassList(false).forEach {
                        val list = ClassStudentRelationDaoHelper.getInstance().queryList(it.classId)
                        // A class is kept only when its student relation list is not empty, so
                        // classes without students are left out.
                        if (list.isNotEmpty()) add(it)
                    }
                }
            }

            override fun onResult(result: ArrayList<ClassDetail>) {
                callback(result)
            }
        }.execute()
    }

    /**
     * 获取教室的班级和额外学生
     */
    fun getClassAndExtraStu(classroomId: String, callback: (CourseClassStuRelationResBean.CourseClassStuRelationBean) -> Unit) {
        // The user id from ClassRoomConfig and classroomId fill the two path segments in that
        // order.
        val url =
            String.format(
                Locale.getDefault(),
                "/api/v4/teachers/%s/classrooms/%s/detail/custom",
                ClassRoomConfig.getInstance().userId,
                classroomId
            )
        // The body is a map of true flags naming the fields wanted back, the class ids and the
        // extra student ids.
        val bean = hashMapOf("classIds" to true, "extraStuIds" to true)
        HLog.d(TAG, "使用讲次请求：url： $url, bean: $bean")
        // No progress dialog is shown or hidden for this read request.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST,
            url,
            bean,
            object : BaseRequestCallBack<CourseClassStuRelationResBean>() {
                override fun successCallBack(baseResBean: CourseClassStuRelationResBean) {
                    HLog.d(TAG, "使用讲次请求成功：baseResBean：$baseResBean")
                    // The callback takes a non-null data object, so a code-200 response with null
                    // data is handled as a failure and shows the message.
                    if (baseResBean.code == 200 && baseResBean.data != null) {
                        callback.invoke(baseResBean.data)
                    } else {
                        ToastUtils.showShortSafe("${baseResBean.msg}")
                        HLog.d(TAG, "使用讲次失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                // On failure the callback is not called, so a caller waiting for classroom data
                // gets nothing beyond the toast.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "使用讲次失败，code：${code},msg:${msg}")
                    ToastUtils.showShortSafe(msg)
                }
            }
        )
    }
}

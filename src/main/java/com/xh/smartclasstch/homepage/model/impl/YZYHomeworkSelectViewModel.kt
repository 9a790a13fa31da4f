/*
 * Loads the local classes that have students, fetches the teacher's folder id and in-progress
 * classrooms over HTTP, creates a classroom, and then creates an image or PDF task in it from a
 * FromYzyHomeworkReviewBean. getFolderId stores its result in mFolderId, and createClassRoom reads
 * that field later, so the folder lookup has to finish first for the folder to be attached.
 * createClassRoom shows the shared progress dialog and does not hide it on success.
 * createImageTask and createPDFTask hide it on each of their outcomes. Task failures end in
 * createTaskFailed, which shows a toast, while classroom failures go to the caller's failedCall.
 */
package com.xh.smartclasstch.homepage.model.impl

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.ClassDetail
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.dbhelper.ClassDetailDaoHelper
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest.RequestMethod
import com.xh.requestbean.CreateClassRoomRequestBean
import com.xh.requestbean.CreateResRequestBean
import com.xh.requestbean.CreateTaskRequestBean
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.ClassRoomListResponseBean
import com.xh.responsebean.CreateClassRoomResponseBean
import com.xh.responsebean.CreateTaskResponseBean
import com.xh.smartclasstch.homepage.bean.FromYzyHomeworkReviewBean
import com.xh.smartclasstch.homepage.bean.GetClassFolderResBean
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean
import com.xh.xhcore.common.util.XHAppUtil
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YZYHomeworkSelectViewModel : ViewModel() {
    /**
     * Holds only classes that have at least one student relation row. The UI observes it through
     * classDetails, and it stays unset until getClassDetailList finishes.
     */
    private val _classDetails = MutableLiveData<ArrayList<ClassDetail>>()
    val classDetails: LiveData<ArrayList<ClassDetail>> = _classDetails

    /**
     * Set asynchronously by getFolderId and stays null until that request returns code 200. If the
     * request returns a non-200 code or fails, the previous value is kept.
     */
    var mFolderId: String? = null

    /**
     * Runs both database queries on the IO dispatcher, then publishes the filtered list on Main,
     * so callers never block.
     */
    fun getClassDetailList() {
        viewModelScope.launch(Dispatchers.Main) {
            val classDetails = withContext(Dispatchers.IO) {

                // only classes that have at least one student
                val classDetailsSp = arrayListOf<ClassDetail>()
                ClassDetailDaoHelper.getInstance().queryClassList(false).forEach {

                    // Runs one relation query per class, so a class with zero students is dropped.
                    // For example, with three classes where one has no students, the list holds
                    // two.
                    if (ClassStudentRelationDaoHelper.getInstance().queryList(it.classId).isNotEmpty()) {

                        classDetailsSp.add(it)
                    }
                }

               return@withContext classDetailsSp

            }
            // Uses a direct value assignment, which is allowed here because the coroutine was
            // launched on Dispatchers.Main.
            _classDetails.value = classDetails
        }
    }


    /**
     * Requests the first page of the teacher's classrooms and hands the page list to
     * successCallback, which can receive null. Every non-success path goes through failedCallBack
     * below, so failedCall is invoked at most once per request.
     */
    fun getDefaultClassroomList(
        successCallback: (ArrayList<ClassRoomDetail>?) -> Unit,
        failedCall: ((code: Int, msg: String?) -> Unit)?
    ) {
        val queryParam = mutableMapOf<String, Any>()
        // Page 0 with size 10 means at most ten classrooms come back; any beyond that are not
        // fetched.
        queryParam["page"] = 0
        queryParam["size"] = 10
        queryParam["teacherId"] = ClassRoomConfig.getInstance().userId
        queryParam["filterInProgress"] = true

        HttpBusinessBaseReq.request(
            "get", "/api/v1/query/classroom", queryParam,
            object : BaseRequestCallBack<ClassRoomListResponseBean?>() {
                override fun successCallBack(classRoomClassRoomListResponseBean: ClassRoomListResponseBean?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Success needs a non-null response, non-null data and code 200. A 200
                    // response with null data falls into the next branch and is reported with the
                    // server's code and msg.
                    if (classRoomClassRoomListResponseBean != null && classRoomClassRoomListResponseBean.data != null &&
                        classRoomClassRoomListResponseBean.code == 200
                    ) {
                        val data = classRoomClassRoomListResponseBean.data
                        successCallback(data?.page)
                    } else if (classRoomClassRoomListResponseBean != null) {
                        failedCallBack(
                            classRoomClassRoomListResponseBean.code,
                            classRoomClassRoomListResponseBean.msg
                        )
                    } else {
                        // A null response body is reported as code -1 so the caller still gets a
                        // failure.
                        failedCallBack(-1, "数据为空")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failedCall?.invoke(code, msg)
                }
            }
        )
    }

    /**
     * 获取文件夹id用于创建课堂
     */
    fun getFolderId() {
        // Posts to a path that embeds the current userId with no body. The folder id is only
        // cached in mFolderId and is not returned to the caller.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            RequestMethod.POST,
            "/api/v3/teachers/${ClassRoomConfig.getInstance().userId}/folder",
            null,
            object : BaseRequestCallBack<GetClassFolderResBean>() {
                override fun successCallBack(bean: GetClassFolderResBean) {

                    if (bean.code == 200) {
                        logInfo("获取文件夹id bean ${bean.data}")
                        mFolderId = bean.data?.folderId
                    } else {
                        logInfo("获取文件夹id:${bean.code} msg:${bean.msg}")
                    }

                }


                override fun failedCallBack(code: Int, msg: String) {
                    logInfo("获取文件夹id失败failedCallBack:${code} msg:${msg}")
                }
            }
        )
    }

    /**
     * Builds the classroom request from the arguments plus fixed values, shows the progress
     * dialog, and posts it. On success the dialog stays visible, and on either kind of failure it
     * is hidden before failedCall runs.
     */
    fun createClassRoom(
        autoRecycled: Boolean, classIds: ArrayList<Long?>,
        stuIds: ArrayList<Long?>, subject: Int, classroomName: String?,
        successCallback: (ClassRoomDetail) -> Unit,
        failedCall: ((code: Int, msg: String?) -> Unit)?,
    ) {


        val requestBean = CreateClassRoomRequestBean()
        // A null or empty folder id, for example when getFolderId has not returned yet, leaves
        // folderId unset in the request instead of sending an empty value.
        if (!TextUtils.isEmpty(mFolderId)) {
            requestBean.folderId = mFolderId
        }
        if (!TextUtils.isEmpty(classroomName)) {
            requestBean.classroomName = classroomName
        }
        requestBean.isAutoRecycled = autoRecycled // 自动回收最近已进行的课堂,默认值
        requestBean.subject = subject
        requestBean.classIds = classIds // 班级Id列表
        requestBean.userId = ClassRoomConfig.getInstance().userId // 教师Id
        requestBean.stuIds = stuIds // 学生Id列表
        requestBean.classroomMode = 0 //0: 默认使用普通模式去创建课堂；1: 使用家校共育的模式创建课堂
        requestBean.isPublic = 0 //可选，0私有 1公开，默认是私有
        requestBean.versionCode = XHAppUtil.getVersionCode()
        // Logs the full request as JSON so the exact parameters sent can be checked in logs.
        logInfo("云作业过来的创建课堂参数:${GsonUtil.toJsonStr(requestBean)}")
        CommonDialogHelper.getInstance().showProgress()


        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            RequestMethod.POST,
            "/api/v4/teachers/" + ClassRoomConfig.getInstance().userId + "/classrooms",
            requestBean,
            object : BaseRequestCallBack<CreateClassRoomResponseBean>() {
                override fun successCallBack(createClassRoomResponseBean: CreateClassRoomResponseBean) {
                    // A 200 code with null data is treated as a failure, so successCallback always
                    // receives a non-null ClassRoomDetail.
                    if (createClassRoomResponseBean.code == 200 && createClassRoomResponseBean.data != null) {
                        logInfo("课堂操作成功:${GsonUtil.toJsonStr(createClassRoomResponseBean)}")

                        val data = createClassRoomResponseBean.data
                        successCallback(data)
                    } else {
                        CommonDialogHelper.getInstance().hideProgress()
                        logInfo("课堂操作失败SuccessError:${createClassRoomResponseBean.code} msg:${createClassRoomResponseBean.msg}")
                        failedCall?.invoke(
                            createClassRoomResponseBean.code,
                            createClassRoomResponseBean.msg
                        )
                    }
                }


                override fun failedCallBack(code: Int, msg: String) {
                    logInfo("课堂操作失败failedCallBack:$code msg:$msg")
                    CommonDialogHelper.getInstance().hideProgress()
                    failedCall?.invoke(code, msg)
                }

            })
    }

    /**
     * Validates the image list, wraps each URL in a MaterialInfoDetailEntity, and posts the result
     * as a type 2 task. On success it sends the classroom detail message and never calls back to
     * the caller directly.
     */
    fun createImageTask(
        bean: FromYzyHomeworkReviewBean, classroomId: String,
        classroomDetail: ClassRoomDetail,
    ) {
        // Accepts between 1 and 5 images. For example, 6 URLs show the toast "-1: 图片数量不能大于5" and
        // stop before any request is sent.
        if (bean.imageUrls == null || bean.imageUrls.isEmpty()) {
            createTaskFailed(-1, "图片数量为0")
            return
        }
        if (bean.imageUrls.size > 5) {
            createTaskFailed(-1, "图片数量不能大于5")
            return
        }
        val arrayList = ArrayList<MaterialInfoDetailEntity>()
        // Indexes start at 0 and follow list order, so three URLs get indexes 0, 1 and 2.
        bean.imageUrls.forEachIndexed { index, imgUrl ->
            val materialInfoDetailEntity = MaterialInfoDetailEntity()
            materialInfoDetailEntity.imageUrl = imgUrl
            materialInfoDetailEntity.index = index
            arrayList.add(materialInfoDetailEntity)
        }
        val imageCreateReq = ImageCreateReqBean(arrayList)
        imageCreateReq.classroomId = classroomId
        imageCreateReq.desktopId = ""


        // The image request is serialized to a JSON string as the task payload. The type 2 here
        // must match the type=2 query parameter in the URL.
        val createTaskReq =
            CreateTaskRequestBean(GsonUtil.toJsonStr(imageCreateReq), 2)
        createTaskReq.immediatelySend = true
        logInfo("创建图片任务参数:${GsonUtil.toJsonStr(createTaskReq)}")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            RequestMethod.POST, "/api/v1/create/task?type=2",
            createTaskReq,
            object : BaseRequestCallBack<CreateTaskResponseBean>() {
                override fun successCallBack(createTaskResponseBean: CreateTaskResponseBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (createTaskResponseBean.code == 200) {
                        logInfo("云作业过来的创建图片任务 bean ${createTaskResponseBean.data}")

                        // Only on code 200 is classroomDetail broadcast under the key
                        // "teacher_enter_classroom_detail"; every other outcome ends in
                        // createTaskFailed instead.
                        ContextMessage.sendMsg("teacher_enter_classroom_detail", classroomDetail)
                    } else {
                        logInfo("云作业过来的创建图片任务失败:${createTaskResponseBean.code} msg:${createTaskResponseBean.msg}")
                        createTaskFailed(createTaskResponseBean.code, createTaskResponseBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    logInfo("云作业过来的创建图片任务失败:${code} msg:${msg}")
                    createTaskFailed(code, msg)
                }

            })
    }


    /**
     * Mirrors createImageTask but posts a CreateResRequestBean as a type 14 task. It needs a
     * sourceId, and it falls back to a generated name when none is given.
     */
    fun createPDFTask(
        bean: FromYzyHomeworkReviewBean, classroomId: String,
        classroomDetail: ClassRoomDetail,
    ) {

        // A null or empty sourceId stops here with a toast, and the dialog left open by
        // createClassRoom is hidden.
        if (bean.sourceId.isNullOrEmpty()) {
            createTaskFailed(-1, "pdf的资源id不能为空")
            return
        }


        val createRes = CreateResRequestBean()
        createRes.classroomId = classroomId
        createRes.desktopId = ""
        // When sourceName is null or empty, a fixed prefix is joined with the current date
        // formatted by TimeUtil, so unnamed documents differ by day only.
        createRes.fileName = if (bean.sourceName.isNullOrEmpty()) {
            "未命名文档" + TimeUtil.getYea2DayCHNFromDate(Date(System.currentTimeMillis()))
        } else {
            bean.sourceName
        }
        createRes.sourceId = bean.sourceId
        createRes.userId = ClassRoomConfig.getInstance().userId
        // Type 14 is used in both the bean and the type=14 query parameter, so the two must stay
        // in step.
        val createTaskReq =
            CreateTaskRequestBean(GsonUtil.toJsonStr(createRes), 14)
        createTaskReq.immediatelySend = true
        logInfo("创建pdf任务参数:${GsonUtil.toJsonStr(createTaskReq)}")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            RequestMethod.POST, "/api/v1/create/task?type=14",
            createTaskReq,
            object : BaseRequestCallBack<CreateTaskResponseBean>() {
                override fun successCallBack(createTaskResponseBean: CreateTaskResponseBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (createTaskResponseBean.code == 200) {
                        logInfo("云作业过来的创建pdf任务 bean ${createTaskResponseBean.data}")

                        ContextMessage.sendMsg("teacher_enter_classroom_detail", classroomDetail)
                    } else {
                        logInfo("云作业过来的创建pdf任务失败:${createTaskResponseBean.code} msg:${createTaskResponseBean.msg}")
                        createTaskFailed(createTaskResponseBean.code, createTaskResponseBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    logInfo("云作业过来的创建pdf任务失败:${code} msg:${msg}")
                    createTaskFailed(code, msg)
                }

            })
    }


    private fun logInfo(msg: String?) {
        HLog.d("YZYHomeworkSelectViewModel",msg)
    }

    /**
     * The single failure exit for both task methods: it hides the progress dialog and shows "code:
     * msg". For example, code 500 with msg "x" shows "500: x".
     */
    private fun createTaskFailed(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("$code: $msg")
    }
}

/*
 * A ViewModel that loads the current teacher's classrooms for one class and submits an adjustment
 * that moves students to chosen target classrooms. getClassList builds GET query parameters,
 * stores the response in a single shared State object and publishes it on onStateChange, or shows
 * a toast and posts GET_CLASS_LIST_FAILED on onAction. submit joins student and classroom ids into
 * comma-separated strings, shows a progress dialog while posting a JSON body, and then either
 * posts SUBMIT_SUCCESS or shows an error dialog. Both LiveData fields are written through value,
 * which LiveData accepts only on the main thread.
 */
package com.xh.smartclasstch.objectmanager.presenter.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.action.LiveAction
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.Json
import com.xh.common.util.ToastUtils
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.ClassRoomListResponseBean
import java.text.SimpleDateFormat
import java.util.Date

class SelectClassViewModel : ViewModel() {
    companion object {
        const val GET_CLASS_LIST_FAILED = 1
        const val SUBMIT_SUCCESS = 2
    }

    class State {
        lateinit var data: ClassRoomListResponseBean.ClassListResponseBean
    }

    /**
     * The same State instance is reused and overwritten in place, so observers receive one object
     * each time, and reading its lateinit data before the first successful load throws.
     */
    private val state = State()
    val onStateChange = MutableLiveData<State>()
    val onAction = MutableLiveData<LiveAction>()

    fun getClassList(
        classId: Long,
        keyword: String? = "",
        startTime: Date? = null,
        endTime: Date? = null
    ) {
        // A single request asks for page 0 with up to 200 rows, and no later pages are fetched.
        val param: MutableMap<String, Any?> = mutableMapOf(
            "page" to 0,
            "size" to 200,
            "teacherId" to ClassRoomConfig.getInstance().userId,
            "classIds" to classId.toString(),
            "filterInProgress" to true
        )
        // The date filter is applied only when both bounds are given. Each bound is widened to a
        // whole day, so passing the same day twice covers 00:00:00 to 23:59:59 of that day in the
        // default time zone.
        if (startTime != null && endTime != null) {
            val format = SimpleDateFormat("yyyy-MM-dd")
            val begDate = format.format(startTime)
            val endDate = format.format(endTime)
            param["startCreateDate"] = "$begDate 00:00:00"
            param["endCreateDate"] = "$endDate 23:59:59"
        }
        // A null or empty keyword leaves out the content parameter.
        if (keyword.isNullOrEmpty().not()) {
            param["content"] = keyword
        }
        val reqUrlPath = "/api/v1/query/classroom"
        HttpBusinessBaseReq.request(
            "get",
            reqUrlPath,
            param,
            object : BaseRequestCallBack<ClassRoomListResponseBean>() {
                override fun successCallBack(t: ClassRoomListResponseBean?) {
                    // Success requires a body, non-null data and code 200. Any other body is
                    // routed to failedCallBack, so a server error code also shows a toast and
                    // posts the failure action.
                    if (t != null && t.data != null && t.code == 200) {
                        state.data = t.data
                        onStateChange.value = state
                    } else if (t != null) {
                        failedCallBack(t.code, t.msg)
                    } else {
                        failedCallBack(-1, "数据为空")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    ToastUtils.showShort(msg)
                    onAction.value = LiveAction(GET_CLASS_LIST_FAILED)
                }
            })
    }

    fun submit(
        classId: Long,
        classList: List<ClassRoomDetail>,
        stuIdList: List<Long>
    ) {
        // For example, stuIdList [3, 7] builds ",3,7", which is later sent as "3,7".
        val stuIds = StringBuilder()
        stuIdList.forEach { id ->
            stuIds.append(",").append(id)
        }
        val classIds = StringBuilder()
        classList.forEach { classDetail ->
            classIds.append(",").append(classDetail.classroomId)
        }
        // Each id list carries a leading comma, dropped via substring(1)
        val body: Json = Json {
            to("classId", classId)
            to("classroomForm", 0)
            // An empty list leaves the builder empty, so the key is left out of the body.
            if (stuIds.length > 1) to("stuIds", stuIds.substring(1))
            if (classIds.length > 1) to("targetClassroomIds", classIds.substring(1))
        }
        // The dialog is dismissed in both callbacks. When a non-200 code reaches failedCallBack
        // from successCallBack, dismiss is called twice.
        val customProgressDialog = CommonDialogHelper.getInstance().getAndShowProgress(false)
        HttpBusinessBaseReq.request(
            "post",
            "/api/v2/publish/classrooms/adjust/special/single",  // 调整班级的url
            body.toString(),
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(t: BaseResBean) {
                    customProgressDialog.dismiss()
                    if (t.code == 200) {
                        onAction.value = LiveAction(SUBMIT_SUCCESS)
                    } else {
                        failedCallBack(t.code, t.msg)
                    }
                }

                // A fixed message is shown, and the server's code and msg are not displayed. Both
                // button listeners are empty.
                override fun failedCallBack(code: Int, msg: String?) {
                    customProgressDialog.dismiss()
                    CommonDialogHelper.getInstance()
                        .setMsgContent("操作失败，请稍后重试！")
                        .setFirstButtonText("我知道了")
                        .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                            override fun firstButtonClick() {

                            }

                            override fun secButtonClick() {

                            }
                        })
                        .showSingleDialog()
                }
            }
        )
    }
}

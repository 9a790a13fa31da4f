/*
 * Handles the reply to a recover request made for a presenter. It hides the progress dialog and
 * logs the reply. On a code-200 reply it passes the requested package, folder and classroom ids
 * and the classroom map to the presenter's view, along with the ids and message from the reply.
 * Any other reply, and any failed request, shows an error toast instead.
 */
package com.xh.smartclassstu.homepage.presenter.impl

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.OperationClassResponseBean
import com.xh.stu.bean.result.CommonResBean

class RealRecoverCallBack (private val logText:String,private val presenter: InvalidClassPresenter,private val packageId:String,private val folderIds:String,private val classroomIds:String,private val classroomMap:LinkedHashMap<String, ClassRoomDetail> ): BaseRequestCallBack<CommonResBean<OperationClassResponseBean>?>(){

    override fun successCallBack(bean: CommonResBean<OperationClassResponseBean>?) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d("InvalidClassPresenter",
            logText + "数据=" + GsonUtil.toJsonStr(bean)
        )

        // A null body or any code other than 200 goes to the error toast, using code 0 when the
        // body is null. If presenter.mView is null, the success result is dropped.
        if (bean != null && bean.code==200){
            presenter.mView?.recoverDataSuccess(packageId,folderIds,classroomIds,classroomMap,bean.data?.classroomIds,bean.data?.folderIds,bean.msg)
        }else {
            HttpCallBackHandleHelper.getInstance().showErrorToast(bean?.code ?: 0,bean?.msg)
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        HLog.d("InvalidClassPresenter",logText +"失败,code=" + code+",msg="+msg)
        CommonDialogHelper.getInstance().hideProgress()
        HttpCallBackHandleHelper.getInstance().showErrorToast(code,msg)
    }

}

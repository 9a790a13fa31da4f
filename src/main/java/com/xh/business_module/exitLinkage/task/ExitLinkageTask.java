package com.xh.business_module.exitLinkage.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.stu.bean.result.CommonResBean;

/**
 * Leaves the linked class ("联课"): the server takes this classroom out of the linkage and answers
 * with the classroom as it is now, which the desktop then reopens ("action_exit_linkage_finish").
 */
public class ExitLinkageTask {
    private static final String TAG = "ExitLinkageTask";

    /**
     * Back-link status of a classroom whose exit from the linkage is still pending.
     */
    public static final int BACK_LINK_PENDING = 1;

    private static boolean isRequesting;

    public static void exitLinkage() {
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        if (isRequesting || classroomId == null || classroomId.isEmpty()) {
            return;
        }
        isRequesting = true;
        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/classrooms/" + classroomId + "/exit_link", null,
                new BaseRequestCallBack<CommonResBean<ClassRoomDetail>>() {
                    @Override
                    public void successCallBack(CommonResBean<ClassRoomDetail> bean) {
                        isRequesting = false;
                        CommonDialogHelper.getInstance().hideProgress();
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMsg());
                            return;
                        }
                        HLog.d(TAG, "exit linkage done: " + classroomId);
                        ClassRoomConfig.getInstance().setLinkClass(false);
                        ContextMessage.sendMsg("action_exit_linkage_finish", bean.getData());
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        isRequesting = false;
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("退出联课失败：" + msg);
                    }
                });
    }

    /**
     * Finishes an exit from the linkage that the classroom's detail still shows pending.
     */
    public static void checkClassStatus(int backLinkStatus) {
        if (backLinkStatus == BACK_LINK_PENDING && ClassRoomConfig.getInstance().isLinkClass()) {
            exitLinkage();
        }
    }
}

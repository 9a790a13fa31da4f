/*
 * Posts a share request for one classroom and shows a progress dialog while it runs. On code 200
 * it broadcasts the classroom id under "action_share_refresh" and then calls the caller's Share
 * callback. Any other code, or a request failure, hides the dialog and shows the message as a
 * toast, and the callback is not called.
 */
package com.xh.desktop.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shares a classroom's lesson to the school library, where other teachers can use it; the class
 * list then reloads ("action_share_refresh").
 */
public class ShareCourseManager {

    public interface Share {
        void shareResult();
    }

    private ShareCourseManager() {
    }

    /**
     * @param remark a note for the shared lesson ("" for none)
     */
    public static void shareCourse(String classroomId, String remark, Share share) {
        // The path takes the signed-in user's id as a number and the classroom id as given;
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/classrooms/%s/share",
                ClassRoomConfig.getInstance().getUserId(), classroomId);
        Map<String, String> body = new HashMap<>();
        body.put("remark", remark);
        // Both callbacks hide this dialog before anything else, so it closes whichever way the
        // request ends.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                CommonDialogHelper.getInstance().hideProgress();
                // Only code 200 counts as success, and the refresh message is sent before
                // shareResult is called.
                if (bean.getCode() == 200) {
                    ContextMessage.sendMsg("action_share_refresh", classroomId);
                    share.shareResult();
                } else {
                    ToastUtils.showShort(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(msg);
            }
        });
    }
}

/*
 * Presenter attached to the class review view when it is built. getSelectData asks the server for
 * the classes of the classroom stored in ClassRoomConfig and hands the answer to the view. The
 * answer arrives through BaseRequestCallBack as a SelectMenuResBean. Both callbacks check mView
 * first and drop the answer when it is null.
 */
package com.xh.desktop.review.presenter;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.desktop.review.ClassReviewConstant;
import com.xh.desktop.review.bean.ReviewSelectMenuBean;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the classes of the current classroom for the class menu of the class review.
 */
public class ClassReviewPresenter extends XhBasePresenter<ClassReviewConstant.ClassReviewView> implements ClassReviewConstant.ClassReviewPresenter {

    private static final String TAG = "ClassReviewPresenter";

    public ClassReviewPresenter(ClassReviewConstant.ClassReviewView view) {
        attach(view);
    }

    @Override
    public void getSelectData() {
        // Both ids come from ClassRoomConfig at call time, so the request follows whichever
        // classroom is current then.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/classrooms/%s/classes",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<SelectMenuResBean>() {
                    @Override
                    public void successCallBack(SelectMenuResBean data) {
                        if (mView == null) {
                            return;
                        }
                        // Code 200 with no data gives the view an empty list, never null. A
                        // non-200 answer shows its msg, and a null answer shows nothing.
                        if (data != null && data.code == 200) {
                            mView.selectDataResult(data.data == null ? new ArrayList<>() : data.data);
                        } else if (data != null) {
                            mView.showToast(data.msg);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Failures are logged with code and message before the message is shown.
                        HLog.d(TAG, "class list failed, code=" + code + ",msg=" + msg);
                        if (mView != null) {
                            mView.showToast(msg);
                        }
                    }
                });
    }

    /** Answer of the class list request. */
    public static class SelectMenuResBean {
        /**
         * The callback reads only these three fields: the status code, the message shown when the
         * code is not 200, and the class list.
         */
        int code;
        String msg;
        List<ReviewSelectMenuBean> data;
    }
}

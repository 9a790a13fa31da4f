/*
 * Sends the two requests of a folder's detail page, rename and share, and reports their outcome to
 * the view given to the constructor. Both build their address with folderUrl from the current user
 * id and show progress before sending. In each callback they stop at once when the inherited mView
 * is null. Otherwise they hide progress and either report success or show the error toast with the
 * code and message. A delivered response with any code but 200 counts as a failure too.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.homepage.ui.IClassPackageView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 班级包（文件夹）详情页的p层：重命名、分享至校本
 */
public class ClassPackagePresenter extends XhBasePresenter<IClassPackageView> {

    private final IClassPackageView classPackageView;

    public ClassPackagePresenter(IClassPackageView view) {
        classPackageView = view;
    }

    /**
     * Builds the folder address from the current user id; for example, user 42 and folder abc give
     * /api/v3/teachers/42/folders/abc. Locale.ROOT keeps the digits ASCII under any device locale.
     */
    private static String folderUrl(String packageId) {
        return String.format(Locale.ROOT, "/api/v3/teachers/%d/folders/%s", ClassRoomConfig.getInstance().getUserId(), packageId);
    }

    /**
     * Renames by PUT with the body folderName. The view is told the name that was sent, since
     * nothing in the success response is read for it.
     */
    public void doChangePackageName(final String packageName, String packageId) {
        classPackageView.showProgress("false");
        Map<String, Object> body = new HashMap<>();
        body.put("folderName", packageName);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, folderUrl(packageId), body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        // The view may be gone by the time the answer comes; then neither progress
                        // nor toast is touched.
                        if (mView == null) {
                            return;
                        }
                        classPackageView.hideProgress();
                        if (bean.getCode() == 200) {
                            classPackageView.changeNameSuccessCallBack(packageName);
                        } else {
                            HttpCallBackHandleHelper.getInstance().showErrorToast(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (mView == null) {
                            return;
                        }
                        classPackageView.hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
                    }
                });
    }

    /**
     * 分享文件夹内的课程至校本
     */
    public void requestPageShare(String packageId) {
        classPackageView.showProgress("false");
        // Sharing posts no body to the folder address plus /share.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, folderUrl(packageId) + "/share", null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (mView == null) {
                            return;
                        }
                        classPackageView.hideProgress();
                        if (bean.getCode() == 200) {
                            classPackageView.showToast("分享成功");
                        } else {
                            HttpCallBackHandleHelper.getInstance().showErrorToast(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (mView == null) {
                            return;
                        }
                        classPackageView.hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
                    }
                });
    }
}

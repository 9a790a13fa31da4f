/*
 * Sends the batch actions of a classroom list to the server. The ids come from the keys of the
 * selected folder and classroom maps, joined with commas. Delete and archive share operate(),
 * which posts both id strings to a path formatted with the user id. On code 200 the ids in the
 * reply are handed to the caller's listener, and any other code or a transport failure goes to
 * presenter.callBackHasError. Copy posts on its own and, on success, passes the target folder and
 * the joined classroom ids back.
 */
package com.xh.smartclasstch.homepage.model.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseBean;
import com.xh.smartclasstch.homepage.presenter.IClassListPresenter;
import com.xh.stu.bean.result.CommonResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Batch operations on the selected classrooms and folders of a list: delete (to the recycle bin),
 * archive and copy.
 */
public class ClassListModel {

    private static final String TAG = "ClassListModel";

    /**
     * The presenter receives every result and error.
     */
    private final IClassListPresenter presenter;

    public ClassListModel(IClassListPresenter presenter) {
        this.presenter = presenter;
    }

    public void deleteClassRoom(final String packageId, HashMap<String, ClassRoomDetail> folderMap,
                                final HashMap<String, ClassRoomDetail> classMap) {
        // The joined strings are captured, so the callback reports exactly the ids that were sent.
        final String folderIds = joinIds(folderMap);
        final String classIds = joinIds(classMap);
        operate("/api/v2/teachers/%d/moveToRecycle", folderIds, classIds, new OnOperateListener() {
            @Override
            public void onDone(ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message) {
                presenter.callBackDeleteSuccess(packageId, folderIds, classIds, classMap, failedClassIds, failedFolderIds, message);
            }
        });
    }

    public void archiveClass(final String packageId, HashMap<String, ClassRoomDetail> folderMap,
                             final HashMap<String, ClassRoomDetail> classMap) {
        final String folderIds = joinIds(folderMap);
        final String classIds = joinIds(classMap);
        operate("/api/v2/teachers/%d/moveToArchive", folderIds, classIds, new OnOperateListener() {
            @Override
            public void onDone(ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message) {
                presenter.callBackArchiveSuccess(packageId, folderIds, classIds, classMap, failedClassIds, failedFolderIds, message);
            }
        });
    }

    /**
     * Copies the classrooms and folders into the folder packageId (the top level when empty).
     */
    public void copy(final String packageId, final HashMap<String, ClassRoomDetail> classMap,
                     HashMap<String, ClassRoomDetail> folderMap) {
        final String classIds = joinIds(classMap);
        Map<String, Object> body = new HashMap<>();
        // A null target folder is sent as "", the top level.
        body.put("folderId", packageId == null ? "" : packageId);
        body.put("folderIds", joinIds(folderMap));
        body.put("classroomIds", classIds);
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/copy", ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        // Any code other than 200 in a delivered reply is reported as an error
                        // rather than a copy.
                        if (bean.getCode() == 200) {
                            presenter.copySuccessCallBack(packageId, classIds, classMap);
                        } else {
                            presenter.callBackHasError(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        presenter.callBackHasError(code, msg);
                    }
                });
    }

    /**
     * urlPath must hold one %d, which is filled with the user id; for user 42,
     * /api/v2/teachers/%d/moveToArchive gives /api/v2/teachers/42/moveToArchive.
     */
    private void operate(String urlPath, String folderIds, String classIds, final OnOperateListener listener) {
        String url = String.format(Locale.ROOT, urlPath, ClassRoomConfig.getInstance().getUserId());
        Map<String, Object> body = new HashMap<>();
        body.put("folderIds", folderIds);
        body.put("classroomIds", classIds);
        // The final url and both id strings are logged before sending.
        HLog.d(TAG, "url=" + url + " body=" + body);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body,
                new BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
                    @Override
                    public void successCallBack(CommonResBean<OperationClassResponseBean> bean) {
                        if (bean.getCode() == 200) {
                            OperationClassResponseBean data = bean.getData();
                            // A reply without data passes null for both id lists; otherwise the
                            // reply's classroom and folder ids become the listener's failed-id
                            // arguments.
                            listener.onDone(data == null ? null : data.getClassroomIds(),
                                    data == null ? null : data.getFolderIds(), bean.getMsg());
                        } else {
                            presenter.callBackHasError(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        presenter.callBackHasError(code, msg);
                    }
                });
    }

    private static String joinIds(HashMap<String, ClassRoomDetail> map) {
        // HashMap key order is not fixed, so the id order can vary; keys "a" and "b" give "a,b",
        // and an empty map gives "".
        return TextUtils.join(",", new ArrayList<>(map.keySet()));
    }

    /**
     * Lets deleteClassRoom and archiveClass each route the shared reply handling to their own
     * presenter callback.
     */
    private interface OnOperateListener {
        void onDone(ArrayList<String> failedClassIds, ArrayList<String> failedFolderIds, String message);
    }
}

/*
 * Builds the query for the teacher's classroom search, sends it as a GET through
 * HttpBusinessBaseReq, and turns the answer into a call to one of two callback methods. The
 * teacher id and the current classroom id are read from ClassRoomConfig when the request is made.
 * A reply counts as success only when its code is 200 and its data is present.
 */
package com.xh.pdf.cloudbean.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomListResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the cloud courseware screens.
 */
public class CloudBeanReqManager {

    /**
     * The caller's result: onSuccess gets the whole response bean, and onFails gets a code and
     * message from either the server's reply or the failed request.
     */
    public interface CloudBeanCallBack<T> {
        void onSuccess(T data);

        void onFails(int errorCode, String errorMsg);
    }

    private static final CloudBeanReqManager INSTANCE = new CloudBeanReqManager();

    public static CloudBeanReqManager getInstance() {
        return INSTANCE;
    }

    private CloudBeanReqManager() {
    }

    /**
     * One page of the teacher's classrooms whose name holds the keyword.
     *
     * @param folderId    only this folder's classrooms; null for all
     * @param subject     -1 for any subject
     * @param showArchive archived classrooms too
     * @param onlyOwn     leave out the classrooms the teacher only assists in
     */
    public void searchClassRoom(String folderId, int subject, int page, int size, String keyword, boolean showArchive,
                                boolean onlyOwn, CloudBeanCallBack<ClassRoomListResponseBean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", ClassRoomConfig.getInstance().getUserId());
        // Optional filters are left out of the map rather than sent empty: a null folderId or a
        // subject of -1 adds no key.
        if (folderId != null) {
            params.put("folderId", folderId);
        }
        if (subject != -1) {
            params.put("subject", subject);
        }
        params.put("page", page);
        params.put("size", size);
        params.put("keyword", keyword);
        params.put("showArchive", showArchive);
        params.put("onlyOwn", onlyOwn);
        params.put("filterClassroomId", ClassRoomConfig.getInstance().getClassRoomId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/classrooms/search", params,
                new BaseRequestCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean bean) {
                        // A reply with code 200 but null data still goes to onFails, with code 200
                        // and the server's message.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFails(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        callBack.onFails(code, msg);
                    }
                });
    }
}

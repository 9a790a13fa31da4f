/*
 * Builds REST requests for the home search screen and reports every outcome to the presenter
 * passed to the constructor. A flag picks one of two search endpoints. Classroom results arrive as
 * a typed list bean. Task results arrive as raw JSON that is trimmed before Gson maps it. Joining
 * posts the teacher's and school's details together with the chosen classes. Success with code 200
 * reaches a dedicated presenter callback; any other code, and any transport failure, reaches
 * callBackHasError after the shared HTTP error helper has seen it.
 */
package com.xh.smartclasstch.homesearch.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclasstch.homesearch.model.ISearchClassRoomModel;
import com.xh.smartclasstch.homesearch.presenter.ISearchClassRoomPresenter;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassRoomModel implements ISearchClassRoomModel {
    /**
     * Receives every result and error callback; it is set once by the constructor and used without
     * a null check.
     */
    private ISearchClassRoomPresenter searchClassRoomPresenter;

    public SearchClassRoomModel(ISearchClassRoomPresenter searchClassRoomPresenter) {
        this.searchClassRoomPresenter = searchClassRoomPresenter;
    }

    @Override
    public void searchClassRoom(boolean isSearchClassRoom, int type, String keyword, long createStartTime, long createEndTime, String classrooms) {

        // Only type 1 marks a public search; any other value searches non-public data, which also
        // allows the classIds filter below to apply.
        boolean isPublic = false;
        if (type == 1) {
            isPublic = true;
        }
        // Classroom search uses a fixed path, while task search puts the current user id in the
        // path as well as in the query. The keyword is appended as given, so the caller must
        // already have URL-encoded it, as SearchClassRoomPresenter does.
        String urlSuffix = isSearchClassRoom ? "/api/v2/tea/search/classroom" : "/api/v1/task/search/tea/" + ClassRoomConfig.getInstance().getUserId();
        urlSuffix += "?userId=" + ClassRoomConfig.getInstance().getUserId() + "&content=" + keyword + "&isPublic=" + isPublic;
        urlSuffix += "&startTime=" + createStartTime + "&endTime=" + createEndTime;
        // Classroom search asks for up to 1000 results on page 0 and may narrow them with
        // classIds; task search asks for up to 100. Example: isSearchClassRoom true, type 1 and
        // classrooms "12,34" give isPublic=true and no classIds, because the filter is only added
        // to non-public searches with a non-empty list.
        if (isSearchClassRoom) {
            urlSuffix += "&page=0&size=1000";
            if (!TextUtil.isEmpty(classrooms) && !isPublic) {
                urlSuffix += "&classIds=" + classrooms;
            }
        } else {
            urlSuffix += "&page=0&size=100";
        }
        ZhLog.log(urlSuffix);
        if (isSearchClassRoom) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlSuffix, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
                @Override
                public void successCallBack(ClassRoomListResponseBean classRoomDetailListBean) {
                    // A delivered response can still carry a business error; only code 200 counts
                    // as success, and data.page is then handed on as the result list.
                    if (classRoomDetailListBean.getCode() == 200) {
                        searchClassRoomPresenter.callBackSearchList(classRoomDetailListBean.getData().getPage());
                    } else {
                        searchClassRoomPresenter.callBackHasError(classRoomDetailListBean.getCode(), classRoomDetailListBean.getMsg());
                    }
                    ZhLog.log("搜索结果:" + classRoomDetailListBean.toString());
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // The shared helper handles the error first, and then the presenter is told,
                    // so it can clear its progress state.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    searchClassRoomPresenter.callBackHasError(code, msg);
                    ZhLog.log("返回错误了:" + code + "msg:" + msg);
                }
            });
        } else {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlSuffix, null, new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String responseInfo) {
                    // jsonObject stays null only when the body is not valid JSON. If the body
                    // parses but lacks data.page, the exception is caught after assignment, and
                    // the untrimmed object still goes to Gson below.
                    org.json.JSONObject jsonObject = null;
                    try {
                        jsonObject = new org.json.JSONObject(responseInfo);
                        JSONArray pageJSONArray = jsonObject.getJSONObject("data").getJSONArray("page");
                        for (int i = 0; i < pageJSONArray.length(); i++) {
                            JSONObject pageJsonObject = pageJSONArray.getJSONObject(i);
                            // Each task entry loses its completedUserIdList before Gson mapping,
                            // so that field never reaches SearchTaskResponse.
                            String removeKey = "completedUserIdList";
                            pageJsonObject.remove(removeKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An unparseable body goes through this callback's own failure path with code
                    // -1, so it is reported like a network error.
                    if (jsonObject == null) {
                        failedCallBack(-1, "数据异常");
                        return;
                    }
                    SearchTaskResponse taskResponse = GsonUtil.fromJson(SearchTaskResponse.class, jsonObject.toString());
                    if (taskResponse.getCode() == 200) {
                        searchClassRoomPresenter.callBackSearchTask(taskResponse.getData().getPage());
                    } else {
                        searchClassRoomPresenter.callBackHasError(taskResponse.getCode(), taskResponse.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    searchClassRoomPresenter.callBackHasError(code, msg);
                    ZhLog.log("返回错误了:" + code + "msg:" + msg);
                }
            });
        }
    }


    @Override
    public void joinClass(ArrayList<ApplyClassBean> applyClasses, final ClassRoomDetail classRoom) {
        // A progress dialog is shown here; the presenter's joinSuccess hides it, while errors
        // reach the view through callBackHasError.
        CommonDialogHelper.getInstance().showProgress(false);
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        int userId = classRoomConfig.getUserId();
        // Locale.ROOT keeps %d from printing the user id with locale-specific digits. Example:
        // user 7 and classroom "abc" give /api/v4/assistant/teachers/7/classrooms/abc/apply.
        String applyUrl = String.format(Locale.ROOT, "/api/v4/assistant/teachers/%d/classrooms/%s/apply", userId, classRoom.getClassroomId());

        // The POST body names the classroom's creator as the teacher who audits the request, and
        // carries the selected classes as classInfo.
        HashMap map = new HashMap<>();
        map.put("auditTeacherId", classRoom.getCreatorId());
        map.put("applyTeacherName", classRoomConfig.getNickName());
        map.put("schoolId", classRoomConfig.getSchoolId());
        map.put("schoolName", classRoomConfig.getSchoolName());
        map.put("classInfo", applyClasses);
        ZhLog.log(applyUrl);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, applyUrl, map, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // A non-200 code is routed into failedCallBack, so business errors and transport
                // errors share one error path.
                if (baseResBean.getCode() == 200) {
                    searchClassRoomPresenter.joinSuccess(classRoom);
                } else {
                    failedCallBack(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                searchClassRoomPresenter.callBackHasError(code, msg);
                ZhLog.log("加入错误了:" + code + "msg:" + msg);
            }
        });
    }
}

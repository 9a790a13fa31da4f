/*
 * Builds teacher-scoped GET URLs from ClassRoomConfig's user id and passes answers to the
 * presenter. The classroom detail goes back as is with its isTimingRequest flag, or as an error
 * with code, message and description. The task request sends the desktop's stored data version so
 * the server returns only what changed; the answer is merged into the local tables and the
 * desktop's list is then read back from them, so the presenter gets the local list rather than the
 * raw page.
 */
package com.xh.simpledesktop.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.simpledesktop.model.ISimpleDeskTopModel;
import com.xh.simpledesktop.presenter.ISimpleDeskTopPresenter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Requests the classroom detail and a desktop's tasks for the simple desktop. Tasks are merged
 * into the local table (by data version) and the desktop's list is read back from it.
 */
public class SimpleDeskTopModel implements ISimpleDeskTopModel {

    private final ISimpleDeskTopPresenter presenter;

    public SimpleDeskTopModel(ISimpleDeskTopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getClassRoomDetail(String classRoomId, boolean isTimingRequest) {
        // Locale.ROOT keeps the formatted user id in ASCII digits; user id 12 and classroom c1
        // give /api/v4/teachers/12/classrooms/c1.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), classRoomId);
        ZhLog.log("simple desktop classroom detail: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassDetailResponseBean>() {
                    @Override
                    public void successCallBack(ClassDetailResponseBean bean) {
                        // Only code 200 counts as success; any other code goes to
                        // onGetClassroomDetailError with the server's own message and description.
                        if (bean.getCode() == 200) {
                            presenter.callBackClassRoomDetail(bean, isTimingRequest);
                        } else {
                            presenter.onGetClassroomDetailError(bean.getCode(), bean.getMsg(), bean.getDesc());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // A request failure has no description, so an empty string is passed in
                        // its place.
                        presenter.onGetClassroomDetailError(code, msg, "");
                    }
                });
    }

    @Override
    public void getAllTaskListByDeskTopId(String classId, String deskTopId) {
        // The stored data version of this desktop is sent as limitStamp, so each request asks only
        // for changes since the last merge.
        long lastDataVersion = TableVersionDaoHelper.getInstance().getTableVersion(deskTopId).getDataVersion();
        // With user id 12, class c1, desktop d1 and version 0 the URL ends
        // /desktops/d1/tasks?page=0&size=1000&limitStamp=0; only the first page of up to 1000
        // tasks is asked for.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks",
                ClassRoomConfig.getInstance().getUserId(), classId, deskTopId)
                + "?page=0&size=1000&limitStamp=" + lastDataVersion;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<TaskDetailResponseBean>() {
                    @Override
                    public void successCallBack(TaskDetailResponseBean response) {
                        if (response.getCode() != 200) {
                            presenter.callBackError(response.getCode(), response.getMsg(), response.getDesc());
                            return;
                        }
                        new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {
                            @Override
                            protected ArrayList<TaskDetail> call() {
                                TaskDetailResponseDataBean data = response.getData();
                                // With no data nothing is merged, but the desktop's list is still
                                // read from the local table.
                                if (data != null) {
                                    UpClassManager.checkTaskUpState(data.getClassroomDetail());
                                    // The new version is stored first, then new and changed tasks
                                    // are inserted and deleted ones removed last, so a task listed
                                    // both as changed and as deleted ends up gone.
                                    TableVersionDaoHelper.getInstance().tabVersionChange(deskTopId, data.getT());
                                    TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                    TaskDetailDaoHelper.getInstance().insert(data.getTeaChangeList());
                                    TaskDetailDaoHelper.getInstance().deleteTasks(data.getTeaChangeListOfDeleted());
                                }
                                // the simple (big-screen) app shows only material tasks
                                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                                    return TaskDetailDaoHelper.getInstance().queryMaterialTaskByDescCreateTime(deskTopId);
                                }
                                return TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(deskTopId);
                            }

                            @Override
                            protected void onResult(ArrayList<TaskDetail> tasks) {
                                presenter.callBackTaskDetailListBean(tasks);
                            }
                        }.execute();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        presenter.callBackError(code, msg, "");
                    }
                });
    }
}

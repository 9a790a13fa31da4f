/*
 * Fetches classroom detail and a desktop's task list over GET and reports every result to the
 * presenter passed to the constructor. The task list is fetched incrementally: the stored data
 * version goes out as limitStamp. After a 200 response, call() applies the returned pages, changes
 * and deletions to the local database, records the new version, then re-queries the local tasks,
 * which onResult hands to the presenter. Non-200 business codes and transport failures go to error
 * callbacks: onGetClassroomDetailError for detail and callBackError for tasks.
 */
package com.xh.assistant.model.impl;

import com.xh.assistant.model.IAssistantDeskTopModel;
import com.xh.assistant.presenter.IAssistantDeskTopPresenter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AssistantDeskTopModel implements IAssistantDeskTopModel {

    /**
     * Receives every success and error from both requests.
     */
    private final IAssistantDeskTopPresenter studentDeskTopPresenter;

    public AssistantDeskTopModel(IAssistantDeskTopPresenter studentDeskTopPresenter) {
        this.studentDeskTopPresenter = studentDeskTopPresenter;
    }


    @Override
    public void getClassRoomDetail(final String classRoomId, final boolean justUpdateTime) {
        // Locale.ROOT keeps the %d digits ASCII. For example, user 42 and room "abc" give
        // "/api/v4/teachers/42/classrooms/abc".
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s", ClassRoomConfig.getInstance().getUserId(), classRoomId);

        ZhLog.log("获取课堂详情接口地址:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new
                BaseRequestCallBack<ClassDetailResponseBean>() {
                    @Override
                    public void successCallBack(ClassDetailResponseBean bean) {
                        HLog.d("SimpleDeskTopModel", "successCallBack: bean = " + bean);
                        // A delivered response can still carry a failing business code; only 200
                        // reaches callBackClassRoomDetail, with justUpdateTime passed through
                        // unchanged.
                        if (bean.getCode() == 200) {
                            studentDeskTopPresenter.callBackClassRoomDetail(bean, justUpdateTime);
                        } else {
                            studentDeskTopPresenter.onGetClassroomDetailError(bean.getCode(), bean.getMsg(), bean.getDesc());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures have no description, so an empty one is passed.
                        studentDeskTopPresenter.onGetClassroomDetailError(code, msg, "");
                        LogUtils.e("cb", "请求失败了课堂详情！！！ code:" + code + " msg:" + msg);
                    }
                });
    }

    @Override
    public void getAllTaskListByDeskTopId(String classId, final String deskTopId) {

        //数据版本号
        long lastDataVersion = TableVersionDaoHelper.getInstance().getTableVersion(deskTopId).getDataVersion();
        // Fixed to page 0 with size 1000. For example, stored version 1700 appends
        // "?page=0&size=1000&limitStamp=1700".
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks", ClassRoomConfig.getInstance().getUserId(), classId, deskTopId) + "?page=0&size=1000&limitStamp=" + lastDataVersion;
        LogUtils.e("cb", "url是：" + url);


        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new
                BaseRequestCallBack<TaskDetailResponseBean>() {

                    @Override
                    public void successCallBack(TaskDetailResponseBean taskDetailResponseBean) {
                        if (taskDetailResponseBean.getCode() == 200) {
                            // The taskDetails field carries the query result from call() to
                            // onResult; the returned string is not used.
                            new AbstractRxAsyncTask<String>() {
                                private ArrayList<TaskDetail> taskDetails;

                                @Override
                                protected String call() {
                                    TaskDetailResponseDataBean data = taskDetailResponseBean.getData();
                                    // With null data, the database is left unchanged but local
                                    // tasks are still re-queried, so the presenter gets the cached
                                    // list.
                                    if (data != null) {
                                        UpClassManager.checkTaskUpState(data.getClassroomDetail());

                                        // 保存最新版本号
                                        TableVersionDaoHelper.getInstance().tabVersionChange(deskTopId, data.getT());
                                        //有新增页码，更新数据库
                                        TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                        TaskDetailDaoHelper.getInstance().insert(data.getTeaChangeList());
                                        // Deletions run after both inserts, so a task that is both
                                        // in a change list and deleted ends up removed.
                                        TaskDetailDaoHelper.getInstance().deleteTasks(data.getTeaChangeListOfDeleted());
                                    }

                                    // The simple app gets only material tasks; other roles get all
                                    // student tasks. Both lists are ordered by create time, newest
                                    // first.
                                    if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                                        taskDetails = TaskDetailDaoHelper.getInstance().queryMaterialTaskByDescCreateTime(deskTopId);
                                    } else {
                                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(deskTopId);
                                    }

                                    return "";
                                }

                                @Override
                                protected void onResult(String result) {
                                    studentDeskTopPresenter.callBackTaskDetailListBean(taskDetails);
                                }
                            }.execute();

                        } else {
                            // A non-200 business code is reported through the same error path as
                            // transport failures.
                            studentDeskTopPresenter.callBackError(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), taskDetailResponseBean.getDesc());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        studentDeskTopPresenter.callBackError(code, msg, "");
                    }


                });
    }
}

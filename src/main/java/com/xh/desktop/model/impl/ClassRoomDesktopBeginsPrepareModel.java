/*
 * Serves a classroom desktop screen that shows either a prepare desktop or an in-class desktop.
 * Most public methods send one REST request through HttpBusinessBaseReq, with a path built from
 * the user id and classroom id held in ClassRoomConfig. Each reports the outcome to the presenter
 * given to the constructor, or through a toast or a ContextMessage broadcast. A response counts as
 * successful only when its code is 200. Task lists are cached in the local TaskDetail table: a
 * fetch merges server changes into it and reads back a sorted list, and with no network the cached
 * list is read directly. Database work in the list, sort and uncompleted-student flows runs in
 * AbstractRxAsyncTask.call(), and the presenter is called from onResult().
 */
package com.xh.desktop.model.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.db.CopyTaskBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.UncompletedStudentDataHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.helper.PrepareUpdateTaskHelper;
import com.xh.desktop.model.IClassRoomDesktopBeginsPrepareModel;
import com.xh.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.requestbean.DragSortRequestBean;
import com.xh.requestbean.SetDefaultDesktopRequestBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ConfirmUpdateTaskResponseBean;
import com.xh.responsebean.CreateTaskResponseBean;
import com.xh.responsebean.DragSortResponse;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.responsebean.TaskUpdateStatusResponseBean;
import com.xh.responsebean.TaskUpdateStatusResponseDataBean;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.responsebean.UnScoredBean;
import com.xh.responsebean.UnScoredResponseDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassRoomDesktopBeginsPrepareModel implements IClassRoomDesktopBeginsPrepareModel {
    /**
     * Receives every presenter callback this model makes; it is set once in the constructor and
     * never replaced.
     */
    private IClassRoomDesktopBeginsPreparePresenter classRoomDesktopBeginsPreparePresenter;
    /**
     * Task DAO obtained once from TaskDetailDaoHelper.getInstance(); several later methods call
     * getInstance() directly when they write a single task.
     */
    private TaskDetailDaoHelper taskDetailDaoHelper;
    public ClassRoomDesktopBeginsPrepareModel(IClassRoomDesktopBeginsPreparePresenter classRoomDesktopBeginsPreparePresenter) {
        taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
        this.classRoomDesktopBeginsPreparePresenter = classRoomDesktopBeginsPreparePresenter;
    }

    @Override
    public void getPrepareDeskTopTaskListById(String desktopId, boolean isPrepareDesktop, boolean setPrepareUpdateState) {
        // Without a desktop id no path can be built, so the call logs and returns and the
        // presenter gets no callback at all.
        if (TextUtils.isEmpty(desktopId)) {
            HLog.d("xhhyj", "desktopId 为空,isPrepareDesktop:" + isPrepareDesktop);
            return;
        }
        /*获取本地的表版本号，如果为备课台面且需要设置更新状态则从零开始拉取数据*/
        long table_version = (isPrepareDesktop && setPrepareUpdateState) ?
                0 :
                TableVersionDaoHelper.getInstance().getTableVersion(desktopId).getDataVersion();
        // An outline class always sends limitStamp 0. The locally chosen table_version is kept
        // separately and still decides below whether cached rows are wiped.
        boolean isOutLineClass = ClassRoomConfig.getInstance().isOutLineClass();
        // Example with userId 7, classroom "c1", desktop "d1" and a version of 0:
        // /api/v4/teachers/7/classrooms/c1/desktops/d1/tasks?page=0&size=1000&limitStamp=0. A
        // non-zero stored version is sent as limitStamp instead. Locale.ROOT keeps the %d digits
        // locale-independent.
        String apiAddress = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), desktopId) +
                "?page=0&size=1000&limitStamp=" + ((isOutLineClass) ? 0 : table_version);
        LogUtils.e("cb", "url是：" + apiAddress);
        if (NetWorkUtil.isNetworkAvailable()) {
            // Final copies let the anonymous callback and async task read them. dataVersion is the
            // local version chosen above, not the limitStamp actually sent.
            final boolean isPrepareDeskTop = isPrepareDesktop;
            final long dataVersion = table_version;
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, apiAddress, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
                @Override
                public void successCallBack(final TaskDetailResponseBean taskDetailResponseBean) {
                    // A non-200 code skips every cache write and is reported through
                    // callBackGetTaskList together with the desktop kind.
                    if (taskDetailResponseBean.getCode() == 200) {
                        new AbstractRxAsyncTask<String>() {
                            // Filled in call() and read in onResult(), so the sorted list passes
                            // between the two steps through this field.
                            private ArrayList<TaskDetail> taskDetails = null;

                            @Override
                            protected String call() {
                                TaskDetailResponseDataBean taskDetailResponseDataBean = taskDetailResponseBean.getData();
                                if (taskDetailResponseDataBean != null) {
                                    LogUtils.e("cb", "isPrepareDeskTop:" + isPrepareDeskTop + "is");
                                    // Only the in-class desktop checks task up state from the
                                    // classroom detail; the detail is passed to the presenter for
                                    // both kinds.
                                    if (!isPrepareDeskTop) {
                                        UpClassManager.checkTaskUpState(taskDetailResponseDataBean.getClassroomDetail());
                                    }
                                    classRoomDesktopBeginsPreparePresenter.callBackClassRoomDetail(taskDetailResponseDataBean.getClassroomDetail());
                                    // Stores the server's new table version for this desktop
                                    // before the rows are written, so a later call sends it as
                                    // limitStamp.
                                    TableVersionDaoHelper.getInstance().tabVersionChange(desktopId, taskDetailResponseDataBean.getT());
                                    // Update flags are computed from the incoming page and change
                                    // list only on a prepare desktop full refetch, and this
                                    // happens before those lists are written to the database.
                                    if (isPrepareDeskTop && setPrepareUpdateState) {
                                        setTaskUpdateState(taskDetailResponseDataBean);
                                    }
                                    // A version of 0 treats the response as a full snapshot, so
                                    // the desktop's cached tasks are deleted first. With any other
                                    // version the rows are merged on top of what is already
                                    // cached.
                                    if (dataVersion == 0) {
                                        taskDetailDaoHelper.deleteTaskByDeskTopId(desktopId);
                                    }

                                    // The full page is inserted first, then the changed tasks, and
                                    // the deleted-task list is applied last so removals are the
                                    // final step of the merge.
                                    taskDetailDaoHelper.insert(taskDetailResponseDataBean.getPage());
                                    taskDetailDaoHelper.insert(taskDetailResponseDataBean.getTeaChangeList());
                                    taskDetailDaoHelper.deleteTasks(taskDetailResponseDataBean.getTeaChangeListOfDeleted());
                                }

                                // This read-back runs even when the response data was null, so the
                                // presenter still gets the cached list. Prepare desktops sort by
                                // order using the per-classroom boolean stored under classRoomId +
                                // "_PREPARE_DESKTOP_ORDER"; in-class desktops sort by creation
                                // time, newest first.
                                if (isPrepareDesktop) {
                                    boolean isPrepareDesktopLocalOrder = XHSPUtil.getBoolean(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER");
                                    taskDetails = taskDetailDaoHelper.queryAllTaskListByOrder(desktopId, isPrepareDesktopLocalOrder);
                                } else {
                                    taskDetails = taskDetailDaoHelper.queryAllTaskByDescCreateTime(desktopId);
                                }
                                return "";
                            }

                            @Override
                            protected void onResult(String s) {
                                classRoomDesktopBeginsPreparePresenter.callBackTaskList(taskDetails);
                            }
                        }.execute();

                    } else {
                        classRoomDesktopBeginsPreparePresenter.callBackGetTaskList(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), isPrepareDesktop);
                    }
                }

                @Override
                public void failedCallBack(int code, String message) {
                    // Shared error handling runs first; then the presenter gets the code and
                    // message with the desktop kind.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                    classRoomDesktopBeginsPreparePresenter.callBackGetTaskList(code, message, isPrepareDesktop);
                }
            });
        } else {
            //无网络时查询本地数据
            new AbstractRxAsyncTask<String>() {
                private ArrayList<TaskDetail> taskDetails = null;

                @Override
                protected String call() {
                    // The offline path reads the cache with the same ordering rules as the online
                    // path and leaves the table version untouched.
                    if (isPrepareDesktop) {
                        boolean isPrepareDesktopLocalOrder = XHSPUtil.getBoolean(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER");
                        taskDetails = taskDetailDaoHelper.queryAllTaskListByOrder(desktopId, isPrepareDesktopLocalOrder);
                    } else {
                        taskDetails = taskDetailDaoHelper.queryAllTaskByDescCreateTime(desktopId);
                    }
                    return "";
                }

                @Override
                protected void onResult(String s) {
                    classRoomDesktopBeginsPreparePresenter.callBackTaskList(taskDetails);
                }
            }.execute();

        }
    }

    /**
     * Hands the change list first and the full page second to PrepareUpdateTaskHelper, which holds
     * the update state.
     */
    private void setTaskUpdateState(TaskDetailResponseDataBean taskDetailResponseDataBean) {
        PrepareUpdateTaskHelper.getInstance().setTaskUpdateState(taskDetailResponseDataBean.getTeaChangeList(), taskDetailResponseDataBean.getPage());
    }

    /**
     * 设置任务默认分组
     */
    @Override
    public void setTaskDefaultDesktop(final String desktopId, final String taskId, final String deskTopId, final String deskTopName) {
        // desktopId is sent as the task's desktop, while deskTopId and deskTopName become the
        // default group; the user id comes from ClassRoomConfig.
        SetDefaultDesktopRequestBean setDefaultDesktopRequestBean = new SetDefaultDesktopRequestBean();
        setDefaultDesktopRequestBean.setDesktopId(desktopId);
        setDefaultDesktopRequestBean.setDefaultDesktopId(deskTopId);
        setDefaultDesktopRequestBean.setDefaultDesktopName(deskTopName);
        setDefaultDesktopRequestBean.setTaskId(taskId);
        setDefaultDesktopRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        ZhLog.log("设置默认分组:/api/v1/alter/task/defaultDesktop  参数:" + GsonUtil.toJsonStr(setDefaultDesktopRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/alter/task/defaultDesktop", setDefaultDesktopRequestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {
                    // The local row is changed only after the server accepts, keyed by taskId, so
                    // a rejected or failed request leaves the cache as it was.
                    taskDetailDaoHelper.updateDeskTopDefaultByTaskId(taskId, deskTopId, deskTopName);
                    classRoomDesktopBeginsPreparePresenter.changeDeskNameSuccess(deskTopName, deskTopId);
                } else {
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, message);
            }
        });
    }

    /**
     * 拖拽卡片排序
     */
    @Override
    public void dragItemSort(final String desktopId, final ArrayList<TaskDetail> taskDetails) {
        new AbstractRxAsyncTask<ArrayList<String>>() {
            @Override
            protected ArrayList<String> call() {
                // Builds the id list that the server receives as the new order.
                ArrayList<String> taskIds = new ArrayList<>();
                boolean isPrepareDesktopLocalOrder = XHSPUtil.getBoolean(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER");
                // With the local-order flag set, the ids are sent reversed: a list shown as [A, B,
                // C] is sent as [C, B, A]. Otherwise the ids go in display order. This is the same
                // flag read when the prepare list is loaded.
                if (isPrepareDesktopLocalOrder) {
                    for (int i = taskDetails.size() - 1; i >= 0; --i) {
                        TaskDetail taskDetail = taskDetails.get(i);
                        taskIds.add(taskDetail.getTaskId());
                    }
                } else {
                    for (TaskDetail taskDetail : taskDetails) {
                        taskIds.add(taskDetail.getTaskId());
                    }
                }
                return taskIds;
            }

            @Override
            protected void onResult(ArrayList<String> taskIds) {
                ZhLog.log("请求地址:/api/v1/task/sort");
                // The request is built only after call() has produced the ids, and it carries the
                // desktop, the user id and that ordered list.
                DragSortRequestBean dragSortRequestBean = new DragSortRequestBean();
                dragSortRequestBean.setDesktopId(desktopId);
                dragSortRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
                dragSortRequestBean.setTaskIds(taskIds);
                ZhLog.log("请求bean:" + GsonUtil.toJsonStr(dragSortRequestBean));
                HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/task/sort", dragSortRequestBean, new BaseRequestCallBack<DragSortResponse>() {
                    @Override
                    public void successCallBack(DragSortResponse dragSortResponseBean) {
                        if (dragSortResponseBean.getCode() == 200) {
                            // The response data is passed as-is to updateIndex. When it is null or
                            // empty, neither dragSortItemSuccess nor dragSortItemFaild is called.
                            final ArrayList sortResData = dragSortResponseBean.getData();
                            if (sortResData != null && sortResData.size() > 0) {
                                new AbstractRxAsyncTask<String>() {
                                    @Override
                                    protected String call() {
                                        taskDetailDaoHelper.updateIndex(sortResData);
                                        return "";
                                    }

                                    @Override
                                    protected void onResult(String s) {
                                        classRoomDesktopBeginsPreparePresenter.dragSortItemSuccess();
                                    }
                                }.execute();
                            }
                        } else {
                            classRoomDesktopBeginsPreparePresenter.dragSortItemFaild(dragSortResponseBean.getCode(), dragSortResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                        classRoomDesktopBeginsPreparePresenter.dragSortItemFaild(code, message);
                    }
                });
            }
        }.execute();
    }

    /**
     * 发送任务到上课台面
     */
    @Override
    public void sendTaskToDesktop(final TaskDetail taskDetail) {
        // The user id, task id and source desktop id go to CreateTaskHelper, which reports back
        // through the listener below.
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(), taskDetail.getTaskId(), taskDetail.getDesktopId(), new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail desTask) {
                // Both listener paths hide the shared progress dialog; this method only hides it
                // and does not show it.
                CommonDialogHelper.getInstance().hideProgress();
                //将备课任务的笔记复制到上课任务
                PrePareToolTaskManager.copyStrokesToBegin(taskDetail, desTask);
                classRoomDesktopBeginsPreparePresenter.callBackSendSuccess(desTask);
                // Only a created task of type 18 gets a timer entry in the cloud bean table.
                if (desTask.getTaskType() == 18) {
                    //类型18的任务需要开始计时
                    startCountCloudBeanTimer(desTask);
                }
            }

            @Override
            public void createTaskFailed(int code, String failedMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, failedMsg);
            }
        });
    }

    /**
     * Records a countdown entry for the new task. The start is the current epoch time in
     * milliseconds and the duration is 1800000 ms, which is 30 minutes; a start of 1000 therefore
     * pairs with a point 1801000.
     */
    private void startCountCloudBeanTimer(TaskDetail desTask) {
        CloudBeanDetailEntity cloudBeanDetailEntity = new CloudBeanDetailEntity();
        cloudBeanDetailEntity.setTaskId(desTask.getTaskId());
        cloudBeanDetailEntity.setStartTime(System.currentTimeMillis());
        cloudBeanDetailEntity.setDuration(1800000L);
        CloudBeanDaoHelper.getInstance().insert(cloudBeanDetailEntity);
    }

    @Override
    public void getUncompleted(final TaskDetail taskDetail, final String action) {
        // Only two action strings produce an address. Any other action leaves it empty, and the
        // method returns at the check below with no callback.
        String API_ADDRESS_TASK_UNCOMPLETED = "";
        if (TextUtils.equals("get_uncompleted_action", action)) {
            // "get_uncompleted_action" sends the user id, the task's desktop id and the task id as
            // query parameters.
            API_ADDRESS_TASK_UNCOMPLETED = "/api/v1/task/uncompleted?userId=" + ClassRoomConfig.getInstance().getUserId() + "&desktopId=" + taskDetail.getDesktopId() + "&taskId=" + taskDetail.getTaskId();
        } else if (TextUtils.equals("un_check_action", action)) {
            String taskId = taskDetail.getTaskId();
            // In a linked class, the unviewed query uses the sub task id mapped to the teacher's
            // sub desktop id. Its desktop path segment is the begin classroom desktop id from
            // config, not the task's own desktop.
            if (ClassRoomConfig.getInstance().isLinkClass()) {
                taskId = taskDetail.getSubTaskIdRelationMap().get(ClassRoomConfig.getInstance().getTeaSubDesktopId());
            }
            API_ADDRESS_TASK_UNCOMPLETED = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/unviewed",
                    ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), taskId);
        }
        if (TextUtils.isEmpty(API_ADDRESS_TASK_UNCOMPLETED)) {
            return;
        }
        ZhLog.log("请求地址:" + API_ADDRESS_TASK_UNCOMPLETED);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, API_ADDRESS_TASK_UNCOMPLETED, null, new BaseRequestCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void successCallBack(final UnCompletedStudentResponseData bean) {
                if (bean.getCode() == 200) {
                    new AbstractRxAsyncTask<List<ArrayList<StudentAnswerInfo>>>() {
                        @Override
                        protected List<ArrayList<StudentAnswerInfo>> call() {
                            // Splits the response into the uncompleted and completed lists using
                            // the task's own id.
                            return getUsers(taskDetail.getTaskId(), bean);
                        }

                        @Override
                        protected void onResult(List<ArrayList<StudentAnswerInfo>> bean) {
                            // Index 0 holds the uncompleted students and index 1 the completed
                            // ones. Afterwards the task is re-read from the database by id and
                            // passed to the presenter whether or not the lists were delivered.
                            if (bean != null && bean.size() > 1)
                                classRoomDesktopBeginsPreparePresenter.callBackUncompleteStudentList(bean.get(0), bean.get(1), taskDetail.getTaskType());
                            classRoomDesktopBeginsPreparePresenter.updateTaskDetail(TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId()));
                        }
                    }.execute();
                } else {
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, message);
            }
        });
    }

    /**
     * Always returns a two-element list, uncompleted students for taskId first and completed
     * students second, both derived from the same response.
     */
    private List<ArrayList<StudentAnswerInfo>> getUsers(String taskId, UnCompletedStudentResponseData bean) {
        ArrayList<StudentAnswerInfo> answerInfoArrayList1 = UncompletedStudentDataHelper.getUncompletedStudentList(taskId, bean);
        ArrayList<StudentAnswerInfo> answerInfoArrayList2 = UncompletedStudentDataHelper.getCompletedStudentList(bean);
        List<ArrayList<StudentAnswerInfo>> users = new ArrayList<>();
        users.add(answerInfoArrayList1);
        users.add(answerInfoArrayList2);
        return users;
    }

    /**
     * 获取未批改人数
     */
    @Override
    public void getUnCorrection(final TaskDetail taskDetail) {
        // The path has only %s arguments, so Locale.getDefault does not change the formatted
        // result.
        String API_ADDRESS_UN_SCORE = String.format(Locale.getDefault(),
                "/api/v4/classrooms/%s/tasks/%s/class_record/unCorrection",
                ClassRoomConfig.getInstance().getClassRoomId(), taskDetail.getTaskId());
        LLog.d("xhhyj", "获取未批改人数url:" + API_ADDRESS_UN_SCORE);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, API_ADDRESS_UN_SCORE, null, new BaseRequestCallBack<UnScoredResponseDataBean>() {
            @Override
            public void successCallBack(UnScoredResponseDataBean bean) {
                if (bean.getCode() == 200) {
                    UnScoredBean unScoredBean = bean.getData();
                    if (unScoredBean != null) {
                        // The passed task object is mutated with the count, saved, and handed back
                        // to the presenter, so any holder of that object sees the new count.
                        taskDetail.setUnScoredNum(unScoredBean.getTotalNumber());
                        HLog.d("xhhyj", "获取未批改人数,taskId:" + taskDetail.getTaskId() + ",未批改人数：" + taskDetail.getUnScoredNum());
                        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                        classRoomDesktopBeginsPreparePresenter.getUnCorrectionSuc(taskDetail);
                    } else {
                        // A 200 response without data is reported as an error that still carries
                        // code 200, with a fixed message.
                        classRoomDesktopBeginsPreparePresenter.callBackHasError(bean.getCode(), "获取未批改人数错误");
                    }
                } else {
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, message);
            }
        });
    }

    @Override
    public void confirmUpdatePrepareTask() {
        String apiAddress = String.format(Locale.getDefault(), "/api/v2/publish/generated/classrooms/%s/update", ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d("fzl", "更新任务url：" + apiAddress);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, apiAddress, null, new BaseRequestCallBack<ConfirmUpdateTaskResponseBean>() {
            @Override
            public void successCallBack(ConfirmUpdateTaskResponseBean bean) {
                if (bean.getCode() == 200) {
                    HLog.d("fzl", "更新成功:" + bean.toString());
                    // The updated task ids are stored in PrepareUpdateTaskHelper only when data is
                    // present, but the presenter is told of success either way.
                    if (bean.getData() != null) {
                        ConfirmUpdateTaskResponseBean.ConfirmUpdateTaskDateBean dataBean = bean.getData();
                        PrepareUpdateTaskHelper.getInstance().setUpdatedTaskIds(dataBean.getUpdatedTaskIds());
                    }
                    classRoomDesktopBeginsPreparePresenter.confirmUpdateTaskSuccess();
                } else {
                    HLog.d("fzl", "更新任务失败code：" + bean.getCode() + "，msg:" + bean.getMsg());
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                // Transport failures here are logged and passed to the presenter without going
                // through HttpCallBackHandleHelper.
                HLog.d("fzl", "更新任务失败code：" + code + "，msg:" + message);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, message);
            }
        });
    }

    @Override
    public void getUpdateTaskState() {
        String apiAddress = String.format(Locale.getDefault(), "/api/v2/publish/classrooms/%s/status", ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d("fzl", "获取备课台面更新任务状态url：" + apiAddress);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, apiAddress, null, new BaseRequestCallBack<TaskUpdateStatusResponseBean>() {
            @Override
            public void successCallBack(TaskUpdateStatusResponseBean bean) {
                if (bean.getCode() == 200) {
                    HLog.d("fzl", "获取备课台面更新任务状态成功");
                    TaskUpdateStatusResponseDataBean dataBean = bean.getData();
                    // The presenter hears only about a pending update. No update, a non-200 code
                    // and a transport failure are just logged.
                    if (dataBean != null && dataBean.isHaveUpdate()) {
                        HLog.d("fzl", "updateStatus:" + dataBean.getUpdateStatus() + "...");
                        classRoomDesktopBeginsPreparePresenter.havePrepareTaskUpdate();
                    }

                } else {
                    HLog.d("fzl", "获取备课台面更新任务状态失败code：" + bean.getCode() + "，msg:" + bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HLog.d("fzl", "获取备课台面更新任务状态失败code：" + code + "，msg:" + message);
            }
        });
    }

    /**
     * 上下课接口
     */
    @Override
    public void changeYktClassState(final boolean classBegin, final String imClassState, final boolean updateYktClassState, boolean burst) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        String stateUrl;
        // classBegin picks the start or end path, and burst is appended as forceOpen. For userId
        // 7, classroom "c1", begin and burst false, this gives
        // /api/v4/teachers/7/classrooms/c1/start?forceOpen=false.
        if (classBegin) {
            stateUrl = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/start", userId, classroomId);
        } else {
            stateUrl = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/end", userId, classroomId);
        }
        stateUrl += "?forceOpen=" + burst;
        LogUtils.e("cb", "ykt上课的url:" + stateUrl);
        // The progress dialog shown here is hidden first thing in both callbacks.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, stateUrl, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean bean) {
                CommonDialogHelper.getInstance().hideProgress();
                // Success needs both code 200 and non-null data. classBegin, imClassState and
                // updateYktClassState are echoed back to the presenter in both outcomes.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    classRoomDesktopBeginsPreparePresenter.switchClassStatusSuccess(classBegin, imClassState, updateYktClassState, bean.getData());
                } else {
                    classRoomDesktopBeginsPreparePresenter.switchClassStatusFailed(classBegin, imClassState, updateYktClassState, bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                classRoomDesktopBeginsPreparePresenter.switchClassStatusFailed(classBegin, imClassState, updateYktClassState, code, message);
            }
        });
    }

    /**
     * 复制备课任务
     */
    @Override
    public void prepareCopyTask(TaskDetail taskDetail) {
        // The copy targets the prepare desktop id from ClassRoomConfig, not the desktop the task
        // came from.
        String prepareClassRoomDeskTopId = ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId();
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/copy", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), prepareClassRoomDeskTopId, taskDetail.getTaskId());
        LogUtils.e("cb", "复制任务url是：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<CopyTaskBean>() {
            @Override
            public void successCallBack(CopyTaskBean bean) {
                if (bean.getCode() == 200) {
                    // A returned copy is inserted locally and passed to the presenter. The
                    // "action_course_check_get" message goes out after any 200, even when the copy
                    // is absent.
                    TaskDetail taskDetail = bean.getData();
                    if (taskDetail != null) {
                        TaskDetailDaoHelper.getInstance().insert(taskDetail);
                        classRoomDesktopBeginsPreparePresenter.prepareCopyTaskSuccess(taskDetail);
                    }
                    ContextMessage.sendMsg("action_course_check_get", "");
                } else {
                    // Non-200 codes reuse failedCallBack, so both paths end in the same toast and
                    // the presenter is never told of a failure.
                    failedCallBack(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                ToastUtils.showShort("code:" + code + "msg:" + message);
            }
        });
    }

    /**
     * 改变ai上课模式
     */
    @Override
    public void changeStudyMode(final boolean isStudyOrder) {
        // orderFree is the negation of isStudyOrder, so passing true sends orderFree=false.
        String apiCreateTask = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/updateClassroomFree",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId()) + "?orderFree=" + !isStudyOrder;
        LogUtils.e("cb", "更改ai上课模式状态：" + apiCreateTask);
        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, apiCreateTask, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200) {
                    // On success the presenter gets the requested mode. On a non-200 code or a
                    // failure it gets the opposite value, so the shown mode can fall back.
                    classRoomDesktopBeginsPreparePresenter.studyModeCallback(isStudyOrder);
                } else {
                    classRoomDesktopBeginsPreparePresenter.studyModeCallback(!isStudyOrder);
                    ToastUtils.showShort("code:" + baseResBean.getCode() + "msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                classRoomDesktopBeginsPreparePresenter.studyModeCallback(!isStudyOrder);
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("code:" + code + "msg:" + message);
            }
        });
    }

    @Override
    public void setOnlyTeaSee(final TaskDetail taskDetail, final boolean isOnlyTeaSee) {
        // The flag travels as a query parameter on a GET, using the task's own desktop id and task
        // id in the path.
        String apiCreateTask = String.format(Locale.getDefault(), "/api/v1/task/classroom/%s/desktop/%s/task/%s/onlyTeacherSee", ClassRoomConfig.getInstance().getClassRoomId(), taskDetail.getDesktopId(), taskDetail.getTaskId()) + "?onlyTeacherSee=" + isOnlyTeaSee;
        LogUtils.e("cb", "更改ai上课模式状态：" + apiCreateTask);
        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, apiCreateTask, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200) {
                    // Only after a 200 is the passed task changed, saved and broadcast as
                    // "update_prepare_remarks_task"; otherwise the local row keeps its old flag.
                    taskDetail.setOnlyTeacherSee(isOnlyTeaSee);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                    ContextMessage.sendMsg("update_prepare_remarks_task", taskDetail);
                } else {
                    failedCallBack(baseResBean.getCode(), baseResBean.getMsg());
                    ToastUtils.showShort("code:" + baseResBean.getCode() + "msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("code:" + code + "msg:" + message);
            }
        });
    }

    @Override
    public void changeTaskWorkOrReadType(final TaskDetail taskDetail) {
        // POST with no body, using the task's desktop id and task id; the server replies with the
        // changed task.
        String apiCreateTask = String.format(Locale.getDefault(), "/api/v1/task/classroomId/%s/desktopId/%s/task/%s/changeWorkToRead", ClassRoomConfig.getInstance().getClassRoomId(), taskDetail.getDesktopId(), taskDetail.getTaskId());
        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, apiCreateTask, null, new BaseRequestCallBack<CreateTaskResponseBean>() {
            @Override
            public void successCallBack(CreateTaskResponseBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200) {
                    // The server's returned task, not the passed one, is saved and broadcast, so
                    // the local row takes whatever fields the server sent.
                    TaskDetail taskDetail1 = baseResBean.getData();
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail1);
                    ContextMessage.sendMsg("update_prepare_remarks_task", taskDetail1);
                } else {
                    failedCallBack(baseResBean.getCode(), baseResBean.getMsg());
                    ToastUtils.showShort("code:" + baseResBean.getCode() + "msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("code:" + code + "msg:" + message);
            }
        });
    }
}

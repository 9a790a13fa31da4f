/*
 * Keeps one shared set of task ids that are flagged as updated. It stamps status 4 onto the
 * matching tasks in two lists, then empties the set, so each batch of ids is applied only once. It
 * also shows a confirmation dialog whose second button toggles a task's PPT source with a PUT
 * request. On a 200 response the task is changed in memory, saved through the DAO helper, the
 * adapter is refreshed and a socket message is broadcast. Any other outcome shows a toast.
 */
package com.xh.desktop.helper;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.http.bean.res.StudyStartRes;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 任务更新检验工具类
 */
public class PrepareUpdateTaskHelper {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a half-built instance.
     */
    private static volatile PrepareUpdateTaskHelper helper;
    /**
     * This set is filled through setUpdatedTaskIds and emptied by setTaskUpdateState once it has
     * been applied.
     */
    private Set<String> updatedTaskIds = new HashSet<>();
    /**
     * This is the status written onto each task whose id is in updatedTaskIds.
     */
    private static final int TASK_STATUS_UPDATE = 4;

    private PrepareUpdateTaskHelper() {

    }

    /**
     * Threads that race past the first null check take the lock, and the second check lets only
     * the first of them construct the instance.
     */
    public static PrepareUpdateTaskHelper getInstance() {
        if (helper == null) {
            synchronized (PrepareUpdateTaskHelper.class) {
                if (helper == null) {
                    helper = new PrepareUpdateTaskHelper();
                }
            }
        }
        return helper;
    }

    /**
     * The live set is returned, so anything a caller adds or removes changes what the next
     * setTaskUpdateState marks.
     */
    public Set<String> getUpdatedTaskIds() {
        return updatedTaskIds;
    }

    /**
     * The ids are copied into the existing set, so a reference from getUpdatedTaskIds stays valid.
     * A null argument throws in addAll.
     */
    public void setUpdatedTaskIds(Set<String> ids) {
        updatedTaskIds.clear();
        updatedTaskIds.addAll(ids);
    }

    /**
     * 清空任务id集合
     */
    public void clear() {
        if (updatedTaskIds != null) {
            updatedTaskIds.clear();
        }
    }

    /**
     * 设置任务更新状态
     */
    public void setTaskUpdateState(ArrayList<TaskDetail> listRemark, ArrayList<TaskDetail> listClassic) {
        // Both lists are marked before the set is cleared, so an id that appears in both lists
        // marks both tasks. Calling this a second time marks nothing until new ids are set.
        checkTaskAndSet(listRemark);
        checkTaskAndSet(listClassic);
        clear();
    }

    /**
     * Tasks whose id is not in the set keep their current status. A list that Utils.isListEmpty
     * reports as empty is skipped.
     */
    private void checkTaskAndSet(ArrayList<TaskDetail> list){
        if (!Utils.isListEmpty(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TaskDetail task = list.get(i);
                String taskId = task.getTaskId();
                if (updatedTaskIds.contains(taskId)) {
                    task.setTaskStatus(TASK_STATUS_UPDATE);
                }
            }
        }
    }

    /**
     *修改任务的PPT类型
     */
    public static void changePptLoadType(RecyclerView.Adapter adapter, TaskDetail taskDetail){

        // The first button only closes the dialog. Only the second button sends the request.
        CommonDialogHelper.getInstance().setMsgContent("确定修复PPT?").setFirstButtonText("不修复")
                .setSecButtonText("修复").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        realChangPPTLoadType(adapter, taskDetail);
                    }
                }).show(false);

    }

    private static void realChangPPTLoadType(RecyclerView.Adapter adapter, TaskDetail taskDetail){
        // A pptSource of 1 becomes 2, and any other value, for example 0 or 2, becomes 1.
        int taskStatus = taskDetail.getPptSource() == 1 ? 2 : 1;
        Map map = new HashMap();
        map.put("userId", ClassRoomConfig.getInstance().getUserId());
        map.put("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        map.put("desktopId", ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId());
        map.put("taskId",taskDetail.getTaskId());
        map.put("taskStatus",taskStatus);
        map.put("sourceId",taskDetail.getSourceId());
        CommonDialogHelper.getInstance().showProgress(false);
        // The local task receives this same value on success, so the app and the server stay in
        // step.
        int toType = taskStatus;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v4/task/ppt/source", map, new BaseRequestCallBack<StudyStartRes>() {
                    @Override
                    public void successCallBack(StudyStartRes res) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // Only code 200 counts as success. Otherwise the server's message is shown
                        // and the task is left unchanged.
                        if (res.getCode()==200){
                            // The steps run in order: update the object, raise the change flag,
                            // persist it, redraw the list, then broadcast. For example, task "abc"
                            // switched to 2 is sent as "abc,2".
                            taskDetail.setPptSource(toType);
                            PrePareToolManager.setPptTypeChange(true);
                            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                            adapter.notifyDataSetChanged();
                            SocketMessage socketMessage=new SocketMessage();
                            socketMessage.setMessageCreateByCanvas();
                            socketMessage.setDataString(taskDetail.getTaskId()+","+toType);
                            socketMessage.setMessageType(1102);
                            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                            ToastUtils.showShort("已修复");
                        }else {
                            ToastUtils.showShort(res.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // Failure hides the progress dialog and leaves the task untouched.
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort(s);
                    }
                });
    }

}

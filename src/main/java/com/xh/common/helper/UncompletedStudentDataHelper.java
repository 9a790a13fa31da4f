package com.xh.common.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.responsebean.UnCompletedStudentResponseData;

import java.util.ArrayList;

/**
 * Splits a task's students into those who have not done it and those who have.
 */
public class UncompletedStudentDataHelper {

    private UncompletedStudentDataHelper() {
    }

    /**
     * The students who have not done the task; the task's stored done count is brought up to
     * date on the way.
     */
    public static ArrayList<StudentAnswerInfo> getUncompletedStudentList(String taskId, UnCompletedStudentResponseData bean) {
        ArrayList<StudentAnswerInfo> list = pick(bean, false);
        TaskDetail task = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (task != null) {
            task.setCompletedNum(pick(bean, true).size());
            TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
        }
        return list;
    }

    public static ArrayList<StudentAnswerInfo> getCompletedStudentList(UnCompletedStudentResponseData bean) {
        return pick(bean, true);
    }

    private static ArrayList<StudentAnswerInfo> pick(UnCompletedStudentResponseData bean, boolean completed) {
        ArrayList<StudentAnswerInfo> list = new ArrayList<>();
        if (bean == null || bean.getData() == null) {
            return list;
        }
        for (UnCompletedStudentResponseData.StudentState state : bean.getData()) {
            if (state.isCompleted() == completed) {
                StudentAnswerInfo info = new StudentAnswerInfo();
                info.setStuUserId(state.getUserId());
                info.setStuName(state.getUserName());
                list.add(info);
            }
        }
        return list;
    }
}

/*
 * Declares the presenter contract for the classroom desktop task screen as request methods plus
 * result callbacks such as callBackTaskList, switchClassStatusSuccess, switchClassStatusFailed and
 * callBackHasError. It extends IBasePresenter and fixes no call order of its own.
 * AbstractClassRoomDesktopBeginsPreparePresenter implements every method declared here with an
 * empty body.
 */
package com.xh.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementers must provide all of these methods in addition to whatever IBasePresenter requires.
 */
public interface IClassRoomDesktopBeginsPreparePresenter extends IBasePresenter {
    void getUpdateTaskState();

    void classroomHasBegun();

    /**
     * Parameters typed Object, here and in taskClick, taskClickToDetail, createTaskSuccess,
     * prepareCreateTaskSuccess and updateCwpPlayCount, carry no compile-time type. An
     * implementation has to check and cast them before use.
     */
    void receiveNewTask(Object event);

    void getPrepareDesktopTaskList(String searchKeyWord, boolean isPrepareClass, boolean isUpClassFinished);

    void switchClassStatusSuccess(boolean needShowToast, String toastText, boolean isGoPrepare, ClassDetailResponseDataBean sessionBean);

    void switchClassStatusFailed(boolean needShowToast, String toastText, boolean isGoPrepare, int resultCode, String msg);

    void getCourseInfo(String title);

    void prepareCopyTaskSuccess(TaskDetail taskDetail);

    void showUpDateTaskDialog();

    void confirmUpdateTaskSuccess();

    void taskClickToDetail(Object object, boolean isPeriodClass);

    void createTaskSuccess(Object object);

    void prepareCreateTaskSuccess(Object object);

    void updateCwpPlayCount(Object object);

    void getUncompleted(TaskDetail taskDetail, String id);

    void getUnCorrection(TaskDetail taskDetail);

    void updateTaskDetail(TaskDetail taskDetail);

    void sendTaskToDesktop(TaskDetail taskDetail);

    void studyModeCallback(boolean isAll);

    void taskClick(Object object, boolean isPeriodClass);

    void changeDeskNameSuccess(String desk, String name);

    void changeTaskWorkOrReadType(TaskDetail taskDetail);

    void setOnlyTeaSee(TaskDetail taskDetail, boolean isOnlyTeaSee);

    void callBackTaskList(ArrayList<TaskDetail> taskList);

    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> checkedStuList, ArrayList<StudentAnswerInfo> unCheckStuList, long id);

    void callBackSendSuccess(TaskDetail taskDetail);

    void callBackGetTaskList(int errorCode, String errorMsg, boolean isRefresh);

    void callBackClassRoomDetail(ClassDetailResponseDataBean bean);

    void callBackHasError(int errorCode, String errorMsg);

    void checkPptHasDownLoad(TaskDetail taskDetail, boolean isCreate, boolean isOpenPreview);

    void getUnCorrectionSuc(TaskDetail taskDetail);

    /**
     * The parameter is named taskDetail but typed Object, so any value compiles at a call site.
     */
    void updateAttendClassTimeStatus(Object taskDetail);

    void havePrepareTaskUpdate();

    /**
     * The implementing class uses different parameter names here (row for flag, startDate and
     * endDate for startTime and expireTime). Callers bind by position only.
     */
    void setTaskDefaultDesktop(int flag, String selectedDesk, String originDesk, String startTime, String expireTime);

    void getFeedbackStatus();

    void dragItemSort(String to, ArrayList<TaskDetail> taskDetailList);

    void dragSortItemSuccess();

    void dragSortItemFaild(int changePos, String to);

    void changeStudyMode(boolean isAll);

    void setCourseTime(List<ChangeCourseTime> list);
}

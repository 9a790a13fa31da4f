/*
 * Implements every method of IClassRoomDesktopBeginsPreparePresenter with an empty body, on top of
 * XhBasePresenter typed to IClassRoomDesktopBeginsPrepareView. No method reads or changes state,
 * returns a value or calls another method. The methods therefore need no call order, and any call
 * is a no-op unless a subclass overrides it. Request methods and result or error callbacks behave
 * alike here.
 */
package com.xh.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is concrete, so it can be created directly. Such an instance ignores every presenter
 * call, including the result and error callbacks.
 */
public class AbstractClassRoomDesktopBeginsPreparePresenter extends XhBasePresenter<IClassRoomDesktopBeginsPrepareView> implements IClassRoomDesktopBeginsPreparePresenter {
    @Override
    public void classroomHasBegun() {
    }

    @Override
    public void getUpdateTaskState() {
    }

    @Override
    public void receiveNewTask(Object event) {
    }

    @Override
    public void updateAttendClassTimeStatus(Object event) {
    }

    /**
     * The list is neither read nor kept, so an empty or null list makes no difference here.
     */
    @Override
    public void callBackTaskList(ArrayList<TaskDetail> taskList) {

    }


    @Override
    public void getPrepareDesktopTaskList(String searchKeyWord, boolean isPrepareClass, boolean isUpClassFinished) {
    }

    /**
     * Both status callbacks drop their toast flag and text, so this class shows no toast however
     * the switch ends.
     */
    @Override
    public void switchClassStatusSuccess(boolean needShowToast, String toastText, boolean isGoPrepare, ClassDetailResponseDataBean sessionBean) {

    }

    @Override
    public void switchClassStatusFailed(boolean needShowToast, String toastText, boolean isGoPrepare, int resultCode, String msg) {
    }

    @Override
    public void getCourseInfo(String title) {

    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseDataBean bean) {

    }

    @Override
    public void prepareCopyTaskSuccess(TaskDetail taskDetail) {
    }

    @Override
    public void showUpDateTaskDialog() {

    }

    @Override
    public void confirmUpdateTaskSuccess() {

    }

    @Override
    public void taskClickToDetail(Object object, boolean isPeriodClass) {

    }

    @Override
    public void taskClick(Object object, boolean isPeriodClass) {

    }

    @Override
    public void createTaskSuccess(Object object) {
    }

    @Override
    public void callBackSendSuccess(TaskDetail taskDetail) {

    }

    @Override
    public void prepareCreateTaskSuccess(Object object) {

    }

    @Override
    public void updateCwpPlayCount(Object object) {
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> checkedStuList, ArrayList<StudentAnswerInfo> unCheckStuList, long id) {
    }

    @Override
    public void getUncompleted(TaskDetail taskDetail, String id) {
    }

    @Override
    public void getUnCorrection(TaskDetail taskDetail) {
    }

    @Override
    public void getUnCorrectionSuc(TaskDetail taskDetail) {
    }

    @Override
    public void checkPptHasDownLoad(TaskDetail taskDetail, boolean isCreate, boolean isOpenPreview) {
    }

    @Override
    public void changeStudyMode(boolean isAll) {

    }

    @Override
    public void studyModeCallback(boolean isAll) {
    }

    @Override
    public void sendTaskToDesktop(TaskDetail taskDetail) {

    }

    /**
     * These parameter names differ from the interface, which uses desk and name. Java binds
     * arguments by position, so the first argument is always the one named newDesk here.
     */
    @Override
    public void changeDeskNameSuccess(String newDesk, String originDesk) {

    }

    @Override
    public void changeTaskWorkOrReadType(TaskDetail taskDetail) {


    }

    @Override
    public void setOnlyTeaSee(TaskDetail taskDetail, boolean isOnlyTeaSee) {

    }

    @Override
    public void callBackGetTaskList(int errorCode, String errorMsg, boolean isRefresh) {

    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {

    }

    @Override
    public void havePrepareTaskUpdate() {

    }

    /**
     * The first parameter is named row here and flag in the interface, and the last two are
     * startDate and endDate here versus startTime and expireTime there. Only their position
     * matters to callers.
     */
    @Override
    public void setTaskDefaultDesktop(int row, String selectedDesk, String originDesk, String startDate, String endDate) {

    }

    @Override
    public void getFeedbackStatus() {

    }

    @Override
    public void dragItemSort(String from, ArrayList<TaskDetail> taskDetailList) {

    }

    @Override
    public void dragSortItemSuccess() {

    }

    /**
     * The interface names the second parameter to, while this override calls it taskId. The same
     * string arrives either way.
     */
    @Override
    public void dragSortItemFaild(int changePos, String taskId) {

    }

    @Override
    public void setCourseTime(List<ChangeCourseTime> list) {

    }
}

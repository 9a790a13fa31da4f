package com.xh.desktop.presenter;

import com.xh.business_module.db.TaskDetail;

/**
 * Presenter of the classroom desktop page: task operations from the item menus, the top bar and
 * the class connection.
 */
public interface IClassRoomDesktopFragmentPresenter {

    void setTaskDetailMemo(TaskDetail taskDetail);

    void callBackExecSuccess();

    void callBackHasError(int code, String msg);

    void revokeTask(TaskDetail taskDetail, boolean isPrepareTask);

    void callBackRevokeTaskSuccess(TaskDetail taskDetail);

    void connectServer();

    void showMoreMenu();

    void doOnClickEvent(int id);

    void onResumeConnectStatus();

    void viewPageSelected(int position);

    /** Tells the big-screen app why a task it asked for was not opened. */
    void sendBusiness2SimpleApp(String messageString);

    void doOnMsgEvent(String action, Object object);

    void getCourseCheckStatus();

    void initDialog();

    void getSignTask(boolean isNetWorkResume);
}

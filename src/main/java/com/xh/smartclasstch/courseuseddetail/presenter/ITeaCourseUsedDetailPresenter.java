/*
 * Links the course detail screen to TeaCourseDetailModel: the first three methods start requests,
 * and the callBack methods are what the model calls with results.
 */
package com.xh.smartclasstch.courseuseddetail.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ITeaCourseUsedDetailPresenter extends IBasePresenter {

    void getClassRoomDetail(String classRoomId);

    void revokeTask(TaskDetail taskInfoBean, boolean isPrepareLesson);

    void setTaskDetailMemo(final TaskDetail taskDetail);

    /*--------async--------*/

    void callBackClassRoomDetail(ClassDetailResponseBean responseBean);

    /**
     * When offline and the cache holds no 200 response, this arrives as code -1 with empty message
     * and description.
     */
    void callBackClassRoomDetailError(int code, String msg, String desc);

    void callBackRevokeTaskSuccess(TaskDetail taskItem);

    void callBackExecSuccess(TaskDetail taskDetail);

    void callBackHasError(int code, String msg);
}

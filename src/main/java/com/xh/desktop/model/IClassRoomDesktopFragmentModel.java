/*
 * Declares three void task operations, which ClassRoomDesktopFragmentModel implements and reports
 * through its presenter.
 */
package com.xh.desktop.model;

import com.xh.business_module.db.TaskDetail;

public interface IClassRoomDesktopFragmentModel {
    void revokeTask(TaskDetail taskDetail,boolean isPrepareClass);
    void setTaskDetailMemo(TaskDetail taskDetail);

    void taskTopOrCancel(TaskDetail taskDetail);
}

/*
 * Screen-side contract the presenter pushes results into: mark status, group and student lists,
 * group deletion outcome, a newly added group entry, and errors.
 */
package com.xh.smartclasstch.objectmanager.ui;

import com.xh.business_module.db.Student;
import com.xh.commbean.GroupBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IObjectManagementView extends IBaseView {
    void stuMarkStatusSuccess(long userId, boolean isMarkStatus);
    void updateClassList(ArrayList<GroupBean> data);

    void updateStudentList(long groupId, ArrayList<Student> data);

    void deleteGroupSuccess();

    void deleteGroupError(int errorCode, String errorMsg);

    void addClassDetailToadapter(GroupBean classDetail);

    void callBackError(int errorCode, String errorMsg);
}

/*
 * Operations for listing and editing classes, groups, their students and student attention marks.
 * Every method returns void, so implementations must deliver their results some other way.
 */
package com.xh.smartclasstch.objectmanager.model;

import java.util.ArrayList;

public interface IObjectManagementModel {

    void getClassAndGroupList();

    void queryAll();

    void queryByGroupId(long groupId,int type);

    void changeStudentList(long groupId, ArrayList<Long> originStudentList, ArrayList<Long> newStudentList);

    void deleteGroupById(long groupId);

    void setStuMarkStatus(long userId, boolean status);

    void addBuildSelfGroup(String className, long id, int adapterPosition);
}

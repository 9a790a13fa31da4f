/*
 * Presenter contract for the student and group management screen: request methods start model
 * work, and callback methods (success, error, hide progress) are called with the results, which
 * then go to the view.
 */
package com.xh.smartclasstch.objectmanager.presenter;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.GroupBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IObjectManagementPresenter extends IBasePresenter {
    //设置关注
    void setStuMarkStatus(Student data);

    void stuMarkStatusSuccess(long userId, boolean isMarkStatus);


    //获取班级的分组数据
    void getClassList();

    void callBackClassList(ArrayList<GroupBean> data);
    /**
     * Receives the result of a student query; the implementation also stores the member count and,
     * for one fromType value, keeps the member ids for later membership changes.
     */
    void queryCallBackStudentList(long classId,ArrayList<Student> data,int fromType);

    //查询学生列表
    void queryStudentList (long groupId,int fromType);

    //删除增加学生列表
    void changeStudentList(long groupId,ArrayList<Long> studentList);

    //班级自建的情况
    void deleteGroupById(long groupId);

    //班级自建的情况
    void deleteGroupSuccess();

    void deleteGroupError(int errorCode, String errorMsg);

    //添加分组信息
    void addBuildSelfGroup(String classbuildName, long classId, int classbuildType);

    void hideProgress();

    void doHandleClassDetail(ClassDetail classDetail);

    void callBackError(int errorCode, String errorMsg);

    void addOrDeleteStudentSuccess();
}

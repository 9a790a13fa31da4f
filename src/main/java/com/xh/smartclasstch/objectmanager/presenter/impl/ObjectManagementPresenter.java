/*
 * Links the management view to ObjectManagementModel: view requests go to the model, often after a
 * blocking progress dialog is shown, and the model answers through the callback methods, which
 * hide the progress and pass results to the view. The only state kept is the member ids from the
 * last query with fromType 3, which changeStudentList sends to the model with the new selection,
 * so that query must finish before a change is sent. Student queries also write the returned count
 * into the stored ClassDetail.
 */
package com.xh.smartclasstch.objectmanager.presenter.impl;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.commbean.GroupBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.objectmanager.model.IObjectManagementModel;
import com.xh.smartclasstch.objectmanager.model.impl.ObjectManagementModel;
import com.xh.smartclasstch.objectmanager.presenter.IObjectManagementPresenter;
import com.xh.smartclasstch.objectmanager.ui.IObjectManagementView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class ObjectManagementPresenter extends XhBasePresenter<IObjectManagementView> implements IObjectManagementPresenter {
    private IObjectManagementView mObjectManagementView;
    /**
     * Built with this presenter as its listener, so the model's callbacks arrive in the methods
     * below.
     */
    private IObjectManagementModel iObjectManagementModel;
    /**
     * Starts empty, so a change sent before any fromType 3 query passes an empty list.
     */
    private ArrayList<Long> groupStudentIds=new ArrayList<>();
    public ObjectManagementPresenter(IObjectManagementView baseView) {
        mObjectManagementView=baseView;
        iObjectManagementModel=new ObjectManagementModel(this);
    }
    //设置关注
    @Override
    public void setStuMarkStatus(Student data) {
       // Sends the inverse of the current attention flag, so each call toggles the mark.
       iObjectManagementModel.setStuMarkStatus(data.getUserId(),!data.getAttentioned());
    }

    @Override
    public void stuMarkStatusSuccess(long userId, boolean isMarkStatus) {
        mObjectManagementView.stuMarkStatusSuccess(userId,isMarkStatus);
    }

    @Override
    public void getClassList() {
        //获取分组的数据
        iObjectManagementModel.getClassAndGroupList();
    }

    @Override
    public void callBackClassList(ArrayList<GroupBean> data) {
        mObjectManagementView.updateClassList(data);
    }

    @Override
    public void queryCallBackStudentList(long groupId,ArrayList<Student> data,int fromType) {
        ZhLog.log("查询数据:"+data.size());
        CommonDialogHelper.getInstance().hideProgress();
        // The ClassDetail whose id equals groupId, if one is stored, gets the list size saved as
        // its member count.
        mObjectManagementView.updateStudentList(groupId,data);
        ClassDetail classDetail = ClassDetailDaoHelper.getInstance().queryClassDetailById(groupId);
        if (classDetail != null) {
            classDetail.setMemberNum(data.size());
            ClassDetailDaoHelper.getInstance().update(classDetail);
        }
        // The cache is cleared first so that no ids from an earlier group carry over, then filled
        // in list order.
        if(fromType==3){
            groupStudentIds.clear();
            if(data!=null&&data.size()>0){
                for (Student student : data) {
                    groupStudentIds.add(student.getUserId());
                }
            }
            ZhLog.log("记录自建组id:"+groupStudentIds.toString());
        }
    }

    @Override
    public void queryStudentList(long groupId, int fromType) {
        // A groupId of 0 means no particular group: every student is queried and fromType is not
        // passed on.
        if(groupId==0){
            //查询所有
            iObjectManagementModel.queryAll();
        }else{
            iObjectManagementModel.queryByGroupId(groupId,fromType);
        }
    }
    @Override
    public void changeStudentList(long groupId,ArrayList<Long> studentList) {
        //显示
        CommonDialogHelper.getInstance().showProgress(false);
        // Both the cached current members and the wanted list go to the model.
        iObjectManagementModel.changeStudentList(groupId,groupStudentIds,studentList);
    }

    @Override
    public void deleteGroupById(long groupId) {
        //删除分组
        CommonDialogHelper.getInstance().showProgress(false);
        iObjectManagementModel.deleteGroupById(groupId);
    }

    @Override
    public void deleteGroupSuccess() {
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.deleteGroupSuccess();
    }

    @Override
    public void deleteGroupError(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.deleteGroupError(code,msg);
    }


    //添加分组信息
    @Override
    public void addBuildSelfGroup(String classbuildName, long classId, int classbuildType) {
        CommonDialogHelper.getInstance().showProgress(false);
        iObjectManagementModel.addBuildSelfGroup(classbuildName,classId,classbuildType);
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }



    @Override
    public void doHandleClassDetail(ClassDetail classDetail) {
        // Turns a new class detail into a group entry of type 3 with zero members, using the class
        // id as the group id.
        GroupBean group=new GroupBean();
        group.setGroupId(classDetail.getClassId());
        group.setClassbuildName(classDetail.getClassName());
        group.setGroupType(3);
        group.setClassbuildStuCount(0);
        //添加进去
        mObjectManagementView.addClassDetailToadapter(group);
    }

    @Override
    public void callBackError(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        mObjectManagementView.callBackError( code, msg);
    }

    @Override
    public void addOrDeleteStudentSuccess() {
        // Broadcasts an app-wide message with an empty payload rather than calling the view.
        ContextMessage.sendMsg("cheng_success_updatelist", "");
    }

    /**
     * Returns the live cache, not a copy, so caller changes affect what changeStudentList sends.
     */
    public ArrayList<Long> getGroupStudentIds() {
        return groupStudentIds;
    }
}

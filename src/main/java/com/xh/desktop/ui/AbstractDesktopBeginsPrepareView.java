/*
 * Gives the begin/prepare desktop view callbacks empty or null-returning bodies, so a concrete
 * fragment built on BaseFragment with ClassRoomDesktopBeginsPreparePresenter overrides only the
 * widgets and callbacks it actually has. Widget and adapter getters answer null, result and
 * navigation callbacks drop their input, and isFromCourse alone answers true. A subclass that
 * leaves a getter alone hands null to whatever code asks for that widget.
 */
package com.xh.desktop.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.makecenter.bean.EditCourseBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclasstch.courseuseddetail.adapter.CourseChildInfoAdapter;
import com.xh.widget.UpClassView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so it is only used through subclasses that override the parts of the view they need.
 */
public abstract class AbstractDesktopBeginsPrepareView extends BaseFragment<IClassRoomDesktopBeginsPrepareView, ClassRoomDesktopBeginsPreparePresenter> implements IClassRoomDesktopBeginsPrepareView {

    @Override
    public boolean isFromCourse() {
        return true;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        return null;
    }

    @Override
    public void callbackCourseInfoSuccess(EditCourseBean info) {

    }

    @Override
    public CourseChildInfoAdapter getCourseChildInfoAdapter() {
        return null;
    }

    @Override
    public TextView getIvIntroView() {
        return null;
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {

    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {

    }
    @Override
    public void enterPdfActivity(Bundle bundle) {

    }


    @Override
    public void enterCloudBeanActivity(Bundle bundle) {

    }

    @Override
    public void enterTeaHomeworkDocActivity(Bundle bundle) {

    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean isCanEdit, int viewModel, boolean isFromTask) {

    }

    @Override
    public LinearLayout getllAttendClass() {
        return null;
    }

    @Override
    public LinearLayout getllState() {
        return null;
    }

    @Override
    public RelativeLayout getUpClassLayout() {
        return null;
    }

    @Override
    public UpClassView getUpClassView() {
        return null;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return null;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return null;
    }

    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        return null;
    }

    @Override
    public CountdownView getCountdownView() {
        return null;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return null;
    }

    @Override
    public TextView getEndClassTv() {
        return null;
    }

    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetailArrayList) {

    }

    @Override
    public void getUnCorrectionSuc(TaskDetail mTaskDetail) {
    }

    public void addHeadAndFooterTask(List<TaskDetail> mOriginalList){

    }

    public void removeHeadAndFooterTask(){

    }

    public void showUpdateTaskView(){

    }

    public void hideUpdateTaskView(){

    }


    public void updateTaskDetail(TaskDetail mTaskDetail){

    }

    @Override
    public void changeDeskNameSuccess(int position, String lastName, String newName) {
    }

    @Override
    public void showErrorMsg(int action, String errorMsg) {
    }

    @Override
    public void getFeedbackStatusInfo(List<StuStudyFeedBackResBean.StuFeedBean> stuFeedBeans) {

    }

    @Override
    public void dragSortItemSuccess() {

    }

    @Override
    public void refreshCompeleteStuIds(List<Long> stuList) {

    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> uncompleteStudentList,
                                              ArrayList<StudentAnswerInfo> useCaseList, long taskId) {

    }

    @Override
    public void studyModeCallback(boolean fromApp) {
    }

}

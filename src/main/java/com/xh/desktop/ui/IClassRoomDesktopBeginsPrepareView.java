/*
 * Contract between the begin/prepare desktop presenter and its view. The presenter pulls widgets
 * and adapters from the view through the getters, pushes loaded data back through the callback
 * methods, and asks the view to open other screens, mostly with a Bundle. It is also the view type
 * argument of the BaseFragment that the abstract base extends.
 */
package com.xh.desktop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.makecenter.bean.EditCourseBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclasstch.courseuseddetail.adapter.CourseChildInfoAdapter;
import com.xh.widget.UpClassView;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only upAssistantHint has a default body; an implementer must supply every other method.
 */
public interface IClassRoomDesktopBeginsPrepareView extends IBaseView {

    // 在接口中添加default方法，java8
    default void upAssistantHint() {
    }


    /**
     * Getters hand out live widgets and adapters owned by the view, so the presenter works on the
     * same instances the screen shows.
     */
    RecyclerView getRecyclerView();

    ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter();

    /**
     * Lets the presenter ask whether the view was opened from a course.
     */
    boolean isFromCourse();

    void callbackCourseInfoSuccess(EditCourseBean info);

    CourseChildInfoAdapter getCourseChildInfoAdapter();

    TextView getIvIntroView();

    void enterPptDisplayActivity(Bundle bundle);

    /**
     * 进入录音
     *
     * @param bundle
     */
    void enterRecordSoundActivity(Bundle bundle);


    /**
     * 进入 云豆 activity
     *
     * @param bundle
     */
    void enterCloudBeanActivity(Bundle bundle);


    /**
     * 进入 教师手写行文档
     *
     * @param bundle
     */
    void enterTeaHomeworkDocActivity(Bundle bundle);


    /**
     * 进入画板
     *
     * @param resourceInfo
     */
    void enterCwpActivity(ResourceInfo resourceInfo, boolean isCanEdit, int viewModel, boolean isFromTask);


    /**
     * 进入PDF
     *
     * @param bundle
     */
    void enterPdfActivity(Bundle bundle);


    /**
     * These getters expose widgets of the attend-class and prepare areas; an implementer without
     * such a widget may return null.
     */
    LinearLayout getllAttendClass();

    LinearLayout getllState();

    RelativeLayout getUpClassLayout();

    UpClassView getUpClassView();

    TextView getTvAttendClassResult();

    RecyclerView getPrepareRecyclerView();

    ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter();

    CountdownView getCountdownView();

    ImageView getPrepareIvIntroView();

    TextView getEndClassTv();

    /**
     * Delivers a freshly loaded task list for the view to place into its adapter.
     */
    void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetailArrayList);

    void getUnCorrectionSuc(TaskDetail mTaskDetail);

    void addHeadAndFooterTask(List<TaskDetail> mOriginalList);

    void removeHeadAndFooterTask();

    void showUpdateTaskView();

    void hideUpdateTaskView();


    void updateTaskDetail(TaskDetail mTaskDetail);


    /**
     * Reports a desk rename with both the previous and the new name.
     */
    void changeDeskNameSuccess(int deskId, String oldName, String newName);


    /**
     * Carries an int action together with the message text of the failed request.
     */
    void showErrorMsg(int action, String errorMsg);


    void getFeedbackStatusInfo(List<StuStudyFeedBackResBean.StuFeedBean> stuFeedBeans);


    void dragSortItemSuccess();

    /**
     * 刷新完成人数
     * @param stuList
     */
    void refreshCompeleteStuIds(List<Long> stuList);


    /**
     * Passes two student lists plus the id of the task they belong to.
     */
    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> uncompleteStudentList, ArrayList<StudentAnswerInfo> useCaseTime, long taskId);

    void studyModeCallback(boolean fromApp);

    /**
     * A Fragment implementer can satisfy this through its inherited getActivity.
     */
    Activity getActivity();

}

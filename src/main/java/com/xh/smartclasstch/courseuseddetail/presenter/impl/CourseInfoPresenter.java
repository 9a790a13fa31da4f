/*
 * Drives the course info screen on top of the shared desktop prepare presenter. It forwards
 * study-mode switches between the inherited model and view, and filters created tasks into the
 * CourseChildInfoAdapter list. It also posts lecture end-time changes and fetches student feedback
 * status. Results go back to the view directly, except end-time changes, which are announced as a
 * context message.
 */
package com.xh.smartclasstch.courseuseddetail.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime;
import com.xh.smartclasstch.courseuseddetail.adapter.CourseChildInfoAdapter;
import com.xh.smartclasstch.courseuseddetail.ui.ICourseInfoView;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseInfoPresenter extends ClassRoomDesktopBeginsPreparePresenter {

    public CourseInfoPresenter(ICourseInfoView coursePrepareView) {
        super(coursePrepareView);
    }

    @Override
    public void changeStudyMode(boolean isOpenStudyMode) {
        // Only delegates; the outcome comes back through studyModeCallback.
        iClassRoomDesktopPrepareModel.changeStudyMode(isOpenStudyMode);
    }

    @Override
    public void studyModeCallback(boolean isOpenStudyMode) {
        // Does not check mViewIsNull, unlike createTaskSuccess, so the view must still be attached
        // when the model replies.
        roomDesktopPrepareView.studyModeCallback(isOpenStudyMode);
    }

    @Override
    public void createTaskSuccess(Object taskDetailObj) {
        // Same filters as the child prepare presenter: a missing view or object, a desktop other
        // than the begun classroom's, PPT-derived tasks and type 9 tasks are all skipped.
        if(mViewIsNull()){
            return;
        }
        if(taskDetailObj == null){
            return;
        }
        TaskDetail taskDetail = (TaskDetail) taskDetailObj;
        if(!TextUtils.equals(taskDetail.getDesktopId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())){
            return;
        }
        if(taskDetail.getIsFromPPT() == 1){
            //从PPT转过来的任务不添加到上课任务单里
            return;
        }
        if(taskDetail.getTaskType() == 9L){
            //类型为9的任务不在这里刷新
            return;
        }

        CourseChildInfoAdapter adapter = roomDesktopPrepareView.getCourseChildInfoAdapter();
        // New task ids are appended and scrolled to, since the old size equals the new index (5
        // rows means index 5); existing ones are updated in place. No intro layout refresh happens
        // here.
        int position = adapter.getAdapterPositionByTaskId(taskDetail.getTaskId());
        if(position == -1){
            int currentSize = adapter.getData().size();
            adapter.addData(taskDetail);
            roomDesktopPrepareView.getRecyclerView().scrollToPosition(currentSize);
        }else{
            adapter.updateTaskDetail(taskDetail);
        }

    }

    @Override
    public void setCourseTime(List<ChangeCourseTime> params) {
        HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.POST;
        LogUtils.e("cb", "更改单个讲次截止时间：/api/v1/courseCenter/changeCourseEndTime");
        // The progress dialog shown here is hidden on every callback path, including non-200
        // responses, which reuse failedCallBack.
        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", requestMethod, "/api/v1/courseCenter/changeCourseEndTime", params,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean taskResponseBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (taskResponseBean.getCode() == 200) {
                            // Success is announced by a context message with an empty payload
                            // instead of a view callback, so listeners of that key must refresh
                            // themselves.
                            ContextMessage.sendMsg("course_used_add_stu_success", "");
                        } else {
                            failedCallBack(taskResponseBean.getCode(), taskResponseBean.getMsg());
                            ToastUtils.showShort("code:" + taskResponseBean.getCode() + "msg:" + taskResponseBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("code:" + code + "msg:" + msg);
                    }
        });
    }

    @Override
    public void getFeedbackStatus(){
        //获取反馈情况详情
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        String classRoomId = classRoomConfig.getClassRoomId();
        Map<String,Object> params = new HashMap<>();
        // eventKeys is a single comma-separated string holding two keys, and includeOverall is a
        // boolean.
        params.put("classroomId", classRoomId);
        params.put("eventKeys", "studentEvaluation,prepareTime");
        params.put("includeOverall", true);
        classRoomConfig.getUserId();
        String url = "/course/api/v1/classroom/event/batch";
        HLog.d("CourseInfoPresenter", "老师ai课获取反馈难度url: " + url + " 参数: " + params);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, params,
                new BaseRequestCallBack<StuStudyFeedBackResBean>() {
                    @Override
                    public void successCallBack(StuStudyFeedBackResBean bean) {
                        // The view always gets an answer: the data for a 200 response that carries
                        // data, otherwise null, whether the code was 200 without data, another
                        // code or a transport failure.
                        if (bean.getCode() == 200) {
                            if(bean.getData() != null){
                                HLog.d("CourseInfoPresenter", "老师ai课获取反馈难度成功");
                                roomDesktopPrepareView.getFeedbackStatusInfo(bean.getData());
                            }else{
                                roomDesktopPrepareView.getFeedbackStatusInfo(null);
                                HLog.d("CourseInfoPresenter", "老师ai课获取反馈难度失败:" + bean.getCode() + " msg:" + bean.getMsg());
                            }
                        } else {
                            roomDesktopPrepareView.getFeedbackStatusInfo(null);
                            HLog.d("CourseInfoPresenter", "老师ai课获取反馈难度失败:" + bean.getCode() + " msg:" + bean.getMsg());
                        }
                    }
                    @Override
                    public void failedCallBack(int code, String msg) {
                        roomDesktopPrepareView.getFeedbackStatusInfo(null);
                        HLog.d("CourseInfoPresenter", "老师ai课获取反馈难度失败:" + code + " msg:" + msg);
                    }
                });
    }

    /*--------async--------*/


    @Override
    public void callBackClassRoomDetail(final ClassDetailResponseDataBean classDetail) {
        // Moves to the main thread before touching the view; a null detail is ignored and only the
        // completed student ids are used.
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (classDetail != null) {
                    roomDesktopPrepareView.refreshCompeleteStuIds(classDetail.getCompeleteStuIds());
                }

            }
        });
    }


}

/*
 * Specialises the shared desktop prepare presenter for the child course prepare screen. It decides
 * which newly created tasks appear in the in-class list and fetches lecture detail for a course
 * number. Both methods push their results into the inherited roomDesktopPrepareView.
 */
package com.xh.smartclasstch.courseuseddetail.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.makecenter.bean.IntroInfoReqBean;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CourseChildPreparePresenter extends ClassRoomDesktopBeginsPreparePresenter {


    public CourseChildPreparePresenter(IClassRoomDesktopBeginsPrepareView coursePrepareView) {
        super(coursePrepareView);
    }

    @Override
    public void createTaskSuccess(Object taskDetailObj) {
        // The guards run in order: a missing view, a null object, a task for a desktop other than
        // the one class began on, a PPT-derived task or a type 9 task each end the call without
        // touching the list.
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

        ClassRoomContentDisplayAdapter adapter = roomDesktopPrepareView.getClassRoomContentDisplayAdapter();
        // Unknown task ids are appended and known ones updated in place, so a repeated success for
        // the same task never duplicates a row. Scrolling to the old size lands on the new item:
        // with 3 rows, currentSize is 3 and the appended task sits at index 3.
        int position = adapter.getAdapterPositionByTaskId(taskDetail.getTaskId());
        if(position == -1){
            int currentSize = adapter.getData().size();
            adapter.addData(taskDetail);
            roomDesktopPrepareView.getRecyclerView().scrollToPosition(currentSize);
            // Runs only after an append; an in-place update leaves the intro layout as it is.
            setIntroLayout();
        }else{
            adapter.updateTaskDetail(taskDetail);
        }

    }

    @Override
    public void getCourseInfo(String courseNo) {
        // The user id is formatted through %s. courseNo is appended to the query string as given,
        // while lectureDetail=true travels in the POST body.
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/detail/custom",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId());
        url = url + "?courseNo=" + courseNo;
        Map<String,Object> parm = new HashMap<>();
        parm.put("lectureDetail" ,true);
        HLog.d("CourseChildPreparePresenter", "报错过来获取课程相关详情url：" + url + " 参数: " + parm);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, parm,
                new BaseRequestCallBack<IntroInfoReqBean>() {
                    @Override
                    public void successCallBack(IntroInfoReqBean bean) {
                        // Success needs code 200, a live view, non-null data and non-null lecture
                        // detail. Every other outcome is only logged, so the view gets no callback
                        // on failure.
                        if (bean.getCode() == 200 && roomDesktopPrepareView != null
                                && bean.getData() != null && bean.getData().getLectureDetail() != null) {
                            roomDesktopPrepareView.callbackCourseInfoSuccess(bean.getData().getLectureDetail());
                        }else{
                            HLog.d("CourseChildPreparePresenter", "获取讲次详情信息失败code： " + bean.getCode() + " msg: " + bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("CourseChildPreparePresenter", "获取讲次详情信息失败code： " + code + " msg: " + msg);
                    }
                });
    }
}

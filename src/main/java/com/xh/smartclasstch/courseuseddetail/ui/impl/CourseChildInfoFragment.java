/*
 * Drives the in-class course detail screen for the classroom held in ClassRoomConfig: its task
 * list, study time, introduction, study-order switch, transcript count and feedback count. Data
 * comes in two ways: presenter callbacks such as callBackTaskListToUpdateAdapter,
 * setCompeleteStuIds, getFeedbackStatusInfo and studyModeCallback, and string-typed messages
 * handled in onMsgEvent. These fill shared fields (study times, selected class and student ids,
 * feedback data, student total, current action). Click handlers later read those fields to open
 * dialogs and activities. setCompeleteStuIds must run first, because it stores the student total
 * used in every count and registers the feedback-related click listeners.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.comm.transcript.NewTranscriptActivity;
import com.xh.comm.utils.TimeUtil;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.makecenter.bean.EditCourseBean;
import com.xh.makecenter.weiget.IntroductionLayout;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime;
import com.xh.smartclasstch.courseuseddetail.adapter.CourseChildInfoAdapter;
import com.xh.smartclasstch.courseuseddetail.dialog.StuFeebackDailog;
import com.xh.smartclasstch.courseuseddetail.dialog.StudyOrderTipDaialog;
import com.xh.smartclasstch.courseuseddetail.presenter.impl.CourseInfoPresenter;
import com.xh.smartclasstch.courseuseddetail.ui.ICourseInfoView;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the view for CourseInfoPresenter, as the pull-to-refresh listener, and as the single
 * click listener for the header views.
 */
public class CourseChildInfoFragment extends ICourseInfoView implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    protected TextView tvExchange;
    protected TextView emptyTv;
    protected TextView tvAddStu;
    protected TextView tvSetTime;
    protected ImageView iv_back;
    protected ImageView ivStudyOrderTip;
    /**
     * Read from the fragment arguments in initView. Types 4 and 6 enable the feedback and time
     * features, and type 4 also hides the add-student and set-time buttons.
     */
    private int courseType;
    protected LinearLayout llFeedbackCount;
    protected LinearLayout llTranscript;
    protected TextView tvTranscriptCount;
    protected TextView tvFeedbackCount;
    protected SwipeRefreshLayout swipeClassRoomView;
    /*** 任务学习顺序模式切换开关 */
    protected SwitchCompat swStudyOrder;
    /*** 是否学习顺序 默认不学习顺序 */
    private boolean isStudyOrder = false;
    protected TextView tvName;
    protected TextView tvDate;
    protected IntroductionLayout tvDescInfo;
    protected View viewSplit;
    protected TextView tvPreviewStudy;
    protected LinearLayout llPreviewCourse;
    protected ConstraintLayout llData;
    protected TextView tvTeaPreviewTip;
    protected ImageView ivTip;
    protected RecyclerView rvTask;
    /**
     * Class label ids as strings, replaced from the relations message and passed to the
     * add-student screen.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Ids of students added one by one, replaced from the relations message and passed to the
     * add-student screen as a Serializable extra.
     */
    private List<Long> selectedStuIds = new ArrayList<>();
    /**
     * A value of zero or less counts as unset, both in setEndTime and in changeCourseTime.
     */
    private long courseCenterStartTime;
    private long courseCenterEndTime;
    private EditCourseBean editCourseBean;
    /**
     * Stays null until getFeedbackStatusInfo sees at least one entry with statistics; the feedback
     * dialog refuses to open while it is null.
     */
    private List<StuStudyFeedBackResBean.StuFeedBean> stuFeedbackData;
    /**
     * Set to the message type that asked for the uncompleted list, so
     * callBackUncompleteStudentList can choose its wording.
     */
    private String currentAction = "";
    /**
     * Student total from setCompeleteStuIds, used as the denominator of the transcript and
     * feedback counts; it is 0 until that call.
     */
    private int mStuNumber = 0;

    @Override
    protected int layoutId() {
        return R.layout.tea_fragment_course_child_info_layout;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        // getArguments() must be non-null here. When the key is absent the type defaults to 4.
        courseType = getArguments().getInt("courseType", 4);
        tvExchange = (TextView) generateFindViewById(R.id.tvExchange);
        emptyTv = (TextView) generateFindViewById(R.id.emptyTv);
        tvAddStu = (TextView) generateFindViewById(R.id.tv_add_stu);
        tvSetTime = (TextView) generateFindViewById(R.id.tv_set_time);
        iv_back = (ImageView) generateFindViewById(R.id.iv_back);
        ivStudyOrderTip = (ImageView) generateFindViewById(R.id.ivStudyOrderTip);
        llFeedbackCount = (LinearLayout) generateFindViewById(R.id.llFeedbackCount);
        llTranscript = (LinearLayout) generateFindViewById(R.id.llTranscript);
        tvTranscriptCount = (TextView) generateFindViewById(R.id.tvTranscriptCount);
        tvFeedbackCount = (TextView) generateFindViewById(R.id.tvFeedbackCount);
        swipeClassRoomView = (SwipeRefreshLayout) generateFindViewById(R.id.swipeClassRoomView);
        swipeClassRoomView.setOnRefreshListener(this);
        swStudyOrder = (SwitchCompat) generateFindViewById(R.id.swStudyOrder);
        tvName = (TextView) generateFindViewById(R.id.tvName);
        tvDescInfo = (IntroductionLayout) generateFindViewById(R.id.tvDescInfo);
        viewSplit = generateFindViewById(R.id.viewSplit);
        tvDate = (TextView) generateFindViewById(R.id.tvDate);
        tvPreviewStudy = (TextView) generateFindViewById(R.id.tvPreviewStudy);
        llData = (ConstraintLayout) generateFindViewById(R.id.llData);
        llPreviewCourse = (LinearLayout) generateFindViewById(R.id.llPreviewCourse);
        tvTeaPreviewTip = (TextView) generateFindViewById(R.id.tvTeaPreviewTip);
        ivTip = (ImageView) generateFindViewById(R.id.ivTip);
        rvTask = (RecyclerView) generateFindViewById(R.id.rvTask);
        tvName.setText(ClassRoomConfig.getInstance().getClassroomName());
        initAdapter();
        ivStudyOrderTip.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tvPreviewStudy.setOnClickListener(this);
        llPreviewCourse.setVisibility(View.GONE);
        // With type 4, both buttons stay hidden even though getFeedInfo later attaches click
        // listeners to them.
        if (courseType == 4) {
            tvAddStu.setVisibility(View.GONE);
            tvSetTime.setVisibility(View.GONE);
        }
        swStudyOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a real user press gets through; programmatic setChecked calls, such as the one
            // in studyModeCallback or the revert below, are tracked and ignored.
            if (!buttonView.isPressed()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                //无网络，推翻本次切换
                boolean isChecked1 = !isChecked;
                swStudyOrder.setChecked(isChecked1);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            // isStudyOrder is not changed here. The presenter reports the new mode back through
            // studyModeCallback, which updates the field, the switch and tvExchange.
            presenter.changeStudyMode(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    public void setCourseIntro(ClassDetailResponseDataBean responseDataBean) {
        String introduction = responseDataBean.getCourseIntro();
        String introAttachments = responseDataBean.getAttachments();
        // Only the introduction and attachments are filled in; this bean is later sent as the
        // "intro" extra to the preview activity.
        editCourseBean = new EditCourseBean("", 0, "", 0, 0, introduction, introAttachments
                , "", null);
        // A null value or one that is only whitespace counts as empty, so "  " and null both hide
        // the block.
        boolean introEmpty = TextUtils.isEmpty(introduction != null ? introduction.trim() : null);
        boolean attachOrImage = TextUtils.isEmpty(introAttachments != null ? introAttachments.trim() : null);
        // The intro view and its separator are hidden only when both text and attachments are
        // empty; either one alone shows the block.
        if (introEmpty && attachOrImage) {
            tvDescInfo.setVisibility(View.GONE);
            viewSplit.setVisibility(View.GONE);
        } else {
            tvDescInfo.setVisibility(View.VISIBLE);
            viewSplit.setVisibility(View.VISIBLE);
            tvDescInfo.setIntroAndAttachments(introduction, introAttachments, true);
        }
    }

    private void getFeedInfo() {
        //只有课程类型 6 和 4 才显示反馈信息，否则不显示
        if (courseType == 6 || courseType == 4) {
            // These listeners exist only for course types 6 and 4, so taps on the date,
            // transcript, feedback and the two buttons do nothing for other types.
            llFeedbackCount.setOnClickListener(this);
            tvDate.setOnClickListener(this);
            llTranscript.setOnClickListener(this);
            tvAddStu.setOnClickListener(this);
            tvSetTime.setOnClickListener(this);
            presenter.getFeedbackStatus();
        }
    }

    /**
     * Shows the transcript row with completed over total, for example 3 ids and total 10 give
     * "3/10", and null or empty ids give "0/10". It stores the total for later counts, then starts
     * the feedback request through getFeedInfo.
     */
    public void setCompeleteStuIds(List<Long> studentIds, int total) {
        llTranscript.setVisibility(View.VISIBLE);
        this.mStuNumber = total;
        if (studentIds != null && !studentIds.isEmpty()) {
            tvTranscriptCount.setText(studentIds.size() + "/" + total);
        } else {
            tvTranscriptCount.setText("0/" + total);
        }
        getFeedInfo();
    }

    /*** 刷新成绩单完成人数 */
    @Override
    public void refreshCompeleteStuIds(List<Long> studentIds) {
        // Uses the total stored by setCompeleteStuIds; if that has not run yet, the denominator
        // shows as 0.
        if (studentIds != null && !studentIds.isEmpty()) {
            tvTranscriptCount.setText(studentIds.size() + "/" + mStuNumber);
        } else {
            tvTranscriptCount.setText("0/" + mStuNumber);
        }
    }

    @Override
    public void getFeedbackStatusInfo(List<StuStudyFeedBackResBean.StuFeedBean> stuFeedBeans) {
        llFeedbackCount.setVisibility(View.VISIBLE);
        boolean hasData = false;
        if (stuFeedBeans != null) {
            for (int i = 0; i < stuFeedBeans.size(); i++) {
                if (stuFeedBeans.get(i).getEventStatisticsList() != null && stuFeedBeans.get(i).getEventStatisticsList().size() != 0) {
                    hasData = true;
                    break;
                }
            }
        }
        if (hasData) {
            // When no entry has data, this assignment is skipped, so a list kept from an earlier
            // call stays in place.
            stuFeedbackData = stuFeedBeans;
            Set<Object> stuids = new HashSet<>();
            for (int i = 0; i < stuFeedBeans.size(); i++) {
                // Entries without statistics are skipped, and the loop breaks after the first
                // entry that has them. For example, entries A (no statistics) and B (statistics,
                // users 7, 7, 9) give a count of 2.
                if (stuFeedBeans.get(i).getEventStatisticsList() == null || stuFeedBeans.get(i).getEventStatisticsList().size() == 0) {
                    continue;
                }
                List<StuStudyFeedBackResBean.EventStatisticsBean> eventStatisticsBeans = stuFeedBeans.get(i).getUserInfoDTOList();
                for (int j = 0; j < eventStatisticsBeans.size(); j++) {
                    //按学生id去重，set的大小就是实际提交反馈的学生人数
                    stuids.add(eventStatisticsBeans.get(j).getUserId());
                }
                break;
            }
            tvFeedbackCount.setText(stuids.size() + "/" + mStuNumber);
        } else {
            tvFeedbackCount.setText("0/" + mStuNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any branch runs, but they are still tracked.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == iv_back) {
            requireActivity().finish();
        } else if (v == tvAddStu) {
            // Each navigation branch checks the network first and returns early, tracking the
            // click, when there is none.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            jumpToUseAddStuActivity();
        } else if (v == tvSetTime || v == tvDate) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            jumpToSetTimeDialog();
        } else if (v == tvPreviewStudy) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //预览课程
            jumpPreviewCourseActivity(isStudyOrder ? 0 : 1);
        } else if (v == llFeedbackCount) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else {
                jumpToStuFeedbackDialog();
            }
        } else if (llTranscript == v) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //成绩单
            Intent intent = new Intent();
            // The classroom id travels under the "BATCH_NO" key to the transcript screen.
            intent.putExtra("BATCH_NO", ClassRoomConfig.getInstance().getClassRoomId());
            XHActivityUtil.startActivity(CourseChildInfoFragment.this, NewTranscriptActivity.class, intent);
        } else if (ivStudyOrderTip == v) {
            // The study-order tip dialog opens without a network check.
            new StudyOrderTipDaialog().removeAndShowDialog("StudyOrderTipDaialog");

        }
        // Reached by every branch that does not return early, including views that match no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 跳转到查看学生反馈
     */
    private void jumpToStuFeedbackDialog() {
        // Null means no feedback list with statistics has arrived yet, so a toast is shown instead
        // of the dialog.
        if (stuFeedbackData == null) {
            ToastUtils.showShort("暂无反馈数据");
            return;
        }
        StuFeebackDailog stuFeebackDailog = new StuFeebackDailog();
        stuFeebackDailog.setStuFeedbackData(stuFeedbackData);
        stuFeebackDailog.setMStuTotalNumber(mStuNumber);
        stuFeebackDailog.removeAndShowDialog("StuFeebackDailog");
    }

    /*** 跳转到预览课程界面 */
    private void jumpPreviewCourseActivity(int isRemindStudyOrder) {
        // With no tasks loaded, the preview is refused with a toast.
        if (courseChildInfoAdapter.getData().isEmpty()) {
            ToastUtils.showShort("暂无任务");
            return;
        }
        Intent intent = new Intent(getContext(), TeaPreviewCourseActivity.class);
        intent.putExtra("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        intent.putExtra("desktopId", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        intent.putExtra("classroomName", ClassRoomConfig.getInstance().getClassroomName());
        intent.putExtra("studyMode", isRemindStudyOrder);
        intent.putExtra("intro", editCourseBean);
        startActivity(intent);
    }

    /*** 跳转学习时间设置片段 */
    private void jumpToSetTimeDialog() {
        CourseSetTimeDialog courseSetTimeDialog = new CourseSetTimeDialog(1);
        // The dialog starts from the current times, which may be zero or less when unset.
        courseSetTimeDialog.setCurrentTime(courseCenterStartTime);
        courseSetTimeDialog.setCurrentEndTime(courseCenterEndTime);
        courseSetTimeDialog.setOnStartListener(new CourseSetTimeDialog.OnStartListener() {
            @Override
            public void onSaveTime(long startTime, long endTime) {
                // The dialog is dismissed before the save request, so the request runs after it
                // closes.
                courseSetTimeDialog.dismissAllowingStateLoss();
                changeCourseTime(startTime, endTime);
            }
        });
        courseSetTimeDialog.removeAndShowDialog("CourseSetTimeDialog");
    }

    /*** 规范学习时间显示 */
    private void setEndTime() {
        tvDate.setVisibility(View.VISIBLE);
        // A value of zero or less is unset. Both unset gives the "not set" text, only an end gives
        // "… deadline", only a start gives "… start", and both give "start~end".
        if (courseCenterStartTime <= 0 && courseCenterEndTime <= 0) {
            tvDate.setText("未设置学习时间");
        } else if (courseCenterStartTime <= 0) {
            tvDate.setText("日期：" + TimeUtil.getMonth2Day1FromDate(new Date(courseCenterEndTime)) + "截止");
        } else if (courseCenterEndTime <= 0) {
            tvDate.setText("日期：" + TimeUtil.getMonth2Day1FromDate(new Date(courseCenterStartTime)) + "开始");
        } else {
            tvDate.setText("日期: " + TimeUtil.getMonth2Day1FromDate(new Date(courseCenterStartTime)) + "~" + TimeUtil.getMonth2Day1FromDate(new Date(courseCenterEndTime)));
        }
    }

    /*** 修改课程学习时间 */
    private void changeCourseTime(long startTime, long endTime) {
        // Any value of zero or less is normalized to -1 before it reaches the TimeUtil
        // conversions.
        if (startTime <= 0) {
            startTime = -1;
        }
        if (endTime <= 0) {
            endTime = -1;
        }
        // The constructor takes the end time before the start time.
        ChangeCourseTime changeTime = new ChangeCourseTime(ClassRoomConfig.getInstance().getClassRoomId(), TimeUtil.getTimeEndTime(endTime), TimeUtil.getTimeStartTime(startTime));
        List<ChangeCourseTime> changeCourseTime = new ArrayList<>();
        changeCourseTime.add(changeTime);
        // The request is sent as a single-item list.
        presenter.setCourseTime(changeCourseTime);
    }

    /*** 跳转到新加学生页面 */
    private void jumpToUseAddStuActivity() {
        Intent intent = new Intent(requireActivity(), CourseUsedAddStuActivity.class);
        // The class ids go as the List.toString form of selectedIds, such as "[12, 15]".
        intent.putExtra("type_from_add_stu", 6);
        intent.putExtra("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        intent.putExtra("class_ids", selectedIds.toString());
        intent.putExtra("selected_stu_ids", (Serializable) selectedStuIds);
        startActivity(intent);
    }

    @Override
    public void studyModeCallback(boolean isStudyModule) {
        // This setChecked call is not a press, so the switch listener ignores it and no new
        // request starts.
        this.isStudyOrder = isStudyModule;
        swStudyOrder.setChecked(isStudyModule);
        tvExchange.setSelected(isStudyModule);
    }

    protected CourseChildInfoAdapter courseChildInfoAdapter;

    @Override
    public CourseChildInfoAdapter getCourseChildInfoAdapter() {
        return courseChildInfoAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvTask;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        rvTask.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTask.addItemDecoration(new SpaceItemDecoration(0, 16));
        // The adapter starts with no data. Its getData() list is later cleared and refilled by
        // callBackTaskListToUpdateAdapter, and the presenter reaches it through
        // getCourseChildInfoAdapter.
        courseChildInfoAdapter = new CourseChildInfoAdapter(null);
        rvTask.setAdapter(courseChildInfoAdapter);
        courseChildInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        courseChildInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    public CourseInfoPresenter initPresenter() {
        return new CourseInfoPresenter(this);
    }

    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> resultList) {
        // The spinner is stopped first. The adapter's list is then replaced in place and fully
        // redrawn, and the empty label follows the new size.
        swipeClassRoomView.setRefreshing(false);
        courseChildInfoAdapter.getData().clear();
        courseChildInfoAdapter.addData(resultList);
        courseChildInfoAdapter.notifyDataSetChanged();
        if (resultList.size() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMsg(int errorType, String errorMsg) {
        // On failure the empty label is shown even if tasks from an earlier load are still listed.
        emptyTv.setVisibility(View.VISIBLE);
        swipeClassRoomView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorType, errorMsg);
    }

    @Override
    public void onMsgEvent(String type, Object data) {
        // The base class sees every message before this type-based dispatch.
        super.onMsgEvent(type, data);
        if (type.equals("classroom_degail_notifi_begindesktop_refresh")) {
            // The table version for the current desktop is reset to 0 before the task list is
            // fetched again, the same order that onRefresh uses.
            courseChildInfoAdapter.setTotalStuCount();
            //重新获取数据
            swipeClassRoomView.setRefreshing(true);
            TableVersionDaoHelper.getInstance().tabVersionChange(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), 0L);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), true, false);
        } else if (type.equals("teacher_prepare_send_task_to_begindesktop")) {
            //收到创建任务消息
            presenter.receiveNewTask(data);
        } else if (type.equals("task_create_done_message")) {
            //收到创建任务成功的消息
            HLog.d("ClassRoomDesktopChildBeginsFragment", "创建任务成功上课桌面接收");
            // A task now exists, so the empty label is hidden.
            presenter.createTaskSuccess(data);
            emptyTv.setVisibility(View.GONE);
        } else if (type.equals("get_task_error_refresh_ui")) {
            //通知关闭刷新
            swipeClassRoomView.setRefreshing(false);
        } else if (type.equals("main_desktop_send_relations_data")) {
            // This message's data must be a ClassDetailResponseBean; a null data bean ends
            // handling.
            ClassDetailResponseDataBean dataBean = ((ClassDetailResponseBean) data).getData();
            if (dataBean == null) {
                return;
            }
            //设置学习时间
            courseCenterEndTime = dataBean.getCourseCenterEndTime();
            courseCenterStartTime = dataBean.getCourseCenterStartTime();
            // The date label is redrawn right after both times are stored.
            setEndTime();
            //relations为关联的班级，extraStudents为单独添加的学生
            ArrayList<ClassDetailRelationResponseBean> staticClasses = dataBean.getRelations();
            ArrayList<ClassDetailRelationResponseBean> singleStudents = dataBean.getExtraStudents();
            //防止relations为空
            if (staticClasses != null && staticClasses.size() > 0) {
                selectedIds = new ArrayList<>();
                for (ClassDetailRelationResponseBean staticClass : staticClasses) {
                    // Label ids are stored as strings and added only when not already present.
                    String id = "" + staticClass.getLabelId();
                    if (!selectedIds.contains(id)) {
                        selectedIds.add(id);
                    }
                }
            }
            if (singleStudents != null && singleStudents.size() > 0) {
                selectedStuIds = new ArrayList<>();
                for (ClassDetailRelationResponseBean singleStudent : singleStudents) {
                    long stuId = singleStudent.getLabelId();
                    if (!selectedStuIds.contains(stuId)) {
                        selectedStuIds.add(stuId);
                    }
                }
            }
        } else if (type.equals("get_uncompleted_action")) {
            // The action type is remembered, so the later callback shows the "not submitted"
            // wording.
            currentAction = type;
            TaskDetail taskDetail = (TaskDetail) data;
            presenter.getUncompleted(taskDetail, type);
        } else if (type.equals("un_check_action")) {
            currentAction = type;
            TaskDetail taskDetail = (TaskDetail) data;
            // This path skips null data, while the "get_uncompleted_action" path passes the data
            // as it is.
            if (taskDetail != null) {
                presenter.getUncompleted(taskDetail, type);
            }
        } else if (type.equals("teacher_cwp_seeresult_action")) {
            //查看任务结果
            TaskDetail taskDetail = (TaskDetail) data;
            // Opens the result screen for the task id carried by the message.
            Intent intent = new Intent(requireActivity(), TeaCourseCwpUseViewActivity.class);
            intent.putExtra("taskId", taskDetail.getTaskId());
            startActivity(intent);
        } else if (type.equals("update_content_remarkes_task")) {
            //更新备注信息
            TaskDetail taskDetail = (TaskDetail) data;
            // The task in the message replaces the adapter's entry to show the new remarks.
            courseChildInfoAdapter.updateTaskDetail(taskDetail);
        } else if (type.equals("task_revoke_success_action")) {
            //任务撤回成功
            TaskDetail taskDetail = (TaskDetail) data;
            ZhLog.log("开始更新页面 taskDetail.getDesktopId():" + taskDetail.getDesktopId() + " defaultDesktopId:" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            // The revoked task is removed only when its desktop id equals the current desktop id.
            // The removal is then broadcast as "tea_desktop_delete" so the main list drops it too.
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                //只有任务所在桌面Id和当前上课桌面Id相同时  才在本列表删除数据
                ZhLog.log("更新操作:" + taskDetail.getAdapterPosition());
                courseChildInfoAdapter.removeItem(taskDetail);
                courseChildInfoAdapter.notifyDataSetChanged();
                //通知主列表  删除对应的数据
                ContextMessage.sendMsg("tea_desktop_delete", taskDetail);
            }
        }
    }

    @Override
    public void onRefresh() {
        //只有课程类型 6 和 4 才显示反馈信息，否则不显示
        if (courseType == 6 || courseType == 4) {
            // As in getFeedInfo, feedback status is refreshed only for course types 6 and 4.
            presenter.getFeedbackStatus();
        }
        // The table version is reset before fetching, matching the refresh done on the
        // begin-desktop message.
        TableVersionDaoHelper.getInstance().tabVersionChange(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), 0L);
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), true, false);
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> unCompletedStudentList, ArrayList<StudentAnswerInfo> completedStudentList, long questionType) {
        String toastTip, dailogTitle;
        // The "viewed" wording applies only when the action was "un_check_action" and questionType
        // is not 22; every other case, including type 22, uses the "submitted" wording.
        if (TextUtils.equals(currentAction, "un_check_action") && questionType != 22L) {
            toastTip = "已全部查看";
            dailogTitle = "未查看名单";
        } else {
            toastTip = "已全部上交";
            dailogTitle = "未上交名单";
        }
        // Exceptions from the dialog lookup or show are printed and swallowed, so a failure shows
        // nothing.
        try {
            // An empty uncompleted list only shows the toast, such as "all submitted".
            if (unCompletedStudentList.size() > 0) {
                ChoiceSearchStudentDialogFragment studentDialogFragment = (ChoiceSearchStudentDialogFragment)
                        getFragmentManager().findFragmentByTag("SearchStudentDialogFragment");
                // If a dialog with this tag is already attached, no new one is created or shown.
                if (null == studentDialogFragment) {
                    studentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, dailogTitle);
                    // The check mode also passes the completed list; the submit mode passes only
                    // the uncompleted one.
                    if (TextUtils.equals(currentAction, "un_check_action") && questionType != 22L) {
                        //只是查看情况
                        studentDialogFragment.setStudentAnswerInfos(unCompletedStudentList, completedStudentList).
                                show(getFragmentManager(), "SearchStudentDialogFragment");
                    } else {
                        studentDialogFragment.setStudentAnswerInfos(unCompletedStudentList)
                                .show(getFragmentManager(), "SearchStudentDialogFragment");
                    }
                }
            } else {
                ToastUtils.showShort(toastTip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs the teacher's in-class desktop screen. It shows the class's tasks in a pull-to-refresh
 * list, with header banners for screen recordings and micro-classes still to upload, and a list of
 * assistant classes for linked classes. It also reacts to app-wide string events in onMsgEvent.
 * Fetching and task logic go to ClassRoomDesktopBeginsPreparePresenter, which answers through view
 * callbacks such as callBackTaskListToUpdateAdapter and callBackUncompleteStudentList. initView
 * and genHeadView register listeners with the sync, record, micro-class and restore managers, and
 * onDestroy removes those same listeners. Starting a class runs from action_up_class through a
 * storage check, realUpClass and upClass, to presenter.activeUpClass(2).
 */
package com.xh.desktop.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.blackboard.tea.data.BlackChannelManager;
import com.xh.blackboard.tea.ui.BlackImageCropLayout;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.commbean.AssistantClassResBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BlackBoardScreenShotManager;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.SdCardFreeSpaceDialog;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.manager.SDCardFreeSpaceManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.communits.AssistantClassHelper;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.helper.SpanStringUtil;
import com.xh.desktop.model.adapter.AssistantClassAdapter;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.AbstractDesktopBeginsPrepareView;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.microclass.mp4.OnMicroClassChangeHelper;
import com.xh.microclass.mp4.RecordMp4Manager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.OnNeedRestoreNumChangeHelper;
import com.xh.recordscreen.OnRecordChangeHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.widget.UpClassView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the list's refresh listener, the click listener for the restore
 * entry and the blackboard screenshot observer; initPresenter creates the presenter bound to this
 * instance.
 */
public class ClassRoomDesktopChildBeginsFragment extends AbstractDesktopBeginsPrepareView
        implements IClassRoomDesktopBeginsPrepareView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
        , BlackBoardScreenShotManager.ScreenShotCallbackObserver {
    private static final String TAG = "ClassRoomDesktopChildBe";
    private ClassRoomContentDisplayAdapter classRoomContentDisplayAdapter = null;

    /**
     * Records whether get_uncompleted_action or un_check_action last asked for a student list, so
     * callBackUncompleteStudentList can choose its wording. While it is still empty, the "not
     * submitted" wording is used.
     */
    private String currentAction = "";
    private SwipeRefreshLayout swipeClassRoomView;
    private CountdownView cvDownView;
    private TextView tvAttendClassResult;
    private LinearLayout llAttendClass;
    private LinearLayout llState;

    private RecyclerView recycleTaskList;
    private RelativeLayout rlRecordUpload;
    private LinearLayout llMicroClassUpload;
    private View llUpLoad;
    private TextView uploadTextView;
    private TextView tvRestore;
    private TextView tvMicroClass;
    private TextView tvIntroView;
    private RelativeLayout upClassLayout;
    private TextView endClassTv;
    private UpClassView upClassView;
    /**
     * Set from the real start time in classroom_refresh_attendclass events; in this class it is
     * only read by a log line.
     */
    private long startUpClassTime = 0;
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment;
    // 黑板截图裁剪
    private BlackImageCropLayout mBlackImageCropLayout;
    // 上课助教
    private RecyclerView assistantRecycler;
    private AssistantClassAdapter assistantClassAdapter;
    private AssistantClassHelper assistantClassHelper;

    private ImageView upClassIv;
    private TextView useTimeTv;

    /**
     * Listens to sync changes for the answer SDK. isSync only logs. On every state change, if
     * isNotSync() returns false, the choice-question answering service is told to stop.
     */
    private OnSyncStatusHelper.OnSyncStatusListener syncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean sync) {
            HLog.e("cb", "Main_SynState:" + OnSyncStatusHelper.getInstance().getSynState());
        }

        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            super.synState(synState);
            if (!OnSyncStatusHelper.getInstance().isNotSync()) {
                AnswerSdkKt.answerSdkService(Utils.getContext(), "STOP_CHOICE_QUESTION");
            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_content_display;
    }

    /**
     * Finds the views and wires up every listener. The list, the swipe layout and the assistant
     * helper stay null until this runs, so events or presenter callbacks that arrive earlier would
     * fail on them.
     */
    @Override
    public void initView() {
        tvIntroView = (TextView) generateFindViewById(R.id.tvIntroView);
        mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未上交学生");
        //初始化List
        swipeClassRoomView = (SwipeRefreshLayout) generateFindViewById(R.id.swipeClassRoomView);
        swipeClassRoomView.setOnRefreshListener(this);
        recycleTaskList = mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spacing of 10 between items with no gap above the first one; the same decoration
        // instance is reused for the assistant list further down.
        LinearManagerSpaceItem spaceItem = new LinearManagerSpaceItem(10);
        spaceItem.setNeedFirstSpace(false);
        recycleTaskList.addItemDecoration(spaceItem);
        ((SimpleItemAnimator) recycleTaskList.getItemAnimator()).setSupportsChangeAnimations(false);

        classRoomContentDisplayAdapter = new ClassRoomContentDisplayAdapter();
        // A long press on an item of type 30 is consumed and does nothing. Any other item opens
        // BatchDeleteActivity, titled from the hosting activity's class title. Returning true in
        // both cases stops the press from also counting as a click.
        classRoomContentDisplayAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(final BaseQuickAdapter adapter, View view, int position) {
                TaskDetail taskDetail = classRoomContentDisplayAdapter.getItem(position);
                if (taskDetail != null && taskDetail.getItemType() == 30) {
                    return true;
                }
                // Requires the hosting activity to be a BaseActivity whose content view contains
                // tvClassTitle; otherwise the cast or the lookup throws.
                String classTitle = ((TextView) ((BaseActivity) getActivity()).getContentView().findViewById(R.id.tvClassTitle)).getText().toString();
                Intent intent = new Intent(getActivity(), BatchDeleteActivity.class);
                intent.putExtra("title", classTitle);
                startActivity(intent);
                // Zero enter and exit animations make the batch-delete screen appear without a
                // transition.
                getActivity().overridePendingTransition(0, 0);
                return true;
            }
        });
        // The header comes from genHeadView, which also registers the record and micro-class
        // listeners, so building it here ties those registrations to view creation.
        classRoomContentDisplayAdapter.setHeaderView(genHeadView());
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);

        upClassLayout = (RelativeLayout) generateFindViewById(R.id.upClass);
        llUpLoad = generateFindViewById(R.id.ll_up_load);
        tvRestore = (TextView) generateFindViewById(R.id.tv_restore);
        llUpLoad.setOnClickListener(this);
        // assistantListener is a field initializer, so it already exists when initView runs; the
        // helper's results come back through it.
        assistantClassHelper = new AssistantClassHelper(assistantListener);

        assistantRecycler = (RecyclerView) generateFindViewById(R.id.assistant_recycler);
        assistantClassAdapter = new AssistantClassAdapter();
        assistantRecycler.addItemDecoration(spaceItem);
        assistantRecycler.setAdapter(assistantClassAdapter);

        upClassView = (UpClassView) generateFindViewById(R.id.upClassView);
        // Every class-state change re-evaluates the intro layout through the presenter, and once
        // the class is in session the assistant list is hidden.
        upClassView.setUpStateListener((state, msg) -> {
            presenter.setIntroLayout();
            if (UpClassStateHelper.isUpClass()) {
                assistantRecycler.setVisibility(View.GONE);
            }
        });
        // Two separate sync listeners are registered, syncStatusListener and listener; onDestroy
        // must remove both.
        OnSyncStatusHelper.getInstance().addSyncStatusListener(syncStatusListener);
        MicroClassRestoreManager.newInstance().addNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(listener);
        BlackBoardScreenShotManager.INSTANCE.setScreenShotCallbackObserver(this);
        // Paired with cancelTimer in onResume and clear in onDestroy.
        SDCardFreeSpaceManager.getInstance().init();
    }

    /**
     * Asks for the assistant classes only when the classroom is a linked class and initView has
     * already created the helper; otherwise it does nothing. The result arrives asynchronously in
     * assistantListener.
     */
    public void getAssistantClass() {
        HLog.e("cb", "刚进桌面isLinkClass：" + ClassRoomConfig.getInstance().isLinkClass() + "helper is null:" + (assistantClassHelper == null));
        if (ClassRoomConfig.getInstance().isLinkClass() && assistantClassHelper != null) {
            assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
        }
    }
    /**
     * 生成头部视图
     */
    private View genHeadView() {
        // Inflates the upload header with no parent. Each banner opens its upload dialog on the
        // app's current top activity, and each is filled with the manager's current unuploaded
        // count so it is right before any change event arrives.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.teacher_classroom_content_head_upload, null);
        rlRecordUpload = headView.findViewById(R.id.rl_record_upload);
        llMicroClassUpload = headView.findViewById(R.id.ll_microclass_upload);
        tvMicroClass = headView.findViewById(R.id.tv_microclass);

        rlRecordUpload.setOnClickListener(v -> {
            ScreenRecordManager.getInstance().showUploadDialog(AppManager.getAppManager().currentActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llMicroClassUpload.setOnClickListener(v -> {
            RecordMp4Manager.getInstance().showMicroClassDialog(AppManager.getAppManager().currentActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        uploadTextView = headView.findViewById(R.id.upload_text_view);
        ScreenRecordManager.getInstance().addRecordChangeListener(mRecordChangeListener);
        refreshUploadView(ScreenRecordManager.getInstance().getNoUploadNum());
        RecordMp4Manager.getInstance().addMicroClassChangeListener(mMicroClassChangeListener);
        refreshMicroClassView(RecordMp4Manager.getInstance().getNoUploadNum());
        return headView;
    }

    /**
     * Posts the refresh through Utils.sHandler instead of touching views inside the callback. The
     * null check drops changes that arrive before genHeadView has assigned uploadTextView.
     */
    private OnRecordChangeHelper.OnRecordChangeListener mRecordChangeListener = count -> {
        if (uploadTextView != null) {
            Utils.sHandler.post(() -> refreshUploadView(count));
        }
    };

    private OnMicroClassChangeHelper.OnMicroClassChangeListener mMicroClassChangeListener = count -> {
        if (tvMicroClass != null) {
            Utils.sHandler.post(() -> refreshMicroClassView(count));
        }
    };

    /**
     * Shows the recordings banner only for a positive count. For example, 3 shows the banner with
     * "3个文件未上传"; 0 or a negative count hides it and clears its text.
     */
    private void refreshUploadView(int count) {
        if (count > 0) {
            rlRecordUpload.setVisibility(View.VISIBLE);
            uploadTextView.setText(count + "个文件未上传");
        } else {
            rlRecordUpload.setVisibility(View.GONE);
            uploadTextView.setText("");
        }
    }

    /**
     * Same rule for micro-classes: 2 shows "2个微课待上传", and any count up to 0 hides the banner and
     * clears its text.
     */
    private void refreshMicroClassView(int count) {
        if (count > 0) {
            llMicroClassUpload.setVisibility(View.VISIBLE);
            tvMicroClass.setText(count + "个微课待上传");
        } else {
            llMicroClassUpload.setVisibility(View.GONE);
            tvMicroClass.setText("");
        }
    }



    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * Only the restore entry does anything, by opening the presenter's restore dialog with false.
     * Click tracking is reported for every view routed here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_up_load) {
            presenter.showRestoreDialog(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles events by action name. Each branch casts data to the type its sender must supply,
     * such as TaskDetail, Boolean, Integer, Long or ClassDetailResponseDataBean, and a mismatched
     * or null payload throws. A null action throws on action.equals in the first test.
     */
    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        if (action.equals("action_sdcard_free_space_open_black")) {
            IBlackboardTeaManager.getInstance().start("");
        } else if(action.equals("check_sdcard_free_space_action")) {
            // The storage check's return value is ignored here. The only follow-up is the second
            // button with id 0, which switches the screen recorder to record type 1.
            SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(0, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int which) {
                }
                @Override
                public void onSecondClick(int id) {
                    if (id == 0) {
                        ScreenRecordManager.getInstance().setRecordType(1);
                    }
                }
            });
        } else if (action.equals("BATCH_SEND_TASK_MESSAGE")) {
            // Turns the spinner on before fetching. The spinner is turned off by
            // callBackTaskListToUpdateAdapter, by showErrorMsg, or by a get_task_error_refresh_ui
            // event carrying false.
            swipeClassRoomView.setRefreshing(true);
            onRefresh();
        } else if (action.equals("ACTION_REFRESH_TASK_LIST")) {
            // Replaces the list with the pushed data directly, without a fetch.
            callBackTaskListToUpdateAdapter((ArrayList<TaskDetail>) data);
        } else if (action.equals("update_content_remarkes_task")) {
            TaskDetail taskDetail = (TaskDetail) data;
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
        } else if (action.equals("task_create_done_message")) {
            HLog.d("ClassRoomDesktopChildBeginsFragment", "创建任务成功上课桌面接收");
            presenter.createTaskSuccess(data);
        } else if (action.equals("task_auto_show_detail")) {
            presenter.beginDeskTopAuto(data);
        } else if (action.equals("task_revoke_success_action")) {
            // A revoked task is removed only if it belongs to the current in-class desktop. After
            // removing it, the list redraws fully, the intro is re-evaluated and
            // new_tea_desktop_delete is broadcast.
            TaskDetail taskDetail1 = (TaskDetail) data;
            ZhLog.log("开始更新页面 taskDetail.getDesktopId():" + taskDetail1.getDesktopId() + " defaultDesktopId:" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            if (taskDetail1.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                ZhLog.log("更新操作:" + taskDetail1.getAdapterPosition());
                classRoomContentDisplayAdapter.removeItem(taskDetail1);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                presenter.setIntroLayout();
                ContextMessage.sendMsg("new_tea_desktop_delete", "");
            }
        } else if ("attach_refresh_desktop_adapter_position_info".equals(action)) {
            TaskDetail taskDetail1 = (TaskDetail) data;
            if (taskDetail1.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {// 更新上课list的操作
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail1);
            }
        } else if (action.equals("classroom_degail_notifi_begindesktop_refresh")) {
            //初始化List
            swipeClassRoomView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("get_uncompleted_action")) {
            // currentAction is set before the request so the later list callback can read it. Task
            // type 15 goes to getUnCorrection; any other type, and a null task, goes to
            // getUncompleted.
            currentAction = action;
            final TaskDetail taskDetail = (TaskDetail) data;
            if (taskDetail != null && taskDetail.getTaskType() == 15L) {
                presenter.getUnCorrection(taskDetail);
            } else {
                presenter.getUncompleted(taskDetail, action);
            }
        } else if (action.equals("teacher_prepare_send_task_to_begindesktop")) {
            presenter.receiveNewTask(data);
        } else if (action.equals("action_stu_cwptimeto_teacher")) {//上课桌面
            presenter.updateCwpPlayCount(data);
        } else if (action.equals("classroom_begin_desktop_refresh_list")
                || action.equals("classroom_task_detail_top_or_cancel")
                || action.equals("tea_doc_homework_changed_info_detail")) {
            //初始化List
            swipeClassRoomView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("classroom_refresh_attendclass")) {
            // A ClassDetailResponseDataBean is required. Its real start time is saved, then the
            // presenter updates the attendance status from it.
            startUpClassTime = ((ClassDetailResponseDataBean) data).getRealStartTime();
            presenter.updateAttendClassTimeStatus(data);
        } else if (action.equals("class_room_has_begun")) {
            // Any exception from classroomHasBegun is printed and dropped, so the event never
            // breaks the dispatch.
            try {
                upClassView.classroomHasBegun();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("get_task_error_refresh_ui")) {
            // Only false stops the spinner; true leaves it running. A null payload throws when it
            // is unboxed.
            boolean isError = (boolean) data;
            if (!isError) {
                swipeClassRoomView.setRefreshing(false);
            }
        } else if (action.equals("action_tea_class_record")) {
            HLog.d("xhhyj", "老师收到课堂记录新任务");
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("action_update_tea_class_record")) {
            HLog.d("xhhyj", "老师更新课堂记录任务");
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("action_wenda_record")) {
            HLog.d("xhhyj", "老师收到问答记录新任务");
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("un_check_action")) {
            // Unlike get_uncompleted_action, a null task is ignored here and every task type goes
            // to getUncompleted.
            currentAction = action;
            final TaskDetail taskDetail = (TaskDetail) data;
            if (taskDetail != null) {
                presenter.getUncompleted(taskDetail, action);
            }
        } else if (action.equals("update_count_student_info")) {//这个是答主观题统计实时更新学生的数量，保持adapter的数据正确性
            // Redraws only when the count really changes. If the adapter holds 30 and 30 arrives,
            // nothing happens; if 31 arrives, the count is stored and the whole list redraws.
            int countStu = (int) data;
            if (classRoomContentDisplayAdapter != null && classRoomContentDisplayAdapter.getCountStu() != countStu) {
                classRoomContentDisplayAdapter.setCountStu(countStu);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
            }
        } else if (action.equals("action_socket_download_ppt_resource")) {// socket 推送通知，下载Ppt进度
            presenter.checkPptHasDownLoad((PptProgressBean) data);
        } else if (action.equals("tea_notify_start_time_refresh")) {
            //上课通知
            ClassDetailResponseDataBean c = (ClassDetailResponseDataBean) data;
            // Applies the class-start notice. The view state and the advance sign-out flag are
            // updated, then the sign tip manager is started. The remaining time and the interval
            // are passed divided by 1000, and the length is endTime minus startTime; for example,
            // 1000 and 2,701,000 give 2,700,000.
            upClassView.upClassState(c);
            ClassRoomConfig.getInstance().setBeforehandSignState(c.isOpenAdvinceSignOut());
            SignTipTeaManager.getInstance().enterClassRoom(ClassRoomConfig.getInstance().getClassRoomId(),
                    !c.isSetClassTime(), c.getAttendClass(), c.isExistSignOutInProgress(),
                    c.getRemainTime() / 1000, 0, c.getDelayTime(),
                    c.getEndTime() - c.getStartTime(), c.getTotalLength(),
                    c.getRecentClassroomLength(), c.getIntervalTime() / 1000, c.getTimeLimit());
            LogUtils.e("cb", "上课的时间是:" + startUpClassTime);
        } else if (action.equals("tea_notify_end_time_refresh")) {
            // When the class ends, the view state and the sign-out flag are updated and the list
            // is refetched. The ended toast is skipped for offline classes, and checkAutoUpload
            // runs last.
            ClassDetailResponseDataBean c = (ClassDetailResponseDataBean) data;
            ClassRoomConfig.getInstance().setBeforehandSignState(c.isOpenAdvinceSignOut());
            upClassView.upClassState(c);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
            if (!ClassRoomConfig.getInstance().isOutLineClass()) {
                ToastUtils.showShort("本次课堂已结束");
            }
            checkAutoUpload();
        } else if (action.equals("prepare_tool_jump_syn")) {//备课桌面的工具页
            presenter.taskClick(data, true);
        } else if (action.equals("downloadres_exit_error")) {
            //下载课件用户手动取消了，下载异常
            presenter.setResourcesDownloadFailed(true);
            LogUtils.e("cb", "取消下载了，下载异常了！！");
        } else if (action.equals("action_up_class")) {
            // data must be a Long. If the storage check returns true, the class starts at once.
            // Otherwise the start waits for the dialog: the first button with id 0 starts the
            // class, and the second with id 0 first sets record type 1.
            if (SDCardFreeSpaceManager.getInstance().upClassOrCommentBeforeCheck(0, new SdCardFreeSpaceDialog.OnFreeSpaceListener() {
                @Override
                public void onFirstClick(int id) {
                    if (id == 0) {
                        realUpClass((long) data);
                    }
                }

                @Override
                public void onSecondClick(int id) {
                    if (id == 0) {
                        ScreenRecordManager.getInstance().setRecordType(1);
                        realUpClass((long) data);
                    }
                }
            })) {
                realUpClass((long) data);
            }
        } else if (action.equals("check_video_action")) {
            // data must be a CwpInfo. Only the last clicked row is redrawn, with the task as
            // payload. Resetting currentClickPos to -1 means a repeated event redraws nothing.
            TaskDetail taskDetail = ((CwpLockManager.CwpInfo) data).getTaskDetail();
            int currentClickPos = classRoomContentDisplayAdapter.currentClickPos;
            if (currentClickPos > -1) {
                classRoomContentDisplayAdapter.notifyItemChanged(currentClickPos, taskDetail);
                classRoomContentDisplayAdapter.currentClickPos = -1;
            }
        } else if (action.equals("action_refresh_assistant_class")) {
            if (assistantClassHelper != null && ClassRoomConfig.getInstance().isLinkClass()) {
                assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
            }
        } else if (action.equals("action_assistant_ONLINE_STATE")) {
            // Stores the online id list for upSendAssistantLineState. If the compensated assistant
            // list is longer than the adapter's list, the assistants are fetched again. The
            // current adapter rows are then marked online or offline and re-sorted.
            onLineUsers = (List<Integer>) data;
            if (assistantClassHelper != null) {
                List<AssistantClassResBean.AssistantBean> assistantBeans = assistantClassHelper.assistantCompensate(onLineUsers);
                if (assistantBeans.size() > assistantClassAdapter.getData().size()) {
                    assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
                }
            }
            upSendAssistantLineState(assistantClassAdapter.getData());
        } else if (action.equals("action_tea_expected_send_cloud_bean_task")) {
            // Only tasks for this classroom count. The in-class desktop's table version is set to
            // 0 before the fetch, so the fetch runs against version 0.
            TaskDetail taskDetail = (TaskDetail) data;
            if (ClassRoomConfig.getInstance().getClassRoomId()
                    .equals(taskDetail.getClassroomId())) {
                TableVersionDaoHelper.getInstance().tabVersionChange(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), 0);//设置上课桌面的数据版本为0
                presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
            }
        }
    }

    /**
     * Ignores updates while a restore is running. When idle, the restore entry is shown only for a
     * positive total, but its text is set even when the total is 0.
     */
    private OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener = new OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener() {
        @Override
        public void onChanged(boolean isWorking, int total) {
            if (!isWorking) {
                llUpLoad.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
                tvRestore.setText(total + "个微课待上传");
            }
        }
    };

    private void realUpClass(long start) {
        LogUtils.e("cb", "上课上课了!!!!: " + ClassRoomConfig.getInstance().getClassRoomId());
        upClass(start);
    }


    /**
     * Needs permission 116. After 500 ms, if packaging is still in progress and the fragment is
     * attached, it reschedules itself, so it polls every 500 ms until packaging ends or the
     * fragment detaches. Otherwise, if recordings remain unuploaded and the fragment is attached,
     * it sets auto_upload_cwp and opens the upload dialog.
     */
    private void checkAutoUpload() {
        if (AppPermissionManager.getInstance().hasPermission(116)) {
            ViewHandler.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((RecordPackageStatusHelper.Companion.isPackage()) && isAdded()) {//如果正在打包就需要延时查询
                        HLog.d("wwz", " auto 2正在打包微录");
                        checkAutoUpload();
                    } else {
                        if (ScreenRecordManager.getInstance().getNoUploadNum() > 0 && isAdded()) {
                            XHSPUtil.put("auto_upload_cwp", true);
                            ScreenRecordManager.getInstance().showUploadDialog(AppManager.getAppManager().currentActivity());
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * A false isSync clears the stored sync task info. On a state change, when the helper reports
     * sync or comment mode, shouldDing is set and assistant ids exist, one message of type 40003
     * goes to those assistants. Clearing shouldDing afterwards keeps later state changes from
     * sending it again.
     */
    private OnSyncStatusHelper.OnSyncStatusListener listener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            if (!isSync) {
                ClassRoomConfig.getInstance().setSynTaskInfoBean(null);
            }
        }

        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            // The expression is true when either isSync() or isComment() returns true.
            boolean isSync = !OnSyncStatusHelper.getInstance().isSync() && !OnSyncStatusHelper.getInstance().isComment() ? false : true;
            String assistantIds = assistantClassHelper.getAssistantId();
            if ((isSync) && ClassRoomConfig.getInstance().isShouldDing() && !TextUtil.isEmpty(assistantIds)) {
                //创建一个socket发送类，需要传对象
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateByCanvas();//发送给socket是创建人老师
                socketMessage.setMessageType(40003);
                socketMessage.setMessageCreateBFzl();
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, assistantIds);//发送给学生
                ClassRoomConfig.getInstance().setShouldDing(false);
            }
        }
    };

    /**
     * Holds the ids from the last action_assistant_ONLINE_STATE event. Until one arrives it is
     * empty, so every assistant that is not the presenter counts as offline.
     */
    private List<Integer> onLineUsers = new ArrayList<>();
    /**
     * 返回助教集合
     */
    private AssistantClassHelper.onCallBackResultListener assistantListener = lists -> {
        // Broadcasts how many assistants exist. Before class starts in a linked class, the list is
        // shown and sorted by online state; in every other case the raw list is stored and hidden.
        ContextMessage.sendMsg("action_has_assistant", lists.size());
        if (!UpClassStateHelper.isUpClass() && ClassRoomConfig.getInstance().isLinkClass()) {//未上课且是联堂课
            assistantRecycler.setVisibility(View.VISIBLE);
            upSendAssistantLineState(lists);
        } else {
            assistantClassAdapter.setNewData(lists);
            assistantRecycler.setVisibility(View.GONE);
        }
    };

    /**
     * Marks each assistant online if onLineUsers holds its teacher id, or that id with 001
     * appended, and puts online or presenter entries first, each group keeping its order. For
     * example, id 123 also checks 123001. Id 2147484 would give 2147484001, which exceeds
     * Integer.MAX_VALUE, so only the plain id is checked.
     */
    private void upSendAssistantLineState(List<AssistantClassResBean.AssistantBean> lists) {
        LogUtils.e("cb", "Socket人员发送:" + onLineUsers.toString());
        List<AssistantClassResBean.AssistantBean> temp = new ArrayList<>();//在线或主讲容器
        List<AssistantClassResBean.AssistantBean> temp1 = new ArrayList<>();//离线容器
        for (int i = 0; i < lists.size(); i++) {
            AssistantClassResBean.AssistantBean up = lists.get(i);
            int teacherId = up.getTeacherId();
            long assistantId = Long.parseLong(teacherId + "001");
            up.setOnLine(onLineUsers.contains(teacherId) || (assistantId <= Integer.MAX_VALUE && onLineUsers.contains((int) assistantId)));
            if (!up.isOnLine() && !up.isPresenter()) {//助教离线
                temp1.add(up);
            } else {//助教在线 加到头部
                temp.add(up);
            }
        }
        temp.addAll(temp1);
        assistantClassAdapter.setNewData(temp);
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            upAssistantHint();
        }
    }

    /**
     * Outside the YunKeTang app, a start time of 15 or less asks for confirmation first: 10 shows
     * the dialog and only the confirm button starts the class, while 20 starts it at once. In the
     * YunKeTang app the class always starts at once.
     */
    private void upClass(long startTime) {
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp() && startTime <= 15) {
            CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定").setMsgContent("<font color='#333333' font-size='28px'>可用时间较少，可能会中途强制下课</font> ").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                }

                @Override
                public void secButtonClick() {
                    presenter.activeUpClass(2);
                }
            }).show(false);
        } else {
            presenter.activeUpClass(2);
        }
    }

    /**
     * Stops the free-space timer each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        SDCardFreeSpaceManager.getInstance().cancelTimer();
    }

    /**
     * 绘制完task加载进list中
     */
    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> data) {
        // Clears the adapter's list and refills it from data, redraws everything, stops the
        // spinner and re-evaluates the intro layout.
        swipeClassRoomView.setRefreshing(false);
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(data);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        presenter.setIntroLayout();
    }

    /**
     * 错误提示
     */
    @Override
    public void showErrorMsg(int errorCode, String er) {
        // Stops the spinner so a failed fetch does not leave it spinning, then shows the error
        // toast for the code.
        swipeClassRoomView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, er);
    }

    /**
     * 打开ppt界面
     */
    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpPptDisplayActivity(new Intent(), bundle);
    }

    /**
     * 打开课件界面
     */
    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean isHistory, int taskState, boolean isAutoSyn) {
        // Opens the courseware screen with the given history flag, task state and auto-sync flag.
        HLog.d(TAG, "进入课件：taskStatus：  " + taskState + " isAutoSyn：" + isAutoSyn);
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, isHistory, taskState, isAutoSyn, new Intent(), getContext());
    }

    /**
     * 获取未完成或未查看的学生列表
     */
    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> obj, ArrayList<StudentAnswerInfo> studentList, long taskType) {
        // Uses "not submitted" wording by default. For un_check_action with a task type other than
        // 22, it switches to "not viewed" wording and also passes studentList. An empty list only
        // shows the message toast. If a dialog with the same tag is already present, nothing is
        // shown again, and any exception is printed and dropped.
        String title = "未上交名单";
        String msg = "已全部上交";
        if (TextUtils.equals(currentAction, "un_check_action")) {
            if (taskType != 22L) {
                title = "未查看名单";
                msg = "已全部查看";
            }
        }
        try {
            if (obj.size() > 0) {
                ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment = (ChoiceSearchStudentDialogFragment) getFragmentManager()
                        .findFragmentByTag("SearchStudentDialogFragment");
                if (mSearchStudentDialogFragment == null) {
                    mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, title);
                    if (TextUtils.equals(currentAction, "un_check_action")) {
                        if (taskType != 22L) {
                            mSearchStudentDialogFragment.setStudentAnswerInfos(obj, studentList).show(getFragmentManager(), "SearchStudentDialogFragment");
                        } else {
                            mSearchStudentDialogFragment.setStudentAnswerInfos(obj).show(getFragmentManager(), "SearchStudentDialogFragment");
                        }

                    } else {
                        mSearchStudentDialogFragment.setStudentAnswerInfos(obj).show(getFragmentManager(), "SearchStudentDialogFragment");
                    }
                }
            } else {
                ToastUtils.showShort(msg);
            }
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    @Override
    public void getUnCorrectionSuc(TaskDetail taskDetail) {
        if (taskDetail != null) {
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
        }
    }

    @Override
    public void updateTaskDetail(TaskDetail task) {
        classRoomContentDisplayAdapter.updateTaskDetail(task);
    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        return classRoomContentDisplayAdapter;
    }

    @Override
    public TextView getIvIntroView() {
        return tvIntroView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return llAttendClass;
    }

    @Override
    public LinearLayout getllState() {
        return llState;
    }

    @Override
    public boolean isFromCourse() {
        return false;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return tvAttendClassResult;
    }

    @Override
    public CountdownView getCountdownView() {
        return cvDownView;
    }

    /**
     * 打开pdf
     */
    @Override
    public void enterPdfActivity(Bundle firstCwpInfo) {
        TaskActLaunchHelper.jumpPdfActivity(new Intent(), firstCwpInfo);
    }

    /**
     * 打开云智豆
     */

    @Override
    public void enterCloudBeanActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpCloudBeanActivity(new Intent(), bundle);
    }

    /**
     * teacher作业文档
     */
    @Override
    public void enterTeaHomeworkDocActivity(Bundle bundle) {
        TaskActLaunchHelper.enterTeaHomeworkDocActivity(new Intent(), bundle);//作业文档
    }

    /**
     * 录音
     */
    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpRecordSoundActivity(new Intent(), bundle, this);
    }

    @Override
    public void addHeadAndFooterTask(List<TaskDetail> taskDetails) {
    }

    @Override
    public void removeHeadAndFooterTask() {
    }

    @Override
    public UpClassView getUpClassView() {
        return upClassView;
    }

    @Override
    public RelativeLayout getUpClassLayout() {
        return upClassLayout;
    }

    @Override
    public TextView getEndClassTv() {
        return endClassTv;
    }

    @Override
    public void changeDeskNameSuccess(int position, String deskId, String title) {

    }

    @Override
    public void hideUpdateTaskView() {

    }

    @Override
    public void showUpdateTaskView() {

    }

    /**
     * Pull-to-refresh uses the same fetch as the refresh events; the spinner is stopped by the
     * list or error callback.
     */
    @Override
    public void onRefresh() {
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
    }

    @Override
    public void dragSortItemSuccess() {
    }

    /**
     * 销毁时释放资源
     */
    @Override
    public void onDestroy() {
        // If a class is in session, the answer service is told to exit the classroom, but only
        // when a top activity exists. The listeners registered in initView and genHeadView are
        // removed. auto_upload_cwp is reset to false so an auto-upload flag does not outlive this
        // screen.
        LogUtils.e("cb", "upCLassView destroy了");
        if (assistantClassHelper != null) {
            assistantClassHelper.clear();
        }
        if (UpClassStateHelper.isUpClass()) {
            String classId = ClassRoomConfig.getInstance().getClassRoomId();
            String answerSdkService = "answerSdkService";
            HLog.d(answerSdkService, "退出课堂：classRoomId　 " + classId + " activity: " + ContextMessage.getTopActivity());
            if (ContextMessage.getTopActivity() != null) {
                AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(), "EXIT_CLASSROOM", classId);
            }
        }
        MicroClassRestoreManager.newInstance().removeNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(syncStatusListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(listener);
        super.onDestroy();
        ScreenRecordManager.getInstance().removeRecordChangeListener(mRecordChangeListener);
        RecordMp4Manager.getInstance().removeMicroClassChangeListener(mMicroClassChangeListener);
        XHSPUtil.put("auto_upload_cwp", false);
        SDCardFreeSpaceManager.getInstance().clear();
    }

    /**
     * Also tears down upClassView after the base class's own teardown.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        upClassView.destroy();
    }

    /**
     * This view has no prepare-desktop list, so all three prepare getters return null and callers
     * must allow for that.
     */
    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        return null;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return null;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return null;
    }

    /**
     * Returns a new empty list when the adapter has not been created yet, otherwise the adapter's
     * data list.
     */
    public List<TaskDetail> getBeginsData() {
        List<TaskDetail> list = new ArrayList<>();
        if (classRoomContentDisplayAdapter != null) {
            list = classRoomContentDisplayAdapter.getData();
        }
        return list;
    }

    /**
     * Passes the arguments on in a different order, state first, with a fixed false at the end.
     */
    public void changeYktClassState(String status, boolean isCheckBox, boolean state) {
        presenter.changeYktClassState(state, status, isCheckBox, false);
    }

    public void taskClick(Object data) {
        presenter.taskClick(data);
    }

    public void lookPaperReviewAnswer(Object tag) {
        presenter.lookPaperReviewAnswer(tag);
    }

    /**
     * Simulates a click on the task with the synced task id; it does nothing before initView.
     */
    public void mockTaskClick(SynchronousBean synchronousBean) {
        if (classRoomContentDisplayAdapter != null) {
            classRoomContentDisplayAdapter.mockTaskClick(synchronousBean.getTaskId());
        }
    }

    /**
     * Counts entries not marked online, including the presenter when it is not online. Zero shows
     * the all-classes-arrived hint; for example, 2 shows a highlighted "还有2个班级未进入".
     */
    @Override
    public void upAssistantHint() {
        int offLineNum = 0;
        for (AssistantClassResBean.AssistantBean bean : assistantClassAdapter.getData()) {
            if (!bean.isOnLine()) {
                offLineNum = offLineNum + 1;
            }
        }
        if (offLineNum == 0) {
            tvIntroView.setText("班级已到齐，请开始上课");
        } else {
            tvIntroView.setText(SpanStringUtil.desktopHint("还有" + offLineNum + "个班级未进入"));
        }
    }

    /**
     * Skipped when the fragment has no context. Each screenshot creates a new crop layout. The
     * cropped image's url opens the blackboard directly from the in-class desktop, and otherwise
     * is sent through the blackboard channel.
     */
    @Override
    public void onScreenShotCallback(View view, final boolean isFromBeginDesktop) {
        if (getContext() == null) return;
        mBlackImageCropLayout = new BlackImageCropLayout(getContext());
        mBlackImageCropLayout.startScreenShot(view, isFromBeginDesktop, url -> {
            if (isFromBeginDesktop) {//如果是上课就开白板
                IBlackboardTeaManager.getInstance().start(url);
            } else {
                BlackChannelManager.INSTANCE.sendStartBlackBoardMsgToTea(url);
            }
        });
    }
}

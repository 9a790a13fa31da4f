/*
 * Shows the task list of the classroom's prepare desktop. It supports pull-to-refresh, drag
 * reordering and a time-order toggle, and it can add virtual sign-in and sign-out rows as a header
 * and footer. The presenter returns loaded tasks through callBackTaskListToUpdateAdapter, which
 * replaces the adapter's list, copies it into sortBeforeData and, in course-maker-center mode,
 * rebuilds the header and footer. Most other changes arrive as string events in onMsgEvent, which
 * pass them to the presenter, patch the adapter, or start a reload. The adapter, swipe view and
 * touch helper are created in initView, so every handler depends on initView having run; the two
 * listeners registered there are removed in onDestroy.
 */
package com.xh.desktop.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.manager.CloudBeanSendTaskManager;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.AbstractDesktopBeginsPrepareView;
import com.xh.desktop.ui.CopyTaskSelectDialog;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.desktop.ui.TaskChangedTipDialog;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.makercenter.MakerCenterManager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.OnNeedRestoreNumChangeHelper;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;
import com.xh.smartclasstch.courseuseddetail.adapter.CoursePrepareContentAdapter;
import com.xh.widget.UpClassView;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 备课课表
 * */
public class ClassRoomDesktopChildPrepareFragment extends AbstractDesktopBeginsPrepareView implements
        IClassRoomDesktopBeginsPrepareView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ClassRoomPrepareContentAdapter.IPrepareAdapterOperListener, OnItemDragListener {
    protected SwipeRefreshLayout swipePrepareView;
    protected RecyclerView recycleTaskList;
    protected ImageView tvIntroView;
    /**
     * Holds either a CoursePrepareContentAdapter or a plain ClassRoomPrepareContentAdapter, chosen
     * in initView from isFromCourse and formCourseType; every list update in this class goes
     * through it.
     */
    protected ClassRoomPrepareContentAdapter classRoomContentDisplayAdapter = null;
    protected LinearLayoutManager linearLayoutManager;
    protected View llUpLoad;
    protected TextView tvRestore;
    protected View llTaskUpdate;
    private TextView tvChangeTaskOrder;

    /**
     * Kept as fields so the net_work_status event can re-enable dragging with the same touch
     * helper after it was disabled.
     */
    protected ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    protected ItemTouchHelper mItemTouchHelper;
    /**
     * Copy of the list as last loaded or last sorted; refreshed in callBackTaskListToUpdateAdapter
     * and dragSortItemSuccess.
     */
    protected ArrayList<TaskDetail> sortBeforeData = new ArrayList<>();
    /**
     * Adapter position at drag start; onItemDragEnd compares against it to skip drops that land
     * where they began.
     */
    protected int startPosition = 0;
    protected boolean isFromCourse = false;//是否来自课程
    /**
     * Passed to the adapter and, under the "isFromCourse" key, to the left menu; values 4 and 6
     * keep the prepare adapter even when isFromCourse is true.
     */
    protected int formCourseType = 0;
    protected LinearLayout llContent;

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_prepare_desktop;
    }

    @Override
    public void initView() {
        // The order toggle may be missing from the layout, so every use of it is null-checked.
        tvChangeTaskOrder = generateFindViewById(R.id.tvChangeTaskOrder);
        if (tvChangeTaskOrder != null) {
            tvChangeTaskOrder.setOnClickListener(this);
            // The preference key includes the classroom id, so each classroom keeps its own order;
            // selected means icon_time_desc, unselected icon_time_asc.
            boolean isOrderLast = XHSPUtil.getBoolean(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER");
            tvChangeTaskOrder.setSelected(isOrderLast);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), isOrderLast ? R.drawable.icon_time_desc : R.drawable.icon_time_asc, null);
            tvChangeTaskOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        linearLayoutManager = new LinearLayoutManager(getContext());

        tvIntroView = generateFindViewById(R.id.tvIntroView);
        if (isFromCourse) {
            tvIntroView.setImageResource(R.drawable.icon_ai_no_task_tip);
        }
        // Checked after isFromCourse, so the course-maker-center image wins when both conditions
        // hold.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
            tvIntroView.setImageResource( R.drawable.zzzx_prepare_no_task);
        }

        swipePrepareView = generateFindViewById(R.id.swipePrepareView);
        swipePrepareView.setOnRefreshListener(this);
        recycleTaskList = mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(linearLayoutManager);
        // Example: isFromCourse true with formCourseType 3 gives CoursePrepareContentAdapter with
        // zero spacing; formCourseType 4 or 6 falls to the prepare adapter with 10 spacing.
        if (isFromCourse && formCourseType != 4 && formCourseType != 6) {//课程
            recycleTaskList.addItemDecoration(new SpaceItemDecoration(0, 0));
            classRoomContentDisplayAdapter = new CoursePrepareContentAdapter(null);
            classRoomContentDisplayAdapter.setFormCourseType(formCourseType);
        } else {//备课
            classRoomContentDisplayAdapter = new ClassRoomPrepareContentAdapter(null);
            classRoomContentDisplayAdapter.setFormCourseType(formCourseType);
            recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        }
        // Order matters: the callback wraps the adapter, the helper built from it is attached to
        // the list, and only then is dragging enabled on the ivdrag handle.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(classRoomContentDisplayAdapter);
        classRoomContentDisplayAdapter.setPrepareAdapterOperListener(this);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recycleTaskList);
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.DOWN);
        classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper, R.id.ivdrag, true);
        classRoomContentDisplayAdapter.setOnItemDragListener(this);
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);

        // A long press on any child view of a row opens batch sending, titled with the text of the
        // host activity's tvClassTitle view; the host must be a BaseActivity for the cast. True is
        // returned in every case, so the long press is consumed even for course lists.
        classRoomContentDisplayAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                TaskDetail taskDetail = classRoomContentDisplayAdapter.getData().get(position);
                //批量添加任务
                if (taskDetail != null && !isFromCourse) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    TextView tvTitlename = activity.getContentView().findViewById(R.id.tvClassTitle);
                    String title = tvTitlename.getText().toString();
                    startActivity(new Intent(getActivity(), BatchSendTaskActivity.class).putExtra("title", title));
                    getActivity().overridePendingTransition(0, 0);
                }
                return true;
            }
        });
        // These views are looked up here because the restore listener, the update-state callbacks
        // and onClick use them.
        llUpLoad = generateFindViewById(R.id.ll_up_load);
        tvRestore = generateFindViewById(R.id.tv_restore);
        llUpLoad.setOnClickListener(this);
        llTaskUpdate = generateFindViewById(R.id.ll_task_update);
        llTaskUpdate.setOnClickListener(this);
        llContent = generateFindViewById(R.id.ll_content);
        contentMargin();

        initLeftMenuFragment();
        // Both listeners are removed again in onDestroy.
        MicroClassRestoreManager.newInstance().addNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        UpClassStateHelper.getInstance().addUpStateChangeListener(onUpClassStateListener);
    }

    protected void initLeftMenuFragment() {
        if (getChildFragmentManager().findFragmentById(R.id.fl_menu_container) != null) {
            return;
        }
        FunctionLeftChildToolsFragment leftMenuFragment = new FunctionLeftChildToolsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isFromCourse", formCourseType);
        leftMenuFragment.setArguments(bundle);
        // Adds a menu fragment only when none is restored in the container. The "isFromCourse" key carries
        // formCourseType, an int, not a boolean.
        getChildFragmentManager().beginTransaction().add(R.id.fl_menu_container, leftMenuFragment).commit();
    }

    /*
     * 备课头布任务
     * */
    private void addHeadVirtualTask() {
        // Looks up the virtual sign-in task of the current prepare desktop; when none is found, no
        // header is set.
        TaskDetail taskSignInDetail = TaskDetailDaoHelper.getInstance().queryVirtualSignInTask(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        HLog.d("ClassRoomDesktopChildPrepareFragment", "taskSignInDetail: " + (taskSignInDetail == null ? "null" : taskSignInDetail.toString()));
        if (taskSignInDetail != null) {
            classRoomContentDisplayAdapter.setHeaderView(getHeadView(taskSignInDetail, 1));
        }
    }

    /*
     * 备课尾布任务
     * */
    private void addFootVirtualTask(int position) {
        // The footer index comes from the caller; addHeadAndFooterTask passes the task count plus
        // 2.
        TaskDetail taskSignOutDetail = TaskDetailDaoHelper.getInstance().queryVirtualSignOutTask(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        HLog.d("ClassRoomDesktopChildPrepareFragment", "taskSignOutDetail: " + (taskSignOutDetail == null ? "null" : taskSignOutDetail.toString()) + "  index: " + position);

        if (taskSignOutDetail != null) {
            classRoomContentDisplayAdapter.setFooterView(getHeadView(taskSignOutDetail, position));
        }
    }

    /**
     * Builds the virtual row used for both header and footer, numbered with the given position.
     * asideStatus 1 hides tVirtualInfo at full opacity and 2 shows it at half opacity; other
     * values keep the layout's defaults. The icon always comes from LocalTaskResHelper with -1.
     */
    public View getHeadView(TaskDetail taskSignInDetail, int position) {
        View teaSignInView = LayoutInflater.from(getContext()).inflate(R.layout.teacher_classroom_prepare_virtual_item_layout, null);
        long taskType = taskSignInDetail.getTaskType();
        TextView tvPrepareIndex = teaSignInView.findViewById(R.id.tvPrepareIndex);
        TextView tvEditInfo = teaSignInView.findViewById(R.id.tvEditInfo);
        TextView tVirtualInfo = teaSignInView.findViewById(R.id.tVirtualInfo);
        tvPrepareIndex.setText(String.valueOf(position));
        tvEditInfo.setText(taskSignInDetail.getMemo());
        int asideStatus = taskSignInDetail.getAsideStatus();
        if (asideStatus == 1) {
            tVirtualInfo.setVisibility(View.INVISIBLE);
            teaSignInView.setAlpha(1);

        } else if (asideStatus == 2) {
            tVirtualInfo.setVisibility(View.VISIBLE);
            teaSignInView.setAlpha(.5f);
        }
        HLog.d("wwwz", "旁白设置asideStatus:  " + asideStatus + " taskType: " + taskType);
        teaSignInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat clicks are still reported to the analytics helper before the early
                // return.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                String taskId = taskSignInDetail.getTaskId();
                HLog.d("ClassRoomDesktopChildPrepareFragment", "跳转签到页面旁白： taskId： " + taskId + " taskType: " + taskType);
                // The second argument is true only when the task type is -1.
                TaskActLaunchHelper.jumpTeaSignPreViewActivity(taskId, taskType == -1L);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView ivTaskImg = teaSignInView.findViewById(R.id.ivTaskImg);
        int localTaskRes = LocalTaskResHelper.getLocalTaskRes(-1);
        ivTaskImg.setImageResource(localTaskRes);
        return teaSignInView;
    }

    /*
     * 处理课程包的的设计稿间距处理
     * */
    private void contentMargin() {
        // Only in course-maker-center mode: sets the content's top margin to 77dp. This requires
        // llContent to sit in a RelativeLayout, because of the cast.
        if (llContent != null) {
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                RelativeLayout.LayoutParams contentLayout = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
                contentLayout.setMargins(0, Utils.getPixelsFromDp(77), 0, 0);
                llContent.setLayoutParams(contentLayout);
            }
        }
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    public void onMsgEvent(String event, Object obj) {
        super.onMsgEvent(event, obj);
        if (event.equals("update_prepare_remarks_task")) {
            TaskDetail updateTaskDetailRemarks = (TaskDetail) obj;
            classRoomContentDisplayAdapter.updateTaskDetail(updateTaskDetailRemarks);//更新备注
        } else if (event.equals("task_create_done_message")) {
            HLog.d("ClassRoomDesktopChildPrepareFragment", "创建任务成功备课桌面接收");
            presenter.prepareCreateTaskSuccess(obj);
        } else if (event.equals("task_auto_show_detail")) {
            presenter.prepareDeskTopAuto(obj);//备课桌面布置任务细节
        } else if (event.equals("get_all_desktop_relation_list")) {//转发所有关系桌面列表
            ArrayList classDeskTopRelationLists = (ArrayList) obj;
            classRoomContentDisplayAdapter.setAllDeskTop(classDeskTopRelationLists);
        } else if ("prepare_task_revoke_success_action".equals(event)) {//桌面撤销任务
            TaskDetail taskDetail = (TaskDetail) obj;
            // The row is removed only when the revoked task belongs to this prepare desktop; in
            // course-maker-center mode the header and footer are rebuilt so the footer number
            // follows the new size. The list-refresh broadcast is sent either way.
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {//当前桌面删除
                classRoomContentDisplayAdapter.removeItem(taskDetail);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {//课程包备课
                    removeHeadAndFooterTask();
                    addHeadAndFooterTask(classRoomContentDisplayAdapter.getData());
                }
                presenter.setPrepareIntroLayout();
            }
            ContextMessage.sendMsg("refresh_prepare_task_list", "");
        } else if (event.equals("prepare_send_task_to_desktop")) {
            TaskDetail taskSge = (TaskDetail) obj;
            // Task type 18 is refused while a linked class is running; every other type goes to
            // the presenter.
            if (ClassRoomConfig.getInstance().isLinkClass() && taskSge.getTaskType() == 18L) {//联课中不支持布置联课任务
                ToastUtils.showLong("联课中暂未开放");
            } else {
                presenter.sendTaskToDesktop(taskSge);
            }
        } else if (event.equals("teacher_prepare_send_task_to_begindesktop")) {// sent: the class desk's copy names the prepared task
            // Marks the row whose id equals the sent copy's backup task id with send flag 1.
            classRoomContentDisplayAdapter.upDateItemSendMark(((TaskDetail) obj).getBackupTaskId(), 1);
        } else if (event.equals("prepare_task_set_send_time")) {
            TaskDetail taskRestoreDetail = (TaskDetail) obj;
            CloudBeanSendTaskManager.allTaskSetSendTime(taskRestoreDetail);
        } else if ("attach_refresh_desktop_adapter_position_info".equals(event)) {
            TaskDetail updateTaskDetail = (TaskDetail) obj;
            if (updateTaskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                classRoomContentDisplayAdapter.updateTaskDetail(updateTaskDetail);
            }
        } else if (event.equals("net_work_status")) {//监听网络状态
            // A status of -1 turns dragging off; any other value turns it back on with the same
            // handle as in initView.
            int netStatus = (int) obj;
            if (netStatus == -1) {
                classRoomContentDisplayAdapter.disableDragItem();
            } else {
                classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper, R.id.ivdrag, true);
            }
        } else if ("classroom_degail_notifi_preparedesktop_refresh".equals(event)) {
            // Ignored unless obj is a Boolean. true loads with a last argument of false and then
            // queries update state; false loads with true and skips the query. For course lists
            // the table version is reset to 0 before the load.
            if (obj instanceof Boolean) {
                boolean isShowUpdateTask = (boolean) obj;
                swipePrepareView.setRefreshing(true);
                if (isFromCourse()) {//从课程进来的
                    TableVersionDaoHelper.getInstance().tabVersionChange(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), 0);
                }
                presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, !isShowUpdateTask);
                if (isShowUpdateTask) {
                    getUpdateTaskState();
                }
            }
        } else if ("get_task_error_refresh_ui".equals(event)) {//异常处理相关
            // Only true stops the spinner; false leaves it as it is.
            boolean isError = (boolean) obj;
            if (isError) {
                swipePrepareView.setRefreshing(false);
            }
        } else if ("tea_desktop_delete".equals(event)) {//任务删除
            TaskDetail deleteTaskDetail = (TaskDetail) obj;
            classRoomContentDisplayAdapter.upDateItemStatus(deleteTaskDetail);

        } else if ("new_tea_desktop_delete".equals(event)) {//任务删除 全成功
            swipePrepareView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, false);
        } else if ("action_tea_cloud_bean_create_review".equals(event)
                || "action_tea_import_success".equals(event)
                || "action_tea_course_maker_update_answer_card_number".equals(event)) {
            swipePrepareView.setRefreshing(true);
            if (isFromCourse()) {//从课程进来的
                TableVersionDaoHelper.getInstance().tabVersionChange(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), 0);
            }
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, false);
        } else if ("classroom_prepare_taskdetail_copy".equals(event)) {//复制任务
            CopyTaskSelectDialog copyTaskSelectDialog = new CopyTaskSelectDialog();
            // The dialog reports a boolean: true copies the task into this classroom through the
            // presenter; false opens classroom selection with the task id and the current
            // classroom id.
            copyTaskSelectDialog.setBtnListener(o -> {
                HLog.d("wwz", "选择复制的isCurrent：" + o);
                if (o) {  //// 复制到当前
                    presenter.prepareCopyTask((TaskDetail) obj);
                } else { //// 复制到其他课堂
                    startActivity(new Intent(getActivity(), SelectCopyTaskClassroomActivity.class)
                            .putExtra("taskId", ((TaskDetail) obj).getTaskId())
                            .putExtra("classroomId", ClassRoomConfig.getInstance().getClassRoomId()));
                }
                return null;
            });
            copyTaskSelectDialog.removeAndShowDialog("CopyTaskSelectDialog");
        } else if ("action_micro_replace_suc".equals(event)) {
            //替换完成刷新一次
            onRefresh();
        } else if ("action_jump_task_aside_detail".equals(event)) {//跳转旁白
            TaskAsideBean taskAsideBean = (TaskAsideBean) obj;
            MakerCenterManager.getInstance().showAsideSetting(taskAsideBean.getTaskId(), (int) taskAsideBean.getTaskType());
        } else if (event.equals("classroom_edit_success")) {
            // Dot mode is only acted on in course-maker-center mode.
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                checkNewOrOldDotMode(obj);
            }
        } else if (event.equals("link_task_subject")) {//联课任务布置到list通知
            // Sent again as prepare_send_task_to_desktop, so linked-class tasks go through the
            // type-18 check above before reaching the presenter.
            ContextMessage.sendMsg("prepare_send_task_to_desktop", obj);
        } else if (event.equals("action_tea_expected_send_cloud_bean_task")) {//云豆即将发布 备课刷新服务器数据
            swipePrepareView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, false);
        } else if (event.equals("classroom_task_change_work_or_read")) {
            TaskDetail changeTaskDetail = (TaskDetail) obj;
            // The tip dialog is shown only while the "task_changed_tip" preference is false; the
            // type change is sent to the presenter in every case.
            if (!XHSPUtil.getBoolean("task_changed_tip")) {
                TaskChangedTipDialog taskChangedTipDialog = new TaskChangedTipDialog(changeTaskDetail.getItemType());
                taskChangedTipDialog.removeAndShowDialog("TaskChangedTipDialog");
            }
            presenter.changeTaskWorkOrReadType(changeTaskDetail);
        }
    }

    /**
     * A null obj, or one whose text is empty, does nothing; otherwise it must be a
     * ClassRoomDetail. Point mode 1 removes header and footer if a header exists; any other mode
     * adds them if there is none. The header count serves as the marker of whether they are
     * present.
     */
    private void checkNewOrOldDotMode(Object obj) {
        if (obj != null) {
            if (TextUtils.isEmpty(obj.toString())) {
                return;
            }
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) obj;
            int dotStyle = classRoomDetail.getPointMode();
            if (dotStyle == 1) {
                if (classRoomContentDisplayAdapter.getHeaderLayoutCount() != 0) {
                    removeHeadAndFooterTask();
                    classRoomContentDisplayAdapter.notifyDataSetChanged();
                }
            } else {
                if (classRoomContentDisplayAdapter.getHeaderLayoutCount() == 0) {
                    addHeadAndFooterTask(classRoomContentDisplayAdapter.getData());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_up_load) {
            presenter.showRestoreDialog(true);
        } else if (view.getId() == R.id.ll_task_update) {
            presenter.showUpDateTaskDialog();
        } else if (view.getId() == R.id.tvChangeTaskOrder) {
            if (tvChangeTaskOrder != null) {
                // Flips the selected state, swaps the icon, reloads the list from the local store
                // in the new order, then saves the choice for this classroom.
                tvChangeTaskOrder.setSelected(!tvChangeTaskOrder.isSelected());
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), tvChangeTaskOrder.isSelected() ? R.drawable.icon_time_desc : R.drawable.icon_time_asc, null);
                tvChangeTaskOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                setTaskListOrder(tvChangeTaskOrder.isSelected());
                XHSPUtil.put(ClassRoomConfig.getInstance().getClassRoomId() + "_PREPARE_DESKTOP_ORDER", tvChangeTaskOrder.isSelected());
            }
        }
        // Every click is reported to the analytics helper, including clicks on views not handled
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTaskListOrder(boolean isOrderLast) {
        // Reads from the local task store, not the server, then feeds the same update path that
        // presenter loads use.
        ArrayList<TaskDetail> taskListByOrder = TaskDetailDaoHelper.getInstance().queryAllTaskListByOrder(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), isOrderLast);
        callBackTaskListToUpdateAdapter(taskListByOrder);
    }

    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskLists) {
        // Stops the spinner, then replaces the adapter's list in place. notifyDataSetChanged is
        // needed because the list is changed directly rather than through adapter methods.
        swipePrepareView.setRefreshing(false);
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(taskLists);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        sortBeforeData.clear();
        sortBeforeData.addAll(taskLists);
        // The intro layout is updated after the data so it sees the new list; the broadcast lets
        // other screens reload their prepare lists.
        presenter.setPrepareIntroLayout();
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            removeHeadAndFooterTask();
            addHeadAndFooterTask(taskLists);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds header and footer from the ascending local list only in course-maker-center
        // mode with dot style 0; any exception is printed and dropped so resume goes on.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && ClassRoomConfig.getInstance().getDotStyle() == 0) {
            //课程包备课
            try {
                removeHeadAndFooterTask();
                addHeadAndFooterTask(TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeHeadAndFooterTask() {
        // Callers pair this with addHeadAndFooterTask so both rows are rebuilt with a current
        // footer number.
        classRoomContentDisplayAdapter.removeAllHeaderView();
        classRoomContentDisplayAdapter.removeAllFooterView();
    }

    @Override
    public void addHeadAndFooterTask(List<TaskDetail> taskLists) {
        // Does nothing unless the configured dot style is 0; taskLists must not be null, because
        // its size is read.
        if (ClassRoomConfig.getInstance().getDotStyle() == 0) {
            addHeadVirtualTask();
            // The header takes index 1, so with 3 tasks the tasks are numbered 2 to 4 and the
            // footer 5, which is 3 + 2. The footer number assumes a header even when no sign-in
            // task was found.
            addFootVirtualTask(taskLists.size() + 2);//加上头布部分个数加2
            classRoomContentDisplayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showErrorMsg(int errorCode, String errorMsg) {
        swipePrepareView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
    }

    @Override
    public void changeDeskNameSuccess(int position, String desktopId, String deskTopName) {
        classRoomContentDisplayAdapter.updateDefaultDeskTopName(position, desktopId, deskTopName);
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
    }

    @Override
    public void dragSortItemSuccess() {
        sortBeforeData.clear();
        // Called after the presenter accepts a drag sort; copies the adapter's already reordered
        // list as the new snapshot.
        sortBeforeData.addAll(classRoomContentDisplayAdapter.getData());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        // No display adapter exists on this screen; callers going through the interface get null.
        return null;
    }

    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        return classRoomContentDisplayAdapter;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public boolean isFromCourse() {
        return isFromCourse;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return tvIntroView;
    }

    @Override
    public TextView getTvAttendClassResult() {
        // This and the following class-session view getters return null here, so callers through
        // the interface must handle null.
        return null;
    }

    @Override
    public LinearLayout getllState() {
        return null;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return null;
    }

    @Override
    public TextView getEndClassTv() {
        return null;
    }

    @Override
    public CountdownView getCountdownView() {
        return null;
    }

    @Override
    public UpClassView getUpClassView() {
        return null;
    }

    @Override
    public RelativeLayout getUpClassLayout() {
        return null;
    }

    /**
     * Like the launch and update callbacks further down, this is a no-op on the prepare screen.
     */
    @Override
    public void getUnCorrectionSuc(TaskDetail taskDetail) {

    }

    /**
     * Acts only when unRestoreToServer is true. A count above 0 shows the upload bar and 0 hides
     * it, while the text is set either way; 3 gives a visible bar reading "3个微课待上传".
     */
    private OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener = new OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener() {
        @Override
        public void onChanged(boolean unRestoreToServer, int notRestoreCount) {
            if (unRestoreToServer) {
                llUpLoad.setVisibility(notRestoreCount > 0 ? View.VISIBLE : View.GONE);
                tvRestore.setText(notRestoreCount + "个微课待上传");
            }

        }
    };

    public void getUpdateTaskState() {
        // The update state is queried only for a formal class.
        if (ClassRoomConfig.getInstance().isFormalClass()) {
            presenter.getUpdateTaskState();
        }
    }

    @Override
    public void showUpdateTaskView() {
        llTaskUpdate.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateTaskView() {
        llTaskUpdate.setVisibility(View.GONE);
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {

    }

    @Override
    public void enterPdfActivity(Bundle bundle) {

    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean isType, int position, boolean isEnlarge) {

    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> indisturbDownload, ArrayList<StudentAnswerInfo> quizReshowDownload, long activeUserCount) {

    }

    @Override
    public void updateTaskDetail(TaskDetail detail) {

    }

    @Override
    public void enterRecordSoundActivity(Bundle recordBundle) {

    }

    @Override
    public void enterCloudBeanActivity(Bundle cloudBundle) {
        // Refused during a linked class with the same toast as linked-class task sending;
        // otherwise the bundle is passed on under the "bundle" key.
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            ToastUtils.showLong("联课中暂未开放");
        } else {
            Intent intent = new Intent();
            intent.putExtra("bundle", cloudBundle);
            ActivityLaunchHelper.jump("TeaCloudBeanActivity", intent);
        }
    }

    @Override
    public void onRefresh() {
        // Runs for a user pull, where the layout shows its own spinner, and directly after a micro
        // replace. For course lists the table version is reset to 0 before the reload.
        if (isFromCourse()) {//从课程进来的
            TableVersionDaoHelper.getInstance().tabVersionChange(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), 0);
        }
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, false);
        getUpdateTaskState();
    }

    @Override
    public void defaultDeskTopChange(int position, String deskToOdlId, String deskNameCurrent, String categoryName) {
        // Passes this prepare desktop's id together with the previous default id given by the
        // adapter.
        presenter.setTaskDefaultDesktop(position, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), deskToOdlId, deskNameCurrent, categoryName);
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
        startPosition = position;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
        // A drop at its start position sends nothing. Otherwise the whole reordered list goes to
        // the presenter, and the adapter is refreshed so the row numbers match the new order.
        if (startPosition == position) {
            return;
        }
        // The cast requires the adapter's list to be an ArrayList.
        ArrayList<TaskDetail> data = (ArrayList<TaskDetail>) classRoomContentDisplayAdapter.getData();
        presenter.dragItemSort(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), data);
        classRoomContentDisplayAdapter.notifyDataSetChanged();//重置角标
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in initView, so the managers no longer call back into views
        // of this destroyed fragment.
        MicroClassRestoreManager.newInstance().removeNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(onUpClassStateListener);
    }

    UpClassStateHelper.OnUpClassStateListener onUpClassStateListener = upState -> {
        // Any up-class state other than LOADING_UP_CLASS hides the task-update bar.
        if (upState != UpClassStateHelper.UpClassState.LOADING_UP_CLASS) {
            HLog.d("fzl", "upState:" + upState);
            hideUpdateTaskView();
        }
    };

    public List<TaskDetail> getPrepareData() {
        // Before initView creates the adapter this returns a new empty list; afterwards it returns
        // the adapter's data.
        List<TaskDetail> taskDetails=new ArrayList<>();
        if(classRoomContentDisplayAdapter!=null){
           taskDetails=classRoomContentDisplayAdapter.getData();
        }

        return taskDetails;
    }

    public void taskClick(Object msg, boolean isLong) {
        // Passes the click message and its long-press flag straight to the presenter.
        presenter.taskClickToDetail(msg, isLong);
    }
}

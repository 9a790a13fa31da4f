/*
 * Shows the task list of the desktop being prepared before class, lets the teacher reorder tasks
 * by dragging a handle, and routes named broadcast messages to the same presenter type used by the
 * in-session screen. Desktop-specific messages are applied only when the payload's desktop id
 * equals the prepare desktop id from ClassRoomConfig. A finished drag that moved a row sends the
 * adapter's whole new order to the presenter. sortBeforeData holds a copy of the order from the
 * last load or from the last sort success. Three paths end by broadcasting
 * refresh_prepare_task_list, and the getters for the in-session views return null here.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.log.HLog;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.countdownview.CountdownView;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomContentDisplayAdapter;
import com.xh.smartclasstch.adapter.ClassRoomPrepareContentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.tea.intentservice.AudioDownLoadBean;

import java.util.ArrayList;

/**
 * 准备上课
 */
public class ClassRoomDesktopChildPrepareFragment extends BaseFragment<IClassRoomDesktopBeginsPrepareView, ClassRoomDesktopBeginsPreparePresenter>
        implements View.OnClickListener, IClassRoomDesktopBeginsPrepareView, SwipeRefreshLayout.OnRefreshListener, ClassRoomPrepareContentAdapter.IPrepareAdapterOperListener,
        OnItemDragListener {
    private SwipeRefreshLayout swipePrepareView;
    private RecyclerView recycleTaskList;
    /**
     * Holds a ClassRoomPrepareContentAdapter, which is the prepare-side adapter, despite the field
     * name.
     */
    private ClassRoomPrepareContentAdapter classRoomContentDisplayAdapter = null;
    /**
     * The callback wraps the adapter, and the touch helper uses the callback to turn gestures into
     * adapter moves.
     */
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    private ImageView ivIntroView;
    /**
     * Replaced with a fresh copy on each list load and each sort success. It is a separate list,
     * so reordering the adapter does not change it.
     */
    private ArrayList<TaskDetail> sortBeforeData = new ArrayList<>();
    /**
     * Set by onItemDragStart and compared in onItemDragEnd. It is 0 until the first drag starts.
     */
    private int startPosition = 0;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void getBundleData() {

    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_prepare_desktop;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        ivIntroView = generateFindViewById(R.id.ivIntroView);
        swipePrepareView = generateFindViewById(R.id.swipePrepareView);
        swipePrepareView.setOnRefreshListener(this);
        recycleTaskList = (RecyclerView) mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(linearLayoutManager);
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        // The adapter starts with no data, and the first list reply fills it.
        classRoomContentDisplayAdapter = new ClassRoomPrepareContentAdapter(null);
        // The callback must exist before the ItemTouchHelper, because the helper is constructed
        // from it.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(classRoomContentDisplayAdapter);
        classRoomContentDisplayAdapter.setPrepareAdapterOperListener(this);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recycleTaskList);
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.DOWN);//不可以侧滑
        // Drags start only from the view with id ivdrag, and the true argument makes a long press
        // on that handle begin the drag.
        classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper, R.id.ivdrag, true);
        classRoomContentDisplayAdapter.setOnItemDragListener(this);
        // The adapter is attached last, after drag support and listeners are in place.
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);
    }

    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    public void onMsgEvent(String action, Object ob) {
        super.onMsgEvent(action, ob);
        // Actions are compared in order and only the first match runs. A null action would throw
        // here.
        if (action.equals("update_prepare_remarks_task")) {
            TaskDetail taskDetail = (TaskDetail) ob;
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
        } else if (action.equals("task_create_done_message")) {
            /*老师弹窗点击签到*/
            HLog.d("老师弹窗点击签到 MainDeskTopActivity", "签到页面  ClassRoomDesktopChildPrepareFragment...");
            // The presenter uses its prepare-side variant, prepareCreateTaskSuccess, for task
            // creation on this screen.
            presenter.prepareCreateTaskSuccess(ob);
        } else if (action.equals("task_auto_show_detail")) {
            /*自动显示任务详情*/
            presenter.prepareDeskTopAuto(ob);
        } else if (action.equals("get_all_desktop_relation_list")) {
            /*获取所有桌面列表*/
            ArrayList defaultOrStatusDesktopList = (ArrayList) ob;
            classRoomContentDisplayAdapter.setAllDeskTop(defaultOrStatusDesktopList);
        } else if (action.equals("prepare_task_revoke_success_action")) {
            /*任务撤销成功*/
            TaskDetail taskDetail = (TaskDetail) ob;
            // The row is removed only for the prepare desktop, but the refresh broadcast below is
            // sent for every revocation.
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                /*条件符合,则更新页面*/
                classRoomContentDisplayAdapter.removeItem(taskDetail);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                presenter.setPrepareIntroLayout();
            }
            /*通知刷新准备任务列表*/
            ContextMessage.sendMsg("refresh_prepare_task_list", "");
        } else if (action.equals("prepare_send_task_to_desktop")) {
            TaskDetail taskDetail = (TaskDetail) ob;
            // The payload goes straight to the presenter without comparing desktop ids.
            presenter.sendTaskToDesktop(taskDetail);
        } else if ("attach_refresh_desktop_adapter_position_info".equals(action)) {
            TaskDetail taskDetail = (TaskDetail) ob;
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        } else if (action.equals("net_work_status")) {
            /*网络断开的时候 拖动无效*/
            int networkStatus = (int) ob;
            // Only -1 disables dragging. Any other value turns it back on with the same handle and
            // long-press setting used in initView.
            if (networkStatus == -1) {//没网
                classRoomContentDisplayAdapter.disableDragItem();
            } else {//有网络
                classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper, R.id.ivdrag, true);
            }
        } else if (action.equals("classroom_degail_notifi_preparedesktop_refresh")) {
            /*准备上课列表刷新消息*/
            swipePrepareView.setRefreshing(true);
            // The prepare screen passes true as the second argument, while the begin screen passes
            // false.
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true);
        } else if (action.equals("action_action_down_audio_success")) {
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) ob;
            if (audioDownLoadBean.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                /*语音下载完成后,弹出播放界面*/
                showPlayAudioDialog(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
            }
        }
    }

    /**
     * @Description:播放语音界面
     */
    private void showPlayAudioDialog(String localAudioUrl, int audioTime) {
        try {
            // Keeps a single player dialog under this tag: an existing one is removed before the
            // new one is added. Any exception is printed and no dialog is shown.
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentByTag("PreviewRelevanceAudioDialog");
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            PreviewRelevanceAudioDialog dialog = new PreviewRelevanceAudioDialog();
            Bundle bundle = new Bundle();
            bundle.putString("AudioPath", localAudioUrl);
            bundle.putInt("AudioTime", audioTime);
            bundle.putBoolean("isFromDesktop", true);
            dialog.setArguments(bundle);
            supportFragmentManager.beginTransaction().add(dialog, "PreviewRelevanceAudioDialog").commitAllowingStateLoss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetails) {
        swipePrepareView.setRefreshing(false);
        // The adapter's list is cleared in place, so the reply replaces the rows instead of adding
        // to them.
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(taskDetails);
        sortBeforeData.clear();
        // Copies the rows as loaded, so the snapshot matches the server order before any drag.
        sortBeforeData.addAll(taskDetails);
        presenter.setPrepareIntroLayout();
        /*通知刷新准备任务列表*/
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
    }

    @Override
    public void showErrorMsg(int errorCode, String errorMsg) {
        swipePrepareView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
    }

    @Override
    public void changeDeskNameSuccess(int type, String nameToChange, String taskId) {
        // Updates the desktop name on the matching row, then broadcasts the same refresh message
        // as a reload does.
        classRoomContentDisplayAdapter.updateDefaultDeskTopName(type, nameToChange, taskId);
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
    }

    @Override
    public void dragSortItemSuccess() {
        sortBeforeData.clear();
        // After a sort succeeds, the snapshot takes the adapter's current order.
        sortBeforeData.addAll(classRoomContentDisplayAdapter.getData());
    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        // Returns null for every in-session getter, because this screen has no countdown,
        // attendance row or in-session list.
        return null;
    }

    @Override
    public ImageView getIvIntroView() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return null;
    }

    @Override
    public CountdownView getCountdownView() {
        return null;
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {

    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> sin) {

    }

    @Override
    public TextView getTvAttendClassResult() {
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
    public ImageView getPrepareIvIntroView() {
        return ivIntroView;
    }

    @Override
    public void onRefresh() {
        // Reloads the prepare desktop with true, the same request used by the refresh message.
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true);
    }


    @Override
    public void defaultDeskTopChange(int operType, String taskId, String deskTopId, String info) {
        // Passes the prepare desktop id to the presenter along with the task id, target desktop
        // and info given by the adapter.
        presenter.setTaskDefaultDesktop(operType, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), taskId, deskTopId, info);
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        // Records where the drag began, so the end handler can tell whether the row moved.
        startPosition = pos;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int toPosition) {
        // A drop on the start row sends nothing. For example, dragging from 2 and back to 2
        // returns here, while dragging from 2 to 0 sends the whole list. The list is cast to
        // ArrayList, which assumes the adapter stores one.
        if (startPosition == toPosition){
            return;
        }
        /*拖动排序*/
        presenter.dragItemSort(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), (ArrayList<TaskDetail>) classRoomContentDisplayAdapter.getData());
        // Rebinds every row once the new order has been sent, not just the rows touched by the
        // drag.
        classRoomContentDisplayAdapter.notifyDataSetChanged();
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {

    }

    @Override
    public void enterCwpActivity(ResourceInfo entity) {

    }
}

/*
 * Shows the task list of the class desktop that is in session, together with a countdown, an
 * attendance summary and an intro image, and routes named broadcast messages to a presenter that
 * is built with this fragment as its view. onMsgEvent picks a branch by action name. A few
 * branches change the adapter directly, and most hand the payload to the presenter. Several first
 * check that the payload's desktop id equals the begin desktop id from ClassRoomConfig, so events
 * for other desktops are ignored. Results come back through callBackTaskListToUpdateAdapter,
 * showErrorMsg and callBackUncompleteStudentList, and the getters expose this screen's views
 * through the view interface.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.log.HLog;
import com.xh.business_module.log.ZhLog;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.countdownview.CountdownView;
import com.xh.microclass.RecordManager;
import com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomContentDisplayAdapter;
import com.xh.smartclasstch.adapter.ClassRoomPrepareContentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;

/**
 * 开始上课
 */
public class ClassRoomDesktopChildBeginsFragment extends BaseFragment<IClassRoomDesktopBeginsPrepareView, ClassRoomDesktopBeginsPreparePresenter>
        implements View.OnClickListener, IClassRoomDesktopBeginsPrepareView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The refresh spinner is switched on before each list request and switched off in both the
     * success callback and the error callback.
     */
    private SwipeRefreshLayout swipeClassRoomView;
    private RecyclerView recycleTaskList;
    /**
     * Created in initView, so any message or callback that arrives before initView runs would find
     * it null.
     */
    private ClassRoomContentDisplayAdapter classRoomContentDisplayAdapter = null;
    private CountdownView cvDownView;
    private ImageView ivIntroView;
    private TextView tvAttendClassResult;
    private LinearLayout llAttendClass;
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment;//未上交学生列表
    private static final String TAG = "ClassRoomDesktopChildBe";

    @Override
    protected void getBundleData() {

    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_content_display;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        cvDownView = generateFindViewById(R.id.cvDownView);
        //剩余时间+已签到和总人数
        llAttendClass = generateFindViewById(R.id.llAttendClass);
        tvAttendClassResult = generateFindViewById(R.id.tvAttendClassResult);
        ivIntroView = generateFindViewById(R.id.ivIntroView);
        // Built once for each view creation and reused for every uncompleted-student query, so the
        // student list is swapped on the same instance rather than making a new dialog each time.
        mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未上交学生");
        swipeClassRoomView = generateFindViewById(R.id.swipeClassRoomView);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeClassRoomView.setOnRefreshListener(this);
        recycleTaskList = (RecyclerView) mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 10 units of spacing between task rows.
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        classRoomContentDisplayAdapter = new ClassRoomContentDisplayAdapter();
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);
    }

    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    public void onMsgEvent(String action, Object ob) {
        // The base class handles the message first, and then the branches below run.
        super.onMsgEvent(action, ob);
        // Actions are compared in order and only the first match runs. Calling equals on action
        // means a null action would throw here.
        if (action.equals("classroom_item_click")) {
            /*任务点击*/
            presenter.taskClick(ob);
        } else if (action.equals("action_action_down_audio_success")) {
            // The payload is cast without a check, so a payload of another type throws
            // ClassCastException.
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) ob;
            // Only downloads for the in-session desktop open the player, but the log line below
            // runs for every download.
            if (audioDownLoadBean.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                /*语音下载完成后,弹出播放界面*/
                showPlayAudioDialog(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
            }
            XHLog.d(TAG, "onMsgEvent: audioDownLoadBean:" + audioDownLoadBean.getDesktopId() + " taskId=" + audioDownLoadBean.getMaterialTaskId());
        } else if (action.equals("update_content_remarkes_task")) {
            TaskDetail taskDetail = (TaskDetail) ob;
            // The remark update is applied to the adapter without comparing desktop ids.
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
        } else if (action.equals("task_create_done_message")) {
            /*老师弹窗点击签到*/
            HLog.d("老师弹窗点击签到 MainDeskTopActivity", "签到页面  ClassRoomDesktopChildBeginsFragment...");
            // The presenter handles task creation through its in-session variant,
            // createTaskSuccess.
            presenter.createTaskSuccess(ob);
        } else if (action.equals("task_auto_show_detail")) {
            /*自动显示任务详情*/
            presenter.beginDeskTopAuto(ob);
        } else if (action.equals("task_revoke_success_action")) {
            /*任务撤销成功*/
            TaskDetail taskDetail = (TaskDetail) ob;
            ZhLog.log("开始更新页面 taskDetail.getDesktopId():" + taskDetail.getDesktopId() + " defaultDesktopId:" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            // The revoked task is removed only when it belongs to the begin desktop, and
            // revocations for other desktops are only logged.
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                /*条件符合,则更新页面*/
                ZhLog.log("更新操作:" + taskDetail.getAdapterPosition());
                classRoomContentDisplayAdapter.removeItem(taskDetail);
                // The whole list is redrawn after the removal, and then the presenter re-evaluates
                // the intro layout against the shorter list.
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                presenter.setIntroLayout();
            }
        } else if ("attach_refresh_desktop_adapter_position_info".equals(action)) {
            TaskDetail taskDetail = (TaskDetail) ob;
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        } else if (action.equals("classroom_degail_notifi_begindesktop_refresh")) {
            /*上课列表刷新消息*/
            ContextMessage.sendMsg("classroom_detail_change_title", (ClassRoomShowBean) ob);
            // The title-change message has already gone out. The spinner is shown here because
            // this refresh is not started by a swipe gesture.
            swipeClassRoomView.setRefreshing(true);
            // The begin screen passes false as the second argument, while the prepare screen
            // passes true for its own desktop.
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false);
        } else if (action.equals("get_uncompleted_action")) {
            /*查询未上交学生*/
            presenter.getUncompleted((TaskDetail) ob);
        } else if (action.equals("teacher_prepare_send_task_to_begindesktop")) {
            /*接收准备桌面发来的任务*/
            presenter.receiveNewTask(ob);
        } else if (action.equals("action_stu_cwptimeto_teacher")) {
            /*更新微课播放次数*/
            presenter.updateCwpPlayCount(ob);
        } else if (action.equals("classroom_begin_desktop_refresh_list")) {
            /*刷新任务列表数据*/
            swipeClassRoomView.setRefreshing(true);
            // This is the same request as the pull-to-refresh path, with the spinner turned on by
            // hand.
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false);
        } else if (action.equals("classroom_refresh_attendclass")) {
            /*刷新签到结果*/
            presenter.updateAttendClassTimeStatus(ob);
        } else if (action.equals("class_room_has_begun")) {
            /*该课程已经开课啦*/
            presenter.classroomHasBegun();
        }
    }

    /**
     * @Description:播放语音界面
     */
    private void showPlayAudioDialog(String localAudioUrl, int audioTime) {
        // Any exception, such as getActivity() returning null once the fragment is detached, is
        // printed, and no dialog is shown.
        try {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            // Only one player dialog is kept under this tag, so a second finished download
            // replaces the open player instead of stacking a new one on top.
            Fragment fragment = supportFragmentManager.findFragmentByTag("PreviewRelevanceAudioDialog");
            if (fragment != null) {
                // commitAllowingStateLoss lets the transaction commit even after state has been
                // saved, at the cost of it being lost on restore.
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
        // The spinner is stopped first, whether the request came from a swipe or from a message.
        swipeClassRoomView.setRefreshing(false);
        // The adapter's own list is cleared in place before adding, so each result replaces the
        // rows instead of being appended to them.
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(taskDetails);
        // Runs after the data is in place, so the presenter sees the new row count.
        presenter.setIntroLayout();
    }

    @Override
    public void showErrorMsg(int errorCode, String errorMsg) {
        swipeClassRoomView.setRefreshing(false);
        // The error is turned into a toast by the shared helper.
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        return classRoomContentDisplayAdapter;
    }

    @Override
    public ImageView getIvIntroView() {
        return ivIntroView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        // The three prepare-side getters return null because this screen has no prepare list, so
        // callers that use this view must handle null.
        return null;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return null;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return null;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return llAttendClass;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return tvAttendClassResult;
    }

    @Override
    public CountdownView getCountdownView() {
        return cvDownView;
    }

    @Override
    public void onRefresh() {
        // The swipe layout shows its own spinner here, and the reply clears it.
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false);
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> sin) {
        try {
            // An empty list shows the "all submitted" toast. A null list throws here, is caught
            // below, and shows nothing.
            if (sin.size() > 0) {
                // If the dialog is already added, a second reply returns here instead of calling
                // show again on a fragment that is already shown.
                if (mSearchStudentDialogFragment == null || mSearchStudentDialogFragment.isAdded()) {
                    return;
                }
                // The dialog is given an empty tag when it is shown.
                mSearchStudentDialogFragment.setStudentAnswerInfos(sin).show(getFragmentManager(), "");
            } else {
                // 已全部上交
                ToastUtils.showShort("已全部上交");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not keep running after the fragment is gone.
        if (cvDownView != null) {
            cvDownView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {
        classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
    }

    @Override
    public void changeDeskNameSuccess(int type, String nameToChange, String taskId) {

    }

    @Override
    public void dragSortItemSuccess() {

    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        try {
            // Exceptions from the launch are printed and swallowed, so a failed launch just leaves
            // the user on this screen.
            TeaPptDisplayActivity.launcher(getContext(), TeaPptDisplayActivity.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {
        // Opens a recording preview on the resource's downloaded file path.
        RecordManager.getInstance().previewRecord(getActivity(), resourceInfo.getDownloadFilePath());
    }

}

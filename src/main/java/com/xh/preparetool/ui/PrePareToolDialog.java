/*
 * Shows a full-screen list of prepare-tool tasks in a RecyclerView, with a footer (or, for an
 * empty list, an empty view) that sends messages to go to the prepare desktop. The task list and
 * module come in through initData and are read when initView builds the views. A TaskDetail
 * arriving with the "prepare_tool_action" message is checked by onMsgEvent, which shows a toast,
 * syncs it, or asks for confirmation, depending on app role, class state and sync state. The first
 * visible position and its offset are tracked in synScrollBean while scrolling, restored on open
 * and saved per classroom in onDestroy.
 */
package com.xh.preparetool.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.ScreenUtil;

import java.util.List;

public class PrePareToolDialog extends BaseDialogFragment {
    private final String TAG = "PrePareToolDialog";
    /**
     * Set only by initData; if that has not run before initView, the empty view is shown.
     */
    private List<TaskDetail> taskDetails;
    public static final String PREPARE_TOOL_DIALOG = "prepare_tool_dialog";
    /**
     * Read once when the fragment is constructed, not refreshed later.
     */
    private final String deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
    /**
     * May be null; isSyn then reports false and equalsTask matches no task.
     */
    private PrePareToolAction.PrePareToolTaskModule toolModule;
    private RecyclerView prepareToolRecycler;
    /**
     * Holds the first visible adapter position and that row's top offset; initView makes it
     * non-null.
     */
    private SynCommonDetailBean.SynScrollBean synScrollBean;

    @Override
    protected int getRootViewLayout() {
        return R.layout.prepare_tool_layout;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }


    @Override
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Tapping the content area dismisses. dismissAllowingStateLoss lets the dismiss go through
        // even after the host state is saved.
        mRootView.findViewById(R.id.prepare_content).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        prepareToolRecycler = mRootView.findViewById(R.id.recycler_tool);
        if (ScreenConfig.isShowWxQrCode()) {
            // The cast assumes the RecyclerView's parent is a LinearLayout; the same holds for the
            // margin change further down.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) prepareToolRecycler.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            prepareToolRecycler.setLayoutParams(layoutParams);
        }
        // The adapter is created only here, so it is null before initView; onMsgEvent checks for
        // that.
        prePareToolAdapter = new PrePareToolAdapter();
        View footerView = View.inflate(getContext(), R.layout.prepare_tool_footer_layout, null);
        if (ScreenConfig.isShowWxQrCode()) {
            footerView.findViewById(R.id.foot_layout).setBackground(getResources().getDrawable(R.drawable.prepare_tool_item_bg_screen));
        }

        // While KeepSyncManager reports syncing, a confirmation dialog comes first; otherwise the
        // jump runs at once. The log prints the module's isSyn, which is a separate flag from the
        // one tested.
        footerView.setOnClickListener(v -> {
            LogUtils.e("cb", "跳转前往备课桌面 syn:" + isSyn());
            if (KeepSyncManager.getInstance().isSyn()) {
                showJumpPrepareDialog();
            } else {
                // The sign message is sent before the jump message, the same order used in all
                // three jump paths.
                ContextMessage.sendMsg("prepare_tool_sign_action", "");
                ContextMessage.sendMsg("prepare_tool_jump_desktop", "");
                dismissAllowingStateLoss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        prePareToolAdapter.addFooterView(footerView);

        prepareToolRecycler.setAdapter(prePareToolAdapter);
        HLog.d(TAG, "taskDetailSize是:" + (taskDetails == null ? " 空" : taskDetails.size()));
        // A null or empty list gets the empty view, whose button jumps without any sync check.
        if (taskDetails != null && taskDetails.size() != 0) {
            prePareToolAdapter.setNewData(taskDetails);
        } else {
            View emptyView = View.inflate(getActivity(), R.layout.prepare_tool_empty, null);
            emptyView.findViewById(R.id.prepare_tool_desktop).setOnClickListener(v -> {
                LogUtils.e("cb", "无任务跳转前往备课桌面");
                ContextMessage.sendMsg("prepare_tool_sign_action", "");
                ContextMessage.sendMsg("prepare_tool_jump_desktop", "");
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            prePareToolAdapter.setEmptyView(emptyView);
        }
        // Sets the top margin to the status bar height so the list starts below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) prepareToolRecycler.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(getContext());
        prepareToolRecycler.setLayoutParams(layoutParams);
        // Scroll state is stored per classroom id; with nothing saved a fresh bean starts the
        // tracking.
        synScrollBean = ClassRoomConfig.getInstance().getPrepareToolScroll(ClassRoomConfig.getInstance().getClassRoomId());
        if (synScrollBean == null) {
            synScrollBean = new SynCommonDetailBean.SynScrollBean();
        } else {
            int position = synScrollBean.getPosition();
            int offset = synScrollBean.getOffset();
            // Restores only when 0 < position < size. With 5 tasks, position 3 scrolls to item 3
            // at the saved offset. Position 0 is skipped because the list already starts there,
            // and position 5, the footer row, is skipped.
            if (position > 0 && taskDetails != null && position < taskDetails.size())
                ((LinearLayoutManager) prepareToolRecycler.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
        prepareToolRecycler.addOnScrollListener(scrollListener);
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event overwrites the bean, so it always holds the latest state. A row
            // scrolled 40px off the top is stored with offset -40.
            LinearLayoutManager llm = (LinearLayoutManager) prepareToolRecycler.getLayoutManager();
            int firstVisibleItemPos = llm.findFirstVisibleItemPosition();
            View view = llm.findViewByPosition(firstVisibleItemPos);
            // With no view for that position, as when nothing is laid out, the last values stay.
            if (view == null) {
                return;
            }
            if (synScrollBean != null) {
                synScrollBean.setPosition(firstVisibleItemPos);
                synScrollBean.setOffset(view.getTop());
            }
        }
    };

    private PrePareToolAdapter prePareToolAdapter;

    /**
     * Must be called before the dialog's view is built to have any effect on the list.
     */
    public void initData(List<TaskDetail> taskDetails, PrePareToolAction.PrePareToolTaskModule taskModule) {
        this.taskDetails = taskDetails;
        toolModule = taskModule;
    }

    /**
     * Network changes are ignored.
     */
    @Override
    protected void netWorkChange(boolean isConnect, int netType) {

    }

    @Override
    public void onMsgEvent(String action, Object param) {
        super.onMsgEvent(action, param);
        if ("prepare_tool_action".equals(action)) {

            final TaskDetail taskDetail = (TaskDetail) param;
            // Set before any check; equalsTask and the cancel button clear it again.
            PrePareToolTaskManager.currentTaskDetail = taskDetail;
            // Resets the module when the host activity's simple class name is not in the manager's
            // name set.
            String deskTopName = getActivity().getClass().getSimpleName();
            if (!PrePareToolTaskManager.getNameSet().contains(deskTopName)) {
                HLog.e("cb", "需要重置 toolModel 非备课任务 deskTopName： " + deskTopName);
                if (toolModule != null) {
                    toolModule.reset();
                }
            }
            // For isYunKeTangApp outside isUpClass, the task is synced unless it is already open,
            // and the sync-state branch is skipped.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !UpClassStateHelper.isUpClass()) {
                if (!equalsTask(taskDetail, "当前任务已打开"))
                    PrePareToolTaskManager.synTask(taskDetail);
                return;
            }
            // While syncing, the same task only gets a toast. A material task type syncs at once,
            // and any other type first asks to end the sync.
            if (isSyn()) {
                if (!equalsTask(taskDetail, "该任务正在同步中")) {
                    // currentTaskDetail is the same object as taskDetail here, because equalsTask
                    // returned false without clearing it.
                    if (DeskTopTaskHelper.isMaterial((int) PrePareToolTaskManager.currentTaskDetail.getTaskType()))
                        PrePareToolTaskManager.synTask(taskDetail);
                    else
                        showSynTipDialog(taskDetail);
                }
            } else {
                if (!equalsTask(taskDetail, "当前任务已打开"))
                    PrePareToolTaskManager.synTask(taskDetail);
            }

            TextUtils.equals(taskDetail.getDesktopId(), deskTopId);
            taskDetail.getTaskStatus();
            taskDetail.getHandAction();
            return;
        }
        // Refreshes the adapter row for the changed task, if the adapter exists.
        if ("prepare_change_state".equals(action)) {          //更改任务状态
            TaskDetail taskDetail = (TaskDetail) param;
            if (prePareToolAdapter != null) {
                prePareToolAdapter.notifyItemChanged(taskDetail);
            }
        }
    }


    /**
     * Cancel clears currentTaskDetail. Confirm posts synTask to the main thread.
     */
    private void showSynTipDialog(TaskDetail taskDetail) {
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定").setMsgContent("<font color='#333333' font-size='28px'>结束同步 前往新任务？</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        PrePareToolTaskManager.currentTaskDetail = null;
                    }

                    @Override
                    public void secButtonClick() {
                        ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                PrePareToolTaskManager.synTask(taskDetail);
                            }
                        });
                    }
                }).show(false);
    }

    /**
     * Cancel does nothing. Confirm sends the same message pair as the footer and dismisses.
     */
    private void showJumpPrepareDialog() {
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定").setMsgContent("<font color='#333333' font-size='28px'>结束同步 前往备课桌面？</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        ContextMessage.sendMsg("prepare_tool_sign_action", "");
                        ContextMessage.sendMsg("prepare_tool_jump_desktop", "");
                        dismissAllowingStateLoss();
                    }
                }).show(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any confirmation dialog still open, then reports whether the jump sync succeeded
        // with the dismiss message.
        CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
        ContextMessage.sendMsg("prepare_tool_dismiss", PrePareToolSynHelper.isJumpSynSuccess());
        // Nulling the listener after removal means the removal runs only once. prepareToolRecycler
        // must have been set by initView.
        if (scrollListener != null) {
            prepareToolRecycler.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // Saved under the classroom id current at destroy time, so initView reads it back on the
        // next open.
        ClassRoomConfig.getInstance().putPrepareToolScroll(ClassRoomConfig.getInstance().getClassRoomId(), synScrollBean);
    }

    private boolean isSyn() {
        // Sync state comes only from the module, not from KeepSyncManager.
        return toolModule != null && toolModule.isSyn();
    }

    private boolean equalsTask(TaskDetail taskDetail, String msg) {
        // A task is the same one when its id matches the module's task id. The caller then skips
        // synTask and only a toast is shown. With no module set, no task matches.
        if (toolModule != null && TextUtils.equals(taskDetail.getTaskId(), toolModule.getTaskId())) {
            // Clears the task set in onMsgEvent so a repeated task does not stay pending.
            PrePareToolTaskManager.currentTaskDetail = null;
            ToastUtils.showShort(msg);
            return true;
        }
        return false;
    }
}

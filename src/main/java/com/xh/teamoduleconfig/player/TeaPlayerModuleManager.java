/*
 * Turns status events from several classroom tools (hands-up, quick write, quick answer, survey,
 * quick choice, audio answer, student list, student explanation, message board, reading) into
 * ToolsStatus objects and forwards each one to both TeaPlayerHelper and TeaSoundPlayerHelper under
 * a fixed numeric tool code. initSyn registers these listeners with the tool modules' singletons
 * and initialises some modules, but only for task types 14 and 11. exitSyn unregisters the
 * listeners and asks the student list to close. The manager is a process-wide singleton that also
 * keeps a list of AutoDotStartStatusListener callbacks.
 */
package com.xh.teamoduleconfig.player;

import com.xh.business_module.arouter.ITutorHandUpManager;
import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceTeaHelper;
import com.xh.business_module.arouter.OnReadingStatusListener;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ToolsStatus;
import com.xh.business_module.helper.StudentListStatusHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.explain.bean.ExplainStatusBean;
import com.xh.explain.tea.manager.ExplainStatusHelper;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.handsup.tea.manager.TutorTeaHandsUpManager;
import com.xh.leaveingmsg.tea.manager.LeavingMsgListenerHelper;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.quickanswertea.bean.QuickAnswerStatusBean;
import com.xh.quickanswertea.viewmodel.lister.QuickAnswerStatusHelper;
import com.xh.quickhandwrite.common.QuickWriteStatusBean;
import com.xh.quickhandwrite.tea.manager.QuickWriteStatusHelper;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.record_sound.manager.TeaSoundPlayerHelper;
import com.xh.surveytea.OnSurveyHelper;
import com.xh.surveytea.SurveyManager;
import com.xh.teasynplayer.tea.manager.TeaPlayerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-session state apart from the auto-dot listener list, so initSyn and exitSyn act
 * only on the other modules' singletons.
 */
public class TeaPlayerModuleManager {
    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches this nested class,
     * and JVM class initialisation makes that creation happen once even across threads.
     */
    private static class TeaPlayerStatusHelperHolder {
        private static TeaPlayerModuleManager INSTANCE
                = new TeaPlayerModuleManager();
    }

    /**
     * Returns the same instance on every call, so listeners added through it are shared by all
     * callers.
     */
    public static TeaPlayerModuleManager getInstance() {
        return TeaPlayerStatusHelperHolder.INSTANCE;
    }

    /**
     * Stays null until the first add, so doAutoStatus and removeAutoDotStartStatusListener both
     * check for null before using it.
     */
    private List<AutoDotStartStatusListener> autoDotStartStatusListeners;

    /**
     * 添加外部监听
     */
    public void addAutoDotStartStatusListener(final AutoDotStartStatusListener listener) {
        // The list is created lazily on the first add, not in the constructor.
        if (autoDotStartStatusListeners == null) {
            autoDotStartStatusListeners = new ArrayList<>();
        }
        // A null listener is ignored, and contains() uses equals, so adding the same listener
        // twice leaves only one entry and it is notified once.
        if (listener != null && !autoDotStartStatusListeners.contains(listener)) {
            autoDotStartStatusListeners.add(listener);
        }
    }

    /**
     * 发出外部监听
     */
    private void doAutoStatus() {
        // Handles both the null list (nothing ever added) and the empty list, and notifies
        // listeners in the order they were added. The ArrayList iterator is fail-fast, so a
        // listener must not add or remove listeners from inside doStartAutoDot, or the loop throws
        // ConcurrentModificationException.
        if (autoDotStartStatusListeners != null && autoDotStartStatusListeners.size() > 0) {
            for (AutoDotStartStatusListener listener : autoDotStartStatusListeners) {
                listener.doStartAutoDot();
            }
        }
    }

    /**
     * 移除外部监听
     */
    public void removeAutoDotStartStatusListener(final AutoDotStartStatusListener listener) {
        // Removing a listener that was never added, or passing null, changes nothing.
        // remove(Object) drops the first entry equal to the argument.
        if (autoDotStartStatusListeners != null && listener != null) {
            autoDotStartStatusListeners.remove(listener);
        }
    }


    private String taskId;

    /**
     * For any other task type, for example 12, the method returns at once, so no listener is
     * registered and no module is initialised. The taskId parameter is what reaches
     * ExplainTeaManager and the broadcast message.
     */
    public void initSyn(int classId, int courseId, int taskType, String taskId) {
        // 只处理任务类型 14 和 11
        if (taskType != 14
                && taskType != 11) {
            // Early exit: nothing below runs for unsupported task types.
            return;
        }

        // Each listener registered here is one of this object's fields, so the same instances can
        // be passed to the matching remove calls in exitSyn.
        QuickWriteStatusHelper.getInstance().addSyncStatusQuickWriteListener(mOnQuickWriteStatusListener);
        QuickAnswerStatusHelper.getInstance().addSyncStatusQuickAnswerListener(mOnQuickAnswerStatusListener);
        SurveyManager.getInstance().addSurveyListener(mOnSurveyListener);
        OnQuickChoiceTeaHelper.getInstance().addQuickChoiceListener(mOnQuickChoiceStateListener);
        AudioAnswerModuleManager.getInstance().addAudioAnswerListener(mOnAudioAnswerListener);
        // The student list module is initialised for the teacher before its status listener is
        // attached.
        StudentListModuleManager.getInstance().teaInit();
        StudentListStatusHelper.getInstance().addStudentListStatusListener(mOnStudentListStatusListener);
        // The explanation module is the only one here that receives the taskId.
        // QuickWriteTeaManger.init below gets only class, course and task type.
        ExplainTeaManager.getInstance().init(taskId, classId, courseId, taskType);
        ExplainStatusHelper.getInstance().addSyncStatusQuickAnswerListener(mOnExplainStatusListener);
        // Broadcasts the current task id under the key "syn_start_task_id" through ContextMessage.
        ContextMessage.sendMsg("syn_start_task_id", taskId);


        // The hands-up listener is registered only when the classroom switch info says hang-up is
        // shown. exitSyn checks the same flag before removing it, so the flag must not change
        // between the two calls, or the add and the remove no longer pair up.
        if (ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowHangUp()) {
            TutorTeaHandsUpManager.getInstance().addOnHandsUpStateListener(mOnHandsUpStateListener);
        }

        QuickWriteTeaManger.getInstance().init(classId, courseId, taskType);
    }


    /**
     * Has no task-type check, so it runs its remove calls even when initSyn returned early.
     */
    public void exitSyn() {

        QuickWriteStatusHelper.getInstance().removeSyncQuickWriteStatusListener(mOnQuickWriteStatusListener);
        QuickAnswerStatusHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnQuickAnswerStatusListener);
        SurveyManager.getInstance().removeSurveyListener(mOnSurveyListener);
        OnQuickChoiceTeaHelper.getInstance().removeQuickChoiceListener(mOnQuickChoiceStateListener);
        AudioAnswerModuleManager.getInstance().removeAudioAnswerListener(mOnAudioAnswerListener);
        // Unlike the other steps, this one asks the student list module to close instead of
        // removing a listener from it.
        StudentListModuleManager.getInstance().requestCloseStudentList();
        StudentListStatusHelper.getInstance().removeStudentListStatusListener(mOnStudentListStatusListener);
        ExplainStatusHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnExplainStatusListener);
        LeavingMsgListenerHelper.getInstance().removeSyncLeavingMsgListener(mOnLeavingMsgListener);
        // Mirrors the registration condition in initSyn.
        if (ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowHangUp()) {
            TutorTeaHandsUpManager.getInstance().removeOnHandsUpStateListener(mOnHandsUpStateListener);
        }
    }


    /**
     * 举手
     */
    private ITutorHandUpManager.OnHandsUpStateListener mOnHandsUpStateListener = new ITutorHandUpManager.OnHandsUpStateListener() {
        // Maps hands-up state to a tool status: state 2 gives status 1, state 1 gives 3 when
        // open_revoke is true and 2 otherwise. Any other state leaves the status at ToolsStatus's
        // default, and stuProgress is copied in either case. The result goes out under tool code
        // 3.
        @Override
        public void handsUpState(int state, int stuProgress, boolean open_revoke) {
            // A fresh ToolsStatus is built for each event, so nothing from an earlier event
            // carries over.
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setStuProgress(stuProgress);
            if (state == 2) {
                toolsStatus.setStatus(1);
            } else if (state == 1) {
                if (open_revoke) {
                    toolsStatus.setStatus(3);
                } else {
                    toolsStatus.setStatus(2);
                }
            }
            // The same object is passed to both helpers, the synchronous player first and the
            // sound player second.
            TeaPlayerHelper.getInstance().doToolsChangeStatus(3, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(3, toolsStatus);

        }
    };

    /**
     * 快速书写
     */
    private QuickWriteStatusHelper.OnQuickWriteStatusListener mOnQuickWriteStatusListener = new QuickWriteStatusHelper.OnQuickWriteStatusListener() {
        // Submission progress is ignored here. Only status changes are forwarded.
        @Override
        public void onSubmitRate(int totalNum, int submitNum) {
        }

        // Copies the quick-write id as toolsId and remaps the status: 1→1, 2→2, 3→4, 4→3, 5→6. Any
        // other value keeps the default status. The result is sent under tool code 10.
        @Override
        public void doStatus(QuickWriteStatusBean quickWriteStatusBean) {
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setToolsId(quickWriteStatusBean.getQuickWriteId());

            switch (quickWriteStatusBean.getStatus()) {
                case 1:
                    toolsStatus.setStatus(1);
                    break;
                case 2:
                    toolsStatus.setStatus(2);
                    break;
                // Here 3 and 4 swap: a quick-write status of 3 is forwarded as 4, and 4 as 3.
                case 3:
                    toolsStatus.setStatus(4);
                    break;
                case 4:
                    toolsStatus.setStatus(3);
                    break;
                case 5:
                    toolsStatus.setStatus(6);
                    break;
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(10,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(10,
                    toolsStatus);
        }
    };

    /**
     * 抢答
     */
    private QuickAnswerStatusHelper.OnQuickAnswerStatusListener mOnQuickAnswerStatusListener =
            new QuickAnswerStatusHelper.OnQuickAnswerStatusListener() {
                // Submission counts are not forwarded.
                @Override
                public void onSubmitRate(int totalNum, int submitNum) {
                }

                // Copies the quick-answer id as toolsId and remaps the status, then sends it under
                // tool code 8. Unlisted status values keep the default.
                @Override
                public void doStatus(QuickAnswerStatusBean quickAnswerStatusBean) {
                    ToolsStatus toolsStatus = new ToolsStatus();
                    toolsStatus.setToolsId(quickAnswerStatusBean.getQuickAnswerId());

                    switch (quickAnswerStatusBean.getStatus()) {
                        case 1:
                            // Status 1 splits on the force-close flag. For example, status 1 with
                            // isForceClose() true is sent as 3, and with false as 2.
                            if (quickAnswerStatusBean.isForceClose()) {
                                toolsStatus.setStatus(3);
                            } else {
                                toolsStatus.setStatus(2);
                            }

                            break;
                        case 2:
                        // Falls through: statuses 2 and 5 are both sent as 1.
                        case 5:
                            toolsStatus.setStatus(1);
                            break;
                        case 3:
                            toolsStatus.setStatus(5);
                            break;
                        case 4:
                            toolsStatus.setStatus(4);
                            break;
                        case 6:

                            toolsStatus.setStatus(6);
                            break;
                    }
                    TeaPlayerHelper.getInstance().doToolsChangeStatus(8,
                            toolsStatus);
                    TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(8,
                            toolsStatus);
                }
            };

    /**
     * 问卷
     */
    private OnSurveyHelper.OnSurveyListener mOnSurveyListener = new OnSurveyHelper.OnSurveyListener() {
        // isStart true is sent as status 1 and false as 2, under tool code 4.
        @Override
        public void onResult(boolean isStart) {
            // This listener is the only one here that posts its work to the main thread through
            // ViewHandler.runOnMain. The others call the helpers on whatever thread delivered the
            // event.
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ToolsStatus toolsStatus = new ToolsStatus();
                    if (isStart) {
                        toolsStatus.setStatus(1);
                    } else {
                        toolsStatus.setStatus(2);
                    }

                    TeaPlayerHelper.getInstance().doToolsChangeStatus(4,
                            toolsStatus);
                    TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(4,
                            toolsStatus);
                }
            });
        }

    };

    /**
     * 快速选择题
     */
    private OnQuickChoiceStateListener mOnQuickChoiceStateListener = new OnQuickChoiceStateListener() {
        // Quick choice state 1 is sent as status 2 and state 2 as status 1, under tool code 5.
        // Other states keep the default status.
        @Override
        public void onStatusChange(int state) {
            ToolsStatus toolsStatus = new ToolsStatus();
            if (state == 1) {
                toolsStatus.setStatus(2);
            } else if (state == 2) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(5,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(5,
                    toolsStatus);
        }


        // Submission statistics and button visibility are not forwarded.
        @Override
        public void onSubmitNum(int rate, int all, int submitNum, String rightAnswer, int state) {

        }

        @Override
        public void isShowBtn(boolean isShow) {

        }
    };

    /**
     * 语音作答
     */
    private OnAudioAnswerListener mOnAudioAnswerListener = new OnAudioAnswerListener() {
        // Uses the same 1→2, 2→1 state mapping as quick choice, but under tool code 6.
        @Override
        public void onStatusChange(int state) {
            ToolsStatus toolsStatus = new ToolsStatus();
            if (state == 1) {
                toolsStatus.setStatus(2);
            } else if (state == 2) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(6,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(6,
                    toolsStatus);
        }


        // Button visibility changes are ignored.
        @Override
        public void isShowBtn(boolean isShow) {
        }
    };


    /**
     * 名单册
     */
    private StudentListStatusHelper.OnStudentListStatusListener mOnStudentListStatusListener = new StudentListStatusHelper.OnStudentListStatusListener() {
        // show 0 is sent as status 2 and show 1 as status 1, under tool code 11. Any other value
        // keeps the default status.
        @Override
        public void doStatus(int show) {
            ToolsStatus toolsStatus = new ToolsStatus();
            if (show == 0) {
                toolsStatus.setStatus(2);
            } else if (1 == show) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(11,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(11,
                    toolsStatus);
        }

    };

    /**
     * 学生讲解文档
     */
    private ExplainStatusHelper.OnExplainStatusListener mOnExplainStatusListener = new ExplainStatusHelper.OnExplainStatusListener() {
        // Explanation status 1→2, 2→1, 3→3, sent under tool code 12. No toolsId is set, unlike
        // quick write and quick answer.
        @Override
        public void doStatus(ExplainStatusBean quickExplainStatusBean) {
            ToolsStatus toolsStatus = new ToolsStatus();
            switch (quickExplainStatusBean.getStatus()) {
                case 1:
                    toolsStatus.setStatus(2);
                    break;
                case 2:
                    toolsStatus.setStatus(1);
                    break;
                case 3:
                    toolsStatus.setStatus(3);
                    break;
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(12,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(12,
                    toolsStatus);
        }


    };

    /**
     * 留言板开启关闭
     */
    private LeavingMsgListenerHelper.OnLeavingMsgListener mOnLeavingMsgListener = new LeavingMsgListenerHelper.OnLeavingMsgListener() {
        // Only the open case sets a status (1). A close event sends a ToolsStatus with its default
        // status under tool code 13.
        @Override
        public void onStatusChanged(boolean isOpen) {
            ToolsStatus toolsStatus = new ToolsStatus();
            if (isOpen) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(13,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(13,
                    toolsStatus);
        }
    };


    private OnReadingStatusListener mOnReadingStatusListener = new OnReadingStatusListener() {
        @Override
        public void onSubmitNum(int rate, int all, int submitNum, String entity, int state) {
        }

        @Override
        public void doStatus(String readingId, int status) {
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setToolsId(readingId);

            switch (status) {
                case 1:
                    toolsStatus.setStatus(1);
                    break;
                case 2:
                    toolsStatus.setStatus(2);
                    break;
                case 3:
                    toolsStatus.setStatus(4);
                    break;
                case 4:
                    toolsStatus.setStatus(3);
                    break;
                case 5:
                    toolsStatus.setStatus(6);
                    break;
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(9,
                    toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(9,
                    toolsStatus);
        }

    };


    /**
     * 自动打点开始监听
     */
    public interface AutoDotStartStatusListener {
        /**
         * Called with no arguments by doAutoStatus, once for each registered listener.
         */
        void doStartAutoDot();
    }

}

/*
 * Runs the teacher side of a quick-answer session: it sends start, close, refresh and toggle
 * requests through QuickAnswerViewModel, and the results come back on listener fields that update
 * the page on the main handler. start() builds the answer layout. show(), hide() and close() then
 * move quickStatus between closed, shown and hidden, and each change is pushed through
 * doQuickStatus to local listeners and to the sync helper. IM messages from students add answers
 * or close the session, and activity lifecycle, floating-window, sync and online-list events hide,
 * restore or close the page. All of this is singleton state shared by every callback, so init must
 * run before any page is shown, and clearAll must undo every registration when the host goes away.
 */
package com.xh.quickanswertea;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.QuickAnswerStatusBean;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.manager.TeaQuickanswerExplainManager;
import com.xh.quickanswertea.ui.button.QuickFloatHelper;
import com.xh.quickanswertea.ui.layout.PlayerTeaTeaQuickAnswerBigScreenLayout;
import com.xh.quickanswertea.ui.layout.PlayerTeaTeaQuickAnswerLayout;
import com.xh.quickanswertea.viewmodel.QuickAnswerIMViewModel;
import com.xh.quickanswertea.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswertea.viewmodel.lister.OnCloseQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnNoParticipateHelper;
import com.xh.quickanswertea.viewmodel.lister.OnStartQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnTogglePlayerQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.QuickAnswerStatusHelper;
import com.xh.quickanswertea.viewmodel.utils.QuickAnswerUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.listener.ActivityLifecycleCallbacksAdapter;
import frame.toast.UnifiedToast;
import frame.utils.PLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类描述：快答管理
 */
public class QuickAnswerTeaManager {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance never hands
     * another thread a partly built object.
     */
    private static volatile QuickAnswerTeaManager instance;

    /**
     * Page states kept in quickStatus: show() turns CLOSE or HIDE into SHOW and any other state
     * into SHOW_WITH_MATERIAL, while hide() turns SHOW_WITH_MATERIAL into HIDE_WITH_MATERIAL and
     * anything else into HIDE.
     */
    public static final int QUICK_STATUS_CLOSE = 1;

    public static final int QUICK_STATUS_SHOW = 2;

    public static final int QUICK_STATUS_HIDE = 3;

    public static final int QUICK_STATUS_SHOW_WITH_MATERIAL = 5;

    public static final int QUICK_STATUS_HIDE_WITH_MATERIAL = 7;

    public static final String PARENT_TAG = "QuickAnswerTea";

    private static final String TAG = "QuickAnswerTeaManager";

    /**
     * Current page state, starting closed; close, forceRequestToClose, clearAll and a failed auto
     * start all reset it to QUICK_STATUS_CLOSE.
     */
    private int quickStatus = QUICK_STATUS_CLOSE;
    /**
     * Layout of the running session, built anew in start() by screen type and nulled by close()
     * and clearAll(), which is why most methods null-check it.
     */
    private PlayerTeaTeaQuickAnswerLayout mQuickAnswerLayout;
    /**
     * Session data; replaced by start and refresh results, written into by the toggle listener,
     * and nulled by the close callbacks and clearAll.
     */
    private QuickAnswer mQuickAnswer;
    /**
     * Activity hosting the layout; needed so the back interpolator and configuration listener can
     * be detached from the same activity they were added to.
     */
    private BaseActivity mActivity;
    private Application mApplication;
    /// 是否强制关闭
    private boolean isForceClose = false;
    // 自动发起快答
    private boolean mIsAutoOpen = false;
    /**
     * Activity classes given to init in which the layout may not be shown; isCanResume loops over
     * it, so it must be set before pageToShow runs.
     */
    private Class[] hideClass;
    /**
     * Answers that arrived over IM, looked up by quick answer id in mGetQuickListener, merged into
     * the next refresh result and then cleared.
     */
    private Map<String, List<SubQuickAnswer.AnswerMsg>> cacheDataMap;
    /**
     * Mirrors the floating-window flag; while it is true pageToShow does nothing.
     */
    private boolean isStartPoint;
    /**
     * Simple names of host activities that were stopped while the layout was visible; when one
     * starts again the name is removed and the page is shown again.
     */
    private List<String> autoCloseActivity = new LinkedList<>();

    /**
     * Reports true whenever the session is not closed; added to the host in pageToShow and removed
     * in pageToClose.
     */
    private Interpolator mBackInterpolator = () -> quickStatus != QUICK_STATUS_CLOSE;
    /**
     * Start of the session timer: the server start time for an assistant, the local clock
     * otherwise; pushed into the layout on every show and copied back into mQuickAnswer on toggle.
     */
    private long quickAnswerStartTime = 0L;// 记录快答开始时间
    // 是分班状态，默认大班状态
    private boolean isSmallClass;
    private List<String> desktopIdList;
    private PersonStatisticsHelper personStatisticsHelper = PersonStatisticsHelper.getInstance();
    /**
     * Floating button shown while the page is hidden; built lazily in pageToHide, and a click on
     * it runs mShowListener.
     */
    private QuickFloatHelper quickFloatHelper;
    /**
     * Shows the layout in an activity when it gains focus, then removes itself so it fires only
     * once per registration.
     */
    private BaseActivity.OnActivityFocusListener mFocusListener = (activity, hasFocus) -> {
        if (hasFocus) {
            pageToShow(activity);
            removeFocusListener(activity);
        }
    };

    /**
     * On a configuration change while visible, the layout is closed and shown again in the same
     * activity so it is rebuilt; pageToClose drops this listener and pageToShow adds it back.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, configuration) -> {
        if (isShow()) {
            pageToClose();
            pageToShow(activity);
        }
    };

    /**
     * 当前选中的桌面id
     */
    private String chooseDesktopId;
    /**
     * 检索框
     */
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment;

    public static QuickAnswerTeaManager getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerTeaManager.class) {
                if (instance == null) {
                    instance = new QuickAnswerTeaManager();
                }
            }
        }
        return instance;
    }

    private QuickAnswerTeaManager() {
    }

    private long getQuickAnswerStartTime() {
        return quickAnswerStartTime;
    }

    private void setQuickAnswerStartTime(long quickAnswerStartTime) {
        this.quickAnswerStartTime = quickAnswerStartTime;
    }

    /**
     * 检测上台学生的所有状态
     */
    private void checkStuOffLine(CopyOnWriteArrayList<Integer> onLines) {
        // Called on the main thread from the online listener. It acts only when a student holds
        // the pen (id not 0), that id is missing from the online list and the session status is 2;
        // e.g. speaker 1005 with online [1001, 1002] shows the disconnect toast and takes the pen
        // back.
        if (isPlayerQuick() && mQuickAnswerLayout != null) {
            // Cast to int so the boxed value is an Integer; a boxed Long would never equal any
            // element of the Integer list.
            int stuId = (int) mQuickAnswerLayout.getStuIdOnSpeak();//用ID 判断唯一性
            if (!onLines.contains(stuId) && stuId != 0) {
                // 上台学生不在线
                if (mQuickAnswer.getStatus() == 2) {
                    // Scans the whole classroom list only to find the name for the toast; the pen
                    // is taken back even if no name is found.
                    ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                    if (allStudentClassItems != null && allStudentClassItems.size() > 0) {
                        for (int i = 0; i < allStudentClassItems.size(); i++) {
                            ClassRoomStuListBean bean = allStudentClassItems.get(i);
                            if (bean.getStuUserId() == stuId) {
                                ToastUtils.showShort(bean.getStuName() + "连接断开中...");
                            }
                        }
                    }
                    recoverStuExplain();
                }

            }
        }
    }


    /**
     * 初始化并注册监听
     *
     * @param activity
     */
    public void init(Activity activity, Class... hideClass) {
        // Registers the same set of listeners that clearAll removes; the Application is kept only
        // so the lifecycle callbacks can be unregistered later.
        this.hideClass = hideClass;
        mApplication = activity.getApplication();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        QuickAnswerViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().addGetQuickListener(mGetQuickListener);
        QuickAnswerViewModel.getInstance().addStartQuickListener(mStartQuickListener);
        QuickAnswerViewModel.getInstance().addCloseQuickListener(mCloseQuickListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        HLog.d("xhhyj", "QuickAnswerTeaManager 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
        QuickAnswerViewModel.getInstance().addToggleQuickListener(onToggleQuickListener);
        ContextMessage.addMessageListener(msgListener);
        QuickAnswerViewModel.getInstance().addNoParticipateListener(mNoParticipateListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);
    }

    /**
     * 发起快答
     */
    public void requestToStart() {
        // A manual start clears the auto flag, so a failed start leaves quickStatus unchanged and
        // syncs status bean 4.
        mIsAutoOpen = false;
        HLog.d(TAG, "requestToStart: ");
        // The progress dialog stays up until mStartQuickListener hides it on the main handler.
        CommonDialogHelper.getInstance().showProgress(false);
        realStart("");
    }

    public void startScreenShot(String screenShotPath) {
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.startScreenShot(screenShotPath);
        }
    }

    private void realStart(String materialTaskId) {
        // Desktop ids for the request: in a small class every sub-desktop id (e.g. two groups give
        // two ids), otherwise only the classroom desktop id.
        isSmallClass = DivisionClassManager.getInstance().isSmallClass();
        desktopIdList = new ArrayList();
        if (isSmallClass) {
            List<String> subDeskTopIds = DivisionClassManager.getInstance().getAllSubDeskTopIds();
            desktopIdList.addAll(subDeskTopIds);
        } else {
            desktopIdList.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        }
        // Marks a request as pending so onStudentConnect ignores reconnecting students until the
        // start callback clears it.
        isRequest = true;
        QuickAnswerViewModel.getInstance().startQuick(isSmallClass, desktopIdList, materialTaskId);
    }

    /**
     * 资料发起的快答
     */
    public void autoOpenQuickAnswerWithMaterial(boolean isMaterialQuick, String materialTaskId) {
        // Setting SHOW_WITH_MATERIAL before the request lets start() pass its SHOW check, and
        // show() then keeps the material state, because that state is neither CLOSE nor HIDE; a
        // failed start resets it to CLOSE.
        mIsAutoOpen = true;
        if (isMaterialQuick) {
            quickStatus = QUICK_STATUS_SHOW_WITH_MATERIAL;
        }
        HLog.d(TAG, "自动发起快答 quickStatus: " + quickStatus);
        CommonDialogHelper.getInstance().showProgress(false);
        realStart(materialTaskId);
    }

    /**
     * 发起关闭快答
     */
    public void requestToClose() {
        // Only the request is sent here; the page is closed in mCloseQuickListener once the server
        // reports success.
        HLog.d(TAG, "requestToClose: mQuickAnswer = " + mQuickAnswer);
        if (mQuickAnswer != null) {
            CommonDialogHelper.getInstance().showProgress();
            isRequest = true;
            QuickAnswerViewModel.getInstance().closeQuick();
        }
    }

    /**
     * 强制关闭快答
     */
    public void forceRequestToClose(boolean normalClose) {
        // Closes the page locally first and asks the server afterwards. With normalClose false, as
        // the sync and class-state listeners pass, the close callback still runs close(), which
        // returns at once because quickStatus is already CLOSE, and then clears mQuickAnswer.
        if (quickStatus == QUICK_STATUS_CLOSE) {
            HLog.d("wwz", "快答已关闭");
            return;
        }
        isForceClose = normalClose;
        HLog.d(TAG, "forceRequestToClose: mQuickAnswer = " + mQuickAnswer);
        if (mQuickAnswer != null) {
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
            mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
            closeExplain();
            pageToClose();
            quickStatus = QUICK_STATUS_CLOSE;
            // normalClose is carried in the status bean so sync listeners can tell the two kinds
            // of forced close apart.
            doQuickStatus("", normalClose);

            mActivity = null;
            isRequest = true;
            QuickAnswerViewModel.getInstance().closeQuick();
        }
    }

    //大屏学生下台 关闭讲解
    public void bigScreenOnLineToClose() {
        // Closes the page locally without a server request, then broadcasts the explain-close
        // message.
        close();
        ContextMessage.sendMsg("big_screen_online_close_explain", "");
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The result arrives in mGetQuickListener, which merges cached IM answers into it.
        QuickAnswerViewModel.getInstance().getAllQuick();
    }

    /**
     * 显示快答
     */
    public void requestToShow() {
        HLog.d(TAG, "requestToShow: ");
        show();
    }

    /**
     * 清除所有注册
     */
    public void clearAll() {
        // Undoes init; because the singleton outlives activities, skipping this leaves listeners
        // holding the manager.
        QuickAnswerViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().removeGetQuickListener(mGetQuickListener);
        QuickAnswerViewModel.getInstance().removeStartQuickListener(mStartQuickListener);
        QuickAnswerViewModel.getInstance().removeOnCloseQuickListener(mCloseQuickListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        QuickAnswerViewModel.getInstance().removeToggleQuickListener(onToggleQuickListener);
        QuickAnswerViewModel.getInstance().removeNoParticipateListener(mNoParticipateListener);
        ContextMessage.removeMessageListener(msgListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);

        // The configuration listener is detached before the activity reference is dropped, while
        // the activity is still known.
        if (mActivity != null) {
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            mActivity = null;
        }

        HLog.d("xhhyj", "QuickAnswerTeaManager 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        // Drops all external quick-answer listeners added through addQuickAnswerListener.
        mQuickAnswerHelper.clearListenerList();

        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mApplication = null;
        }
        // The layout's listeners are set to null so the discarded layout keeps no callbacks into
        // this manager.
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.clearAll();
            mQuickAnswerLayout.setOnChangedClassListener(null);
            mQuickAnswerLayout.setOnStartSpeakListener(null);
            mQuickAnswerLayout = null;
        }
        autoCloseActivity.clear();
        // Resets session state so a later init starts from closed with no floating-window block.
        quickStatus = QUICK_STATUS_CLOSE;
        isStartPoint = false;
        mQuickAnswer = null;
        if (cacheDataMap != null) {
            cacheDataMap.clear();
        }
    }

    public void start(QuickAnswer quickAnswer) {
        // Builds the page for a session that was just started or joined. A repeat call while the
        // state is exactly SHOW is ignored, but the material state passes through.
        HLog.d(TAG, "start: quickStatus = " + quickStatus);
        LogUtils.e("cb", "startTime：" + quickAnswer.getStartTime() + "currentTime:" + quickAnswer.getCurrentTime());
        if (quickStatus == QUICK_STATUS_SHOW) {
            return;
        }
        mQuickAnswer = quickAnswer;

        // Big-screen devices, detected by the QR-code flag, get the big-screen layout subclass.
        if (ScreenConfig.isShowWxQrCode()) {//大屏不一样
            mQuickAnswerLayout = new PlayerTeaTeaQuickAnswerBigScreenLayout();
        } else {
            mQuickAnswerLayout = new PlayerTeaTeaQuickAnswerLayout();
        }

        mQuickAnswerLayout.setOnItemClickListener(this::onItemClick);
        mQuickAnswerLayout.setOnHideListener(this::hide);
        mQuickAnswerLayout.setQuickAnswer(quickAnswer, null);

        mQuickAnswerLayout.setOnChangedClassListener(mOnChangedClassListener);
        mQuickAnswerLayout.setOnStartSpeakListener(this::changedStuOnSpeak);
        // An assistant joins a session begun elsewhere, so the timer starts from the server time
        // instead of now.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            setQuickAnswerStartTime(quickAnswer.getStartTime());
        } else {
            setQuickAnswerStartTime(System.currentTimeMillis());
        }

        // The quick id is passed so the first status bean carries it; later status changes send an
        // empty message.
        show(quickAnswer.getQuickId());
        // An assistant also loads the full answer list and sets the layout timer from the server
        // start and current times.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            refreshData();
            mQuickAnswerLayout.setQuickAnswerStartTime(mQuickAnswer.getStartTime(), mQuickAnswer.getCurrentTime());
        }
        //设置助教快答 同步内容
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            // An assistant records the parent answer id through SynRecoverHelper, a teacher its
            // own quick id through KeepSyncManager; close() clears only the KeepSyncManager entry.
            HLog.d("xhhyj", "SynRecoverHelper设置快答id：" + quickAnswer.getParentAnswerId());
            SynRecoverHelper.setToolInfo(8, quickAnswer.getParentAnswerId());
        } else {
            HLog.d("xhhyj", "SynRecoverHelper设置快答id：" + quickAnswer.getQuickId());
            KeepSyncManager.setToolInfo(8, quickAnswer.getQuickId());
        }
    }

    public void pause(boolean isPause) {
        // Pauses the layout and also hides the floating button.
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.pause(isPause);
        }
        if (quickFloatHelper != null) {
            quickFloatHelper.dismiss(true);// 隐藏悬浮窗
        }
    }

    /**
     * 切换学生讲解
     */
    private void changedStuOnSpeak(SubQuickAnswer.AnswerMsg answerMsg) {
        // Hands the pen to a student only if every check passes in order: session status 2, voice
        // broadcast not at status 0 unless isYunKeTangApp() is true, student online, and not
        // already the speaker. The explain manager then switches the speaker and the layout
        // records the new id.
        if (isPlayerQuick() && mQuickAnswerLayout != null) {
            if (mQuickAnswer.getStatus() != 2) {//不是暂停状态不让开始交笔
                HLog.d(TAG, "不是暂停状态");
                return;
            }
            if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0 && !(RoleJudgmentHelper.getInstance().isYunKeTangApp())) {
                HLog.d(TAG, "提示未打开广播");
                ToastUtils.showShortSafe(" 通话前请开启语音广播!");
                return;
            }
            long stuId = answerMsg.getUserId();
            String name = answerMsg.getUserName();
            if (!PersonStatisticsHelper.getInstance().checkUserOnLine(stuId)) {
                ToastUtils.showShort("该生已离线");
                return;
            }
            if (mQuickAnswerLayout.getStuIdOnSpeak() == stuId) {//如果已经交笔了，不用再交笔
                ToastUtils.showShort("已经交笔给该学生！");
                return;
            }

            // If no explain interface is set, only the layout's speaker id changes.
            if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().changedStuExplain((int) stuId, name);
            }
            mQuickAnswerLayout.setStuIdOnSpeak(answerMsg.getUserId());
        }
    }

    private void closeExplain() {
        // isPlayerQuick returns true, so this depends only on the interface being present; the
        // speaker and selection are reset either way.
        if (isPlayerQuick() && TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
            TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaCloseExplain();
        }
        resetSpeaking();
    }

    /**
     * 清除选中条目
     */
    private void resetSpeaking() {
        if (mQuickAnswerLayout != null) {
            // 0 means no student is speaking or selected, the same value checkStuOffLine treats as
            // nobody on the pen.
            mQuickAnswerLayout.setStuIdOnSpeak(0);
            mQuickAnswerLayout.setSelectedStuId(0);
        }
    }

    /**
     * 讲解条目点击事件
     */
    private void onItemClick(SubQuickAnswer.AnswerMsg answerMsg) {
        // A tap only marks the row as selected; the pen is handed over through changedStuOnSpeak.
        // Both need session status 2.
        if (mQuickAnswer.getStatus() != 2) {//不是暂停状态不让开始交笔
            return;
        }
        long stuId = answerMsg.getUserId();
        if (mQuickAnswerLayout != null) {
            if (mQuickAnswerLayout.getStuIdOnSpeak() == stuId) {//如果已经交笔了，不用再交笔
                ToastUtils.showShort("已经交笔给该学生！");
                return;
            }
            mQuickAnswerLayout.setSelectedStuId(answerMsg.getUserId());//设置选中
        }
    }

    /**
     * 关闭快答
     */
    private void close() {
        HLog.d(TAG, "close: quickStatus = " + quickStatus);
        // The CLOSE check makes repeated calls harmless, which lets the IM and server close paths
        // overlap.
        if (quickStatus == QUICK_STATUS_CLOSE) {
            PLog.d(TAG, "close: 当前快答为关闭状态");
            return;
        }
        // Clears the pending-request flag so reconnecting students are answered again.
        isRequest = false;
        closeExplain();
        pageToClose();
        // The state is set to CLOSE before doQuickStatus, so local listeners and the synced bean
        // both see the session as closed.
        quickStatus = QUICK_STATUS_CLOSE;
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        doQuickStatus("", false);

        mActivity = null;
        // Dropping the layout makes isShow() false and forces the next start() to build a new one.
        mQuickAnswerLayout = null;
        if (cacheDataMap != null) {
            cacheDataMap.clear();
        }
        // Dismisses the student list opened by mNoParticipateListener, if one was created.
        if (mSearchStudentDialogFragment != null) {
            mSearchStudentDialogFragment.dismiss();
        }
        KeepSyncManager.clearToolInfo();
    }

    /**
     * 恢复快答讲解
     */
    private void recoverStuExplain() {
        // Unlike the tutor and class-change paths, this passes true when asking the explain
        // manager to take the pen back.
        resetSpeaking();
        if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
            TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaRecoveryStuExplain(true);
        }
    }

    /**
     * 开启快答
     */
    private void show(String... quickId) {
        HLog.d(TAG, "show: quickStatus = " + quickStatus);
        // The state changes even when pageToShow refuses to show (hidden activity, floating
        // window, no layout). For example, HIDE becomes SHOW, and HIDE_WITH_MATERIAL becomes
        // SHOW_WITH_MATERIAL.
        pageToShow(AppManager.getAppManager().currentActivity());
        if (quickStatus == QUICK_STATUS_CLOSE || quickStatus == QUICK_STATUS_HIDE) {
            quickStatus = QUICK_STATUS_SHOW;
        } else {
            quickStatus = QUICK_STATUS_SHOW_WITH_MATERIAL;
        }
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);//通知显示横幅
        // Takes the first quick id from the varargs if one was given, otherwise an empty message.
        doQuickStatus(quickId.length > 0 ? quickId[0] : "", false);
    }

    private void hide() {
        // pageToHide swaps the layout for the floating button before the hidden state is synced.
        pageToHide();
        if (quickStatus == QUICK_STATUS_SHOW_WITH_MATERIAL) {
            quickStatus = QUICK_STATUS_HIDE_WITH_MATERIAL;
        } else {
            quickStatus = QUICK_STATUS_HIDE;
        }
        doQuickStatus("", false);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mFocusListener);
    }

    private void pageToShow(BaseActivity activity) {
        HLog.d(TAG, "pageToShow: isStartPoint: " + isStartPoint);
        // Shows nothing without a layout, while a floating window is active, or in an activity
        // class listed in hideClass.
        if (mQuickAnswerLayout == null || isStartPoint || !isCanResume(activity.getClass())) return;
        mActivity = activity;
        mActivity.addBackInterpolator(mBackInterpolator);
        mActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
        mQuickAnswerLayout.show(activity);
        // Takes the current sync state here; later changes come through mSyncStatusListener.
        mQuickAnswerLayout.setSync(OnSyncStatusHelper.getInstance().getSynState() != OnSyncStatusHelper.SynState.NOT_SYN);
        mQuickAnswerLayout.setQuickAnswerStartTime(getQuickAnswerStartTime());
        // 开启快答隐藏悬浮框
        if (quickFloatHelper != null) {
            quickFloatHelper.dismiss(true);
        }
    }

    /**
     * Hides the layout and, when a session exists, shows the floating button at the layout's hide
     * position, or with a null position when there is no layout.
     */
    private void pageToHide() {
        HLog.d(TAG, "pageToHide: ");
        if (mActivity != null) {
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.hide();
        }
        if (mQuickAnswer == null) {
            return;
        }
        if (quickFloatHelper == null) {
            quickFloatHelper = new QuickFloatHelper();
        }
        int[] hidePosition = null;
        if (mQuickAnswerLayout != null) {
            hidePosition = mQuickAnswerLayout.getHidePosition();
        }
        quickFloatHelper.show(AppManager.getAppManager().currentActivity(), hidePosition);
        quickFloatHelper.setOnClickListener(mShowListener);
    }

    /**
     * Closes the layout and detaches it from the host; only the assistant role also tears down the
     * floating button here.
     */
    private void pageToClose() {
        HLog.d(TAG, "pageToClose: ");
        if (mActivity != null) {
            mActivity.removeBackInterpolator(mBackInterpolator);
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.close();
        }
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            if (quickFloatHelper != null) {
                quickFloatHelper.dismiss(true);
                quickFloatHelper.close();
                quickFloatHelper.clearAll();
            }

        }
    }

    /**
     * Visibility is the layout's own; no layout counts as not shown.
     */
    private boolean isShow() {
        if (mQuickAnswerLayout != null) {
            return mQuickAnswerLayout.isShow();
        }
        return false;
    }

    /**
     * 普通课引进的
     */
    private SubQuickAnswer getQuickAnswer(String desktopId, List<SubQuickAnswer> list) {
        // Iterates a copy, so changes to the shared list during the loop cannot disturb it;
        // returns the first entry whose desktop id matches.
        if (list != null) {
            List<SubQuickAnswer> newList = new ArrayList(list);
            for (SubQuickAnswer quickAnswer : newList) {
                if (TextUtils.equals(quickAnswer.getDesktopId(), desktopId)) {
                    return quickAnswer;
                }
            }
        }

        return null;
    }

    /**
     * 小班课新版
     */
    private SubQuickAnswer getQuickAnswer(String desktopId, String quickAnswerId, List<SubQuickAnswer> list) {
        // Matches on both desktop id and quick answer id and returns the first hit.
        if (list != null) {
            List<SubQuickAnswer> newList = new ArrayList(list);
            for (SubQuickAnswer quickAnswer : newList) {
                if (TextUtils.equals(quickAnswer.getDesktopId(), desktopId) && TextUtils.equals(quickAnswer.getQuickAnswerId(), quickAnswerId)) {
                    return quickAnswer;
                }
            }
        }

        // With no match, an assistant gets a fresh entry holding the session's quick id, and the
        // session's sub-answer list is replaced by a one-element list containing it; other roles
        // get null and the message is dropped.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {//助教时转化为新版数据
            SubQuickAnswer subQuickAnswer = new SubQuickAnswer();
            if (mQuickAnswer != null) {
                subQuickAnswer.setQuickAnswerId(mQuickAnswer.getQuickId());
                List<SubQuickAnswer> subQuickAnswerList = new ArrayList<>();
                subQuickAnswerList.add(subQuickAnswer);
                mQuickAnswer.setSubQuickAnswerList(subQuickAnswerList);
            }
            return subQuickAnswer;
        }
        return null;
    }

    /**
     * Order of the fan-out: store the state on the session data, notify local listeners, then sync
     * the status bean.
     */
    private void doQuickStatus(String msg, boolean normalClose) {
        HLog.d(TAG, "doQuickStatus: quickStatus = " + quickStatus);
        if (mQuickAnswer != null) {
            mQuickAnswer.setPageStatus(quickStatus);
        }

        doQuickAnswer(quickStatus);
        QuickAnswerStatusBean quickAnswerStatusBean = new QuickAnswerStatusBean(quickStatus, msg, normalClose);
        QuickAnswerStatusHelper.getInstance().doSyncQuickAnswerStatus(quickAnswerStatusBean);
    }

    /**
     * Always true, so every guard that uses it rests only on its other conditions.
     */
    private boolean isPlayerQuick() {
        return true;
    }

    /**
     * Compares classes by identity, so subclasses of a listed class are still allowed; init with
     * no classes gives an empty array and every activity passes.
     */
    private boolean isCanResume(Class activity) {
        for (Class clazz : hideClass) {
            if (clazz == activity) return false;
        }
        return true;
    }

    /**
     * A floating-button click shows the page and dismisses the button, then records the click for
     * analytics.
     */
    private View.OnClickListener mShowListener = (view) -> {
        HLog.d("QuickAnswerManager", ": 开启");
        show();
        if (quickFloatHelper != null) {
            quickFloatHelper.dismiss(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    /**
     * If the host stops while the page is visible, the page is hidden and the activity name
     * remembered. If that activity starts again before the session closes, the page is shown in
     * it. For example, host A opens another screen: A stops, the page hides and the list becomes
     * [A]; when A starts again, A is removed and the page shows.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityStarted(Activity activity) {
            HLog.d(TAG, "onActivityStarted: quickStatus = " + quickStatus + " autoCloseActivity = " + autoCloseActivity);
            String name = activity.getClass().getSimpleName();
            if (autoCloseActivity.contains(name) && quickStatus != QUICK_STATUS_CLOSE) {
                // Only a BaseActivity can host the layout; for any other activity the name stays
                // in the list.
                if (activity instanceof BaseActivity) {
                    autoCloseActivity.remove(name);
                    mActivity = (BaseActivity) activity;
                    show();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            HLog.d(TAG, "onActivityStopped: isShow() = " + isShow());
            String name = activity.getClass().getSimpleName();
            if (isShow() && activity == mActivity) {
                hide();
                // Points mActivity at the current activity instead of the stopped host.
                mActivity = AppManager.getAppManager().currentActivity();
                autoCloseActivity.add(name);
            }
        }
    };

    /**
     * 是否正在请求接口
     */
    private boolean isRequest;
    private QuickAnswerIMViewModel.OnQuickMessageListener mMessageListener = new QuickAnswerIMViewModel.OnQuickMessageListener() {
        @Override
        protected void onStudentConnect(String stuId) {
            super.onStudentConnect(stuId);
            // While a request is pending, reconnecting students get no reply at all.
            if (isRequest) {
                Log.d(TAG, "onStudentConnect: 当前正在请求接口中，忽略状态");
                return;
            }

            // 向学生端回复自己的状态
            if (mQuickAnswerLayout != null && mQuickAnswer != null) {//开启快答并且mQuickAnswer数据不为空，那么直接同步当前页面（界面为主）
                // The layout sends its page state to the student first; then the connect reply
                // carries an open flag, start and current times, quick id and status, or false, 0,
                // 0, empty and 0 when there is no session.
                mQuickAnswerLayout.onSendOneStuQuick(mQuickAnswer);

            }

            QuickAnswerIMViewModel.getInstance().sendConnectQuick(stuId, mQuickAnswer != null && quickStatus != QUICK_STATUS_CLOSE, (mQuickAnswer == null ? 0L : mQuickAnswer.getStartTime()), (mQuickAnswer != null ? mQuickAnswer.getCurrentTime() : 0L), (mQuickAnswer == null ? "" : mQuickAnswer.getQuickId()), mQuickAnswer != null ? mQuickAnswer.getStatus() : 0);

        }

        /**
         * 关闭快答
         * @param classroomId
         * @param desktopId
         * @param quickAnswerId
         */
        @Override
        protected void onClose(String classroomId, String desktopId, String quickAnswerId) {
            super.onClose(classroomId, desktopId, quickAnswerId);

            HLog.d(TAG, "onClose: classroomId = " + classroomId + " desktopId = " + desktopId + " quickAnswerId = " + quickAnswerId);
            // Runs on the main handler because closing touches views. Data is cleared even when
            // the page was already closed locally.
            Utils.sHandler.post(() -> {
                if (mQuickAnswer != null) {
                    if (quickStatus != QUICK_STATUS_CLOSE) {
                        close();
                    }
                    mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                    mQuickAnswer = null;
                }
            });
        }

        /**
         * 发送消息
         */
        @Override
        protected void onSend(String classroomId, String desktopId, String quickAnswerId, SubQuickAnswer.AnswerMsg answerMsg) {
            super.onSend(classroomId, desktopId, quickAnswerId, answerMsg);
            HLog.d(TAG, "onSend: classroomId = " + classroomId + " desktopId = " + desktopId + " quickAnswerId = " + quickAnswerId + " answerMsg = " + answerMsg);

            // Finds the sub-answer for the message's desktop and quick ids, caches the answer, and
            // adds it to the layout only when QuickAnswerUtil reports it was added.
            Utils.sHandler.post(() -> {
                if (mQuickAnswer != null) {
                    List<SubQuickAnswer> subQuickAnswerList = mQuickAnswer.getSubQuickAnswerList();
                    SubQuickAnswer subQuickAnswer = getQuickAnswer(desktopId, quickAnswerId, subQuickAnswerList);
                    if (subQuickAnswer != null) {
                        if (cacheDataMap == null) {
                            // Created on first use; a concurrent map, because the cache is also
                            // read and cleared from the refresh callback.
                            cacheDataMap = new ConcurrentHashMap<>();
                        }
                        boolean isAddSuccess = QuickAnswerUtil.addAnswerMsgOrUpdate(subQuickAnswer, answerMsg, cacheDataMap);
                        HLog.d(TAG, "onSend: isAddSuccess = " + isAddSuccess);
                        if (isAddSuccess && mQuickAnswerLayout != null) {
                            mQuickAnswerLayout.addAnswerMsg(subQuickAnswer, answerMsg);
                        }
                    }
                }
            });
        }


    };

    private void addOrUpdateQuickAnswer(SubQuickAnswer subQuickAnswer) {

    }

    /**
     * 获取快答信息
     */
    private OnGetQuickHelper.OnGetQuickListener mGetQuickListener = (isSuccess, msg, quickAnswer) -> {
        HLog.d(TAG, ": isSuccess = " + isSuccess + " msg = " + msg + " quickAnswer = " + quickAnswer);
        // The refresh-end signal reaches the layout even on failure; results arriving when no
        // layout exists are dropped.
        Utils.sHandler.post(() -> {
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setRefreshEnd();
                if (isSuccess && quickAnswer != null) {
                    List<SubQuickAnswer> subQuickAnswerList = quickAnswer.getSubQuickAnswerList();
                    //先判断是否有缓存，有的话，需要重新数据组合
                    if (subQuickAnswerList != null && cacheDataMap != null) {
                        for (SubQuickAnswer subQuickAnswer : subQuickAnswerList) {
                            if (subQuickAnswer.getQuickAnswerId() != null) {//合并数据
                                subQuickAnswer.setAnswerMsgList(QuickAnswerUtil.mergeAnswerMsg(subQuickAnswer.getAnswerMsgList(), cacheDataMap.get(subQuickAnswer.getQuickAnswerId())));
                            }
                        }
                        cacheDataMap.clear();
                    }

                    mQuickAnswer = quickAnswer;
                    mQuickAnswerLayout.setQuickAnswer(quickAnswer);
                }
            }
        });
    };


    /**
     * 开启快答
     */
    private OnStartQuickHelper.OnStartQuickListener mStartQuickListener = (isSuccess, msg, quickAnswer) -> {
        // Cleared before posting, so student reconnects are answered as soon as the reply arrives,
        // even before the page updates.
        isRequest = false;
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "开启快答: isSuccess = " + isSuccess + " msg = " + msg + " quickAnswer = " + quickAnswer);
            if (isSuccess) {
                mQuickAnswer = quickAnswer;
                HLog.d(TAG, ": mQuickAnswer = " + mQuickAnswer);
                if (mQuickAnswer != null) {
                    // A visible old page is closed first so start() builds a fresh layout for the
                    // new session.
                    if (isShow()) {
                        close();
                    }
                    start(mQuickAnswer);
                    InteractionEventManager.getInstance().eventStartNet(2);
                }

            } else {
                UnifiedToast.showError(msg);
                HLog.d(TAG, "快答开启失败,quickStatus： " + quickStatus);
                // 自动发起的快答失败时重置状态
                if (mIsAutoOpen) {
                    quickStatus = QUICK_STATUS_CLOSE;
                    QuickAnswerStatusBean quickAnswerStatusBean = new QuickAnswerStatusBean(6, "", false);
                    QuickAnswerStatusHelper.getInstance().doSyncQuickAnswerStatus(quickAnswerStatusBean);
                    mIsAutoOpen = false;
                } else {
                    QuickAnswerStatusBean quickAnswerStatusBean = new QuickAnswerStatusBean(4, "", false);
                    QuickAnswerStatusHelper.getInstance().doSyncQuickAnswerStatus(quickAnswerStatusBean);
                }

            }
        });
    };

    /**
     * 关闭快答
     */
    private OnCloseQuickHelper.OnCloseQuickListener mCloseQuickListener = (isSuccess, msg) -> {
        HLog.d(TAG, "关闭快答: isSuccess = " + isSuccess + " msg = " + msg);
        isRequest = false;
        Utils.sHandler.post(() -> {
            // After a forced close the page is already gone, so this callback only clears the flag
            // and leaves the progress dialog untouched.
            if (isForceClose) {
                isForceClose = false;
            } else {
                CommonDialogHelper.getInstance().hideProgress();
                if (isSuccess) {
                    close();
                    if (mQuickAnswer != null) {
                        mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                        mQuickAnswer = null;
                    }
                } else {
                    UnifiedToast.showError(msg);
                }
            }

        });
    };


    /**
     * Added to the explain manager when explanation opens; when the call stops, the speaker is
     * cleared and the pen taken back.
     */
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener = new OnTutorTeaExplainListener() {
        @Override
        public void onStartStuExplain() {
        }

        @Override
        public void onStopCall() {

            HLog.d(TAG, "回收手写笔  ");
            resetSpeaking();

            if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaRecoveryStuExplain();
            }
        }
    };

    /**
     * A class switch in the layout clears the speaker and takes the pen back.
     */
    private OnChangedClassListener mOnChangedClassListener = new OnChangedClassListener() {
        @Override
        public void onChangedClass(ClassRoomShowBean item) {
            resetSpeaking();

            if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaRecoveryStuExplain();
            }
        }
    };
    /**
     * 开启快答恢复 和暂停 状态切换
     */
    private OnTogglePlayerQuickHelper.OnToggleQuickListener onToggleQuickListener = (isSuccess, currentStatus, msg) -> {
        HLog.d(TAG, "切换快答恢复暂停: isSuccess = " + isSuccess + " currentStatus:" + currentStatus + " msg = " + msg);

        Utils.sHandler.post(() -> {
            // A status equal to the current one returns early, so the server message below is not
            // shown in that case.
            CommonDialogHelper.getInstance().hideProgress();
            if (isSuccess && mQuickAnswerLayout != null) {
                if (currentStatus == mQuickAnswer.getStatus()) {
                    return;
                }
                ToastUtils.showShort("老师开启讲解，内容已保留请稍后发送");
                mQuickAnswer.setStatus(currentStatus);
                // Status 2 opens explanation and registers the tutor listener; any other status
                // closes explanation and clears the speaker.
                boolean isExplain = currentStatus == 2;
                if (isExplain) {
                    if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                        TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().addTeaExplainListener(mOnTutorTeaExplainListener);
                        TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaOpenExplain();
                    }
                } else {
                    closeExplain();
                }
                // Start time and the layout's current time are written into the data before
                // broadcasting, so students get the same timer.
                mQuickAnswer.setStartTime(quickAnswerStartTime);
                mQuickAnswer.setCurrentTime(mQuickAnswerLayout.getCurrentTime());
                QuickAnswerIMViewModel.getInstance().sendQuickAnswerStatus(mQuickAnswer);
                mQuickAnswerLayout.onToggleResumePause(isExplain);
            }
            UnifiedToast.showMsg(msg);
        });
    };

    /**
     * 监听在线人数列表
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (onlineList, allList) -> {
        // Ignores null lists; the offline check runs on the main handler.
        if (onlineList == null || allList == null) return;
        XHApplication.mMainHandler.post(() -> {
            HLog.d("xhwwz", "总人数:  " + allList.size() + " 同步上线人数   : " + onlineList.size());
            checkStuOffLine(onlineList);
        });
    };

    private View.OnClickListener mOnClickListener = (view) -> {
        // A tap caught by the quick-click guard is recorded for analytics but does not show the
        // page.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isStart -> {
        Utils.sHandler.post(() -> {
            // Stored before branching, so pageToShow below sees the cleared flag. While a floating
            // window is active the page closes; afterwards it comes back only for plain SHOW, not
            // the material state.
            isStartPoint = isStart;
            if (isStart) {
                if (isShow()) {
                    pageToClose();
                }
            } else if (quickStatus == QUICK_STATUS_SHOW) {
                pageToShow(AppManager.getAppManager().currentActivity());
            }
        });
    };

    /**
     * 同步状态消息监听
     */
    private ContextMessage.IMessageListener msgListener = (tag, obs) -> {

        // Leaving sync during a session forces a close with normalClose false.
        if (tag.equals("prepare_tool_class_syn")) {
            // The cast assumes this tag always carries a PrePareToolTaskModule.
            PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) obs;
            boolean isSyn = module.isSyn();
            HLog.d(TAG, "msgListener: 同步状态： " + isSyn);
            if (!isSyn) {//不在同步强制关闭
                if (mQuickAnswer != null) {
                    HLog.d(TAG, "msgListener: 当前退出了同步，强制关闭快答");
                    forceRequestToClose(false);
                }
            }

        }
    };
    /**
     * 上台状态监听，结束上台时关闭快答
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = classState -> {
        // Ending the up-class state closes any running session locally and on the server.
        if (UpClassStateHelper.isEndUpClass() && mQuickAnswer != null) {
            forceRequestToClose(false);
        }
    };


    /**
     * 没学生参与的快答
     */
    private OnNoParticipateHelper.OnNoParticipateListener mNoParticipateListener = (isSuccess, msg, noIds, nosItemString) -> {

        // Builds one entry for each classroom student whose id is in noIds (e.g. noIds [3, 7] over
        // students 3, 5, 7 gives two entries) and shows them in the search dialog; the dialog is
        // kept so close() can dismiss it.
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (isSuccess) {
                ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                ArrayList<StudentAnswerInfo> answerInfos = new ArrayList<>();
                if (allStudentClassItems != null) {
                    for (ClassRoomStuListBean bean : allStudentClassItems) { //匹配id

                        if (noIds.contains(bean.getStuUserId())) {
                            //组装学生参与数据
                            StudentAnswerInfo info = new StudentAnswerInfo();
                            info.setStuName(bean.getStuName());
                            info.setStuUserId(bean.getStuUserId());
                            info.setLetters(bean.getLetters());
                            answerInfos.add(info);
                        }
                    }
                }


                mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未参与学生名单");
                mSearchStudentDialogFragment.setStudentAnswerInfos(answerInfos).show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");
            }

        });

    };
    /**
     * 同步状态监听 更新横幅的同步状态
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            super.synState(synState);
            // Any state other than NOT_SYN counts as synced for the banner.
            boolean isSync = synState != OnSyncStatusHelper.SynState.NOT_SYN;
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setSync(isSync);
            }
        }

        @Override
        public void isSync(boolean isSync) {
        }

    };


    /**
     * Holds listeners added from outside; doQuickStatus notifies them on every state change and
     * clearAll empties them.
     */
    private OnQuickAnswerHelper mQuickAnswerHelper = new OnQuickAnswerHelper();

    public void doQuickAnswer(int quickStatus) {
        mQuickAnswerHelper.doQuickAnswer(quickStatus);
    }

    public void addQuickAnswerListener(OnQuickAnswerHelper.OnQuickAnswerListener listener) {
        mQuickAnswerHelper.addQuickAnswerListener(listener);
    }

    public void removeQuickAnswerListener(OnQuickAnswerHelper.OnQuickAnswerListener listener) {
        mQuickAnswerHelper.removeQuickAnswerListener(listener);
    }


}

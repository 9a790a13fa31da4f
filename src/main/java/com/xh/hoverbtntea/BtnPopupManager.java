/*
 * Keeps one process-wide controller for the teacher's floating buttons, deciding per page whether
 * the main button layout, the supplementary tool layout, or neither is shown. init builds the
 * page-change helper and both layouts and registers status listeners. clearAll drops the layouts,
 * resets the flags and unregisters those same listeners, so the two calls must come as a pair.
 * Each listener stores its status in a flag or pushes it into a layout, then calls refreshBtn so
 * the page helper re-evaluates. The page callbacks answer through isCanShow, and showBtn and
 * hideBtn route to show and hide.
 */
package com.xh.hoverbtntea;

import android.app.Activity;
import android.util.Log;

import com.xh.aiqa.qacollect.ui.TeaAiQACollectActivity;
import com.xh.aiqa.qadetail.ui.AiAssistantDetailActivity;
import com.xh.aiqa.qadetail.ui.TeaAiQADetailActivity;
import com.xh.aiqa.qalist.ui.SynTeaAiQAListActivity;
import com.xh.assistant.righttool.AssistantToolLayout;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.arouter.IWendaListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.ui.impl.BatchDeleteActivity;
import com.xh.desktop.ui.impl.SelectCopyTaskClassroomActivity;
import com.xh.desktop.ui.impl.TeaRecentDelTaskActivity;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;
import com.xh.microclass.RecordManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdf.cloudbean.ui.TeaCloudBeanActivity;
import com.xh.pdf.doc.homework.ui.TeaHomeworkDocActivity;
import com.xh.pdf.papercorrect.ui.GoodPagerShowActivity;
import com.xh.pdf.papercorrect.ui.SinglePagerActivity;
import com.xh.pdf.papercorrect.ui.TotalPagerActivity;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.quickhandwrite.tea.manager.QuickWriteStatusHelper;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.recordscreen.ui.activity.CwpPreviewActivity;
import com.xh.recordscreen.ui.activity.RecordPlayMp4Activity;
import com.xh.signtip.SignStuVoiceManager;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.createclassroom.ui.impl.BfyCreateClassActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.LykCreateClassActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.YktCreateClassActivity;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaCourseHomePageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.homepage.ui.impl.YZYHomeworkSelectActivity;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.ArchivePackageDetailActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.yktwebview.ui.impl.AiAssistantWebActivity;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import frame.activity.PageChangeHelper;

/**
 * 功能： 整体控制管理微悬浮窗
 */

public class BtnPopupManager {
    private static final String TAG = "BtnPopupManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BtnPopupManager instance;
    public static final String PARENT_TAG = "BtnPopup";

    /**
     * Supplementary tool layout shown to non-presenting teachers in a linked class. It is created
     * in init and set to null in clearAll, so every handler checks it for null first.
     */
    private AssistantToolLayout assistantToolLayout;
    /**
     * Main floating button layout, with the same lifecycle as assistantToolLayout: created in init
     * and nulled in clearAll.
     */
    private BtnLayout mBtnLayout;
    /**
     * Holds the page-change callbacks defined below. While it is null, refreshBtn does nothing.
     */
    private PageChangeHelper mPageChangeHelper;
    //是否同步中
    private boolean isSyncLock = false;
    /**
     * True when isPreviewDesk holds on a non-simple app. Together with isStartCommunicate and
     * isStartWenDa, it decides whether the button body is shown.
     */
    private boolean isPrepareDeskLock;
    /**
     * Mirrors the floating-window open state. While true, isCanShow returns false in every branch
     * except the isCourseMakerCenter one.
     */
    private boolean isStartPoint;
    private boolean isStartCommunicate;
    private boolean isStartWenDa;
    private int mSynType = 0;
    /**
     * Only the isCourseMakerCenter branch of isCanShow reads this. It is set by the new-dot
     * listener and put back to true in clearAll.
     */
    private boolean isShowAllBtn = true; //是否显示悬浮窗按钮
    /**
     * Read by show to choose the link-class layout. It is seeded in initListener from the helper's
     * current state before the change listener is registered.
     */
    private boolean isBigOnline = false; //大屏是否在连接
    /**
     * 以下页面隐藏微悬浮窗
     */
    private static Class[] hideClass = {
            TeaCourseHomePageActivity.class, YZYHomeworkSelectActivity.class,
            TeaHomePageActivity.class, ClassPackageActivity.class,
            SearchClassRoomActivity.class, TakeCameraActivity.class,
            CropImageActivity.class, TeaPreviewRecordActivity.class,
            SettingActivity.class, BfyCreateClassActivity.class,
            YktCreateClassActivity.class, LykCreateClassActivity.class,
            WebViewActivity.class, SignTeaModuleManager.getInstance().getTeaSignActivity(),
            ArchiveListActivity.class, ArchivePackageDetailActivity.class,
            RecycleListActivity.class, RecyclePackageDetailActivity.class,
            CropScreenActivity.class, RecordPlayMp4Activity.class,
            CwpPreviewActivity.class, ManageStudentActivity.class,
            ClassReviewActivity.class, BatchDeleteActivity.class,
            TeaRecentDelTaskActivity.class, SelectCopyTaskClassroomActivity.class,
            AiAssistantWebActivity.class, GoodPagerShowActivity.class,
            AiAssistantDetailActivity.class
    };

    /**
     * The unsynchronized null check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static BtnPopupManager getInstance() {
        if (instance == null) {
            synchronized (BtnPopupManager.class) {
                if (instance == null) {
                    instance = new BtnPopupManager();
                }
            }
        }
        return instance;
    }

    private BtnPopupManager() {
    }

    /**
     * Enable state goes straight to the button layout. The tools-visibility switch shows or hides
     * the layouts directly instead of going through refreshBtn and isCanShow.
     */
    private NewDotTeaPlayerModuleManager.NewDotIsEnableListener newDotIsEnableListener
            = new NewDotTeaPlayerModuleManager.NewDotIsEnableListener() {
        @Override
        public void setAllEnable(boolean isEnable) {
            setBtnAllEnable(isEnable);
        }

        @Override
        public void setIsNewDot(boolean isNewDot) {
            HLog.d(TAG, " setIsNewDot isNewDot: " + isNewDot);
            // Entering new-dot mode disables every button. Leaving it calls setReset rather than
            // setBtnAllEnable(true), so the layout decides what to restore.
            if (isNewDot) {
                setBtnAllEnable(false);
            } else {
                if (mBtnLayout != null) {
                    mBtnLayout.setReset();
                }
            }
        }

        @Override
        public void setEnableShowToolsView(boolean isShowTools) {
            HLog.d(TAG, " 右侧工具整体显隐: isShow: " + isShowTools);
            // Stored before show or hide runs, so a later isCanShow in the isCourseMakerCenter
            // branch sees the same setting.
            isShowAllBtn = isShowTools;
            if (isShowTools) {
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                show(activity);
            } else {
                hide();
            }
        }
    };

    /**
     * Posted through Utils.sHandler so the flag update and refresh run on that handler's thread,
     * in order, whichever thread reports the change.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
        Log.d(TAG, "OnFloatingWindowListener: isOpen: " + isOpen);
        isStartPoint = isOpen;
        refreshBtn();
    });

    private PrepareDeskChangeHelper.IDeskChangeListener mDeskChangeListener = () -> {
        // Pager default position 0 is the only value that sets isPreviewDesk.
        boolean isPreviewDesk = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
        HLog.d(TAG, "mDeskChangeListener : isPrepareDesk = " + isPreviewDesk);
        // Simple apps never take the desk lock. Example: position 0 on a full app sets the lock,
        // so the body is hidden even with no communication or wenda running.
        isPrepareDeskLock = !RoleJudgmentHelper.getInstance().isSimpleApp() && isPreviewDesk;
        if (mBtnLayout != null) {
            // The body shows only when none of the three locks holds. The same expression is
            // rebuilt in the student-list and wenda listeners, so keep all three in step.
            mBtnLayout.setShowBody(!isPrepareDeskLock && !isStartCommunicate && !isStartWenDa);
        }
        refreshBtn();
    };

    /**
     * 上课状态变化
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = state -> {
        // Only the tool layout is given the class state. The refresh then re-runs the page
        // decision.
        if (assistantToolLayout != null) {
            assistantToolLayout.setUpClassState(state);
        }
        refreshBtn();
    };

    /**
     * 云同步状态
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // Raw sync flag. It may be forced back to false below on cloud-sync pages.
            isSyncLock = isSync;
            if (mBtnLayout != null) {
                Class activityClass = AppManager.getAppManager().currentActivity().getClass();
                // On these pages the button layout switches to cloud-sync mode and the sync lock
                // is cleared, so the normal sync appearance never shows there. This list matches
                // the one in mPageChangeListener.showBtn, and both must change together.
                if (activityClass == TeaCloudBeanActivity.class
                        || activityClass == TeaHomeworkDocActivity.class
                        || activityClass == TotalPagerActivity.class
                        || activityClass == SinglePagerActivity.class
                        || activityClass == SynTeaAiQAListActivity.class
                        || activityClass == TeaAiQACollectActivity.class
                        || activityClass == TeaAiQADetailActivity.class) {
                    isSyncLock = false;
                    mBtnLayout.setSync(false);
                    mBtnLayout.setCloudSyn(true);
                } else {
                    mBtnLayout.setCloudSyn(false);
                    mBtnLayout.setSync(isSyncLock);
                }
                //重置效果
                if (!isSyncLock) {
                    HLog.d(TAG, "推出同步，重置按钮状态！");
                    // Runs whenever the lock ends up false, including on cloud-sync pages where it
                    // was forced off. Example: isSync true on TotalPagerActivity still reaches
                    // this reset.
                    mBtnLayout.setNoSynViewList();
                }
            }
            if (assistantToolLayout != null) {
                // The tool layout gets the raw isSync value, not the page-adjusted lock.
                assistantToolLayout.setSync(isSync);
            }
            refreshBtn();
            HLog.d(TAG, "isSyncing: isSyncLock = " + isSyncLock + " mSynType： " + mSynType);
        }

        /**
         * 实时批注状态
         */
        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            super.synState(synState);
            // Only the COMMENT state counts as real-time commenting. Every other state turns
            // commenting off in the tool layout.
            boolean isComment = synState == OnSyncStatusHelper.SynState.COMMENT;
            if (assistantToolLayout != null) {
                assistantToolLayout.setComment(isComment);
            }
            refreshBtn();
        }
    };

    /**
     * 联课模式变化
     */
    private BigScreenOnLineStatusHelper.OnLinkClassListener linkClassListener = new BigScreenOnLineStatusHelper.OnLinkClassListener() {
        @Override
        public void onLinkClass(boolean isLinkClass) {
            HLog.d(TAG, "联课模式变化：" + isLinkClass);
            // Only the presenter reacts to link-class changes; other roles keep their layout as it
            // is.
            if (!RoleJudgmentHelper.getInstance().isPresenter()) {
                return;
            }
            if (mBtnLayout != null) {
                mBtnLayout.setLinkClass(isLinkClass);
                // Unlike most listeners here, this one refreshes only when the button layout
                // exists.
                refreshBtn();
            }
        }
    };

    /**
     * 大屏是否在线状态
     */
    private BigScreenOnLineStatusHelper.OnLineChangeListener bigOnLineChangeListener = new BigScreenOnLineStatusHelper.OnLineChangeListener() {
        @Override
        public void onLineChanged(boolean isOnLine) {
            HLog.d(TAG, " 大屏状态 isOnLine: " + isOnLine);
            // Stored first because show reads it to pick the link-class layout.
            isBigOnline = isOnLine;
            // Only in a linked class is show re-run, and it is called directly, bypassing the page
            // helper's isCanShow check.
            if (ClassRoomConfig.getInstance().isLinkClass()) {
                HLog.d(TAG, " 小屏联课退出");
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                show(activity);
            }
            // Runs in every case, linked or not. checkOpenVoice does its own role filtering.
            checkOpenVoice(isOnLine);
        }
    };

    /**
     * 1、助教连接状态、声音切换
     * 2、学生端状态
     */
    private ContextMessage.IMessageListener msgListener = (action, data) -> {
        if (action.equals("action_has_assistant")) {
            // Data must be an Integer for this action, or the cast throws. A style above 1 means
            // an on-duty assistant is present. A style of 1 or below marks the layout as having no
            // linked assistant.
            int style = (int) data;
            //有值班助教
            if (style > 1) {
                if (mBtnLayout != null) {
                    mBtnLayout.setIsNoLinkTea(false);
                    mBtnLayout.refreshLayout();
                }
            } else {
                if (mBtnLayout != null) {
                    mBtnLayout.setIsNoLinkTea(true);
                    mBtnLayout.refreshLayout();
                }
            }
            // Voice starts only when an assistant is present and class is under way. Example:
            // style 2 during class starts it, while style 2 outside class, or style 1 at any time,
            // closes it.
            if (style > 1 && UpClassStateHelper.isUpClass()) { //上课且有值班助教 开启声音
                HLog.d(TAG, "助教进入，开启声音");
                SignTeaVoiceManager.getInstance().startVoice();
            } else { //没有助教 关闭声音
                HLog.d(TAG, "助教均退出，关闭声音");
                SignTeaVoiceManager.getInstance().closeVoice(false);
            }
        } else if (action.equals("action_tea_studying_start")) { //学生自学开始
            // Self-study start sets student status 1 and marks the presenter as studying. Stop
            // sets student status 2 and clears the presenter flag.
            setStuStudyStatus(1);
            setPresenterStudyStatus(1);
        } else if ("action_tea_studying_stop".equals(action)) { //学生自学结束
            setStuStudyStatus(2);
            setPresenterStudyStatus(0);
        } else if ("action_tea_studying_comment_start".equals(action)) {//实时批注开始
            // Commenting moves only the student status, between 0 and 1. The presenter status is
            // left as it was.
            setStuStudyStatus(0);
        } else if ("action_tea_studying_comment_stop".equals(action)) {//实时批注结束
            setStuStudyStatus(1);
        } else if ("action_Can_exit_link".equals(action)) {//大屏可以退出联课
            // Exiting the link is limited to the presenter with a live button layout.
            if (mBtnLayout != null && RoleJudgmentHelper.getInstance().isPresenter()) {
                mBtnLayout.exitLink();
            }
        }
    };

    /**
     * Only an assistant on a full app is affected. A big screen coming online stops the student
     * voice, and going offline starts it.
     */
    private void checkOpenVoice(boolean isBigOnline) {
        if (RoleJudgmentHelper.getInstance().isAssistant() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            if (isBigOnline) {
                SignStuVoiceManager.getInstance().stopVoice(false);
            } else {
                SignStuVoiceManager.getInstance().startVoice();
            }
        }
    }

    /**
     * 老师学生自学状态
     */
    private void setPresenterStudyStatus(int status) {
        if (mBtnLayout != null) {
            // Only status 1 counts as studying; 0 and any other value clear it.
            mBtnLayout.setStuStudying(status == 1);
        }
        refreshBtn();
    }

    /**
     * 学生自学状态
     */
    private void setStuStudyStatus(int stuStudyingStatus) {
        // The same status code goes unchanged to both layouts before the refresh.
        if (assistantToolLayout != null) {
            assistantToolLayout.setStuStudyingStatus(stuStudyingStatus);
        }
        if (mBtnLayout != null) {
            mBtnLayout.setStuStudyingStatus(stuStudyingStatus);
        }
        refreshBtn();
    }

    /**
     * No show or refresh has any effect until this runs, since the layouts and page helper only
     * exist afterwards.
     */
    public void init(BaseActivity activity) {
        Log.d(TAG, "init: ");
        mSynType = 0;
        // The page helper gets its listener before the layouts exist. The callbacks null-check
        // both layouts, and the first showBtn is held until the layouts and listeners are in
        // place.
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), "老师悬浮按钮");
        mPageChangeHelper.setHelperType(20200723);
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        assistantToolLayout = new AssistantToolLayout(activity);
        // The question and record managers are set up for the current classroom and user before
        // the button layout is built.
        ITeaQuestionManager.getInstance().init();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        RecordManager.getInstance().init(activity,
                ClassRoomConfig.getInstance().getUserId(), classRoomId);
        mBtnLayout = new BtnLayout(activity);
        Log.d(TAG, "init: mBtnLayout: " + mBtnLayout);
        // Listeners are registered after both layouts exist, so any status they forward has a
        // layout to land in.
        initListener();
        //初始显示
        mPageChangeHelper.showBtn(activity);
    }

    /**
     * Does nothing before init or after clearAll.
     */
    public void setBtnAllEnable(boolean isEnable) {
        if (mBtnLayout != null) {
            mBtnLayout.setAllEnable(isEnable);
        }
    }

    /**
     * Every listener added here is removed again in clearAll. Add and remove any new one in both
     * places.
     */
    private void initListener() {
        PrepareDeskChangeHelper.getInstance().addDeskChangeHelperListener(mDeskChangeListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        StudentListModuleManager.getInstance().addOnStudentListListener(mIStudentListListener);
        WendaModuleManager.getInstance().addOnWendaListener(mIWendaListener);
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);
        NewDotTeaPlayerModuleManager.getInstance().addNewDotIsEnableListener(newDotIsEnableListener);
        // Seeded before the listener is added, so show has a current value even if no change event
        // ever arrives.
        isBigOnline = BigScreenOnLineStatusHelper.getInstance().isOnLine();
        BigScreenOnLineStatusHelper.getInstance().addOnLineListener(bigOnLineChangeListener);
        BigScreenOnLineStatusHelper.getInstance().addOnLinkClassListener(linkClassListener);
        ContextMessage.addMessageListener(msgListener);
        QuickWriteStatusHelper.getInstance().addQuickWriteStatusListener(onQuickWritePauseStatusListener);
    }

    /**
     * Asks the page helper to re-evaluate the current page. Does nothing before init or after
     * clearAll.
     */
    public void refreshBtn() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    }

    /**
     * Returns null when there is no button layout.
     */
    public BaseBtnView getDoingBtnView() {
        return mBtnLayout != null ? mBtnLayout.getDoingBtnView() : null;
    }

    /**
     * Resets each flag to its field's starting value and releases both layouts and the page
     * helper. It also clears the related managers and unregisters every listener from
     * initListener, so only init brings the controller back.
     */
    public void clearAll() {
        Log.d(TAG, "clearAll: ");
        isBigOnline = false;
        isSyncLock = false;
        isPrepareDeskLock = false;
        isStartPoint = false;
        isStartCommunicate = false;
        isStartWenDa = false;
        isShowAllBtn = true;
        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        // Layouts are nulled after their own clearAll, so later listener calls skip them.
        mBtnLayout = null;
        if (assistantToolLayout != null) {
            assistantToolLayout.clearAll();
        }
        assistantToolLayout = null;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        // Listeners are unregistered only after the layouts and helper are gone. Any event
        // arriving in between finds null layouts and a refreshBtn that does nothing.
        PrepareDeskChangeHelper.getInstance().removeDeskChangeHelperListener(mDeskChangeListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        ExplainManager.getInstance().clearAll();
        QuickWriteTeaManger.getInstance().clearAll();
        LeavingMsgManager.getInstance().clearAll();
        TutorReadingManager.getInstance().removeTeaReadingListener();
        ITeaQuestionManager.getInstance().clearAll();
        RecordManager.getInstance().clearAll();
        StudentListModuleManager.getInstance().removeOnStudentListListener(mIStudentListListener);
        WendaModuleManager.getInstance().removeOnWendaListener(mIWendaListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);
        NewDotTeaPlayerModuleManager.getInstance().removeNewDotIsEnableListener(newDotIsEnableListener);
        BigScreenOnLineStatusHelper.getInstance().removeOnLineListener(bigOnLineChangeListener);
        BigScreenOnLineStatusHelper.getInstance().removeOnLinkClassListener(linkClassListener);
        ContextMessage.removeMessageListener(msgListener);
        QuickWriteStatusHelper.getInstance().removeQuickWriteStatusListener(onQuickWritePauseStatusListener);
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }

    /**
     * Hides both layouts without touching any flag, so the next show or page change can bring them
     * back.
     */
    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
        if (assistantToolLayout != null) {
            assistantToolLayout.hide();
        }
    }

    /**
     * Defaults the flag to false and delegates to RecordManager.
     */
    public void setDeskId(BaseActivity activity, String s, String s1) {
        setDeskId(activity, s, s1, false);
    }

    public void setDeskId(BaseActivity activity, String s, String s1, boolean z) {
        RecordManager.getInstance().setDeskId(activity, s, s1, z);
    }

    /**
     * Passes straight through to RecordManager.
     */
    public void updateName(String s, String s1) {
        RecordManager.getInstance().updateName(s, s1);
    }

    /**
     * Picks one of three outcomes: tools only, nothing, or the normal button layout.
     */
    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity + " mBtnLayout: " + mBtnLayout);
        HLog.d(TAG, "show: isSyncLock: " + isSyncLock);
        HLog.d(TAG, "show: isStartCommunicate: " + isStartCommunicate + " isStartWenDa: " + isStartWenDa);
        boolean isLinkClass = ClassRoomConfig.getInstance().isLinkClass();
        boolean isPresenter = RoleJudgmentHelper.getInstance().isPresenter();
        boolean isSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
        HLog.d(TAG, "联课状态： linkClass: " + isLinkClass + " isPresenter: " + isPresenter
                + " isBigOnline : " + isBigOnline + " simpleApp: " + isSimpleApp);
        // The condition reduces to a linked class, a non-presenter, and no big screen online on a
        // full app. Example: a linked non-presenter with the big screen offline sees only the tool
        // layout, with the buttons hidden.
        if (isLinkClass && !(isLinkClass && isPresenter) && !(isLinkClass && isBigOnline && !isSimpleApp)) {
            //联课非主讲：只显示补充工具
            if (isBigOnline && !isSimpleApp) {
                hideLayout();
            } else {
                if (assistantToolLayout != null) {
                    assistantToolLayout.show(activity);
                }
                if (mBtnLayout != null) {
                    mBtnLayout.hide();
                }
            }
        } else if (isLinkClass && isBigOnline && !isSimpleApp
                && UpClassStateHelper.UpClassState.UP_CLASS != UpClassStateHelper.getUpClassState()) {
            // Reached in a linked class with the big screen online on a full app while class is
            // not under way, for any role. Both layouts are hidden.
            hideLayout();
        } else {
            // Every other case, including any class that is not linked, gets the normal layout.
            showLayout(activity);
        }
    }

    private void hideLayout() {
        if (assistantToolLayout != null) {
            assistantToolLayout.hide();
        }
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }

    /**
     * Keeps the two layouts exclusive: showing the buttons always hides the tools.
     */
    private void showLayout(BaseActivity activity) {
        HLog.d(TAG, " 正常显示备课按钮");
        if (mBtnLayout != null) {
            mBtnLayout.show(activity);
        }
        if (assistantToolLayout != null) {
            assistantToolLayout.hide();
        }
    }

    /**
     * 定义数据源监听
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        // Recomputes cloud-sync mode from the app's current activity rather than the passed one,
        // then applies show to the passed activity.
        @Override
        public void showBtn(BaseActivity activity) {
            super.showBtn(activity);
            HLog.d(TAG, "页面变化: isSyncLock: " + isSyncLock);
            Activity tempActivity = AppManager.getAppManager().currentActivity();
            Class activityClass = tempActivity.getClass();
            if (mBtnLayout != null) {
                // Same page list as in mSyncStatusListener; keep the two matching.
                mBtnLayout.setCloudSyn(activityClass == TeaCloudBeanActivity.class
                        || activityClass == TeaHomeworkDocActivity.class
                        || activityClass == TotalPagerActivity.class
                        || activityClass == SinglePagerActivity.class
                        || activityClass == SynTeaAiQAListActivity.class
                        || activityClass == TeaAiQACollectActivity.class
                        || activityClass == TeaAiQADetailActivity.class);
            }
            show(activity);
        }

        @Override
        public void hideBtn(boolean isTemp) {
            // isTemp is only logged, so temporary and permanent hides behave the same here.
            super.hideBtn(isTemp);
            Log.d(TAG, "hideBtn: isTemp: " + isTemp);
            hide();
        }

        // Also refreshes the button layout's top area as a side effect, so evaluating it changes
        // the view.
        @Override
        public boolean isCanShow(Activity activity) {
            Class activityClass = activity.getClass();
            boolean isActivityUseful = true;
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                // In the isCourseMakerCenter branch, only TeaPreviewRecordActivity passes, and
                // only while isShowAllBtn is true. hideClass is not consulted.
                boolean isInPageMode = (activityClass == TeaPreviewRecordActivity.class) && isShowAllBtn;
                if (isInPageMode) {
                    HLog.d(TAG, "当前页面为TeaPreviewRecordActivity  ");
                }
                return isInPageMode;
            } else if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                // The match is by exact class, so a subclass of a listed page is not hidden.
                for (Class hideClassActivity : hideClass) {
                    if (hideClassActivity == activityClass) {
                        isActivityUseful = false;
                        break;
                    }
                }
                Log.d(TAG, "isCanShow: isPrepareDeskLock: " + isPrepareDeskLock + " isStartPoint: "
                        + isStartPoint + " isActivityUseful: " + isActivityUseful + " nowClass: " + activityClass
                        + " isClassDoing：" + SignTipTeaManager.getInstance().isClassDoing());
                boolean isShowTime = SignTipTeaManager.getInstance().isShowEndClassTime();
                boolean isShowBody = false;
                if (mBtnLayout != null) {
                    isShowBody = mBtnLayout.isShowBody();
                    //刷新按钮区域和顶部区域显隐
                    mBtnLayout.refreshTopVisibility(isShowTime, isShowBody);
                }
                boolean isFormalToClass = ClassRoomConfig.getInstance().isOutLineClass();
                // The isBaiFenYunApp branch needs all of these: not an outline class, no open
                // floating window, a page outside hideClass, a class in progress, and either the
                // end-time area or the body showing. Example: with class in progress and the body
                // hidden by the desk lock, a shown end time still returns true.
                boolean isCanShow = !isFormalToClass && !isStartPoint
                        && isActivityUseful && SignTipTeaManager.getInstance().isClassDoing()
                        && (isShowTime || isShowBody);
                Log.d(TAG, "isCanShow: isFormalToClass: " + isFormalToClass + " isShowTime: " + isShowTime + " isShowBody: " + isShowBody + " isCanShow: " + isCanShow);
                return isCanShow;
            } else {
                for (Class hideClassActivity : hideClass) {
                    if (hideClassActivity == activityClass) {
                        isActivityUseful = false;
                        break;
                    }
                }
                Log.d(TAG, "isCanShow: isPrepareDeskLock: " + isPrepareDeskLock + " isStartPoint: "
                        + isStartPoint + " isActivityUseful: " + isActivityUseful + " nowClass: " + activityClass);
                //刷新顶部区域显隐
                boolean isShowTime = SignTipTeaManager.getInstance().isShowEndClassTime();
                Log.d(TAG, "isCanShow: isStartCommunicate: " + isStartCommunicate
                        + " isStartWenDa: " + isStartWenDa);
                boolean isShowBody = false;
                if (mBtnLayout != null) {
                    isShowBody = mBtnLayout.isShowBody();
                    mBtnLayout.refreshTopVisibility(isShowTime, isShowBody);
                }
                // isPrepareDeskLock acts here only through isShowBody, since the desk listener
                // feeds it into setShowBody.
                boolean isCanShow = !isStartPoint && isActivityUseful && (isShowTime || isShowBody);
                Log.d(TAG, "isCanShow: isShowTime: " + isShowTime + " isShowBody: " + isShowBody + " isCanShow: " + isCanShow);

                boolean isPresenter = RoleJudgmentHelper.getInstance().isPresenter();
                // Linked-class non-presenters skip the time, body and answer-view checks, so only
                // the floating window and hideClass can hide their tools. Example: a non-presenter
                // on a listed page gets false; on any other page, true.
                if (ClassRoomConfig.getInstance().isLinkClass() && !isPresenter) {
                    Log.d(TAG, " 老师联课 显示补充工具 ");
                    return !isStartPoint && isActivityUseful;
                }
                // Everyone else is also hidden while paper answer view mode is on.
                return isCanShow && !ClassRoomConfig.getInstance().isPaperAnswerViewMode();
            }
        }
    };

    /**
     * 学生列表交流状态变化 备课按钮隐藏
     */
    private IStudentListListener mIStudentListListener = new IStudentListListener() {

        @Override
        public void onCommunicateStatusChange(boolean isStartCommunicate) {
            // Qualified with BtnPopupManager.this because the parameter shadows the field.
            BtnPopupManager.this.isStartCommunicate = isStartCommunicate;
            HLog.d(TAG, "onCommunicateStatusChange: isStartCommunicate: " + isStartCommunicate);
            if (mBtnLayout != null) {
                // Uses the parameter, which now equals the field, in the shared three-lock rule.
                mBtnLayout.setShowBody(!isPrepareDeskLock
                        && !isStartCommunicate && !isStartWenDa);
            }
            refreshBtn();
        }

        @Override
        public void onOpenOrCloseStatusChange(boolean isOpen) {

        }
    };

    /**
     * 问答变化 备课按钮隐藏
     */
    private IWendaListener mIWendaListener = isStartWenda -> {
        // Stored before the body is computed, so the shared rule sees the new value.
        BtnPopupManager.this.isStartWenDa = isStartWenda;
        HLog.d(TAG, "mIWendaListener: isStartWenDa: " + BtnPopupManager.this.isStartWenDa);
        if (mBtnLayout != null) {
            mBtnLayout.setShowBody(!isPrepareDeskLock
                    && !isStartCommunicate && !BtnPopupManager.this.isStartWenDa);
        }
        refreshBtn();
    };

    /**
     * 快捷书写暂停/继续状态
     */
    private QuickWriteStatusHelper.OnQuickWritePauseStatusListener onQuickWritePauseStatusListener = status -> {
        // The pause or resume status reaches only the tool layout before the refresh.
        if (assistantToolLayout != null) {
            assistantToolLayout.setQuickWriteStatus(status);
        }
        refreshBtn();
    };

    /**
     * 权限获取，刷新状态
     */
    private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (requestCode, isGetSuccess) -> {
        // Only this request code is handled. It calls setPermissionEnable on the button layout
        // and, unlike the other listeners, does not call refreshBtn.
        if (requestCode == 112) {
            mBtnLayout.setPermissionEnable();
        }
    };


}

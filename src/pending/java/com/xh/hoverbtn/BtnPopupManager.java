/*
 * Keeps one floating-button controller that decides when the hover button may appear and passes
 * classroom state on to its BtnLayout. init builds a PageChangeHelper whose listener asks
 * isCanShow on each page change and then calls show or hide. It then registers one listener per
 * classroom feature: some set a lock flag and ask the helper to refresh the show status, others
 * push a state straight into the layout. clearAll undoes init by removing every listener and
 * clearing and nulling the layout and helper, so init must run again before the button returns.
 */
package com.xh.hoverbtn;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.PptBtnHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.log.HLog;
import com.xh.business_module.yinda.YinDaManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.microclass.RecordManager;
import com.xh.question.TeaQuestionManager;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.smartclasstch.homepage.ui.impl.TeacherHomePageActivity;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;
import com.xh.survey.SurveyManager;

import frame.activity.PageChangeHelper;

/**
 * @Description: 悬浮按钮显示的控制类
 */
public class BtnPopupManager {
    private static final String TAG = "BtnPopupManager";

    private boolean isSyncLock;
    private boolean isPrepareDeskLock;
    private boolean isStartPoint; //点名动画开始
    /**
     * Activities on which the button is never shown. isCanShow compares with ==, so only the exact
     * class matches and a subclass of a listed activity still shows the button.
     */
    private Class[] hideClass = new Class[]{TeacherHomePageActivity.class, SearchClassRoomActivity.class, TakeCameraActivity.class, CropImageActivity.class};
    private PageChangeHelper mPageChangeHelper;
    private BtnLayout mBtnLayout;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly built instance.
     */
    private volatile static BtnPopupManager instance;

    public static BtnPopupManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both passed the outer check from each creating a manager.
        if (instance == null) {
            synchronized (BtnPopupManager.class) {
                if (instance == null) {
                    instance = new BtnPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only builds the listener objects; none of them is registered until init, so their callbacks
     * cannot arrive before then.
     */
    private BtnPopupManager() {
        // The flag update and refresh are posted to Utils.sHandler rather than run on the caller's
        // thread, so isCanShow reads isStartPoint on that handler's thread.
        mFloatingWindowListener = isStart -> Utils.sHandler.post(() -> {
            isStartPoint = isStart;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        });
        // Pager position 0 means the prepare desk. While isPrepareDeskLock is true, isCanShow
        // returns false, so the refresh hides the button.
        mDeskChangeListener = () -> {
            //课堂里ViewPager第一页为备课桌，第二页即为教学。在这里是有tab的展示
            boolean isPrepareDesk = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
            HLog.d(TAG, "mDeskChangeListener : isPrepareDesk = " + isPrepareDesk);
            isPrepareDeskLock = isPrepareDesk;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        };
        // These listeners only pass state on to the layout. The null check covers callbacks that
        // arrive after clearAll has nulled mBtnLayout.
        mPptBtnListener = isShow -> {
            HLog.d(TAG, "mPptBtnListener : isShow = " + isShow);
            if (mBtnLayout != null) {
                mBtnLayout.setShowPpt(isShow);
            }
        };
        mSurveyListener = isHide -> {
            HLog.d(TAG, "mSurveyListener : isHide = " + isHide);
            if (mBtnLayout != null) {
                mBtnLayout.setSurveyIsDoing(isHide);
            }
        };
        mQuickAnswerListener = quickStatus -> {
            HLog.d(TAG, "mQuickAnswerListener : quickStatus = " + quickStatus);
            if (mBtnLayout != null) {
                mBtnLayout.setQuickStatus(quickStatus);
            }
        };
        mYinDaListener = isShow -> {
            if (mBtnLayout != null) {
                mBtnLayout.setYinDaShow(isShow);
            }
        };

        // The helper drives showBtn and hideBtn; each runs the base behaviour first and then
        // routes to this manager's show or hide.
        mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
            @Override
            public void showBtn(BaseActivity activity) {
                super.showBtn(activity);
                show(activity);
            }

            @Override
            public void hideBtn(boolean isByCover) {
                super.hideBtn(isByCover);
                hide();
            }

            @Override
            public boolean isCanShow(Class curClass) {
                boolean isCanHide = true;
                for (Class hideClas : hideClass) {
                    if (hideClas == curClass) {
                        isCanHide = false;
                    }
                }
                return !isPrepareDeskLock && !isStartPoint && isCanHide;
            }
        };

    }

    private PageChangeHelper.BasePageChangeListener mPageChangeListener;

    /**
     * mBtnLayout is created before the listeners are registered and before showBtn, so the first
     * show and any early callback have a layout to act on.
     */
    public void init(BaseActivity baseActivity) {
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), "悬浮按钮");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);

        TeaQuestionManager.getInstance().init();
        // The classroom id is read once here, so RecordManager is bound to the class that is
        // current when the button is set up.
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        RecordManager.getInstance().init(baseActivity, classId);

        mBtnLayout = new BtnLayout();
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mISyncStatusListener);

        initListener();
        mPageChangeHelper.showBtn(baseActivity);
    }

    /**
     * 状态监听
     */
    private void initListener() {
        //监听备课、教学状态
        PrepareDeskChangeHelper.getInstance().addDeskChangeHelperListener(mDeskChangeListener);

        //监听课件离开或进入
        PptBtnHelper.getInstance().addPptBtnListener(mPptBtnListener);

        //监听淘题线上练习的进行和结束
        SurveyManager.getInstance().setOnSurveyListener(mSurveyListener);

        //监听抢答，投票是否在进行中
        QuickAnswerManager.getInstance().setOnQuickAnswerListener(mQuickAnswerListener);

        //监听课堂将黑板和课件进行切换
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);

        //监听点阅是否锁定
        YinDaManager.getInstance().setOnYinDaListener(mYinDaListener);
    }

    /**
     * The lock flags are reset so that the next init starts without a stale sync or prepare-desk
     * lock.
     */
    public void clearAll() {
        isSyncLock = false;
        isPrepareDeskLock = false;

        PrepareDeskChangeHelper.getInstance().removeDeskChangeHelperListener(mDeskChangeListener);
        PptBtnHelper.getInstance().removePptBtnListener(mPptBtnListener);
        SurveyManager.getInstance().clearOnSurveyListener();
        QuickAnswerManager.getInstance().clearOnQuickAnswerListener();
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        YinDaManager.getInstance().clearOnYinDaListener();

        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        // Nulling the layout turns any late listener callback into a no-op, because each one
        // checks mBtnLayout first.
        mBtnLayout = null;

        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }

        TeaQuestionManager.getInstance().clearAll();
        RecordManager.getInstance().clearAll();

        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mISyncStatusListener);
    }

    // region 外部调用的显示怎么整
    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        if (mBtnLayout != null) {
            mBtnLayout.show(activity);
        }
    }

    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }
    // endregion

    // region responseListener

    /**
     * 备课桌和教学状态
     */
    private PrepareDeskChangeHelper.IDeskChangeListener mDeskChangeListener;

    /**
     * 课件状态
     */
    private PptBtnHelper.IPptBtnListener mPptBtnListener;

    /**
     * 淘题是否线上进行
     */
    private SurveyManager.OnSurveyListener mSurveyListener;

    /**
     * 投票，抢答是否进行
     */
    private QuickAnswerManager.OnQuickAnswerListener mQuickAnswerListener;

    /**
     * 黑板状态监听
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener;

    /**
     * 点阅状态监听
     */
    private YinDaManager.OnYinDaListener mYinDaListener;

    /**
     * Stores the sync state in isSyncLock and hands it to the layout. Unlike the desk and
     * floating-window listeners, it does not ask the helper to refresh the show status.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mISyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            isSyncLock = isSync;
            HLog.d(TAG, "isSyncing: isSyncLock = " + isSyncLock);
            if (mBtnLayout != null) {
                mBtnLayout.setSync(isSync);
            }
        }
    };
    // endregion
}

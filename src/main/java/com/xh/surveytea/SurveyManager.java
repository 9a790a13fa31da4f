/*
 * Coordinates the survey screen as a single shared instance: `init` hooks page-change handling,
 * view-model create and complete events, sync messages and class-state changes, and `clearAll`
 * removes those hooks again. `show` lazily builds a `SurveyLayout` on the current activity and
 * opens it through `PageChangeHelper`, whose `showPage`/`hidePage` callbacks are routed to
 * `realToShow` and `realToHide`. Hiding while the view model is in status 2 leaves a floating
 * button that reopens the layout. The `isDoing` flag is shared by the layout callbacks, the
 * force-close paths and `clearAll`, and `init` should run before `show` so the page helper exists.
 */
package com.xh.surveytea;

import android.app.Application;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.ui.button.SurveyFloatHelper;
import com.xh.surveytea.ui.layout.SurveyLayout;
import com.xh.surveytea.viewmodel.SurveyIMViewModel;
import com.xh.surveytea.viewmodel.SurveyViewModel;
import com.xh.surveytea.viewmodel.listener.OnCompleteSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnCreateSurveyHelper;

import frame.activity.PageChangeHelper;
import frame.utils.KeyBoardUtils;
import frame.utils.MLog;

/**
 * 展示管理类
 */
public class SurveyManager {

    public static final String PARENT_TAG = "SurveyTea";
    private static final String TAG = "SurveyManager";
    private Application mApplication;
    private PageChangeHelper mPageChangeHelper;
    private boolean isDoing;//是否正在进行一次完整的答题。
    private SurveyLayout mSurveyLayout;
    private BaseActivity mBaseActivity;
    private SurveyFloatHelper surveyFloatHelper;
    private int contentWidth;
    private OnSurveyListener onSurveyListener;

    /**
     * Successful creation and completion events from the view model are forwarded to
     * `OnSurveyHelper` listeners as `doSurvey(true)` and `doSurvey(false)` respectively; failures
     * are ignored.
     */
    private final OnCreateSurveyHelper.OnCreateSurveyListener mOnCreateSurveyListener = (isSuccess, message, bean) -> {
        if (isSuccess) {
            doSurvey(true);
        }
    };
    private final OnCompleteSurveyHelper.OnCompleteSurveyListener onCompleteSurveyListener = (isSuccess, message, bean) -> {
        if (isSuccess) {
            doSurvey(false);
        }
    };
    private final ContextMessage.IMessageListener msgListener = (key, data) -> {
        // The data for this key is cast to `PrePareToolTaskModule`, so any other payload type
        // under this key would throw.
        if (key.equals("prepare_tool_class_syn")) {
            PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) data;
            final boolean isSyn = module.isSyn();
            MLog.d(PARENT_TAG, TAG, "msgListener: 同步状态： " + isSyn);
            // Leaving sync closes the survey whether or not `isDoing` is set, unlike the class-end
            // listener below.
            if (!isSyn) {
                MLog.d(PARENT_TAG, TAG, "msgListener: 当前退出了同步，强制关闭小调查");
                forceRequestToClose();
            }
        }
    };
    private final UpClassStateHelper.OnUpClassStateListener mClassStatusListener = status -> {
        // On class end the survey is only force-closed while a run is marked as in progress.
        if (UpClassStateHelper.isEndUpClass()) {//下课
            if (isDoing) {
                forceRequestToClose();
            }
        }
    };

    //页面切换监听
    private PageChangeHelper.BasePageChangeListener mChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity baseActivity) {
            // The page helper's show and hide events are what actually display or hide the layout,
            // so calling `mPageChangeHelper.showPage` in `show()` ends up in `realToShow`.
            super.showPage(baseActivity);
            realToShow(baseActivity);
        }

        @Override
        public void hidePage() {
            super.hidePage();
            realToHide();
        }
    };

    private View.OnClickListener mOpenClickListener = view -> {
        // Reopens the layout on whichever activity is current at click time; `realToShow` also
        // dismisses the floating button that owns this listener.
        realToShow(AppManager.getAppManager().currentActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    private OnSurveyHelper mSurveyHelper;

    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully constructed
     * instance to other threads.
     */
    private volatile static SurveyManager instance;

    public static SurveyManager getInstance() {
        if (instance == null) {
            synchronized (SurveyManager.class) {
                if (instance == null) {
                    instance = new SurveyManager();
                }
            }
        }
        return instance;
    }

    private SurveyManager() {
        mSurveyHelper = new OnSurveyHelper();
    }

    /**
     * 初始化
     */
    public void init(final BaseActivity baseActivity) {
        //初始化页面切换管理类
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), "小调查New");
        // Must be set before any `showPage` call; otherwise page events never reach
        // `realToShow`/`realToHide`.
        mPageChangeHelper.setPageChangeListener(mChangeListener);

        SurveyViewModel.getInstance().init(baseActivity);
        mApplication = baseActivity.getApplication();
        // Each listener added here is removed again in `clearAll`, so `init` has to be called
        // again after `clearAll` to restore event handling.
        SurveyViewModel.getInstance().addCreateSurveyListener(mOnCreateSurveyListener);//监听发起小调查
        SurveyViewModel.getInstance().addCompleteSurveyListener(onCompleteSurveyListener);
        ContextMessage.addMessageListener(msgListener);//监听同步动作
        //监听课堂状态
        UpClassStateHelper.getInstance();
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
    }

    /**
     * 进入小调查
     */
    public void start() {
        MLog.d(PARENT_TAG, TAG, "start: ");
        show();//开始小调查流程
        // Safe to dereference here because `show()` always creates `mSurveyLayout` when it is
        // null.
        mSurveyLayout.resetTemplate();
    }

    public void startAss(SurveyBean surveyBean) {
        HLog.d("xhhyj", "助教端开启小调查：" + surveyBean.toString());
        show();
        //切换小调查状态
        if (mSurveyLayout != null) {
            // The layout and the view model are both put into status 2, so a later `onHide` takes
            // the branch that shows the floating reopen button.
            mSurveyLayout.switchSurveyType(AppManager.getAppManager().currentActivity(), 2);
            mSurveyLayout.setResult(surveyBean);
            SurveyViewModel.getInstance().setSurveyStatus(2);
        }
    }

    public void completeSurveyAss() {
        if (mSurveyLayout != null) {
            mSurveyLayout.completeSurveyAss();
        }
    }


    /**
     * 显示调查流程
     */
    public void show() {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        MLog.d(PARENT_TAG, TAG, "show: mBaseActivity = " + baseActivity);
        // The layout is built only once, on the activity current at that moment, and is reused
        // until `clearAll` nulls it.
        if (mSurveyLayout == null) {
            mSurveyLayout = new SurveyLayout(baseActivity);
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.showPage(baseActivity);
        }
        // A new listener replaces the previous one on every `show()` call.
        mSurveyLayout.setSurveyListener(new SurveyLayout.ISurveyListener() {
            @Override
            public void onHide() {
                MLog.d(PARENT_TAG, TAG, "onHide: ");
                // Only in status 2 does hiding leave a floating button, placed at the layout's
                // hide position, whose click runs `mOpenClickListener`.
                if (SurveyViewModel.getInstance().getSurveyStatus() == 2) {
                    if (surveyFloatHelper == null) {
                        surveyFloatHelper = new SurveyFloatHelper();
                    }
                    if (mSurveyLayout != null) {
                        surveyFloatHelper.show(AppManager.getAppManager().currentActivity(), mSurveyLayout.getHidePosition());
                        surveyFloatHelper.setOnClickListener(mOpenClickListener);
                    }
                }
                if (mPageChangeHelper != null) {
                    mPageChangeHelper.hidePage();
                }
                // Hiding from the layout still counts as an ongoing run, so a class end will
                // force-close it.
                isDoing = true;
            }

            @Override
            public void onStart() {
                isDoing = true;
            }
        });
    }

    /**
     * 关闭当前组件
     */
    public void close() {
        if (mSurveyLayout != null) {
            mSurveyLayout.close();
        }
        // Only the assistant role tears down the floating button here; other roles keep it.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            if (surveyFloatHelper != null) {
                surveyFloatHelper.dismiss(true);
                surveyFloatHelper.close();
                surveyFloatHelper.clearAll();
            }
        }
    }

    /**
     * 清空所有数据。退出整个组件
     */
    public void clearAll() {
        //清空标识
        isDoing = false;

        //移除监听
        SurveyViewModel.getInstance().removeCreateSurveyListener(mOnCreateSurveyListener);//移除监听发起小调查
        SurveyViewModel.getInstance().removeCompleteSurveyListener(onCompleteSurveyListener);
        ContextMessage.removeMessageListener(msgListener);//移除监听同步动作
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);


        //清空application
        mApplication = null;

        //清空各种管理类
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.hidePage();
            mPageChangeHelper.clearAll();
        }
        SurveyViewModel.getInstance().clearAll();
        mSurveyHelper.clearListenerList();
        //清空整个调查界面
        if (mSurveyLayout != null) {
            mSurveyLayout.clearAll();
        }
        mSurveyLayout = null;
        mBaseActivity = null;
    }

    public void refreshSurvey() {
        if (mSurveyLayout != null) {
            mSurveyLayout.refreshSurvey();
        }
    }

    /**
     * 中断一次调查
     */
    private void forceRequestToClose() {
        if (mSurveyLayout != null) {
            // Unlike `close()`, this also hides the page through the helper and clears `isDoing`.
            mSurveyLayout.forceRequestToClose();
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
        }
        isDoing = false;
    }

    /**
     * 恢复调查界面
     */
    private void realToShow(BaseActivity baseActivity) {
        if (mSurveyLayout != null) {
            mSurveyLayout.show(baseActivity);
        }
        if (onSurveyListener != null) {
            onSurveyListener.onShow();
        }
        // Once the layout is visible again, the floating reopen button is not needed and is
        // dismissed.
        if (surveyFloatHelper != null) {
            surveyFloatHelper.dismiss(true);
        }
    }

    /**
     * 临时退出调查界面
     */
    private void realToHide() {
        if (mSurveyLayout != null) {
            mSurveyLayout.hide();
        }
        // Closing the keyboard is posted to the handler so it runs after the current hide handling
        // has finished.
        Utils.sHandler.post(() -> KeyBoardUtils.closeKeyboard(AppManager.getAppManager().currentActivity()));
        // Status 1 treats hiding as ending the survey: a close message is sent and listeners get
        // `onClose`. Any other status keeps the run alive and reports `onHide`.
        if (SurveyViewModel.getInstance().getSurveyStatus() == 1) {
            SurveyIMViewModel.getInstance().sendCloseSurvey();
            isDoing = false;
            if (onSurveyListener != null) {
                onSurveyListener.onClose();
            }
        } else {
            isDoing = true;
            if (onSurveyListener != null) {
                onSurveyListener.onHide();
            }
        }

    }

    public void setOnSurveyListener(OnSurveyListener onSurveyListener) {
        this.onSurveyListener = onSurveyListener;
    }

    public void clearOnSurveyListener() {
        this.onSurveyListener = null;
    }

    public void doSurvey(boolean isStart) {
        mSurveyHelper.doSurvey(isStart);
    }

    public void addSurveyListener(OnSurveyHelper.OnSurveyListener listener) {
        mSurveyHelper.addSurveyListener(listener);
    }

    public void removeSurveyListener(OnSurveyHelper.OnSurveyListener listener) {
        mSurveyHelper.removeSurveyListener(listener);
    }
}

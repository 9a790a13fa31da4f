/*
 * Hosts the teacher survey overlay, holding either the template panel or the result panel in one
 * frame and switching between them. show attaches the overlay to the activity's root and picks the
 * result panel unless SurveyViewModel reports status 1. The result panel's continue button leads
 * to createSurvey, and mCreateSurveyListener then stores the new bean, switches to results, resets
 * the panel and reports onStart. Closing from the result panel returns through
 * mResultListener.onClose, which sets status 1 and reports onHide to the owner.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.SurveyViewModel;
import com.xh.surveytea.viewmodel.listener.OnCreateSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnSelectSurveyHelper;

import frame.toast.UnifiedToast;
import frame.utils.MLog;
import frame.utils.ViewUtil;

public class SurveyLayout {
    public static final int SURVEY_TYPE_TEMPLATE = 1;
    public static final int SURVEY_TYPE_RESULT = 2;
    private static String PARENT_TAG = "SurveyTea";
    private static final String TAG = "SurveyLayout";
    private View contentView;
    private FrameLayout rlMain;

    // 模板页面和结果页面
    private TemplateLayout mTemplateLayout;
    private ResultLayout mResultLayout;

    private ISurveyListener surveyListener;

    // 当前展示的问卷类型
    private int curSurveyType;

    /**
     * Latest created survey, kept so switchToResult can hand it to a new or reused result panel.
     */
    private SurveyBean mSurveyBean;

    /**
     * The select and create listeners are registered on the shared SurveyViewModel here and
     * removed in clearAll.
     */
    public SurveyLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_layout, null);
        rlMain = contentView.findViewById(R.id.fl_main);
        SurveyViewModel.getInstance().addSelectSurveyListener(mSelectSurveyListener);
        SurveyViewModel.getInstance().addCreateSurveyListener(mCreateSurveyListener);
    }

    public void show(BaseActivity activity) {
        MLog.d(PARENT_TAG, TAG, "show: ");
        ViewGroup root = (ViewGroup) activity.getContentView();
        // Detaching first means a repeated show does not add the same view twice.
        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(root, this.contentView, ViewUtil.ViewLevel.MEDIUM);
        // Any status other than 1 opens the result panel.
        if (SurveyViewModel.getInstance().getSurveyStatus() != 1) {
            switchSurveyType(activity, SURVEY_TYPE_RESULT);
        } else {
            switchSurveyType(activity, SURVEY_TYPE_TEMPLATE);
        }
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * From the result panel, a forced close request is sent, and the owner hears onHide only after
     * completion through mResultListener.onClose. From the template panel the owner is told to
     * hide at once.
     */
    public void close() {
        if (curSurveyType != SURVEY_TYPE_TEMPLATE) {
            if (mResultLayout != null) {
                mResultLayout.requestToClose(true);
            }
        } else {
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }
    }

    /**
     * Only acts while the result panel is current, and then only resets the shared status to 1.
     */
    public void forceRequestToClose() {
        if (curSurveyType != SURVEY_TYPE_TEMPLATE) {
            if (mResultLayout != null) {
                mResultLayout.forceRequestToClose();
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Records the type before switching so that close and forceRequestToClose act on it; unknown
     * values are stored but change no view.
     */
    public void switchSurveyType(BaseActivity activity, int surveyType) {
        HLog.d(TAG, "switchSurveyType: curSurveyType = " + curSurveyType + " surveyType = " + surveyType);
        curSurveyType = surveyType;
        switch (surveyType) {
            case SURVEY_TYPE_TEMPLATE:
                switchToTemplate(activity);
                break;
            case SURVEY_TYPE_RESULT:
                switchToResult(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Ignored until the result panel exists; it also labels the panel as in progress.
     */
    public void setResult(SurveyBean surveyBean) {
        if (mResultLayout != null) {
            mSurveyBean = surveyBean;
            mResultLayout.setSurveyBean(surveyBean);
            mResultLayout.setStatusText("调查中...");
        }
    }

    public void completeSurveyAss() {
        if (mResultLayout != null) {
            mResultLayout.setStatusText("调查结束");
        }
    }

    /**
     * The answer comes back in mSelectSurveyListener.
     */
    public void refreshSurvey() {
        SurveyViewModel.getInstance().selectSurvey();
    }

    public void resetTemplate() {
        if (mTemplateLayout != null) {
            mTemplateLayout.resetInfo();
        }
    }

    public void resetResult() {
        if (mResultLayout != null) {
            mResultLayout.resetInfo();
        }
    }

    /**
     * Unregisters this layout's listeners, drops the owner, and lets each child unregister its
     * own.
     */
    public void clearAll() {
        SurveyViewModel.getInstance().removeSelectSurveyListener(mSelectSurveyListener);
        SurveyViewModel.getInstance().removeCreateSurveyListener(mCreateSurveyListener);
        clearSurveyListener();
        if (mTemplateLayout != null) {
            mTemplateLayout.clearAll();
        }
        if (mResultLayout != null) {
            mResultLayout.clearAll();
        }
    }

    /**
     * Returns null until the result panel has been created.
     */
    public int[] getHidePosition() {
        if (mResultLayout != null) {
            return mResultLayout.getHidePosition();
        }
        return null;
    }

    private void switchToTemplate(BaseActivity activity) {
        if (mTemplateLayout == null) {
            // Created once and reused; ScreenConfig chooses the big-screen variant at first
            // creation only.
            mTemplateLayout = ScreenConfig.isShowWxQrCode() ? new TemplateBigScreenLayout(activity) : new TemplateLayout(activity);
        }
        switchMainView(mTemplateLayout.getContentView(), false);
    }

    private void switchToResult(BaseActivity activity) {
        if (mResultLayout == null) {
            mResultLayout = ScreenConfig.isShowWxQrCode() ? new ResultBigScreenLayout(activity) : new ResultLayout(activity);
        }
        // Listener and bean are set on every switch, since mSurveyBean may have been replaced by a
        // newly created survey.
        mResultLayout.setResultListener(mResultListener);
        mResultLayout.setSurveyBean(mSurveyBean);
        switchMainView(mResultLayout.getContentView(), true);
    }

    private void switchMainView(View childView, boolean isVerticalView) {
        // Clears the frame so only one child is shown at a time.
        rlMain.removeAllViews();
        if (isVerticalView) {
            rlMain.addView(childView);
        } else {
            rlMain.addView(childView);
        }
    }

    public void setSurveyListener(ISurveyListener listener) {
        surveyListener = listener;
    }

    public void clearSurveyListener() {
        surveyListener = null;
    }

    public interface ISurveyListener {
        // 开始调查
        void onStart();

        // 隐藏
        void onHide();
    }

    /**
     * Failures are only logged. A successful result refreshes the result panel, if one exists,
     * without changing mSurveyBean.
     */
    private final OnSelectSurveyHelper.OnSelectSurveyListener mSelectSurveyListener = (isSuccess, msg, surveyBean) -> {
        HLog.d(TAG, "OnSelectSurveyListener : surveyBean = " + surveyBean);
        if (isSuccess) {
            Utils.sHandler.post(() -> {
                if (mResultLayout != null && surveyBean != null) {
                    mResultLayout.setSurveyBean(surveyBean);
                }
            });
        }
    };

    /**
     * Progress is hidden in both cases. On success the bean is stored before switching, because
     * switchToResult passes mSurveyBean to the panel; resetResult then sets the panel's button
     * state for the new survey.
     */
    private final OnCreateSurveyHelper.OnCreateSurveyListener mCreateSurveyListener = (isSuccess, msg, surveyBean) -> Utils.sHandler.post(
            () -> {
                CommonDialogHelper.getInstance().hideProgress();
                if (!isSuccess) {
                    UnifiedToast.showError(msg);
                }
                if (isSuccess) {
                    mSurveyBean = surveyBean;
                    // Uses the current activity from AppManager, since the callback carries no
                    // activity of its own.
                    switchSurveyType(AppManager.getAppManager().currentActivity(), SURVEY_TYPE_RESULT);
                    resetResult();
                    if (surveyListener != null) {
                        surveyListener.onStart();
                    }
                }
            });

    private final ResultLayout.IResultListener mResultListener = new ResultLayout.IResultListener() {
        @Override
        public void onHide() {
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }

        @Override
        public void onClose() {
            // Status 1 makes the next show open the template panel.
            SurveyViewModel.getInstance().setSurveyStatus(1);
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }

        @Override
        public void onContinue(String tempId) {
            CommonDialogHelper.getInstance().showProgress();
            // The new survey arrives in mCreateSurveyListener, which hides this progress dialog.
            SurveyViewModel.getInstance().createSurvey(tempId, null);
        }
    };
}

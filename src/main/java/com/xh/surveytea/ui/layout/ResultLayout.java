/*
 * Builds and drives the result panel of a running survey: it inflates a view, wires its buttons
 * and keeps an in-memory SurveyBean in step with live answers. Answer messages from
 * SurveyIMViewModel are applied to the bean by addOrUpdateOption and then pushed to
 * ResultItemAssist, which fills llContent and the percent circle. Closing goes through
 * requestToClose, which asks SurveyViewModel to complete the survey. The completion callback then
 * either closes through IResultListener or switches the buttons to the continue state. The
 * constructor registers three listeners with shared view-model singletons, and clearAll must
 * remove them when the panel is discarded.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.ui.assist.ResultItemAssist;
import com.xh.surveytea.ui.view.HorseRaceView;
import com.xh.surveytea.viewmodel.SurveyIMViewModel;
import com.xh.surveytea.viewmodel.SurveyViewModel;
import com.xh.surveytea.viewmodel.listener.OnCompleteSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnNoParticipateHelper;

import frame.toast.UnifiedToast;
import frame.utils.ListUtil;
import frame.view.PercentCircleView;

import java.util.ArrayList;
import java.util.List;

public class ResultLayout {
    private static final String TAG = "ResultLayout";
    private View contentView;
    private Context mContext;

    /**
     * Protected so subclasses can restyle it in initView; findView takes it from the inflated
     * layout.
     */
    protected PercentCircleView percentCircleView;
    private ImageView ivHide;
    private LinearLayout llContent;
    private HorseRaceView horseRaceView;
    private FrameLayout flCloseSurvey;
    private ImageView ivCloseSurvey;
    private ImageView ivContinueSurvey;
    private TextView tvStatus;

    private ResultItemAssist mResultItemAssist;
    private SurveyBean mSurveyBean;

    /**
     * Owner callbacks for hide, close and continue; it can be null, so every use is null-checked.
     */
    private IResultListener mResultListener;

    /**
     * Cached screen centre of ivHide, filled lazily by getHidePosition or explicitly by
     * initHidePosition.
     */
    private int[] localPosition;

    /**
     * Handles the outcome of the completeSurvey call made by requestToClose; the work is posted
     * through Utils.sHandler before touching views. The progress dialog shown by requestToClose is
     * hidden on success and failure alike.
     */
    private final OnCompleteSurveyHelper.OnCompleteSurveyListener mCompleteSurveyListener = (isSuccess, msg, surveyBean) -> Utils.sHandler.post(
            () -> {
                if (!isSuccess) {
                    UnifiedToast.showError(msg);
                }
                CommonDialogHelper.getInstance().hideProgress();
                if (isSuccess) {
                    if (flCloseSurvey != null) {
                        // This flag was stored by requestToClose. True (the forced close from
                        // SurveyLayout) closes the panel. False (the close button) keeps it open,
                        // hiding the close frame and hide button and showing continue.
                        if (surveyBean.isRequestToClose()) {
                            if (mResultListener != null) {
                                mResultListener.onClose();
                            }
                        } else {
                            setCloseChecked(false);
                        }
                    }
                }
            });

    /**
     * Live answer from one student. The change is applied to mSurveyBean, then the same bean is
     * passed to setSurveyBean again so ResultItemAssist redraws. Last, the current getSuperStuList
     * result is sent on.
     */
    private final SurveyIMViewModel.OnSurveyMessageListener mMessageListener = new SurveyIMViewModel.OnSurveyMessageListener() {
        @Override
        protected void onSurveyUpdate(String surveyId, String stuName, long
                stuUserId, int chocieIndex) {
            super.onSurveyUpdate(surveyId, stuName, stuUserId, chocieIndex);
            addOrUpdateOption(surveyId, stuName, stuUserId, chocieIndex);
            setSurveyBean(mSurveyBean);
            SurveyIMViewModel.getInstance().sendMsgToSuperStu(SurveyViewModel.getInstance().getSuperStuList());
        }
    };

    /**
     * Order matters: getLayout picks the resource (subclasses override it), findView needs the
     * inflated view, initView needs the found views, and initListener registers callbacks last.
     */
    public ResultLayout(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(getLayout(), null);
        findView();
        initView();
        initListener();
    }

    protected int getLayout() {
        return R.layout.teasurvey_result_layout;
    }

    /**
     * Resets the item rows; the close frame is shown only while SurveyViewModel reports status 2.
     */
    public void resetInfo() {
        if (mResultItemAssist != null) {
            mResultItemAssist.resetStatus();
        }
        setCloseChecked(SurveyViewModel.getInstance().getSurveyStatus() == 2);
    }

    /**
     * Moves a student's vote: the student's previous option, if any, loses the student and one
     * count, then the option at chooseIndex gains them. Example: option 0 has stuCount 3 and
     * allCount is 10, and a student already in option 0 picks option 1. Option 0 drops to 2,
     * allCount goes from 10 to 9 and back to 10, and option 1 rises by one. Updates for another
     * surveyId, or made before any bean is set, are ignored.
     */
    public void addOrUpdateOption(String surveyId, String stuName, long userId, int
            chooseIndex) {
        HLog.d(TAG, "addOrUpdateOption: surveyId：" + surveyId + " stuName：" + stuName + " userId：" + userId + " index：" + chooseIndex);
        if (mSurveyBean != null && TextUtils.equals(mSurveyBean.getSurveyId(), surveyId)) {
            SurveyBean.Options chooseOptions = getOptionsByUserId(userId, mSurveyBean);
            //1.先把之前的删掉
            if (chooseOptions != null) {
                List<String> stuNameList = chooseOptions.getStuNameList();
                List<Long> stuIdList = chooseOptions.getStuIdList();
                if (stuNameList != null && !TextUtils.isEmpty(stuName)) {
                    stuNameList.remove(stuName);
                }
                if (stuIdList != null) {
                    // userId is a primitive long, so this boxes to Long and removes by value, not
                    // by index.
                    stuIdList.remove(userId);
                }
                chooseOptions.setStuCount(chooseOptions.getStuCount() - 1);
                mSurveyBean.setAllCount(mSurveyBean.getAllCount() - 1);
            }
            //2.更新当前选项
            SurveyBean.Options options = ListUtil.INSTANCE.getListObject(mSurveyBean.getOptionsList(), chooseIndex);
            // When no option comes back for chooseIndex, the removal above still stands and
            // nothing is added.
            if (options != null) {
                List<String> stuNameList = options.getStuNameList();
                List<Long> stuIdList = options.getStuIdList();
                // A fresh option may have null lists; the new ones are written back by the setters
                // below so the additions are kept.
                if (stuNameList == null) {
                    stuNameList = new ArrayList<>();
                }
                if (stuIdList == null) {
                    stuIdList = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(stuName)) {
                    stuNameList.add(stuName);
                }
                stuIdList.add(userId);
                options.setStuIdList(stuIdList);
                options.setStuNameList(stuNameList);
                options.setStuCount(options.getStuCount() + 1);
                mSurveyBean.setAllCount(mSurveyBean.getAllCount() + 1);
            }
        }
    }

    /**
     * Linear scan of every option's id list. It returns the first option holding userId, or null
     * when none does or when the bean or its lists are null.
     */
    private SurveyBean.Options getOptionsByUserId(long userId, SurveyBean surveyBean) {
        if (surveyBean != null) {
            List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();
            if (optionsList != null) {
                for (SurveyBean.Options options : optionsList) {
                    List<Long> stuIdList = options.getStuIdList();
                    if (stuIdList != null) {
                        for (Long stuId : stuIdList) {
                            // Unboxes stuId and compares it numerically with userId.
                            if (stuId == userId) {
                                return options;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the bean and forwards it to ResultItemAssist for display; null is passed on as it
     * is.
     */
    public void setSurveyBean(SurveyBean surveyBean) {
        mSurveyBean = surveyBean;
        if (mResultItemAssist != null) {
            mResultItemAssist.setSurveyBean(surveyBean);
        }
    }

    public void setStatusText(String text) {
        if (tvStatus != null) {
            tvStatus.setText(text);
        }
    }

    /**
     * Only an incomplete survey goes to SurveyViewModel, and its result returns in
     * mCompleteSurveyListener, which reads the isForceClose flag stored on the bean. A missing or
     * already completed survey closes at once through the listener.
     */
    public void requestToClose(boolean isForceClose) {
        if (mSurveyBean != null && !mSurveyBean.isComplete()) {
            CommonDialogHelper.getInstance().showProgress();
            mSurveyBean.setRequestToClose(isForceClose);
            SurveyViewModel.getInstance().completeSurvey(mSurveyBean);
        } else {
            if (mResultListener != null) {
                mResultListener.onClose();
            }
        }
    }

    /**
     * Only sets the shared status to 1; no request is sent and the view is not changed here.
     */
    public void forceRequestToClose() {
        SurveyViewModel.getInstance().setSurveyStatus(1);
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        ivHide = contentView.findViewById(R.id.iv_hide);
        llContent = contentView.findViewById(R.id.ll_content);
        percentCircleView = contentView.findViewById(R.id.percent_circle_view);
        flCloseSurvey = contentView.findViewById(R.id.fl_close_survey);
        ivCloseSurvey = contentView.findViewById(R.id.iv_close_survey);
        horseRaceView = contentView.findViewById(R.id.horse_race_view);
        ivContinueSurvey = contentView.findViewById(R.id.iv_continue_survey);
        tvStatus = contentView.findViewById(R.id.tv_status);
    }

    /**
     * ResultBigScreenLayout overrides this, calling it first and then recolouring
     * percentCircleView.
     */
    protected void initView() {
        horseRaceView.setStrokeWidth((int) mContext.getResources().getDimension(R.dimen.dp_2));
        // The colour pair for horseRaceView depends on the app type reported by
        // RoleJudgmentHelper.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            horseRaceView.setColor(0xFF3082FC, 0xFFB8D5FF);
        } else {
            horseRaceView.setColor(0xFF68B285, 0xFFDEFEF0);
        }
        // Needs llContent and percentCircleView from findView, so it must come after it.
        mResultItemAssist = new ResultItemAssist(llContent, percentCircleView, mContext);
        setCloseChecked(SurveyViewModel.getInstance().getSurveyStatus() == 2);
        // Comes after setCloseChecked so the assistant's visibility choices win at construction;
        // later setCloseChecked calls can change ivHide and ivContinueSurvey again.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            ivHide.setVisibility(View.VISIBLE);
            ivContinueSurvey.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // These are registered on shared singletons, so clearAll must remove the same three
        // instances.
        SurveyViewModel.getInstance().addCompleteSurveyListener(mCompleteSurveyListener);
        SurveyIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().addNoParticipateListener(mNoParticipateListener);

        // Each click handler ignores taps rejected by QuickClickCheckHelper, but the tracking call
        // still runs for every tap.
        ivHide.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mResultListener != null) {
                    mResultListener.onHide();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivCloseSurvey.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Passing false completes the survey but keeps the panel open, which then switches
                // to the continue state.
                requestToClose(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivContinueSurvey.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                continueSurvey(mSurveyBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Tapping the circle asks for the students who have not answered; the list arrives in
        // mNoParticipateListener.
        percentCircleView.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mSurveyBean != null) {
                    CommonDialogHelper.getInstance().showProgress();
                    SurveyViewModel.getInstance().getNoParticipateStu(mSurveyBean);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * True shows the close frame and hide button and hides continue; false does the opposite.
     */
    private void setCloseChecked(boolean isClose) {
        if (isClose) {
            flCloseSurvey.setVisibility(View.VISIBLE);
            ivHide.setVisibility(View.VISIBLE);
            ivContinueSurvey.setVisibility(View.GONE);
        } else {
            flCloseSurvey.setVisibility(View.GONE);
            ivHide.setVisibility(View.GONE);
            ivContinueSurvey.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computed on the first call only. Later calls return the cached array even if ivHide has
     * moved, unless initHidePosition is called again.
     */
    public int[] getHidePosition() {
        if (localPosition == null) {
            initHidePosition();
        }
        return localPosition;
    }

    /**
     * Centre of ivHide on screen. Example: a top-left corner at (100, 200) with size 40 x 30 gives
     * (120, 215). The values reflect ivHide's layout at the moment of the call.
     */
    public void initHidePosition() {
        localPosition = new int[2];
        ivHide.getLocationOnScreen(localPosition);
        localPosition[0] = localPosition[0] + ivHide.getWidth() / 2;
        localPosition[1] = localPosition[1] + ivHide.getHeight() / 2;
    }

    /**
     * Drops the owner callback and unregisters from the view-model singletons, which otherwise
     * keep referencing this panel.
     */
    public void clearAll() {
        clearResultListener();
        SurveyViewModel.getInstance().removeCompleteSurveyListener(mCompleteSurveyListener);
        SurveyIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().removeNoParticipateListener(mNoParticipateListener);
    }

    // 继续创建问卷
    private void continueSurvey(SurveyBean surveyBean) {
        // Needs both a listener and a bean; the bean's template id is handed up to start a new
        // survey.
        if (mResultListener != null && surveyBean != null) {
            mResultListener.onContinue(surveyBean.getTempId());
        }
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public void clearResultListener() {
        mResultListener = null;
    }

    public interface IResultListener {
        // 隐藏界面
        void onHide();

        // 仅关闭界面
        void onClose();

        // 继续创建问卷
        void onContinue(String tempId);
    }

    /**
     * Builds the non-participant dialog by keeping each class student from RelationManager whose
     * id is in the returned list, in RelationManager's order. Progress is hidden whatever the
     * outcome, and on failure nothing is shown.
     */
    private OnNoParticipateHelper.OnNoParticipateListener mNoParticipateListener = (isSuccess, msg, noParticipateStuIdList) -> Utils.sHandler.post(
            () -> {
                CommonDialogHelper.getInstance().hideProgress();
                if (isSuccess) {
                    ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                    ArrayList<StudentAnswerInfo> studentNameList = new ArrayList<>();
                    if (allStudentClassItems != null) {
                        for (ClassRoomStuListBean classRoomStuListBean : allStudentClassItems) {
                            if (noParticipateStuIdList.contains(classRoomStuListBean.getStuUserId())) {
                                StudentAnswerInfo item = new StudentAnswerInfo();
                                item.setStuName(classRoomStuListBean.getStuName());
                                item.setStuUserId(classRoomStuListBean.getStuUserId());
                                item.setLetters(classRoomStuListBean.getLetters());
                                studentNameList.add(item);
                            }
                        }
                    }
                    Log.d(TAG, "initView: studentNameList: " + studentNameList);
                    BaseActivity activity = AppManager.getAppManager().currentActivity();
                    if (activity != null) {
                        ChoiceSearchStudentDialogFragment fragment = (ChoiceSearchStudentDialogFragment) activity.getSupportFragmentManager()
                                .findFragmentByTag("ResultLayoutDialog");
                        // The tag lookup stops a second dialog from being shown while one with the
                        // same tag is already present.
                        if (fragment == null) {
                            ChoiceSearchStudentDialogFragment.newInstance(null, "未参与名单")
                                    .setStudentAnswerInfos(studentNameList)
                                    .show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(),
                                            "ResultLayoutDialog");
                        }
                    }
                }
            });
}

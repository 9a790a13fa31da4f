/*
 * Teacher-side quick-answer panel that lists students' answer messages, merged across all classes
 * or for one selected desktop, beside a submission-rate ring and a start/pause timer. show()
 * inflates the panel once, then attaches a clickable transparent mask and the panel to the
 * activity's content view; hide() only collapses rlContent, while close() detaches both views.
 * setQuickAnswer and switchSubQuickAnswer choose which messages appear, using the shared state
 * isAll, mSubQuickAnswer and chooseDesktopId. addAnswerMsg appends live messages to that selection
 * and updates the counts and the per-class tabs. Data set before the first show() is kept and
 * applied when init runs.
 */
package com.xh.quickanswertea.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CountTimeTextView;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.ui.adapter.PlayerQuickItemAdapter;
import com.xh.quickanswertea.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswertea.viewmodel.lister.QuickAnswerStatusHelper;

import frame.utils.MathUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;
import frame.view.PercentCircleView;
import frame.view.check.CheckImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayerTeaTeaQuickAnswerLayout extends BaseTeaQuickAnswerLayout implements View.OnClickListener, OnRefreshListener {
    /**
     * Counts elapsed time from a start time; onToggleResumePause pauses and resumes it, and
     * onSendOneStuQuick copies its times into an outgoing QuickAnswer.
     */
    protected CountTimeTextView circleStatisticsView;
    protected PercentCircleView percentCircleView;
    /**
     * True when the chosen desktop id is empty, meaning all classes; addAnswerMsg uses it to
     * accept messages from any class.
     */
    private boolean isAll;
    private static final String TAG = "PlayerTeaTeaQuickAnswer";
    private boolean isShow;
    /**
     * Starts true in initView and is then kept by the scroll listener; it decides whether a new
     * message scrolls the list to the end.
     */
    private boolean isScrollBottom;
    private CheckImageView toggleStartPause;
    private View contentView;
    private BaseTeaQuickAnswerLayout.OnHideListener onHideListener;
    private PlayerQuickItemAdapter mQuickItemAdapter;
    private QuickAnswer mQuickAnswer;
    /**
     * Null in all-classes mode or when no class matches the chosen desktop id; it is compared by
     * reference in addAnswerMsg and refreshLeftNavInfo.
     */
    private SubQuickAnswer mSubQuickAnswer;
    private DivisionClassLayout divisionClassLayout;
    /**
     * Kept here as well as in the adapter, so an adapter created later in initView still gets the
     * current value.
     */
    private long stuIdOnSpeak;
    private OnStartSpeakListener mOnStartSpeakListener;
    private OnChangedClassListener mOnChangedClassListener;
    /**
     * Full-size clickable view attached with the panel so touches do not reach the content
     * beneath; it is also the screenshot source and setSync recolours it.
     */
    private View mask;

    @Override
    public void setOnChangedClassListener(OnChangedClassListener l) {
        mOnChangedClassListener = l;
    }

    @Override
    public void setOnStartSpeakListener(OnStartSpeakListener l) {
        mOnStartSpeakListener = l;
    }

    private SwipeToLoadLayout refreshView;
    private DirectRecyclerView rvMain;

    /**
     * Order matters: findView binds the fields that initView uses, and initView creates the
     * adapter before it calls switchSubQuickAnswer; swapping these steps would dereference null
     * views.
     */
    protected void init(BaseActivity activity) {
        // Inflated with no parent; its layout params are set in show() each time it is attached.
        contentView = LayoutInflater.from(activity).inflate(getLayout(), null);
        mask = new View(activity);
        findView();
        initView();
        initRefreshLayout();
        initListener();
    }

    protected int getLayout() {
        return R.layout.player_quickanswer_layout;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Reuses one inflated panel for the life of this object; hide() first resets visibility and
     * isShow before both views are attached again.
     */
    @Override
    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        hide();

        if (contentView == null) {
            init(activity);
        }

        rlContent.setVisibility(View.VISIBLE);

        isShow = true;

        ViewGroup content = (ViewGroup) activity.getContentView();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);

        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(layoutParams);
        mask.setClickable(true);
        mask.setBackgroundColor(Color.TRANSPARENT);

        // Each view is removed from any old parent before it is added, so calling show()
        // repeatedly does not add a view that already has a parent.
        ViewUtil.removeFromParent(mask);
        ViewUtil.addView(content, mask, ViewUtil.ViewLevel.NONE);

        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(content, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    @Override
    public void setQuickAnswerStartTime(long time) {
        super.setQuickAnswerStartTime(time);
        if (null != contentView) {
            long currentTime = circleStatisticsView.getCurrentTime();
            circleStatisticsView.setStartTime(time);
            circleStatisticsView.setCurrentTime(currentTime);
            onToggleResumePause(!toggleStartPause.isChecked());
        }
    }

    /**
     * Unlike the one-argument overload, this sets both times as given and does not call the
     * superclass.
     */
    public void setQuickAnswerStartTime(long time, long currentTime) {
        if (null != contentView) {
            circleStatisticsView.setStartTime(time);
            circleStatisticsView.setCurrentTime(currentTime);
            onToggleResumePause(!toggleStartPause.isChecked());
        }
    }

    @Override
    public void hide() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && (toggleStartPause == null || toggleStartPause.isChecked())) {
            if (mask != null) {
                mask.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        if (null != rlContent) {
            rlContent.setVisibility(View.GONE);
        }

        isShow = false;
    }

    /**
     * Pausing also collapses the content area, and resuming shows it again.
     */
    public void pause(boolean pause) {
        onToggleResumePause(pause);
        if (null != rlContent) {
            rlContent.setVisibility(pause ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void close() {
        if (null != circleStatisticsView) {
            circleStatisticsView.onPause();
        }
        ViewUtil.removeFromParent(mask);
        ViewUtil.removeFromParent(contentView);

        isShow = false;
    }

    /**
     * Last chosen desktop id; null or empty means all classes. It survives across calls so the
     * one-argument setQuickAnswer reuses it.
     */
    private String chooseDesktopId;

    @Override
    public void setQuickAnswer(QuickAnswer quickAnswer) {
        setQuickAnswer(quickAnswer, chooseDesktopId);
    }

    @Override
    public void setQuickAnswer(QuickAnswer quickAnswer, String desktopId) {
        mQuickAnswer = quickAnswer;
        chooseDesktopId = desktopId;
        HLog.d(TAG, "setQuickAnswer: quickAnswer = " + quickAnswer + " desktopId: " + desktopId + " contentView: " + contentView);

        // Before init the data is only stored; initView later applies it through
        // switchSubQuickAnswer(chooseDesktopId).
        if (contentView == null || mQuickAnswer == null) {
            return;
        }

        switchSubQuickAnswer(desktopId);
    }

    //切换显示小黑板的消息
    public void switchSubQuickAnswer(String desktopId) {
        if (mQuickAnswer == null) {
            return;
        }
        Log.d(TAG, "switchSubQuickAnswer: desktopId: " + desktopId);

        chooseDesktopId = desktopId;
        List<SubQuickAnswer.AnswerMsg> answerMsgList;

        isAll = TextUtils.isEmpty(desktopId);//判断是不是全部班级模式
        if (isAll) {
            mSubQuickAnswer = null;
            answerMsgList = getAllAnswerMsg(mQuickAnswer);
        } else {
            mSubQuickAnswer = getSubQuickAnswer(mQuickAnswer, desktopId);
            answerMsgList = mSubQuickAnswer != null ? mSubQuickAnswer.getAnswerMsgList() : null;
        }

        // An empty or null list shows the default text in place of the list.
        boolean hasMsg = answerMsgList != null && answerMsgList.size() > 0;
        checkToContentMsg(hasMsg);

        if (answerMsgList == null) {
            mQuickItemAdapter.setData(null);
        } else {
            // Status 2 is the paused state and leaves the toggle unchecked; this matches onClick,
            // which sends 2 to pause and 1 to resume.
            toggleStartPause.setCheck(mQuickAnswer.getStatus() != 2);
            mQuickItemAdapter.setData(answerMsgList);
            int itemCount = mQuickItemAdapter.getItemCount();
            // Targets the last index, itemCount - 1, passed through MathUtil.limitValue with the
            // bounds 0 and itemCount.
            rvMain.scrollToPosition(MathUtil.limitValue(0, itemCount, itemCount - 1));
        }
        Log.d(TAG, "switchSubQuickAnswer: "
                + "isAll: "
                + isAll
                + "mSubQuickAnswer: "
                + mSubQuickAnswer
                + " answerMsgList: "
                + answerMsgList);
        refreshNumber(isAll);
        // Passing null asks refreshLeftNavInfo for counts with no new-message class. So a class
        // tab gets a red dot only if its own desktop id is also null.
        refreshLeftNavInfo(null);
    }

    @Override
    public void addAnswerMsg(SubQuickAnswer subQuickAnswer, SubQuickAnswer.AnswerMsg msg) {
        if (isAll || mSubQuickAnswer == subQuickAnswer) {

            if (contentView == null) {
                return;
            }
            checkToContentMsg(true);
            mQuickItemAdapter.addAnswerMsg(msg);
            refreshNumber(isAll);
            HLog.d(TAG, "addAnswerMsg: isScrollBottom = " + isScrollBottom + " count = " + mQuickItemAdapter.getItemCount());
            // When the user has scrolled away from the end, the view is only refreshed and does
            // not jump to the newest item.
            if (isScrollBottom) {
                int itemCount = mQuickItemAdapter.getItemCount();
                rvMain.scrollToPosition(MathUtil.limitValue(0, itemCount, itemCount - 1));
            } else {
                mQuickItemAdapter.notifyDataSetChanged();
            }
        }

        // Assistants mark the class that began the lesson; other roles mark the message's own
        // desktop.
        refreshLeftNavInfo(RoleJudgmentHelper.getInstance().isAssistant() ? ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() : subQuickAnswer.getDesktopId());
        //未选中某班级,也要更新tab上的红点
    }

    @Override
    public void onSendOneStuQuick(QuickAnswer quickAnswer) {
        quickAnswer.setStartTime(circleStatisticsView.getStartTime());
        quickAnswer.setCurrentTime(circleStatisticsView.getCurrentTime());
    }

    /**
     * Example: class counts 3 and 5 give allCount 8. All mode shows 8 against the total roster,
     * while one class with count 3 and a roster of 40 shows 3/40. Math.max keeps the denominator
     * at least the numerator, so 45 submissions on a roster of 40 shows 45/45. The overall count
     * is also reported against the online-student count in every mode.
     */
    private void refreshNumber(boolean isAll) {
        if (mQuickAnswer != null) {
            int allCount = getAllCount(mQuickAnswer);
            int nowCount = isAll ? allCount : mSubQuickAnswer == null ? 0 : mSubQuickAnswer.getCount();
            int allPersonCount = getAllPersonCount(isAll ? null : mSubQuickAnswer == null ? null : mSubQuickAnswer.getDesktopId());
            HLog.d(TAG, "refreshNumber: isAll：" + isAll + " count：" + allCount + " nowCount = " + nowCount + " allCount = " + allPersonCount);
            percentCircleView.setPercentage(nowCount, Math.max(allPersonCount, nowCount));

            QuickAnswerStatusHelper.getInstance().doSubmitRate(allCount
                    , PersonStatisticsHelper.getInstance().getOnlineList().size());
        }
    }

    /**
     * Updates every class tab with its submission count. A tab gets a red dot only when its
     * desktop id equals newMsgDesktopId and it is not the class now shown in single-class mode.
     */
    private void refreshLeftNavInfo(String newMsgDesktopId) {
        if (mQuickAnswer != null && divisionClassLayout != null) {
            List<SubQuickAnswer> allQuickAnswer = mQuickAnswer.getSubQuickAnswerList();
            if (allQuickAnswer != null) {
                for (SubQuickAnswer subQuickAnswer : allQuickAnswer) {
                    String desktopId = subQuickAnswer.getDesktopId();
                    //当前选中的班级不设置红点,其余班级有新消息时才设置
                    boolean isSetRedTrue = !(!isAll && subQuickAnswer == mSubQuickAnswer)
                            && TextUtils.equals(desktopId, newMsgDesktopId);
                    Log.d(TAG, "refreshLeftNavInfo: isSetRedTrue: "
                            + isSetRedTrue
                            + " isAll: "
                            + isAll
                            + " desktopId: "
                            + desktopId
                            + " newMsgDesktopId: "
                            + newMsgDesktopId
                            + " mSubQuickAnswer: "
                            + mSubQuickAnswer
                            + " subQuickAnswer: "
                            + subQuickAnswer);

                    divisionClassLayout.setAllSubmitCount(desktopId, subQuickAnswer.getCount(), isSetRedTrue);
                }

            }
            // The tab for the view pager's current desktop shows the overall count, and gets a red
            // dot only in single-class mode when a message arrived.
            boolean isSetRedTrue = !isAll && !TextUtils.isEmpty(newMsgDesktopId);
            divisionClassLayout.setAllSubmitCount(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), getAllCount(mQuickAnswer), isSetRedTrue);
        }
    }

    private TextView tvDefault;
    private RelativeLayout rlMain;
    private RelativeLayout rlContent;
    private RelativeLayout toggleStartPauseRl;
    private View imgHide;

    /**
     * Toggles between the empty-state text and the list; exactly one of them is visible.
     */
    private void checkToContentMsg(boolean hasMsg) {
        if (hasMsg) {
            tvDefault.setVisibility(View.GONE);
            rvMain.setVisibility(View.VISIBLE);
        } else {
            tvDefault.setVisibility(View.VISIBLE);
            rvMain.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void clearAll() {
        // Detaches only the panel; close() also detaches the mask, stops the timer and clears
        // isShow.
        ViewUtil.removeFromParent(contentView);
    }

    private void findView() {
        rlContent = contentView.findViewById(R.id.rl_content);
        rlMain = contentView.findViewById(R.id.rl_main);
        tvDefault = contentView.findViewById(R.id.tv_default);
        rvMain = contentView.findViewById(R.id.swipe_target);
        refreshView = contentView.findViewById(R.id.swipeToLoadLayout);
        toggleStartPause = contentView.findViewById(R.id.img_toggle_start_pause);
        // The toggle starts checked, which the rest of the class reads as running.
        toggleStartPause.setCheck(true);
        toggleStartPauseRl = contentView.findViewById(R.id.rl_toggle);
        toggleStartPauseRl.setOnClickListener(this);
        circleStatisticsView = contentView.findViewById(R.id.tv_statistic_time);
        // Assistants get a plain timer with no background; other roles get a start/pause selector
        // drawable, starting selected as running.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            circleStatisticsView.setDrawBackground(false);
            circleStatisticsView.setBackground(null);
        } else {
            circleStatisticsView.setLeftDrawable(R.drawable.selector_qa_start_and_pause);
            circleStatisticsView.setSelected(true);
        }
        percentCircleView = contentView.findViewById(R.id.percent_circle_view);
        imgHide = contentView.findViewById(R.id.img_hide);
    }

    private void initView() {
        // Created in every case so refreshLeftNavInfo has a target; it is registered on rlMain
        // only when the classroom is not a linked class.
        divisionClassLayout = new DivisionClassLayout();
        if (!ClassRoomConfig.getInstance().isLinkClass()) {
            divisionClassLayout.register(rlMain, new DivisionClassLayout.OnClassClickListener() {
                @Override
                public void onClassClick(ClassRoomShowBean classRoomShowBean) {
                    Log.d(TAG, "initView: classRoomShowBean: " + classRoomShowBean);
                    String desktopIdByTabLayout = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
                    // Clicking the class that matches the view pager's current desktop selects all
                    // mode (null); any other class selects that desktop.
                    switchSubQuickAnswer(TextUtils.equals(desktopIdByTabLayout, classRoomShowBean.getDeskTopId()) ? null : classRoomShowBean.getDeskTopId());
                    if (mOnChangedClassListener != null) {
                        mOnChangedClassListener.onChangedClass(classRoomShowBean);
                    }
                }

                @Override
                public void onScrollTop() {
                    if (rvMain != null) {
                        rvMain.scrollToPosition(0);
                    }
                }
            });
            divisionClassLayout.setSubmitType(true);
        }

        // The adapter must exist before switchSubQuickAnswer runs just below, since that call
        // feeds it data.
        initView(getContentView().getContext());
        switchSubQuickAnswer(chooseDesktopId);
        // Assistants cannot pause or resume: the toggle is hidden and its container gets no click
        // handler or background.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            toggleStartPause.setVisibility(View.GONE);
            circleStatisticsView.setTextColor(Utils.getColor(R.color.white));
            toggleStartPauseRl.setOnClickListener(null);
            toggleStartPauseRl.setBackground(null);
        }
    }

    private void initView(Context context) {
        // Seeded from the current selection; with no QuickAnswer yet the list is null.
        mQuickItemAdapter = new PlayerQuickItemAdapter(context, getAnswerMsgList(mQuickAnswer, mSubQuickAnswer, isAll));
        mQuickItemAdapter.setOnItemClickListener(this);
        mQuickItemAdapter.setStuIdOnSpeak(stuIdOnSpeak);
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        rvMain.setAdapter(mQuickItemAdapter);
        isScrollBottom = true;
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Counts as at the bottom only when scrolling has stopped and the list cannot
                // scroll further down; dragging or settling clears the flag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rvMain.canScrollVertically(1)) {
                    isScrollBottom = true;
                } else {
                    isScrollBottom = false;
                }
            }
        });

        mQuickItemAdapter.setOnStartSpeakListener(new OnStartSpeakListener() {
            @Override
            public void onStart(SubQuickAnswer.AnswerMsg data) {
                if (data == null) {
                    return;
                }
                // Rapid repeat taps are dropped before the outer listener is told.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (mOnStartSpeakListener != null) {
                    mOnStartSpeakListener.onStart(data);
                }
            }
        });
    }


    private void initRefreshLayout() {
        refreshView.setOnRefreshListener(this);
    }

    @Override
    public void setRefreshEnd() {
        if (null != refreshView) {
            refreshView.setRefreshing(false);
            refreshView.setLoadingMore(false);
        }
    }

    @Override
    public void startScreenShot(String courseCode) {
        if (mask != null) {
            ScreenshotManager.startScreenShot(mask, courseCode);
        }
    }

    /**
     * Sums the per-class counts; a null QuickAnswer or class list gives 0.
     */
    private int getAllCount(QuickAnswer quickAnswer) {
        int count = 0;
        if (quickAnswer != null) {
            List<SubQuickAnswer> allQuickAnswer = quickAnswer.getSubQuickAnswerList();
            if (allQuickAnswer != null) {
                for (SubQuickAnswer subQuickAnswer : allQuickAnswer) {
                    count += subQuickAnswer.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Joins the messages class by class in list order, so the result is grouped by class rather
     * than merged by time. It returns null when there is no class list and expects each class's
     * message list to be non-null.
     */
    public List<SubQuickAnswer.AnswerMsg> getAllAnswerMsg(QuickAnswer quickAnswer) {
        List<SubQuickAnswer> allQuickAnswer = quickAnswer.getSubQuickAnswerList();
        if (allQuickAnswer == null) {
            return null;
        }
        List<SubQuickAnswer.AnswerMsg> answerMsgList = new ArrayList<>();
        for (SubQuickAnswer subQuickAnswer : allQuickAnswer) {
            answerMsgList.addAll(subQuickAnswer.getAnswerMsgList());
        }
        return answerMsgList;
    }

    /**
     * Returns the first class whose desktop id matches, or null when none does.
     */
    private SubQuickAnswer getSubQuickAnswer(QuickAnswer quickAnswer, String desktopId) {
        List<SubQuickAnswer> allQuickAnswer = quickAnswer.getSubQuickAnswerList();
        if (allQuickAnswer == null) {
            return null;
        }
        for (SubQuickAnswer subQuickAnswer : allQuickAnswer) {
            if (TextUtils.equals(subQuickAnswer.getDesktopId(), desktopId)) {
                return subQuickAnswer;
            }
        }
        return null;
    }

    /**
     * Mirrors the selection logic in switchSubQuickAnswer, so the adapter's first data matches
     * what a later switch would show.
     */
    private List<SubQuickAnswer.AnswerMsg> getAnswerMsgList(QuickAnswer quickAnswer, SubQuickAnswer subQuickAnswer, boolean isAll) {
        if (quickAnswer == null) {
            return null;
        }
        if (isAll) {
            return getAllAnswerMsg(quickAnswer);
        } else {
            return subQuickAnswer != null ? subQuickAnswer.getAnswerMsgList() : null;
        }
    }

    private void initListener() {
        // Goes through performHide, so the hide listener is told, unlike a direct hide().
        imgHide.setOnClickListener(v -> {
            performHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Requests the students who have not answered: all classes with null, or the selected
        // desktop. The progress dialog is shown only when a request is actually sent.
        percentCircleView.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (isAll || mSubQuickAnswer != null) {
                CommonDialogHelper.getInstance().showProgress();
            }
            if (isAll) {
                QuickAnswerViewModel.getInstance().getNoParticipateStu(null);
            } else {
                if (mSubQuickAnswer != null) {
                    QuickAnswerViewModel.getInstance().getNoParticipateStu(mSubQuickAnswer.getDesktopId());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void performHide() {
        hide();
        if (null != onHideListener) {
            onHideListener.onHide();
        }
    }

    @Override
    public void setOnHideListener(BaseTeaQuickAnswerLayout.OnHideListener listener) {
        onHideListener = listener;
    }

    @Override
    public void setSync(boolean isSync) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            isSync &= RoleJudgmentHelper.getInstance().isYunKeTangApp();
            mask.setBackgroundColor(isSync ? Color.TRANSPARENT : mask.getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onToggleResumePause(boolean pause) {
        super.onToggleResumePause(pause);

        circleStatisticsView.setSelected(!pause);
        toggleStartPause.setCheck(!pause);

        if (pause) {
            circleStatisticsView.onPause();
        } else {
            circleStatisticsView.onResume();
        }
    }

    @Override
    public long getCurrentTime() {
        return null != circleStatisticsView ? circleStatisticsView.getCurrentTime() : 0;
    }

    /**
     * 清除hide监听
     */
    @Override
    public void clearOnHideListener() {
        onHideListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_toggle) {
            boolean isStart = toggleStartPause.isChecked();
            if (isStart && AgoraTeaVoiceChatManager.getInstance().getStatus() == 0 && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                HLog.d(TAG, "提示未打开广播");
                ToastUtils.showShortSafe("暂停前请开启语音广播!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            CommonDialogHelper.getInstance().showProgress();
            QuickAnswerViewModel.getInstance().toggleResumePauseQuick(isStart ? 2 : 1);
        } else if (id == R.id.item_quick_answer) {
            OnItemClickListener onItemClickListener = getOnItemClickListener();
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick((SubQuickAnswer.AnswerMsg) v.getTag());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public long getStuIdOnSpeak() {
        return stuIdOnSpeak;
    }

    /**
     * Forwards to the adapter when it exists; otherwise initView applies the stored value later.
     */
    public void setStuIdOnSpeak(long stuIdOnSpeak) {
        this.stuIdOnSpeak = stuIdOnSpeak;
        if (mQuickItemAdapter != null) {
            mQuickItemAdapter.setStuIdOnSpeak(stuIdOnSpeak);
        }
    }

    public void setSelectedStuId(long selectedStuId) {
        if (mQuickItemAdapter != null) {
            mQuickItemAdapter.setCurrentSelectedStuId(selectedStuId);
        }
    }

    @Override
    public void onRefresh() {
        HLog.d("QuickAnswerLayout", "onBGARefreshLayoutBeginRefreshing: 刷新中");
        QuickAnswerViewModel.getInstance().getAllQuick();
    }

    public interface OnStartSpeakListener {
        void onStart(SubQuickAnswer.AnswerMsg data);
    }

    /**
     * Linked classes always count all of the teacher's students, whatever the desktop id.
     * Otherwise an empty id uses the first class flagged as all students, and a specific id uses
     * its matching class. Example: classes A with 30 and B with 25, plus an all-students entry
     * with 55: null gives 55, B gives 25, and an unknown id gives 0.
     */
    public int getAllPersonCount(String desktopId) {
        boolean isTotal = TextUtils.isEmpty(desktopId);
        List<ClassRoomShowBean> allClassList = DivisionClassManager.getInstance().getClassList();
        int allCount = 0;

        if (ClassRoomConfig.getInstance().isLinkClass()) {
            allCount = RelationManager.getInstance().getTeaAllStudents().size();
        } else {
            if (allClassList != null) {
                for (ClassRoomShowBean bean : allClassList) {
                    if (isTotal) {
                        if (bean.isAllStudent()) {
                            allCount += bean.getTotalNum();
                            break;
                        }
                        continue;
                    }
                    if (TextUtils.equals(desktopId, bean.getDeskTopId())) {
                        allCount = bean.getTotalNum();
                        break;
                    }
                }
            }
        }
        return allCount;
    }

    /**
     * Screen position of the hide icon's centre, worked out on first use and then cached.
     */
    private int[] localPosition;

    public int[] getHidePosition() {
        if (localPosition == null) {
            initHidePosition();
        }
        return localPosition;
    }

    /**
     * Public so callers can recompute the position after layout; before layout the width and
     * height are 0, and the result is just the icon's top-left corner.
     */
    public void initHidePosition() {
        localPosition = new int[2];
        imgHide.getLocationOnScreen(localPosition);
        localPosition[0] += imgHide.getWidth() / 2;
        localPosition[1] += imgHide.getHeight() / 2;
    }
}

/*
 * Shows a keyboard-typed answer sheet as one row per question index, loaded for a given task and
 * student, and lets a horizontal fling move to another student's answer in the host activity.
 * setNewStuAnswerData reads the stored answers, the user's latest local draft, and the sheet's
 * question count and final-score flag, then rebuilds every row; the answer state decides whether
 * rows carry stored answers or start blank. Row texts are read back to save a local draft, to test
 * for an empty answer, and to build the submit list sent with a screenshot to the host. Socket and
 * app events update the score display, state and drafts.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.log.HLog;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.weiget.GestureRelativeLayout;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.manager.SaveThumbAndUploadManager;
import com.xh.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.stu.simpletopic.presenter.impl.SimpleKeyboardPresenter;
import com.xh.stu.simpletopic.ui.ISimpleKeyboardView;
import com.xh.stu.weiget.SimpleKeyboardItemGroup;
import com.xh.tea.weiget.FinalStudentScoreView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：静态题键盘
 */
public class SimpleKeyboardFragment extends BaseFragment<ISimpleKeyboardView, SimpleKeyboardPresenter>
        implements ISimpleKeyboardView {

    /**
     * Holds only SimpleKeyboardItemGroup children added by addSimpleKeyboardItemGroup; every
     * reader casts each child to that type, so any other view added here would throw.
     */
    private LinearLayout mLlSimpleTopicKeyboard;
    /**
     * Set from the host in onAttach and cleared in onDetach, so callbacks arriving after detach
     * are dropped by the null checks.
     */
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    private static final String TAG = "SimpleTopicKeyboardFrag";

    private GestureRelativeLayout mGestureRelativeLayout;
    private String mTaskId;//本应答题taskId
    private int mStuId;//当前学生
    private boolean mIsScoreStart;//分数是否开启
    private FinalStudentScoreView mIvFinalScore;
    /**
     * Values used here: -1 skips the load in initView, 1 and 4 count as answering, 1 also forces
     * blank rows, 2 follows a submit and 5 a modify.
     */
    private int mAnswerState;//答案类型
    private List<SimpleAnswerInfoBean> mAnswerInfoBeanList;//答案详情
    private SimpleStuAnswersBean mStuAnswersBean;//答案详情
    /**
     * Reloaded only when the shown answer is the user's own; cleared after a submit or modify
     * success.
     */
    private SimpleTempAnswerBean mMyNewestTempAnswer;//我的答案暂存修改记录
    private boolean mIsMyAnswer;//当前展示是否我的答案


    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_keyboard;
    }

    @Override
    protected void getBundleData() {
        // Missing keys fall back to null or 0, so a bundle without answer_state still triggers the
        // load in initView, since only -1 skips it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAnswerInfoBeanList = bundle.getParcelableArrayList("answerUrlBeanList");
            mTaskId = bundle.getString("taskId");
            mAnswerState = bundle.getInt("answer_state");
            mStuId = bundle.getInt("to_be_watch_stu_id", 0);
        }
    }

    @Override
    public void initView() {
        mGestureRelativeLayout = mRootView.findViewById(R.id.rl_content_simple_keyboard);
        mLlSimpleTopicKeyboard = mRootView.findViewById(R.id.ll_simple_topic_keyboard);
        mIvFinalScore = mRootView.findViewById(R.id.cssv_simple_keyboard_score);

        mGestureRelativeLayout.setGestureListener(new GestureDetector.OnGestureListener() {
            // Time stamp for the 1500 ms lockout; it starts at 0, so the first fling is never
            // blocked.
            private long defaultTime;

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Bails out only when both events are non-finger; if either came from a finger,
                // the fling is handled.
                if (e1.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER && e2.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
                    return false;
                }
                // A fling within 1500 ms of the stamp is ignored and also renews the stamp, so
                // rapid repeated flings keep extending the lockout.
                if (System.currentTimeMillis() - defaultTime <= 1500) {
                    defaultTime = System.currentTimeMillis();
                    return false;
                }
                // Needs more than 300 px of horizontal travel and more than 300 px/s; a leftward
                // fling (velocityX <= 0) asks for the next answer, a rightward one for the
                // previous. Assumes the host is SimpleSingleAnswerActivity.
                if (Math.abs(e2.getX() - e1.getX()) > 300 && Math.abs(velocityX) > 300 && getActivity() != null) {
                    ((SimpleSingleAnswerActivity) getActivity()).changeStudentAnswer(velocityX <= 0);
                    defaultTime = System.currentTimeMillis();
                }
                // Returns true even when the thresholds are not met, so every finger fling past
                // the lockout counts as consumed.
                return true;
            }
        });
        if (mAnswerState != -1) {
            setNewStuAnswerData(mTaskId, mStuId, mAnswerState);
        }
    }

    @Override
    public SimpleKeyboardPresenter initPresenter() {
        return new SimpleKeyboardPresenter();
    }

    public void getAnswerShots(boolean isDelay) {
        if (mLlSimpleTopicKeyboard != null) {
            if (isDelay) {
                // Delays capture by 500 ms through the view's message queue; nothing happens if
                // initView has not run.
                mLlSimpleTopicKeyboard.postDelayed(this::makeThumbnail, 500);
            } else {
                makeThumbnail();
            }
        }
    }

    /**
     * The text answers are read before the capture starts, so the submitted list matches the
     * screen at call time. On failure the observer is never told; a toast asks to try again.
     */
    private void makeThumbnail() {
        // Each entry carries the row's question index and typed text, with the other two fields
        // left as empty strings.
        List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers = new ArrayList<>();
        if (mLlSimpleTopicKeyboard != null) {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SimpleKeyboardItemGroup itemGroup = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
                answers.add(new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer("",
                        itemGroup.getIndex(), "", itemGroup.getTextAnswer()));
            }
            // The thumbnail is drawn from the row container; on success, the file name and the
            // answer list go to the host with false as the first argument.
            SaveThumbAndUploadManager.getInstance().executeThumbnail(mLlSimpleTopicKeyboard, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                @Override
                public void onExecuteSuccess(String thumbnailFileName) {
                    if (mInteractionObserver != null) {
                        mInteractionObserver.submitAnswerScreenShot(false, thumbnailFileName, answers);
                    }
                }

                @Override
                public void onExecuteFail(int code, String message) {
                    ToastUtils.showShort("生成作答截图失败，请重试！");
                }
            });
        }
    }

    @Override
    public boolean checkAnswerIsEmpty() {
        // Needs initView to have run. With no rows, count and childCount are both 0, so the answer
        // counts as empty.
        int childCount = mLlSimpleTopicKeyboard.getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            SimpleKeyboardItemGroup itemGroup = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
            if (TextUtils.isEmpty(itemGroup.getTextAnswer())) {
                count++;
            }
        }
        // Example: three rows with one filled give count 2, not 3, so the result is false.
        return count == childCount;
    }

    @Override
    public void setNewStuAnswerData(String taskId, int answerId, int answerState) {
        //刷新数据
        this.mTaskId = taskId;
        this.mStuId = answerId;
        this.mAnswerState = answerState;
        // Compared with the logged-in student id from the classroom config; it decides editability
        // and whether the local draft is queried.
        this.mIsMyAnswer = StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
        // call() does the database queries and onResult() rebuilds the rows; the returned string
        // is unused.
        new AbstractRxAsyncTask<String>() {
            private int mAnswerNum;

            @Override
            protected String call() {
                //查询我的学生答案
                mStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                //查询我的最新修改
                if (mIsMyAnswer) {
                    // For another student's answer the draft is not re-queried, so
                    // mMyNewestTempAnswer keeps whatever was loaded before.
                    mMyNewestTempAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(taskId);
                }
                //查询答题卡总题数
                ShortAnswerSheetBean shortAnswerSheetBean = StudentAnswerSheetDaoHelper
                        .getInstance().queryAnswersSheetBean(mTaskId);
                // If the sheet is missing, mAnswerNum stays 0 and mIsScoreStart keeps its prior
                // value, so the blank branch adds no rows.
                if (shortAnswerSheetBean != null) {
                    this.mAnswerNum = shortAnswerSheetBean.getNum();
                    mIsScoreStart = shortAnswerSheetBean.getFinalScoreStart();
                }
                return "";
            }

            @Override
            protected void onResult(String msg) {
                // Without a stored answer, the list from the bundle or from an earlier load is
                // kept and the score view is left as is.
                if (mStuAnswersBean != null) {
                    mAnswerInfoBeanList = mStuAnswersBean.getAnswers();
                    setFinalScore(mStuAnswersBean.getFinalScore());
                }
                // All rows are rebuilt from scratch, so typed text survives only if it was saved
                // to the draft first.
                mLlSimpleTopicKeyboard.removeAllViews();
                //查询答案详情
                if (mAnswerState != 1 && mAnswerInfoBeanList != null) {
                    // Rows appear in ascending question index; for example, stored indices 3, 1, 2
                    // become rows 1, 2, 3.
                    Collections.sort(mAnswerInfoBeanList, (o1, o2) -> o1.getIndex() - o2.getIndex());
                    for (SimpleAnswerInfoBean bean : mAnswerInfoBeanList) {
                        addSimpleKeyboardItemGroup(mIsMyAnswer, bean.getIndex(), bean.getAnswers());
                    }
                } else {
                    // Blank rows are numbered from 1; a sheet of 4 questions yields indices 1 to
                    // 4, each prefilled only from the draft.
                    for (int i = 0; i < mAnswerNum; i++) {
                        addSimpleKeyboardItemGroup(mIsMyAnswer, i + 1, null);
                    }
                }
                if (mInteractionObserver != null) {
                    // Tells the host the rows are ready, after every reload.
                    mInteractionObserver.attachedOnActivity();
                }
            }
        }.execute();
    }

    private void addSimpleKeyboardItemGroup(boolean isMyAnswer, int index, List<SimpleAnswerUrlBean> answers) {
        // Skipped when the fragment has no context, so a reload that finishes after detach adds
        // nothing.
        if (getContext() != null) {
            SimpleKeyboardItemGroup itemGroup = new SimpleKeyboardItemGroup(getContext());
            itemGroup.setContent(isMyAnswer, mAnswerState, index, answers, getTempAnswer(index));
            mLlSimpleTopicKeyboard.addView(itemGroup, getItemLayoutParams());
        }
    }

    private String getTempAnswer(int index) {
        if (mMyNewestTempAnswer != null) {
            Map<Integer, String> handWritingMap = mMyNewestTempAnswer.getHandWritingMap();
            if (handWritingMap != null) {
                // Returns null when the draft has no entry for this index; an empty string comes
                // back only when there is no draft or map.
                return handWritingMap.get(index);
            }
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the observer; otherwise attaching throws.
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows take full width and content height, with a dp_20 gap below each.
        lp.bottomMargin = Utils.getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);
        return lp;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mInteractionObserver = null;
    }

    public void saveLocalTempAnswer() {
        // Saves only the user's own answer in state 1 or 4; after a submit or modify success, the
        // state leaves that range and calls do nothing.
        if (mIsMyAnswer && isAnswering()) {
            SimpleTempAnswerBean tempAnswerBean = new SimpleTempAnswerBean();
            tempAnswerBean.setIsOnLine(1);
            Map<Integer, String> handWritingMap = new HashMap<>();
            if (mLlSimpleTopicKeyboard != null) {
                int childCount = mLlSimpleTopicKeyboard.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    SimpleKeyboardItemGroup itemGroup = (SimpleKeyboardItemGroup) mLlSimpleTopicKeyboard.getChildAt(i);
                    // Keys are the row indices, the same ones getTempAnswer reads back when rows
                    // are rebuilt.
                    handWritingMap.put(itemGroup.getIndex(), itemGroup.getTextAnswer());
                }
                tempAnswerBean.setHandWritingMap(handWritingMap);
                // Stored under mTaskId, the key that queryMyLocalTempAnswer reads during a reload.
                StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId, tempAnswerBean);
            }
        }
    }

    private void setFinalScore(int finalScore) {
        // Any exception, such as a missing score view, is printed and ignored.
        try {
            if (mIsScoreStart) {
                mIvFinalScore.setScoreText(finalScore);
                // When scoring is on, INVISIBLE keeps the space for a score of 0 or less; when
                // scoring is off, GONE removes it.
                mIvFinalScore.setVisibility(finalScore > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                mIvFinalScore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgEvent(String action, Object msg) {
        super.onMsgEvent(action, msg);
        switch (action) {
            case "action_socket_tea_open_or_close_final_score":
                FinalScoreChannelBean finalScoreChannelBean = (FinalScoreChannelBean) msg;
                if (mTaskId != null && mTaskId.equals(finalScoreChannelBean.getTaskId())) {
                    // Only events for the current task apply; setFinalScore(0) then sets the score
                    // to 0 and leaves it invisible if scoring opened, or hides the view if it
                    // closed.
                    mIsScoreStart = finalScoreChannelBean.isOpen();
                    setFinalScore(0);
                }
                break;
            case "action_student_start_modify":
                // The draft is saved before any reload so typed text survives the rebuild; msg
                // must be a Boolean.
                saveLocalTempAnswer();
                if (!(boolean) msg) {
                    // A false flag reloads with state 4, which counts as answering and uses stored
                    // rows when a list exists.
                    setNewStuAnswerData(mTaskId, mStuId, 4);
                }
                break;
            case "action_student_submit_success":
                // Drops the draft and moves the state out of the answering range; the rows are not
                // rebuilt here.
                mMyNewestTempAnswer = null;
                mAnswerState = 2;
                break;
            case "action_student_modify_success":
                mMyNewestTempAnswer = null;
                mAnswerState = 5;
                break;
            case "action_reply_file_all_download_success":
                Log.d(TAG, "onMsgEvent: 下载完成");
                // Saves before checking the task, so a draft is written for any download event
                // while answering.
                saveLocalTempAnswer();
                DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) msg;
                if (mTaskId != null && mTaskId.equals(downloadReplyFileSuccessBean.getTaskId())) {
                    List<Integer> stuIds = downloadReplyFileSuccessBean.getStuIds();
                    Log.d(TAG, "onMsgEvent: 下载完成222222 mStuId=" + mStuId + " stuIds=" + stuIds);
                    try {
                        // Reloads only when the shown student is among the downloaded ids, keeping
                        // the current state.
                        if (stuIds != null && stuIds.contains(mStuId)) {
                            HLog.d(TAG, "onMsgEvent: 老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧");
                            setNewStuAnswerData(mTaskId, mStuId, mAnswerState);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // 1 和 4 为作答中的状态
    private boolean isAnswering() {
        return mAnswerState == 1 || mAnswerState == 4;
    }

}

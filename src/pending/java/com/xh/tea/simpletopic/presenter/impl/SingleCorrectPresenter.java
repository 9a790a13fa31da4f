/*
 * Drives a teacher's screen for marking one student's answer to a task at a time, and lets the
 * teacher step through an ordered list of students. initIntent reads the task settings and loads
 * the ordered student id list. It then picks the student at the start position and asks the model
 * for that student's answers. The model callback makes resetCurrStuAnswerInfo copy the stored
 * record into the presenter's flags and push them to the view. The like, invite, tag and collect
 * toggles, and the sending of marking strokes, each call a request manager. On success each one
 * flips the matching flag, updates the view and writes the local answer record. Most of them also
 * broadcast a ContextMessage so other screens refresh.
 */
package com.xh.tea.simpletopic.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.log.HLog;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.UploadReplyService;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.stu.bean.request.ConfirmCollectStuAnswerReqBean;
import com.xh.stu.manager.SaveThumbAndUploadManager;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.other.UpdateTagChannelBean;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.bean.req.InviteStuCorrectReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.CollectReqManager;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.tea.manager.SendReplyManager;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.tea.simpletopic.model.ISingleCorrectModel;
import com.xh.tea.simpletopic.model.impl.SingleCorrectModel;
import com.xh.tea.simpletopic.presenter.ISingleCorrectPresenter;
import com.xh.tea.simpletopic.ui.ISingleCorrectView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SingleCorrectPresenter extends XhBasePresenter<ISingleCorrectView>
        implements ISingleCorrectPresenter {

    /**
     * Log tag passed to HLog.d in confirmCollect and in the first case of onMsgEvent.
     */
    private static final String TAG = "SingleCorrectPresenter";

    /**
     * Created in the constructor with this presenter, and reports query results back through
     * querySingleStudentAnswerSuccess and querySingleStudentAnswerFail.
     */
    private ISingleCorrectModel mModel;

    /**
     * Id of the student now shown. It is always taken from mStuIds at mCurPosition, in initIntent
     * or getOtherStudentAnswer, before getSingleStuAnswer runs.
     */
    private int mStuId;
    /**
     * mStuName and mStuClassName are refreshed from the stored record in resetCurrStuAnswerInfo
     * and passed on by jumpIntoSynActivity.
     */
    private String mStuName;
    private String mStuClassName;
    /**
     * Task id, type, handwriting flag and sort tag come from the launching Intent and stay fixed
     * for the presenter's life.
     */
    private String mTaskId;
    private int mTaskType;
    private boolean mIsHandWriting;
    private int mSortTag;
    /**
     * Ordered student ids for the chosen sort. It stays null until the async load in initIntent
     * finishes, so navigation checks it for null.
     */
    private List<Integer> mStuIds;

    /**
     * Index into mStuIds of the shown student. resetCurrStuAnswerInfo uses it to decide whether
     * the previous and next buttons show.
     */
    private int mCurPosition;
    /**
     * These flags mirror the stored record of the current student. They are loaded by
     * resetCurrStuAnswerInfo and flipped only after a successful server call, so each toggle sends
     * the opposite of its current value.
     */
    private boolean mIsInvite;
    private boolean mIsLike;
    private int mLikeCount;
    private boolean mIsTag;
    private boolean mIsCollected;
    /**
     * Read from the task's answer sheet. When true, a successful stroke send also writes the
     * reply's final score to the student's record.
     */
    private boolean mFinalScoreStart;

    private List<SimpleAnswerInfoBean> answerInfoBeans; // 当前这个学生的作答 答案列表
    private String mHomeworkId; // 当前这个学生的 homeworkId ，收藏/取消收藏 时当做参数用。


    /**
     * The model is bound to this presenter at construction, so the model callbacks below can reach
     * the view through mView.
     */
    public SingleCorrectPresenter() {
        mModel = new SingleCorrectModel(this);
    }

    /**
     * 获取当前这个学生的作答数据
     */
    @Override
    public void getSingleStuAnswer() {
        // Nothing is requested without a view, because the result is shown only through mView.
        if (mView != null) {
            mView.showProgress();

            // The teacher's user id fills two slots of the request, and the student id comes from
            // the current mStuId.
            int teacherId = ClassRoomConfig.getInstance().getUserId();
            QuerySingleAnswerReqBean querySingleAnswerReqBean =
                    new QuerySingleAnswerReqBean(ClassRoomConfig.getInstance().getClassRoomId(),
                            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                            mTaskId,
                            teacherId,
                            mStuId,
                            teacherId);
            // The result arrives later through querySingleStudentAnswerSuccess or
            // querySingleStudentAnswerFail, and either one hides the progress shown above.
            mModel.querySingleStudentAnswer(querySingleAnswerReqBean);
        }
    }

    /**
     * 单人批改——取消收藏
     */
    private void cancelCollect() {
        if (mView != null) {
            mView.showProgress();
            // Only mHomeworkId identifies the collected item, so this relies on
            // resetCurrStuAnswerInfo having run for the current student.
            CancelCollectStuAnswerReqBean cancelCollectStuAnswerReqBean =
                    new CancelCollectStuAnswerReqBean("", mHomeworkId);
            CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean,
                    new CollectReqManager.CancelCollectResultObserver() {
                        @Override
                        public void successCallBack() {
                            if (mView != null) {
                                mView.hideProgress();
                                // The flag, the view and the stored record change only on success,
                                // so a failed call leaves the collect state as it was.
                                updateCollectState(false);
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            if (mView != null) {
                                mView.hideProgress();
                            }
                            // This toast is shown even when the view is already gone.
                            ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                        }
                    });
        }
    }

    /**
     * 单人批改——确认收藏
     */
    private void confirmCollect() {
        // Needs the answers loaded by resetCurrStuAnswerInfo. Before that answerInfoBeans is null
        // and the call does nothing, not even showing progress.
        if (mView != null && answerInfoBeans != null) {
            mView.showProgress();

            List<CollectStuAnswer> collectStuAnswerList = new ArrayList<>();
            // One CollectStuAnswer is built per answer entry, so the request list has the same
            // order and size as answerInfoBeans.
            for (SimpleAnswerInfoBean simpleAnswerInfoBean : answerInfoBeans) {
                List<SimpleAnswerUrlBean> answerList = simpleAnswerInfoBean.getAnswers();
                CollectStuAnswer collectStuAnswer;
                // Handwritten answers send only the last URL entry of each answer, in two of the
                // arguments. This needs every answer list to be non-empty, or get(size - 1) throws
                // IndexOutOfBoundsException.
                if (mIsHandWriting) {
                    SimpleAnswerUrlBean simpleAnswerUrlBean =
                            answerList.get(answerList.size() - 1);
                    collectStuAnswer = new CollectStuAnswer(simpleAnswerUrlBean.getAnswer(),
                            simpleAnswerInfoBean.getIndex(),
                            simpleAnswerUrlBean.getAnswer(),
                            "",
                            mTaskId, simpleAnswerInfoBean.getWkJson());
                } else {
                    // Non-handwritten answers send the whole answer entry serialized to JSON by
                    // GsonUtil, and no URL or extra JSON.
                    collectStuAnswer = new CollectStuAnswer(simpleAnswerInfoBean.getIndex(),
                            GsonUtil.toJsonStr(simpleAnswerInfoBean), "",
                            "",
                            mTaskId, "");
                }
                collectStuAnswerList.add(collectStuAnswer);
            }


            // 作答类型：任务类型为 7 时按是否手写区分，其余为 1
            int questionType = 1;
            // For example, task type 7 with handwriting gives 3, task type 7 without handwriting
            // gives 2, and any other task type keeps 1.
            if (mTaskType == 7) {
                if (mIsHandWriting) {
                    questionType = 3;
                } else {
                    questionType = 2;
                }
            }
            ConfirmCollectStuAnswerReqBean confirmCollectStuAnswerReqBean =
                    new ConfirmCollectStuAnswerReqBean(mTaskId,
                            mHomeworkId,
                            mStuId,
                            collectStuAnswerList,
                            questionType,
                            "");
            // The whole request is written to the debug log before it is sent.
            HLog.d(TAG, "confirmCollect: confirmCollectStuAnswerReqBean="
                    + confirmCollectStuAnswerReqBean.toString());
            CollectReqManager.getInstance().confirmCollect(confirmCollectStuAnswerReqBean,
                    new CollectReqManager.ConfirmCollectResultObserver() {
                        @Override
                        public void successCallBack() {
                            if (mView != null) {
                                mView.hideProgress();
                                // The stored record is updated only after the server confirms, so
                                // the view and the local store agree with the server.
                                updateCollectState(true);
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            if (mView != null) {
                                mView.hideProgress();
                            }
                            ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                        }
                    });
        }
    }

    /**
     * Keeps three copies of the collect state in step: the field, the view's selection and the
     * isCollected column (1 or 0) of the stored record. If no record is found, only the first two
     * change.
     */
    private void updateCollectState(boolean isCollected) {
        this.mIsCollected = isCollected;
        if (mView != null) {
            mView.setCollectSelected(mIsCollected);
        }
        // The record is re-read here rather than cached, so fields written elsewhere are not
        // overwritten with stale values.
        SimpleStuAnswersBean simpleStuAnswersBean =
                TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        if (simpleStuAnswersBean != null) {
            simpleStuAnswersBean.setIsCollected(isCollected ? 1 : 0);
            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
        }
    }

    /**
     * 点赞/取消点赞接口
     */
    @Override
    public void confirmOrCancelLike() {
        if (mView != null) {
            mView.showProgress();

            // The second argument asks for the opposite of the current state, 0 to remove a like
            // when mIsLike is true and 1 to add one otherwise.
            final ConfirmOrCancelLikeReqBean confirmOrCancelLikeReqBean = new ConfirmOrCancelLikeReqBean(
                    true,
                    mIsLike ? 0 : 1,
                    mStuId,
                    mTaskId,
                    ClassRoomConfig.getInstance().getUserId()
            );
            SingleCorrectReqManager.getInstance().confirmOrCancelLike(confirmOrCancelLikeReqBean,
                    new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {
                        @Override
                        public void successCallBack(int likeState) {
                            if (mView != null) {
                                mView.hideProgress();

                                // 发送点赞状态变更的信令
                                CorrectChannelManager.getInstance()
                                        .sendConfirmOrCancelLikeMsg(
                                                new ConfirmOrCancelLike(mTaskId, likeState), mStuId);

                                // The server's returned state is trusted over the requested one.
                                // For example, a count of 5 with likeState 0 drops to 4, and with
                                // likeState 1 rises to 6.
                                mIsLike = (likeState == 1);
                                if (likeState == 1) {
                                    mLikeCount++;
                                } else {
                                    mLikeCount--;
                                }
                                mView.setLikeSelected(mIsLike, mLikeCount);

                                // The record keeps both the like flag and the adjusted count, so
                                // the next resetCurrStuAnswerInfo shows the same numbers.
                                SimpleStuAnswersBean simpleStuAnswersBean =
                                        TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                                if (simpleStuAnswersBean != null) {
                                    simpleStuAnswersBean.setIsLike(likeState);
                                    simpleStuAnswersBean.setLikeCount(mLikeCount);
                                    TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                                }
                                // The same action string is broadcast after the invite, like and
                                // stroke-send successes, carrying the task and student ids so
                                // listeners can refresh that student.
                                ContextMessage.sendMsg(
                                        "action_tea_do_something_to_student_answer",
                                        new CorrectStudentChannelBean(mTaskId, mStuId));
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            if (mView != null) {
                                mView.hideProgress();
                            }
                            ToastUtils.showShort("操作失败 code=" + code + " msg=" + msg);
                        }
                    });

        }
    }

    /**
     * 邀请/取消邀请 当前这个学生上台批改
     */
    @Override
    public void inviteOrCancelStudentCorrect() {
        if (mView != null) {
            mView.showProgress();

            final InviteStuCorrectReqBean inviteStuCorrectReqBean =
                    new InviteStuCorrectReqBean(mTaskId, mStuId);

            // The first argument is the target state, so an invited student is uninvited and the
            // other way round.
            SingleCorrectReqManager.getInstance().inviteStudentCorrect(!mIsInvite,
                    inviteStuCorrectReqBean,
                    new SingleCorrectReqManager.InviteStudentCorrectResultObserver() {
                        @Override
                        public void successCallBack() {
                            if (mView != null) {
                                mView.hideProgress();

                                // Flipped only here, on success. The repeat callback below leaves
                                // mIsInvite unchanged.
                                mIsInvite = !mIsInvite;
                                mView.setInviteSelected(mIsInvite);

                                // 向子客户端发送信令，通知学生这次操作
                                CorrectChannelManager.getInstance()
                                        .sendInviteStuCorrectMsg(mTaskId, mIsInvite, mStuId);

                                SimpleStuAnswersBean simpleStuAnswersBean =
                                        TeacherAnswerSheetDaoHelper.getInstance()
                                                .querySingleStuAnswer(mTaskId, mStuId);
                                if (simpleStuAnswersBean != null) {
                                    simpleStuAnswersBean.setIsCorrecting(mIsInvite ? 1 : 0);
                                    // This write uses updateStuAnswersBean, unlike the like, tag
                                    // and collect paths, which use updateSingleStudentAnswer.
                                    TeacherAnswerSheetDaoHelper.getInstance().updateStuAnswersBean(simpleStuAnswersBean);
                                }
                                ContextMessage.sendMsg(
                                        "action_tea_do_something_to_student_answer",
                                        new CorrectStudentChannelBean(mTaskId, mStuId));
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            if (mView != null) {
                                mView.hideProgress();
                                ToastUtils.showShort("msg: " + msg +" code: " + code);
                            }
                        }

                        @Override
                        public void repeatCallBack() {
                            if (mView != null) {
                                mView.hideProgress();
                                ToastUtils.showShort("该学生已在听令中，请勿重复邀请！");
                            }
                        }
                    });
        }
    }




    /**
     * 发送手写批改笔迹
     *
     * @param replyListBeanList 批改列表
     */
    private void sendReplyStrokes(List<TeacherReplyReqBean.ReplyListBean> replyListBeanList) {
        // Called from onMsgEvent once the upload-end event brings the list of uploaded replies.
        if (mView != null) {
            mView.showProgress();
            final TeacherReplyReqBean mTeacherReplyReqBean = new TeacherReplyReqBean(mTaskId, replyListBeanList);

            SendReplyManager.getInstance().sendReply(mTeacherReplyReqBean,
                    new SendReplyManager.SendReplyResultObserver() {
                        @Override
                        public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> correctList) {
                            // Only the first correct entry from the server is used. An empty list
                            // just hides progress and gives no toast or store update.
                            if (correctList.size() > 0) {
                                // 服务器返回的批改数据
                                CorrectAnswerResBean.IsCorrectBean isCorrectBean = correctList.get(0);
                                if (mView != null) {
                                    mView.hideProgress();
                                    // The send button is turned off after a successful send.
                                    // resetCurrStuAnswerInfo later sets it again from the stroke
                                    // comparison.
                                    mView.setSendBtnEnable(false);
                                    ToastUtils.showShort("批改成功！");
                             
                                    // 批改成功，后续需要更新附加到数据库中
                                    TeacherReplyReqBean.ReplyListBean replyListBean = replyListBeanList.get(0);
                                    TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, isCorrectBean.getIsCorrected(), replyListBean);

                                    // 成功后需要更新到数据库最终得分
                                    if (mFinalScoreStart) {
                                        TeacherAnswerSheetDaoHelper.getInstance().updateStudentFinalScore(mTaskId, mStuId, replyListBean.getFinalScore());
                                    }

                                    // 通知作业列表更新
                                    ContextMessage.sendMsg("action_tea_do_something_to_student_answer",
                                            new CorrectStudentChannelBean(mTaskId, mStuId));
                                }
                            } else if (mView != null) {
                                mView.hideProgress();
                            }
                        }
            
                        @Override
                        public void failedCallBack(int code, String msg) {
                            if (mView != null) {
                                mView.hideProgress();
                                ToastUtils.showShort("批改失败，稍后再试！code=" + code + " msg=" + msg);
                            }
                        }
                    });
        }
    }

    /**
     * 重置当前这个学生数据
     */
    private void resetCurrStuAnswerInfo() {
        // Reads from the local store rather than from the query response, so it shows whatever
        // record is stored for this task and student.
        SimpleStuAnswersBean simpleStuAnswersBean =
                TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        if (mView != null && simpleStuAnswersBean != null) {
            // These fields are used later by confirmCollect and cancelCollect.
            answerInfoBeans = simpleStuAnswersBean.getAnswers();
            mHomeworkId = simpleStuAnswersBean.getHomeworkId();

            mIsInvite = simpleStuAnswersBean.getIsCorrecting() == 1;
            mIsLike = simpleStuAnswersBean.getIsLike() == 1;
            mLikeCount = simpleStuAnswersBean.getLikeCount();
            // Any tag value above 0 counts as tagged, so the value 2 written by updateTag shows as
            // selected.
            mIsTag = simpleStuAnswersBean.getIsTag() > 0;
            mIsCollected = simpleStuAnswersBean.getIsCollected() == 1;

            mStuName = simpleStuAnswersBean.getStuName();
            mStuClassName = simpleStuAnswersBean.getClassName();

            mView.setInviteSelected(mIsInvite);
            mView.setLikeSelected(mIsLike, mLikeCount);
            mView.setRemarkSelected(mIsTag);
            mView.setCollectSelected(mIsCollected);
            mView.setStudentInfo(mStuName, mStuClassName);
            // The send button is enabled exactly when equalLocalAndOnlineStrokes returns true for
            // this task and student.
            mView.setSendBtnEnable(TeacherAnswerSheetDaoHelper.getInstance().equalLocalAndOnlineStrokes(mTaskId, mStuId));
            // For example, with five students at position 0 this passes (true, false), and at
            // position 4 it passes (false, true). mStuIds must be loaded, which is always true on
            // the initIntent and navigation paths.
            mView.setLastAndNextBtnVisibility(mCurPosition == 0,
                    mCurPosition == (mStuIds.size() - 1));

            // If no answer sheet is stored, mFinalScoreStart keeps its previous value and the
            // final score view is not updated.
            ShortAnswerSheetBean shortAnswerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
            if (shortAnswerSheetBean != null) {
                mFinalScoreStart = shortAnswerSheetBean.getFinalScoreStart();
                mView.setFinalScoreView(mFinalScoreStart, simpleStuAnswersBean.getLocalFinalScore());
            }

            // Handing the answers to the view last means the flags above are already set when it
            // draws them.
            mView.setCurrStuAnswerInfo(mStuId, answerInfoBeans, mTaskType,
                    mIsHandWriting);
        }
    }

    /**
     * 获取Intent中的数据
     *
     * @param intent intent
     */
    @Override
    public void initIntent(Intent intent) {
        // A null Intent leaves every field at its default and loads no student.
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId");
            mTaskType = intent.getIntExtra("taskType", 0);
            // Missing extras default to task type 0, handwriting true, sort 0 and position 0.
            mIsHandWriting = intent.getBooleanExtra("simpleIsHandwriting", true);
            mSortTag = intent.getIntExtra("sort", 0);
            mCurPosition = intent.getIntExtra("single_correct_student_position", 0);

            // The student list query runs inside the task's call(), and onResult then selects and
            // loads the student. Until then mStuIds is null and navigation does nothing.
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    if (mSortTag == 3) {  // 如果是排行榜，就使用ranklist
                        // Sort tag 3 takes its order from WorkListHelper. Every other tag asks the
                        // store for a list ordered by that tag.
                        mStuIds = WorkListHelper.getRankList(mTaskId,  1);
                    } else {
                        mStuIds = TeacherAnswerSheetDaoHelper.getInstance().queryStudentAnswerRankList(mTaskId,  mSortTag);
                    }
                    return "";
                }

                @Override
                protected void onResult(String result) {
                    // A position past the end of the list, or a null list, leaves no student
                    // selected and sends no query.
                    if (mStuIds != null && mCurPosition < mStuIds.size()) {
                        mStuId = mStuIds.get(mCurPosition);
                        getSingleStuAnswer();
                    }
                }
            }.execute();
        }
    }


    /**
     * 确认收藏/取消收藏
     */
    @Override
    public void confirmOrCancelCollect() {
        // Chooses the action from the current state, so each call toggles collection once the
        // server responds.
        if (mIsCollected) {
            cancelCollect();
        } else {
            confirmCollect();
        }
    }

    @Override
    public void getOtherStudentAnswer(boolean isNextPosition) {
        // Moves one step and stops at either end. For example, with five students, next from
        // position 4 or previous from position 0 returns without a query.
        if (isNextPosition) {
            if (mStuIds != null && mCurPosition < mStuIds.size() - 1) {
                mCurPosition++;
            } else {
                return;
            }
        } else {
            if (mStuIds != null && mCurPosition > 0) {
                mCurPosition--;
            } else {
                return;
            }
        }

        // mStuIds cannot be null here, because both moving branches checked it.
        mStuId = mStuIds.get(mCurPosition);
        getSingleStuAnswer();
    }

    @Override
    public void jumpIntoSynActivity() {

        // Works out the type passed on: 9 for task type 7 with handwriting, 10 for task type 7
        // without it, and 8 for any other task type.
        int classifyType;
        if (mTaskType == 7) {
            classifyType = 10;
            if (mIsHandWriting) {
                classifyType = 9;
            }
        } else {
            classifyType = 8;
        }

        // mView is cast to Context, so the view must be an Android Context such as an Activity.
        SynchronousManager.getInstance()
                .startSynFromSingleCorrect(
                (Context) mView,
                mSortTag,
                classifyType, //work type
                mTaskId,
                "", mStuId, mStuName, mStuClassName);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        switch (action) {
            // Reloads through getSingleStuAnswer only when the event names this task and the
            // student now shown. Events for other students are ignored.
            case "action_socket_stu_correct_stu_answer":
                // 其它客户端批改了当前这个学生的作业，需要更新数据
                CorrectedAnswerChannelBean correctedAnswerChannelBean =
                        (CorrectedAnswerChannelBean) data;
                if (mTaskId.equals(correctedAnswerChannelBean.getTaskId()) &&
                        mStuId == correctedAnswerChannelBean.getStuId()) {
                    HLog.d(TAG, "onMsgEvent: 另一个学生批改了当前这个学生的作业");

                    getSingleStuAnswer();
                }
                break;

            case "action_reply_file_all_download_success":
                // 批改笔迹下载完成
                HLog.d("yuanjj", "onMsgEvent: 批改笔迹下载成功，更新页面");
                DownloadReplyFileSuccessBean bean = (DownloadReplyFileSuccessBean) data;
                List<Integer> downloadStudentIds = bean.getStuIds();
                String downloadTaskId = bean.getTaskId();

                // contains(mStuId) boxes the int to Integer, so the match uses Integer equality on
                // the id list.
                if (mTaskId != null &&
                        mTaskId.equals(downloadTaskId) &&
                        downloadStudentIds != null &&
                        downloadStudentIds.contains(mStuId)) {
                    SimpleStuAnswersBean simpleStuAnswersBean1 =
                            TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);

                    if (simpleStuAnswersBean1 != null) {
                        // This local list hides the field of the same name, so only the view gets
                        // the newly downloaded answers and the field keeps what
                        // resetCurrStuAnswerInfo loaded.
                        List<SimpleAnswerInfoBean> answerInfoBeans = simpleStuAnswersBean1.getAnswers();
                        if (mView != null) {
                            mView.setCurrStuAnswerInfo(mStuId,
                                    answerInfoBeans, mTaskType,
                                    mIsHandWriting);
                        }
                    }
                }
                break;

            case "action_teacher_single_upload_reply_files_end":
                // Unchecked cast: the event data must be a list of reply beans, or a
                // ClassCastException appears where the items are used.
                List<TeacherReplyReqBean.ReplyListBean> replyList = (List<TeacherReplyReqBean.ReplyListBean>) data;
                if (replyList != null) {
                    sendReplyStrokes(replyList);
                }
                break;

            default:

                break;
        }
    }

    @Override
    public int getStuId() {
        return mStuId;
    }

    @Override
    public void updateTag() {
        if (mView != null) {
            mView.showProgress();

            // Toggles between 0 and 2. For example, an untagged student gets 2 and a tagged one
            // gets 0.
            final int newTag = mIsTag ? 0 : 2;

            // The new tag value is sent along with the student and task ids.
            UpdateTagReqBean updateTagReqBean = new UpdateTagReqBean(newTag, 1, mStuId, mTaskId);
            SingleCorrectReqManager.getInstance().updateTag(updateTagReqBean,
                    new SingleCorrectReqManager.UpdateTagObserver() {
                @Override
                public void successCallBack() {
                    if (mView != null) {
                        mView.hideProgress();
                        // The flag is derived from the value that was sent, because the success
                        // callback carries no server value.
                        mIsTag = newTag > 0;

                        SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                        if (simpleStuAnswersBean != null) {
                            simpleStuAnswersBean.setIsTag(newTag);
                            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                        }
                        mView.setRemarkSelected(mIsTag);

                        // Broadcast under its own tag action with the new value, so listeners can
                        // update the tag without reloading the answer.
                        ContextMessage.sendMsg(
                                "action_tea_update_tag",
                                new UpdateTagChannelBean(mTaskId, mStuId, newTag));
                    }
                }

                @Override
                public void failedCallBack(int code, String msg, boolean isRemoved) {
                    if (mView != null) {
                        mView.hideProgress();
                        ToastUtils.showShort("更新标记失败，稍后再试！code=" + code + " msg=" + msg);
                    }
                }
            });
        }
    }

    @Override
    public void saveThumbnailPath(boolean isMultiHandlerStrokes, boolean isNeedQueryOtherStudent, boolean isNextPosition, View correctView, int localFinalScore, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        // With a null view nothing is saved, and no upload or navigation happens either, even when
        // it was asked for.
        if (correctView != null) {
            SaveThumbAndUploadManager.getInstance().executeThumbnail(correctView, false, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                @Override
                public void onExecuteSuccess(String thumbnailPath) {
                    HLog.d("yunajj", "去保存: " + mStuId + "的临时批改笔迹");

                    // 将批改笔迹保存到数据库中
                    TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, mStuId, thumbnailPath, localFinalScore, indexes);

                    // 需要发送时上传批改笔迹
                    if (isMultiHandlerStrokes) {
                        // Reads back every stored reply for this student, including the one just
                        // saved, and hands the whole list to the upload service.
                        final List<TeacherReplyReqBean.ReplyListBean> replyList = TeacherAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(mTaskId, mStuId);
                        if (replyList != null && replyList.size() != 0) {
                            UploadReplyService.startUpload(Utils.getContext(), true, replyList);
                        } else {
                            ToastUtils.showShort("没有待发送的笔迹！");
                        }
                    }
                    // Navigation waits until the save has finished, so the current student's
                    // strokes are stored before mStuId changes.
                    if (isNeedQueryOtherStudent) {
                        getOtherStudentAnswer(isNextPosition);
                    }
                }

                @Override
                public void onExecuteFail(int errorCode, String msg) {
                    // On failure nothing is stored or uploaded, and no navigation happens, so the
                    // teacher stays on the same student.
                    ToastUtils.showShort("保存批改笔迹失败，稍后再试！code=" + errorCode + " msg=" + msg);

                }
            });
        }
    }

    /************************************************ ModelCallBack *******************************************************/

    /**
     * 获取当前这个学生的数据成功
     */
    @Override
    public void querySingleStudentAnswerSuccess() {
        if (mView != null) {
            mView.hideProgress();

            // Progress is hidden first, and then the view is filled from the stored record for the
            // current mStuId.
            resetCurrStuAnswerInfo();
        }
    }

    /**
     * 获取当前这个学生的数据失败
     *
     * @param code 代码
     * @param msg  消息内容
     */
    @Override
    public void querySingleStudentAnswerFail(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();

            // The presenter's state is left unchanged, so the view keeps showing the previous
            // student's data.
            ToastUtils.showShort("获取学生作业失败，稍后再试！code=" + code + " msg=" + msg);
        }
    }
}

/*
 * Runs the student-side correction screen: it fetches the next answer to correct, tracks the
 * current student and tag state, and submits corrections. A correction starts in
 * updateLocalAnswerReply, which takes a screenshot, stores the score and strokes locally, and
 * starts the reply upload service. When an upload-end event arrives with replies, onMsgEvent puts
 * them into the single reused TeacherReplyReqBean and requests the next answer. The success
 * callback then shows that answer and, if replies came back, records the first one and forwards it
 * to the teacher over the socket. initIntent must run first, because every request and store call
 * uses the task id.
 */
package com.xh.stu.simpletopic.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.log.HLog;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.UploadReplyService;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.bean.result.CorrectingGetNextResBean;
import com.xh.stu.manager.SaveThumbAndUploadManager;
import com.xh.stu.simpletopic.model.IStudentCorrectModel;
import com.xh.stu.simpletopic.model.impl.StudentCorrectModel;
import com.xh.stu.simpletopic.presenter.IStudentCorrectPresenter;
import com.xh.stu.simpletopic.ui.IStudentCorrectView;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class StudentCorrectPresenter extends XhBasePresenter<IStudentCorrectView> implements IStudentCorrectPresenter {
    private static final String TAG = "StudentCorrectPresenter";

    private String mTaskId;
    private int mToCorrectStuId;
    private boolean mIsTag;
    /**
     * The model is built with this presenter, which implements the correctingGetNext success and
     * failure callbacks.
     */
    private IStudentCorrectModel mModel = new StudentCorrectModel(this);
    /**
     * This bean is created once and reused. A retry resends whatever reply list it last held.
     */
    private TeacherReplyReqBean mTeacherReplyReqBean;

    @Override
    public void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
    }

    @Override
    public void correctingGetNextSuccessCallBack(CorrectingGetNextResBean resBean,
        List<TeacherReplyReqBean.ReplyListBean> replyListBeans) {
        HLog.d(TAG, "成功： " + resBean.toString());

        // Any success resets the consecutive-failure count used by the retry dialog.
        requestTime = 0;
        if (mView != null) {
            mView.hideProgress();

            // The next answer is shown and saved only while a view is attached.
            SimpleStuAnswersBean stuAnswersBean = resBean.getData();
            // 没有下一份待批改的答案
            if (stuAnswersBean == null) {
                mView.showCorrectOverDialog();
            } else {
                // 获取批改状态
                mIsTag = stuAnswersBean.getIsTag() > 0;
                // 记录当前批改的学生
                mToCorrectStuId = stuAnswersBean.getStuId();
                // 更新批改状态
                mView.setRemarkSelect(mIsTag);
                // 展示学生答案
                mView.initStuAnswer(stuAnswersBean);
                // 将拿到的最新一位学生答案数据保存到数据库
                StudentAnswerSheetDaoHelper.getInstance().insertSingleStudentAnswer(mTaskId, stuAnswersBean);
            }
        }

        // Only the first reply in the list is stored locally and sent to the teacher.
        if (replyListBeans != null && replyListBeans.size() > 0) {
            // 更新本地批注信息
            ToastUtils.showShort("批改成功！");
            StudentAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, replyListBeans.get(0));

            // 发送批注信息给老师
            TeacherReplyReqBean.ReplyListBean replyListBean = replyListBeans.get(0);

            CorrectedAnswerChannelBean answerChannelBean =
                new CorrectedAnswerChannelBean(mTaskId, replyListBean.getStuId(), replyListBean);
            SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(answerChannelBean)
                .setMessageType(223)
                .setMessageCreateBYjj();
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    /**
     * Counts consecutive failures that are not timeouts or permission loss.
     */
    private int requestTime;

    @Override
    public void correctingGetNextFailedCallBack(int code, String msg) {
        if (mView == null) {
            return;
        }

        // Timeout and permission failures show their dialogs without touching the retry count.
        if (code == 434 || code == 432) {
            // 批改超时
            mView.showCorrectTimeoutDialog(msg);
        } else if (code == 449) {
            // 授权被回收
            mView.showPermissionRecycledDialog(msg);
        } else {
            // 加载失败，显示提示框
            requestTime++;
            // The first three failures in a row offer a reload. For example, the fourth failure
            // raises the count to 4 and shows the too-many-failures dialog instead.
            if (requestTime <= 3) {
                DialogUnifiedManager.getInstance()
                    .showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                        @Override
                        public void onConfirmClick() {
                            // The retry resends the stored request, including any replies it
                            // carried.
                            mModel.correctingGetNext(mTeacherReplyReqBean);
                        }

                        @Override
                        public void onCancelClick() {
                            if (mView != null) {
                                ((Activity) mView).finish();
                            }
                        }
                    });
            } else {
                mView.showPermissionRecycledDialog("加载失败次数过多，请稍后再试！");
            }
        }
    }

    @Override
    public void getNextStuAnswer() {
        // 进行批改下一个的请求(下一位学生答案数据的获取会在回调中处理)
        initTeacherReplyReqBean(null);
    }

    @Override
    public void changeAnswerRemark() {
        // 切换批注状态则需要向服务器发送请求
        int temp = mIsTag ? 0 : 1;

        UpdateTagReqBean updateTagReqBean = new UpdateTagReqBean(temp, 2, mToCorrectStuId, mTaskId);

        // A final copy of the new value is needed by the anonymous observer.
        final int newTag = temp;
        SingleCorrectReqManager.getInstance().updateTag(updateTagReqBean, new SingleCorrectReqManager.UpdateTagObserver() {
            @Override
            public void successCallBack() {
                // 表示修改成功
                // 更新当前批改状态
                mIsTag = newTag > 0;

                if (mView != null) {
                    mView.setRemarkSelect(mIsTag);
                }

                // 通知老师批注状态变化
                RemarkChannelBean remarkChannelBean = new RemarkChannelBean(mTaskId, newTag, mToCorrectStuId);

                sendChangeRemarkMsg(remarkChannelBean);
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isUpdate) {
                ToastUtils.showShort("code=" + code + " msg=" + msg);
            }
        });
    }

    @Override
    public void updateLocalAnswerReply(View shareView, int score, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans) {
        // 生成批改截图
        SaveThumbAndUploadManager.getInstance().executeThumbnail(shareView, false, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
            @Override
            public void onExecuteSuccess(String thumbPath) {
                HLog.d("replylog", "去保存: " + mToCorrectStuId + "的临时批改笔迹");
                // 保存得分，更新本地批改笔迹信息
                StudentAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, mToCorrectStuId, thumbPath, score, indexesBeans);

                // 批改后发送上传批改信息到学生的文件上传Service
                List<TeacherReplyReqBean.ReplyListBean> replyListBeans =
                    StudentAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(mTaskId, mToCorrectStuId);

                // The replies to upload are re-read from the database rather than taken from the
                // arguments.
                if (replyListBeans == null || replyListBeans.size() == 0) {
                    ToastUtils.showShort("没有待发送的笔迹！");
                } else {
                    UploadReplyService.startUpload(Utils.getContext(), true, replyListBeans);
                }
            }

            @Override
            public void onExecuteFail(int code, String msg) {
                HLog.d("replylog", "生成批改截图失败: " + mToCorrectStuId + " code=" + code + " msg=" + msg);
                ToastUtils.showShort("生成批改截图失败，请重试！");
            }
        });
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        if ("action_teacher_single_upload_reply_files_end".equals(action)) {
            // 发送老师批改请求
            List<TeacherReplyReqBean.ReplyListBean> replyListBeans = (List<TeacherReplyReqBean.ReplyListBean>) object;
            // Empty or missing reply lists, or a detached view, start no request. The progress
            // shown here is hidden in the success callback.
            if (replyListBeans != null && replyListBeans.size() > 0 && mView != null) {
                mView.showProgress();
                initTeacherReplyReqBean(replyListBeans);
            }
        }
    }

    /**
     * 发送批注状态变化消息
     * @param remarkChannelBean 批注状态变化实体
     */
    private void sendChangeRemarkMsg(RemarkChannelBean remarkChannelBean) {
        // The tag change goes to the teacher id held in the classroom config.
        SocketMessage socketMessageRemark = SocketMessage.getInstance()
            .setDataBean(remarkChannelBean)
            .setMessageType(228)
            .setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessageRemark,
            StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 构建提交老师批改所需实体信息
     * @param replyListBeans 发送对应学生的带有批注的笔迹数据信息
     */
    private void initTeacherReplyReqBean(List<TeacherReplyReqBean.ReplyListBean> replyListBeans) {
        // The classroom, desktop, task and student ids are fixed when the bean is first built, and
        // later calls replace only the reply list. getNextStuAnswer passes null, so a plain
        // next-answer request carries no replies from earlier.
        if (mTeacherReplyReqBean == null) {
            mTeacherReplyReqBean = new TeacherReplyReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mTaskId,
                StudentClassRoomConfig.getInstance().getStudentId(), replyListBeans);
        } else {
            mTeacherReplyReqBean.setReplyList(replyListBeans);
        }

        mModel.correctingGetNext(mTeacherReplyReqBean);
    }
}

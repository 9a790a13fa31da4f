/*
 * Shows a paged list of student answers for one task. The first page is read from the local
 * answer-sheet store, and later pages come through a model that sends either a remark-list request
 * or a plain task-detail request. initBundleData must run before any query, because the task id,
 * sort order and remark flag all feed those requests. A shared page counter is reset to zero by
 * initListData and queryFirstPageStudentAnswerList and advanced after each successful page, so the
 * view is told whether it received the first page. Message events refresh single answers, switch
 * final scoring on or off, or open the single-answer screen.
 */
package com.xh.stu.simpletopic.presenter.impl;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.log.HLog;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.simpletopic.model.ISimpleStudentAnswerListModel;
import com.xh.stu.simpletopic.model.impl.SimpleStudentAnswerListModel;
import com.xh.stu.simpletopic.presenter.ISimpleStudentAnswerListPresenter;
import com.xh.stu.simpletopic.ui.ISimpleStudentAnswerListView;
import com.xh.stu.simpletopic.ui.impl.SimpleSingleAnswerActivity;
import com.xh.stu.simpletopic.ui.impl.SimpleStudentAnswerListFragment;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;

public class SimpleStudentAnswerListPresenter extends XhBasePresenter<ISimpleStudentAnswerListView>
    implements ISimpleStudentAnswerListPresenter {
    private static final String TAG = "SimpleStudentAnswerList";

    private String mTaskId;
    private int mTaskType;
    // 当前页码
    private int mPageIndex;
    // 是否是按点赞排序
    private boolean mIsSortByLikeNum;
    // 是否是批改排序
    private boolean mIsRemark;
    // 是否开启最终得分
    private boolean mFinalScoreStart;

    /**
     * The model is given this presenter, which implements the queryOnePageStudentAnswerListSuccess
     * and queryOnePageStudentAnswerListFail handlers below.
     */
    private final ISimpleStudentAnswerListModel mModel = new SimpleStudentAnswerListModel(this);

    @Override
    public void initBundleData(Bundle bundle) {
        // With a null bundle the task id stays null, so onMsgEvent ignores every event that must
        // match a task.
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mTaskType = bundle.getInt("taskType", 0);
            mIsSortByLikeNum = bundle.getBoolean("isSortByLikeNum");
            mIsRemark = bundle.getBoolean("isMark");
        }
    }

    @Override
    public void initListData() {
        // 重置页码
        mPageIndex = 0;
        // call does both database reads and onResult delivers them, so the list is kept in a field
        // of the task to pass from one step to the other.
        new AbstractRxAsyncTask<String>() {
            private List<SimpleStuAnswersBean> mStuAnswersBeanList;

            @Override
            protected String call() {
                // 首先，查询最终得分是否开启
                ShortAnswerSheetBean answersSheetBean =
                    StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // The flag is cached in the presenter so that later pages and the final-score
                // event reuse and overwrite the same value.
                mFinalScoreStart = answersSheetBean.getFinalScoreStart();

                // 查询列表数据
                mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance()
                    .queryNextPageStudentAnswerList(mTaskId, 0, mPageIndex);
                return "";
            }

            @Override
            protected void onResult(String s) {
                if (mView != null) {
                    // true tells the view that this is the first page.
                    mView.queryOnePageStudentAnswerListSuccess(true, mFinalScoreStart, mStuAnswersBeanList);
                }

                // 更新页码
                mPageIndex++;
            }
        }.execute();

    }

    @Override
    public void queryFirstPageStudentAnswerList() {
        // 重置为第一页
        mPageIndex = 0;
        queryNextPageStudentAnswerList();
    }

    @Override
    public void queryNextPageStudentAnswerList() {
        HLog.d(TAG, "queryNextPageStudentAnswerList: mIsRemark=" + mIsRemark + " mPageIndex=" + mPageIndex);
        // Both requests ask for 9 answers per page and send 1 when sorting by like count,
        // otherwise 0.
        if (mIsRemark) {
            // 查询批改列表
            RemarkAnswerReqBean remarkAnswerReqBean = new RemarkAnswerReqBean(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mTaskId,
                StudentClassRoomConfig.getInstance().getTeacherId(), StudentClassRoomConfig.getInstance().getStudentId(),
                mPageIndex, 9, mIsSortByLikeNum ? 1 : 0);
            mModel.queryOnePageRemarkStudentAnswerList(remarkAnswerReqBean);
        } else {
            StudentGetTaskDetailReqBean reqBean =
                new StudentGetTaskDetailReqBean(mTaskId, mPageIndex, 9, mIsSortByLikeNum ? 1 : 0);
            mModel.queryOnePageStudentAnswerList(reqBean);
        }
    }

    @Override
    public void startSingleStudentAnswer(int stuAnswerListPosition, int stuId) {
        try {
            Intent intent = new Intent();
            intent.putExtra("taskType", mTaskType);
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("isMark", mIsRemark);
            // 点击位置
            intent.putExtra("to_be_watch_stu_position", stuAnswerListPosition);
            // 点击学生id
            intent.putExtra("to_be_watch_stu_id", stuId);
            // 显示列表的学生id
            intent.putExtra("student_list_id_list", StudentAnswerSheetDaoHelper.getInstance()
                .queryStudentAnswerRankList(mTaskId, mIsRemark ? (mIsSortByLikeNum ? 3 : 2) : (mIsSortByLikeNum ? 1 : 0)));
            // 启动单人学生
            if (mView instanceof SimpleStudentAnswerListFragment) {
                XHActivityUtil.startActivity(((SimpleStudentAnswerListFragment) mView),
                    SimpleSingleAnswerActivity.class, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void changeSortMethod(boolean isSortByLikeNum) {
        mIsSortByLikeNum = isSortByLikeNum;
    }

    @Override
    public void setRemarkListState(boolean isRemark) {
        mIsRemark = isRemark;
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        if ("action_reply_file_all_download_success".equals(action)) {
            HLog.d("replylog", "onMsgEvent: 批改笔迹下载成功，更新页面");
            DownloadReplyFileSuccessBean replyFileSuccessBean = (DownloadReplyFileSuccessBean) object;
            // Downloads for other tasks, or with no task set, are ignored.
            if (mTaskId == null || !mTaskId.equals(replyFileSuccessBean.getTaskId())) {
                return;
            }
            // 更新相应学生的答题信息
            List<Integer> stuIds = replyFileSuccessBean.getStuIds();
            if (stuIds == null) {
                return;
            }
            try {
                // Each student's answer is re-read from the database after its files arrive; an
                // exception stops the remaining ids.
                for (Integer stuId : stuIds) {
                    SimpleStuAnswersBean singleStuAnswer =
                        StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId);
                    if (mView != null) {
                        mView.updateStudentAnswerInfo(singleStuAnswer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("action_socket_tea_open_or_close_final_score".equals(action)) {
            // 老师开启或者关闭最终得分
            FinalScoreChannelBean channelBean = (FinalScoreChannelBean) object;
            if (mTaskId != null && mTaskId.equals(channelBean.getTaskId())) {
                mFinalScoreStart = channelBean.isOpen();
                if (mView != null) {
                    mView.updateFinalScoreStart(mFinalScoreStart);
                }
            }
        } else if ("action_student_jump_my_answer".equals(action)) {
            // 跳转至单个浏览我的答案
            // 需要判断taskId是否相同
            if (mTaskId != null && mTaskId.equals(object)) {
                startSingleStudentAnswer(0, StudentClassRoomConfig.getInstance().getStudentId());
            }
        }
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(int pageIndex, List<SimpleStuAnswersBean> list) {
        // The page number reported by the model replaces the counter before use. For example, page
        // 2 tells the view "not first" and leaves the counter at 3 for the next query.
        mPageIndex = pageIndex;

        // The header update is broadcast before the view receives the list.
        ContextMessage.sendMsg("action_stu_update_head_data", "");
        HLog.d(TAG, "onResult: 22222222 mPageIndex=" + mPageIndex);
        if (mView != null) {
            mView.queryOnePageStudentAnswerListSuccess(mPageIndex == 0, mFinalScoreStart, list);
        }

        // 更新页码标志
        mPageIndex++;
    }

    @Override
    public void queryOnePageStudentAnswerListFail(int code, String msg) {
        if (mView != null) {
            // The counter is not advanced on failure, so a failure while it is still 0 is reported
            // to the view as a first-page failure.
            mView.queryOnePageStudentAnswerListFail(mPageIndex == 0);
        }
    }
}

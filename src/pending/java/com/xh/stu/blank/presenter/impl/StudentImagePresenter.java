/*
 * Turns a student's answer views into a submission. shotScreen first builds a thumbnail from the
 * view under key 1; only after that succeeds does it screenshot all views, then passes the
 * returned question id and the key-to-answer map to submitWork. submitWork turns each map entry
 * into a StudentAnswer and hands the list to the view. uploadHandWritingFile batch-uploads file
 * paths and reports only full-batch success. Calls to the view happen only while mView is
 * non-null.
 */
package com.xh.stu.blank.presenter.impl;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.blank.model.IStudentImageModel;
import com.xh.stu.blank.model.impl.StudentImageModel;
import com.xh.stu.blank.presenter.IStudentImagePresenter;
import com.xh.stu.blank.ui.IStudentImageView;
import com.xh.stu.manager.SaveThumbAndUploadManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type 图文presenter.
 */
public class StudentImagePresenter extends XhBasePresenter<IStudentImageView> implements IStudentImagePresenter {

    private static final String TAG = "StudentImagePresenter";
    private IStudentImageModel mModel;

    /**
     * Instantiates a new Student image presenter.
     */
    public StudentImagePresenter() {
        this.mModel = new StudentImageModel(this);
    }

    /**
     * Steps run in a fixed order: thumbnail of view key 1, then screenshots of all views, then
     * submission. On thumbnail failure nothing is submitted and a toast asks to try again.
     */
    @Override
    public void shotScreen(SparseArray<View> views) {
        Log.d(TAG, "shotScreen: 去截图");
        // 取 key 为 1 的视图生成缩略图
        View staticQuestionView = views.get(1);
        SaveThumbAndUploadManager.getInstance().executeThumbnail(staticQuestionView,
                true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                    @Override
                    public void onExecuteSuccess(final String quesId) {
                        // 生成缩略图成功后再截图
                        ScreenshotViewUtil.getInstance().saveViewBitmap(80, views, keyIdAnswerMap -> {
                            ToastUtils.showShort("截图成功");
                            submitWork(quesId, keyIdAnswerMap);
                        });
                    }

                    @Override
                    public void onExecuteFail(int failCode, String msg) {
                        // Nothing is retried or submitted here; the user has to start the whole
                        // sequence again.
                        ToastUtils.showShort("生成作答截图失败，请重试！");
                    }
                });

    }

    /**
     * @param filePathList 图片/手写笔迹文件路径
     */
    @Override
    public void uploadHandWritingFile(List<String> filePathList) {
        UploadFileManager.getInstance().batchUpload(filePathList, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onFailedCallBack(String fileKey, int position, String msg) {

            }

            @Override
            public void onBatchSuccessCallBack(List<String> fileBeans) {
                // The view may have detached while the upload ran, so the result is dropped in
                // that case.
                if (mView != null) {
                    mView.uploadHandWritingFileSuccess(fileBeans);
                }
            }

        }, false);
    }

    /**
     * Each map entry becomes one answer, with the value as its content, the key as its id and the
     * two remaining fields empty; SparseArray iterates in ascending key order, so {2:"b", 1:"a"}
     * yields "a" then "b".
     */
    final void submitWork(String quesId, SparseArray<String> keyIdAnswerMap) {
        List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswers = new ArrayList<>();
        for (int i = 0, size = keyIdAnswerMap.size(); i < size; i++) {
            int answerId = keyIdAnswerMap.keyAt(i);
            SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer answer = new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer(keyIdAnswerMap.get(answerId), answerId, "", "");
            studentAnswers.add(answer);
        }
        if (mView != null) {
            mView.submitAnswer(quesId, studentAnswers);
        }
    }

}

package com.xh.stu.blank.ui;

import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * The interface 图文view.
 */
public interface IStudentImageView extends IBaseView {

    /**
     * 检查答案是否为空
     * @return boolean 是否为空
     */
    boolean checkAnswerIsEmpty();

    /**
     * 保存当前作答到本地
     */
    void saveLocalTempAnswer();

    /**
     * 获取当前作答截图
     *
     * @param isLandscape 横屏还是竖屏
     */
    void getAnswerShots(boolean isLandscape);

    /**
     * 提交答案
     *
     * @param quesId       the ques id
     * @param answers the student answers
     */
    void submitAnswer(String quesId, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers);

    /**
     * 准备各个bean
     */
    void prepareTempAnswerBean();

    /**
     * 是否需要拦截请求
     *
     * @param isCheckSubmit 是否校验提交
     * @return boolean 是否需要拦截
     */
    boolean isRequestIntercept(boolean isCheckSubmit);

    /**
     * 切换编辑状态
     *
     * @param enabled 是否可编辑
     */
    void changeEditState(boolean enabled);

    // 公共回调方法
    /**
     * 设置暂收答题
     *
     * @param position     the position
     * @param answer       the answer
     * @param handwritings the handwritings
     * @param type         the type
     */
    void setNewStuAnswerData(String answer, int position, int handwritings, boolean type);

    /**
     * 显示图片
     *
     * @param path the path
     */
    void setNewImageData(String path);

    /**
     * 上传手写笔迹返回
     *
     * @param fileBean the file bean
     */
    void uploadHandWritingFileSuccess(List<String> fileBean);

    /**
     * 任务被删除
     */
    void showTaskDeleted();
}

package com.xh.simple.stu.observer;

import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Callbacks a simple-mode student fragment sends to its host: handwriting tool state, button
 * enabling, answer screenshot submission, submit failure, data loaded and a prepared temporary
 * answer.
 */
public interface ISimpleFragmentInteractionObserver extends IBaseSimpleFragmentObserver {
	/**
	 * 重置手写工具显示状态
	 * @param handWritingView handWritingView
	 */
	void resetHandWritingToolsView(HandWritingView handWritingView);

	void setBtnEnable(boolean btnEnable);

	/**
	 * 提交答案截图
	 * @param fatherQuestionId    fatherQuestionId
	 * @param info  info
	 * @param answerMsgs answerMsgs
	 */
	void submitAnswerScreenShot(int fatherQuestionId, String info,
	                            List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answerMsgs);

	/**
	 * 提交答案失败
	 */
	void submitAnswerFailed();

	/**
	 * 数据加载完成
	 */
	void onDataLoaded();

	/**
	 * 个人暂存答案准备成功
	 * @param cacheAnswerParam cacheAnswerParam
	 */
	void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean cacheAnswerParam);
}

/*
 * Declares the callbacks for the combined answer screen. Much of it matches
 * ISimpleSingleAnswerView: screenshots, submit failure and reset, likes, materials, drafts, crop
 * state, floating pictures and audio. It adds a submit success carrying a CommonResBean, sort and
 * mark buttons, and a countdown with its time. It also adds refreshing the image by thumbnail URL,
 * dialogs for other students' answers and self comments, and a fragment swap that also takes a
 * Bundle.
 */
package com.xh.stu.simpletopic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xh.stu.bean.result.CommonResBean;

public interface ISimpleTotalAnswerView {
    //获取整张图片答案截屏
    void getScreenAnswerShots(boolean isDelay, boolean submitAnswer);

    //提交半透答案失败
    void submitAnswerFailed();

    //提交半透答案成功
    void submitAnswerSuccess(CommonResBean data);

    void resetState();

    //设置老师最终答案展示按钮
    void setTeaAnswerVisibility(boolean isVisibility);

    //设置手写工具展示状态
    void setHandWritingToolVisibility(boolean isVisibility, int score, boolean isReset);

    //设置提交状态
    void setSubmitBtnVisibility(boolean isVisibility);

    //设置更改排序
    void setChangeSortBtnVisibility(boolean isVisibility);

    //设置批改状态
    void setMarkBtnVisibility(boolean isVisibility);

    //展示倒计时
    void setCountDownVisibility(boolean isVisibility, int countDownTime);

    //更新图片
    void setNewImageData(String thumbImageUrl);

    //设置点赞状态
    void confirmOrCancelLike(boolean isLike, int likeNum);

    //更新手写底层fragment
    void setSimpleFragment(Fragment fragment, boolean reset, Bundle bundle);

    //设置涂画和有声展示状态
    void setWriteTypeVisibility(boolean isShow);

    //设置点赞数量
    void setLikeNum(boolean isLike, boolean isSameTopic, int likeNum);

    //查看其他人账账号
    void showLookOtherStuAnswersDialog(int id);

    void showSelfCommentDialog(boolean isSubmit, boolean send);

    /**
     * Takes a question name here, where the single-answer version takes no argument.
     */
    void showJumpMyAnswer(String questionName);

    void setMaterialInfo(String studentMaterialTask, int questionNum, int svgSize);

    void showTaskDeleteDialog();

    //保存本地临时答案
    void saveLocalTempAnswer();

    //邀请按钮状态
    void setInviteVisibility(boolean isVisibility);

    void changeCropStateUI(boolean isCropState);

    void addFloatingPicView(String imgUrl);

    //是否拥有修改权限
    void updateTakePicturePermission(boolean isShow);

    void openAudioMaterialTask(String audioUrl, int audioUrlMaterial);

    /**
     * Overload taking only an on/off flag, beside the one with an audio URL and an int.
     */
    void openAudioMaterialTask(boolean isAudioOpen);

}

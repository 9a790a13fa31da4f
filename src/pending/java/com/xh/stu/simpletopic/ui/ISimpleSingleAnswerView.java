/*
 * Declares what a presenter can ask of the single-answer screen. It covers capturing the whole
 * answer as a screenshot, with or without delay and before a submit, and reacting to submit
 * failure or reset. It also covers moving to the previous, next or own answer, showing or hiding
 * buttons and tools, updating likes, materials, crop state and audio, and swapping the handwriting
 * fragment shown beneath. Unlike ISimpleHandwritingView, it extends no base interface.
 */
package com.xh.stu.simpletopic.ui;

import android.support.v4.app.Fragment;

public interface ISimpleSingleAnswerView {

    //获取整张图片答案截屏
    void getScreenAnswerShots(boolean isDelay,boolean submitAnswer);

    //开启截屏
    void startShotScreenAnswerDelay();

    //应答提交答案失败
    void submitAnswerFailed();

    //提交成功清空数据
    void resetState();

    //设置题位置
    void setNewStuAnswerData(String taskId, int topicPosition, boolean isMyAnswer, int answerState);

    //设置上一份答案和下一份答案按钮展示状态
    void setLastAndNextAnswerBtnVisibility(boolean isShow, boolean isLastAnswer);

    //设置老师最终答案展示
    void setTeaAnswerVisibility(boolean isShow);

    //更新手写底层fragment
    void setSingleFragment(Fragment fragment, boolean reset);

    //更新材料图片位置
    void setMaterialInfo(String splitImagePath, int questionNum, int svgPos);

    //设置涂画和有声展示状态
    void setWriteTypeVisibility(boolean isShow);

    void showTaskDeleteDialog();

    //设置点赞数量
    void setLikeNum(boolean isLike, boolean isSameTopic, int likeNum);

    //是否拥有修改权限
    void updateTakePicturePermission(boolean isShow);

    //设置暂存按钮展示状态
    void setSaveAnswerVisibility(boolean isShow);

    //设置提交按钮展示状态
    void setSubmitBtnVisibility(boolean isShow);

    //修改状态结束
    void saveTempAnswerSuccess();

    //保存当前手写
    void saveLocalTempAnswer();

    //设置邀请按钮展示状态
    void setInviteVisibility(boolean isVisibility);

    //设置调整比例按钮展示状态
    void setAdjustVisibility(boolean isVisibility);

    //修改裁剪UI状态
    void changeCropStateUI(boolean isStart);

    //跳转预备下次答案
    void changeStudentAnswer(boolean next);

    //调转我的答案
    void showJumpMyAnswer();

    /**
     * Takes an image URL string, while the handwriting view's floating-image methods take image
     * paths.
     */
    void addFloatingPicView(String imgUrl);

    //设置手写工具展示状态
    void setHandWritingToolVisibility(boolean isShow, int score, boolean canReset);

    //设置点赞状态
    void confirmOrCancelLike(boolean isLike, boolean isSameTopic, int likeType);

    //打开房间音频
    void openAudioMaterialTask(String imgUrl, int audioUrlMaterial);

    /**
     * Overload with only an on/off flag, beside the one taking a URL and an int.
     */
    void openAudioMaterialTask(boolean isAudioOpen);

}

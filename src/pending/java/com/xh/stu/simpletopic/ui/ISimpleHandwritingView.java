/*
 * Declares the callbacks of a handwriting answer view on top of IBaseView: empty and image-count
 * checks before saving, switching edit and drawing modes, adding and removing floating images,
 * tracking images to upload, and reporting screenshot upload outcomes.
 */
package com.xh.stu.simpletopic.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISimpleHandwritingView extends IBaseView {

    //判断答案是不是空的
    boolean checkAnswerIsEmpty();

    //检测答案图片插入数量是否正常
    boolean checkInsertImageIsNotFull();

    void setNewStuAnswerData(String taskId, int stuId, int greenLightBean, boolean isChange);

    //保存答案之前的准备
    void prepareTempAnswerBean();

    //切换手写和编辑状态
    void changeEditState(boolean isEdit);

    //切换涂画和有声状态
    void changeWriteType(boolean isWrite);

    void addFloatingImageView(String imagePath);

    void addFloatingScaleImageView(String imagePath, int w, int h);

    void addImageViewToContainer(FrameLayout.LayoutParams params, String imagePath, Bitmap bitmap);


    void removeFloatingPicView(View view);

    //添加要上传得的图片
    void addStudentTempImageBeanList(StudentTempImageBean bean);

    /**
     * Removal is keyed by the image path, not by the bean passed to addStudentTempImageBeanList.
     */
    void removeStudentTempImageBeanList(String tempImagePath);

    //上传截屏的图片
    void submitAnswerScreenShot(String srcPath, String thumbPath);

    void uploadFilesSuccess(List<StudentTempImageBean> success, String srcPath, String thumbPath);

    /**
     * Only the thumbnail path is passed on failure, unlike the success callback, which gets both
     * paths.
     */
    void screenShotAnswerFailed(String thumbnailPath);

}

/*
 * Declares the presenter side of the main desktop. getClassRoomDetail and unLockPpt start the
 * work, and MainDeskTopModel reports back through the success and error callbacks declared here.
 */
package com.xh.smartclasstch.desktop.presenter;

import android.widget.FrameLayout;

import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IMainDeskTopPresenter extends IBasePresenter  {

    /**
     * 根据id获取课堂详情
     * @param classRoomId
     */
    void getClassRoomDetail(String classRoomId);

    /**
     * 获取课堂详情信息回调
     * @param classDetailResponseBean
     */
    void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean);

    /**
     * Code is the server's code, the transport code, or -1 when offline with no usable cache. Desc
     * is empty except for server replies.
     */
    void callBackClassRoomDetailError(int code,String msg,String desc);

    /**
     * 入校模式退出
     */
    void exitInSchoolMode();

    /**
     * 显示隐藏动画
     * @param view
     */
    void showOrHideAnim(FrameLayout view);


    /**
     * 老师解锁PPT
     */
    void unLockPpt();

    void unLockSuccess();

    /**
     * Receives either the server's non-200 code with its msg, or the transport failure code.
     */
    void unLockCallBackError(int code, String msg);
}
